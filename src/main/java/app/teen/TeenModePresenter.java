/*
 * Presenter tied to TeenModeFragment that only passes the view to FragmentPresenter.
 */
package app.teen;

import com.selmero.reader.mvp.FragmentPresenter;

public class TeenModePresenter extends FragmentPresenter<TeenModeFragment> {
	public TeenModePresenter(TeenModeFragment view) {
		super(view);
	}
}
