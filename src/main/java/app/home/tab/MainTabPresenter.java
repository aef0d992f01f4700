package app.home.tab;

import com.selmero.reader.mvp.FragmentPresenter;

/**
 * Presenter of the home tab page.
 */
public class MainTabPresenter extends FragmentPresenter<MainTabFragment> {

    /**
     * No behaviour of its own beyond FragmentPresenter.
     */
    public MainTabPresenter(MainTabFragment view) {
        super(view);
    }
}
