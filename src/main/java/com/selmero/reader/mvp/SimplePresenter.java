/*
 * Presenter that stores one view, set through the constructor or setView. It returns false for
 * every handler message, so a Handler using it as its callback still passes each message on to its
 * own handleMessage.
 */
package com.selmero.reader.mvp;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

/**
 * 仅持有View的简单Presenter实现。
 */
public class SimplePresenter<V extends BaseView>
        implements BasePresenter<V>, Handler.Callback {

    /**
     * Public and mutable, so it can also be replaced directly without going through setView.
     */
    public V view;

    public SimplePresenter(V view) {
        setView(view);
    }

    /**
     * Uses raw types, so the view type parameter is not checked for callers of this factory.
     */
    public static SimplePresenter create(BaseView baseView) {
        return new SimplePresenter(baseView);
    }

    @Override
    public V getView() {
        return view;
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        return false;
    }

    @Override
    public void setView(V o) {
        view = o;
    }
}
