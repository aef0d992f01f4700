/*
 * Presenter for MainActivity; its constructor only passes the view on to FragmentPresenter.
 */
package presenter;

import com.selmero.reader.main.MainActivity;
import com.selmero.reader.mvp.FragmentPresenter;

/**
 * Presenter of the home activity.
 */
public class MainPresenter extends FragmentPresenter<MainActivity> {

    public MainPresenter(MainActivity view) {
        super(view);
    }
}
