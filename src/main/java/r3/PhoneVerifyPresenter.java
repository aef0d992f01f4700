package r3;

import app.account.security.PhoneVerifyFragment;

import com.selmero.reader.mvp.FragmentPresenter;

/**
 * Presenter of the phone check page.
 */
public class PhoneVerifyPresenter extends FragmentPresenter<PhoneVerifyFragment> {

    public PhoneVerifyPresenter(PhoneVerifyFragment view) {
        super(view);
    }

    /** the phone is checked (ticket kept): on to the new password, in place of this page */
    public void onPhoneVerified() {
        // The new page is started before this page is finished.
        startUrl(makePageUrl("ModifyPsFragment"));
        getView().finish();
    }
}
