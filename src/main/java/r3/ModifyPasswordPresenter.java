/*
 * Presenter for ModifyPasswordFragment; its constructor only passes the view on to
 * FragmentPresenter and adds nothing else.
 */
package r3;

import app.account.security.ModifyPasswordFragment;

import com.selmero.reader.mvp.FragmentPresenter;

/**
 * Presenter of the new-password page.
 */
public class ModifyPasswordPresenter extends FragmentPresenter<ModifyPasswordFragment> {

    public ModifyPasswordPresenter(ModifyPasswordFragment view) {
        super(view);
    }
}
