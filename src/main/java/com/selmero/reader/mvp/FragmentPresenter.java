/*
 * Base presenter that keeps its view and turns page requests into Router calls; isViewAttached
 * requires the view to be a Fragment. The startUrl variants reach Router only while that fragment
 * has an activity, and they log how long the call took. startFragment either opens the fragment in
 * a new activity by URL when APP.isMainActivity is true, or pushes it onto the view's own fragment
 * manager. The lifecycle methods and handleMessage are empty defaults for subclasses.
 */
package com.selmero.reader.mvp;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.selmero.reader.app.APP;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.router.Router;
import com.selmero.reader.util.Logger;

public class FragmentPresenter<V extends BaseView> implements BasePresenter<V>, Handler.Callback {

    protected V mView;

    public FragmentPresenter(V mView) {
        setView(mView);
    }

    public static FragmentPresenter newInstance(BaseView view) {
        return new FragmentPresenter(view);
    }

    public static String makePageUrl(String desc) {
        return Router.makePageUrl(desc);
    }

    public static String makePluginUrl(String desc) {
        return Router.makePluginUrl(desc);
    }

    public BaseFragment<?> getFragment(String url, Bundle bundle) {
        return Router.getFragment(url, bundle);
    }

    @Override
    public V getView() {
        return mView;
    }

    @Override
    public void setView(V view) {
        mView = view;
    }

    public void startUrl(String url) {
        startUrl(url, null);
    }

    public void startUrl(String url, Bundle bundle) {
        // Takes the context from the view; with no request code this ends in
        // Router.startActivityOrFragment.
        startUrl(getView().getContext(), url, bundle);
    }

    /**
     * The elapsed time is logged only when the route was actually started.
     */
    public void startUrl(Activity context, String url, Bundle bundle) {
        long starttime = System.currentTimeMillis();
        //context为空后，getActivity()可能为空，避免崩溃
        if (!isViewAttached()) {
            return;
        }
        Router.startActivityOrFragment(context, url, bundle);
        Logger.e("startUrl用时2：" + (System.currentTimeMillis() - starttime));
    }

    /**
     * Unlike the form above, this logs the elapsed time whether or not the view is attached.
     */
    public void startUrl(String url, Bundle bundle, int requestCode) {
        long starttime = System.currentTimeMillis();
        if (isViewAttached()) {
            Router.startActivityOrFragmentForResult(getView().getContext(), url, bundle, requestCode);
        }
        Logger.e("startUrl1用时：" + (System.currentTimeMillis() - starttime));
    }

    /**
     * 启动fragment，
     * 为单页应用时会在单页加载添加新的页面
     */
    public void startFragment(BaseFragment<?> fragment) {
        // A request code of 0 is used when none is given.
        startFragment(fragment, 0);
    }

    public void startFragment(BaseFragment<?> fragment, int requestCode) {
        startFragment(null, fragment, requestCode);
    }

    public void startFragment(String url, BaseFragment<?> fragment) {
        startFragment(url, fragment, 0);
    }

    public void startFragment(String url, BaseFragment<?> fragment, int requestCode) {
        if (APP.isMainActivity()) {
            // In the main activity a fragment can only be opened through a URL, so a null URL logs
            // and returns without navigating.
            if (url == null) {
                Logger.e("请使用开启新的Activity跳转");
                return;
            }
            Router.cacheStartFragment(url, fragment);
            // The fragment's arguments, created if absent, receive the url and the newActivity
            // flag; the same bundle is then passed to startUrl.
            Bundle bundle = fragment.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
                fragment.setArguments(bundle);
            }
            bundle.putString("url", url);
            bundle.putBoolean("newActivity", true);
            startUrl(url, bundle, requestCode);
        } else {
            // Any failure here, including a view that is not a BaseFragment, is printed and shown
            // as a toast instead of being thrown.
            try {
                ((BaseFragment) getView()).getCustomFragmentManager().startFragmentForResult(fragment, requestCode);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                PluginRely.showToast("程序出错");
            }
        }
    }

    public boolean isViewAttached() {
        if (mView == null) {
            return false;
        }
        // Throws ClassCastException if the view is not a Fragment; attached means getActivity() is
        // non-null.
        Fragment fragment = (Fragment) mView;
        return fragment.getActivity() != null;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false leaves every message unhandled unless a subclass overrides this.
        return false;
    }

    /**
     * No-op lifecycle hooks for subclasses to override.
     */
    public void onViewCreated(View view, Bundle savedInstanceState) {
        
    }

    public void onSaveInstanceState(Bundle outState) {

    }

    public void onCreate(Bundle savedInstanceState) {
        
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        
    }

    public void onResume() {
        
    }

    public void onStart() {
        
    }

    public void onPause() {
        
    }

    public void onStop() {
        
    }

    public void onDestroyView() {
        
    }

    public void onDestroy() {
        
    }

    public void onAttach(Activity activity) {
        
    }

    public void onDetach() {
        
    }

    public void destroyUI() {
        
    }
}
