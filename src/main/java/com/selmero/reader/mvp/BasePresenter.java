package com.selmero.reader.mvp;

/**
 * 基本的presenter
 **/
public interface BasePresenter<V extends BaseView> {
	
	// 设置当前的view
	void setView(V v);
	
	// 获取当前的view
	V getView();
}
