/*
 * Presenter bound to a WebFragment view, adding nothing to FragmentPresenter.
 */
package app.web;

import com.selmero.reader.mvp.FragmentPresenter;

public class ReaderPresenter extends FragmentPresenter<WebFragment> {

    public ReaderPresenter(WebFragment iView) {
        super(iView);
    }
}
