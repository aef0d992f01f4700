/*
 * View side of MVP: takes its presenter and exposes its activity.
 */
package com.selmero.reader.mvp;

import android.app.Activity;

/**
 * mvp框架的基类
 **/
public interface BaseView<T> {
	
	void setPresenter(T presenter);
	
	Activity getContext();
}
