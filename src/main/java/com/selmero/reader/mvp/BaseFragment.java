/*
 * Base fragment that joins an MVP presenter, a message handler, a toolbar, result codes and page
 * tracking into one lifecycle. Each framework callback runs super first, then forwards to the
 * presenter and, when loaded, to a plugin lifecycle listener, and several also report to the
 * analytics tracker. Messages reach the presenter first and fall back to a weakly held parent
 * callback. Fragments can also be hosted without a framework transaction: configFragment calls
 * preAttach, which sets the host, the parent and the CustomFragmentManager by reflection, and then
 * drives attach, create, view creation and activity-created by hand. Finishing and starting other
 * fragments always go through that CustomFragmentManager.
 */
package com.selmero.reader.mvp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentContainer;
import androidx.fragment.app.FragmentHostCallback;

import app.plugin.PluginRegistry2;

import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.selmero.reader.app.APP;
import com.selmero.reader.app.ActivityMessageHandler;
import com.selmero.reader.app.MetaApplication;
import com.selmero.reader.data.action.BuryingPointAPI;
import com.selmero.reader.router.Router;
import com.selmero.reader.ui.toolbar.IToolbar;
import com.selmero.reader.ui.toolbar.MetaToolbar;
import com.selmero.reader.ui.toolbar.ToolbarManager;
import com.selmero.reader.ui.view.FloatLayout;
import com.selmero.reader.util.Logger;
import com.selmero.reader.util.Util;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

/**
 * 基础fragment
 *
 *            @Despriction fragment基类
 **/
public class BaseFragment<P extends FragmentPresenter> extends Fragment implements Handler.Callback, BaseView<P>,
        IToolbar {
    /**
     * Default for mResultCode, so a fragment that finishes without calling setResult reports 0.
     */
    public static final int RESULT_CANCELED = 0;//fragment 返回

    /**
     * Created in the constructor, so it exists before any lifecycle callback; every lifecycle
     * override still null-checks it before forwarding.
     */
    protected P mPresenter;//mvp为了拆分fragment进行的封装

    /**
     * Held weakly so the fragment does not keep its activity or parent fragment alive.
     * handleMessage passes unconsumed messages here; onAttach fills it from the activity, and
     * setParentCallbak replaces it.
     */
    private WeakReference<Handler.Callback> mParentCallbak;//父母callback

    protected String pageTag;//页面标识

    protected MetaToolbar mToolbar;//标题栏

    /**
     * setResult(int) also clears mResultData, so an Intent from an earlier setResult call is not
     * reported with a new code.
     */
    int mResultCode = RESULT_CANCELED;//结果码

    int mRequestCode = 0;//请求码

    Intent mResultData = null;//返回结果意图

    /**
     * Created lazily by onAttach, onActivityCreated or getHandler; onResume, onPause, onStop and
     * onDestroy call it without a null check.
     */
    protected ActivityMessageHandler<?> mHelper = null;//消息handler

    /**
     * Overwritten in onAttach from the host activity's isTransparentStatusBarAble, then passed to
     * ToolbarManager by initToolbar.
     */
    private boolean mIsImmersive = true;//是否沉浸式

    private boolean mIsFinishing = false;//是否完成

    private boolean mIsAnimating = false;//是否正在动画中

    public FloatLayout mFloatView;//浮动布局

    public int mFloatOffset = 0;

    /**
     * Stays null unless the window plugin is installed when onViewCreated runs; every lifecycle
     * hook checks it before use.
     */
    private EventListener2 mLifeCycle;//生命周期

    private CustomFragmentManager mFragmentManager;//自定义fragmentmanager

    /**
     * Cloned once in onAttach(Activity) and returned by onGetLayoutInflater, so inflation uses the
     * activity as its context.
     */
    private LayoutInflater mInflater;//layout布局

    /**
     * Cleared in onAttach(Context) and set in onDetach before super runs.
     */
    private boolean extDetached;//分离

    /**
     * True only between onResume and the next onPause or onStop.
     */
    private boolean isResume;//恢复

    public BaseFragment() {
        // The cast is unchecked; the presenter is bound to this fragment before any lifecycle
        // callback can run.
        setPresenter((P) FragmentPresenter.newInstance(this));
    }

    /**
     * 设置mvp的presenter
     *               @Parameter [P]
     *               @return void
     */
    @Override
    public void setPresenter(P p) {
        mPresenter = p;
    }

    /**
     * 初始化标题栏
     *
     * @Parameter [v]
     * @return void
     */
    public void initToolbar(View v) {
        ToolbarManager tm = new ToolbarManager();
        // A null result means no toolbar was created for this view, and the immersive setup below
        // is skipped.
        mToolbar = tm.createFragmentToolbar(this, v);
        if (mToolbar == null) {
            return;
        }
        // Uses the immersive flag copied from the activity in onAttach, so it must run after
        // attach.
        tm.initToolbar(getIsImmersive());
    }

    /**
     * 是否有surfaceview
     *               @Parameter []
     *               @return boolean
     */
    public boolean hasSurfaceView() {
        return false;
    }

    public boolean enableScrollRight() {
        return true;
    }

    public boolean canRecyle() {
        return true;
    }

    public boolean updateIReaderPager() {
        return true;
    }

    /**
     * 获取根视图id
     *               @Parameter [id]
     *               @return T
     */
    public <T extends View> T findViewById(int id) {
        // Returns null before the view is created or after it is destroyed, when getView is null;
        // the result is cast to the caller's T.
        if (getView() != null) {
            return getView().findViewById(id);
        } else {
            return null;
        }
    }

    public void setIsFinishing(boolean finish) {
        mIsFinishing = finish;
    }

    public boolean isFinishing() {
        // An activity that is finishing or destroyed wins over the local flag. Any Throwable from
        // that check is swallowed, and the flag set by setIsFinishing decides.
        try {
            if (getActivity() != null
                    && (getActivity().isFinishing() || getActivity().isDestroyed())) {
                return true;
            }
        } catch (Throwable r) {

        }

        return mIsFinishing;
    }

    public boolean isShowing() {
        try {
            // View.isShown also requires every ancestor to be visible, so a visible view inside a
            // hidden parent counts as not showing.
            return (getView() != null && getView().isShown());
        } catch (Throwable r) {
            r.printStackTrace();
        }

        return false;
    }

    public void tryDismissDialog() {

    }

    public boolean isStoped() {
        return ((BaseActivity) getActivity()).isStoped();
    }

    public final void setResult(int result) {
        // The lock makes the code and the intent change as one pair.
        synchronized (this) {
            mResultCode = result;
            mResultData = null;
        }
    }

    public final void setResult(int resultCode, Intent data) {
        synchronized (this) {
            mResultCode = resultCode;
            mResultData = data;
        }
    }

    public void setResultCode(int resultCode) {
        mResultCode = resultCode;
    }

    public void setRequestCode(int requesCode) {
        mRequestCode = requesCode;
    }

    public int getResultCode() {
        return mResultCode;
    }

    public Intent getResultData() {
        return mResultData;
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    public void onFragmentResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs after super, so the handler helper sees the result once the framework has processed
        // it.
        mHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        try {
            // With a custom manager, the request goes through it. Any exception, such as no
            // activity matching the intent, is printed and swallowed.
            if (mFragmentManager != null) { //交由自定义fragmentmanager处理
                mFragmentManager.startActivityForResult(this, intent, requestCode);
            } else {
                super.startActivityForResult(intent, requestCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean getIsImmersive() {
        return mIsImmersive;//默认为支持status-bar沉浸式
    }


    /**
     * 是否同步系统窗口尺寸
     *               @Parameter []
     *               @return boolean
     */
    public boolean needsetFitsSystemWindows() {
        return true;
    }

    /**
     * 是否支持状态栏透明化
     */
    public boolean isTranslucentStatus() {
        return false;
    }

    /**
     * 是否使用默认toobar
     *               @Parameter []
     *               @return boolean
     */
    public boolean isUseToolbar() {
        return true;
    }

    /**
     * 获取输入模式 {@link WindowManager.LayoutParams#softInputMode}
     */
    public int getInputMode() {
        // SOFT_INPUT_STATE_UNSPECIFIED is 0 and SOFT_INPUT_ADJUST_PAN is 0x20, so the default mode
        // is 0x20.
        return WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
    }

    public boolean isFullScreen() {
        return true;
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {

    }
	

    /**
     * 设置页面标识
     *               @Parameter [pageTag]
     *               @return void
     */
    public void setPageTag(String pageTag) {
        this.pageTag = pageTag;
    }

    public String getPageTag() {
        return pageTag;
    }

    public String getFragmentKey() {
        // getKey returns null here, so the fragment key is null unless a subclass overrides
        // getKey.
        return getKey();
    }

    public String getKey() {
        return null;
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // super runs first so the tracker sees the updated hint.
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    public P getPresenter() {
        return mPresenter;
    }

    public boolean hasWebView() {
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // Dialogs are dismissed on a configuration change only while the app is in the foreground;
        // tryDismissDialog is a no-op here.
        if (APP.foreground) { //当前应用已在前台
            tryDismissDialog();
        }
    }

    public void onAnimation(boolean animate) {

    }

    public boolean isAnimating() {
        return mIsAnimating;
    }

    public final void setIsAnimating(boolean animating) {
        // The flag is stored before the hook, so onAnimation can already read isAnimating.
        mIsAnimating = animating;
        onAnimation(animating);
    }
	
	
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only the first attach creates the inflater; later attaches reuse it.
        if (mInflater == null) {//获取getContext到LayoutInflater
            mInflater = LayoutInflater.from(activity).cloneInContext(activity);
        }
        // An activity that is not a Handler.Callback leaves any existing parent callback in place.
        if (activity instanceof Handler.Callback) {//未处理的消息交给activity
            mParentCallbak = new WeakReference<>((Handler.Callback) activity);
        }
        if (mPresenter != null) {
            mPresenter.onAttach(activity);
        }
        if (mHelper == null) {//初始化handler帮助类
            // The helper takes the custom manager's context when one is set, so preAttach must run
            // before this for manually hosted fragments, as configFragment does.
            mHelper = onCreateHandlerMessager();
        }
        // The host must be a BaseActivity, or this cast throws.
        mIsImmersive = ((BaseActivity) activity).isTransparentStatusBarAble();
    }

    @Override
    public void onDetach() {
        // Set before super so the flag is already true while the framework detaches.
        extDetached = true;
        super.onDetach();
        if (mPresenter != null) {
            mPresenter.onDetach();
        }
    }

    public final boolean isExtDetached() {
        return extDetached;
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        // Returns the clone made in onAttach(Activity) instead of the framework inflater.
        return mInflater;
    }

    @Override
    public Activity getContext() {
        // Narrows the return type to Activity to meet BaseView.getContext; null while detached.
        return this.getActivity();
    }

    public ActivityMessageHandler onCreateHandlerMessager() {
        // Prefers the context of the custom manager, falling back to the attached activity.
        return new ActivityMessageHandler<>((mFragmentManager == null) ? getActivity() : (Activity) mFragmentManager.getContext(), this, this);
    }

    public Handler getHandler() {
        // Created on first use, so callers may ask for the handler before onAttach has built it.
        if (mHelper == null) {
            mHelper = onCreateHandlerMessager();
        }
        return mHelper.getHandler();
    }

    @Override
    public boolean handleMessage(Message msg) {//消息加载
        // 先给P层，再给父callback
        if (mPresenter != null && mPresenter.handleMessage(msg)) {
            return true;
        }
        // Returns false when no parent callback is set or its referent has been collected.
        if (mParentCallbak != null && mParentCallbak.get() != null) {
            return mParentCallbak.get().handleMessage(msg);
        }
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fallback in case attach did not create the helper.
        if (mHelper == null) {//初始化handler帮助类
            mHelper = onCreateHandlerMessager();
        }
        if (mPresenter != null) {
            mPresenter.onActivityCreated(savedInstanceState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mPresenter != null) {
            mPresenter.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mPresenter != null) {
            mPresenter.onCreate(savedInstanceState);
        }

        //优先从参数读取页面标识
        try {
            // getArguments may be null; the exception is swallowed and the fallback below fills
            // pageTag, as it does for an empty string.
            pageTag = getArguments().getString("pageTag");
        }catch (Throwable r) {

        }
        if (TextUtils.isEmpty(pageTag)) {
            pageTag = BuryingPointAPI.pageTag(this);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // getView is used rather than the parameter; for manually configured fragments, mView is
        // set by reflection before this runs, so both agree. The toolbar is built before the
        // presenter's onViewCreated, so mToolbar is already set there.
        if (isUseToolbar()) {
            initToolbar(getView());
        }
        if (mPresenter != null) {
            mPresenter.onViewCreated(view, savedInstanceState);
        }
        // 窗口插件可用时，按类名加载生命周期监听
        if (mLifeCycle == null && PluginRegistry2.isInstalled("meta_window")) {
            try {
                // Classes are cached by name in FragmentWrapper, so only the first fragment pays
                // for loadClass. Any failure is logged and leaves mLifeCycle null.
                Class cacheClass = FragmentWrapper.getCacheClass("com.selmero.reader.window.LifeCycle");
                if (cacheClass == null) {
                    cacheClass = MetaApplication.getInstance().getClassLoader()
                            .loadClass("com.selmero.reader.window.LifeCycle");
                    FragmentWrapper.putCacheClass("com.selmero.reader.window.LifeCycle", cacheClass);
                }
                // newInstance needs an accessible no-argument constructor, and the instance must
                // implement EventListener2.
                mLifeCycle = (EventListener2) cacheClass.newInstance();
            } catch (Throwable e) {
                Logger.e(e);
            }
        }
        if (mLifeCycle != null) {
            mLifeCycle.onViewCreatedEvent(this);
        }
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mPresenter != null) {
            mPresenter.onStart();
        }
        if (mLifeCycle != null) {
            mLifeCycle.onUpdateEvent(this);
        }
    }


    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        isResume = true;
        // onResume calls mHelper.onResume, onPause calls mHelper.onPause and onStop calls
        // mHelper.onDestroy.
        mHelper.onResume();
        if (mPresenter != null) {
            mPresenter.onResume();
        }
        if (mLifeCycle != null) {
            mLifeCycle.onCreateEvent(this);
        }
        if (parentSend() && !TextUtils.isEmpty(pageTag)) {//页面全曝光，非互动埋点
            BuryingPointAPI.pageShow(pageTag);
        }

        FragmentTrackHelper.trackFragmentResume(this);
    }

    /**
     * Subclasses return false to keep onResume from sending pageShow.
     */
    public boolean parentSend() {
        return true;
    }

    @Override
    @SensorsDataInstrumented
    public void onPause() {
        super.onPause();
        isResume = false;
        mHelper.onPause();
        if (mPresenter != null) {
            mPresenter.onPause();
        }
        if (mLifeCycle != null) {
            mLifeCycle.onRefreshEvent(this);
        }

        FragmentTrackHelper.trackFragmentPause(this);
    }



    @Override
    public void onStop() {
        super.onStop();
        isResume = false;
        // Releases only what the helper ties to onDestroy; the helper itself is released in
        // onDestroy below.
        mHelper.onDestroy();
        if (mPresenter != null) {
            mPresenter.onStop();
        }
        if (mLifeCycle != null) {
            mLifeCycle.onDeleteEvent(this);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        // The framework's onAttach(Context) reaches the onAttach(Activity) override above.
        // configFragment calls onAttach(Activity) directly, so this reset is skipped there.
        extDetached = false;
        super.onAttach(context);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mPresenter != null) {
            mPresenter.onDestroyView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The helper is released before the presenter tears down.
        mHelper.release();
        if (mPresenter != null) {
            mPresenter.onDestroy();
            // destroyUI runs after the presenter's onDestroy.
            mPresenter.destroyUI();
        }
        if (mLifeCycle != null) {
            mLifeCycle.onDestroyEvent(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

    }

    public void onNewIntent(Intent intent) {

    }
	

    public boolean isResume() {
        return isResume;
    }

    public boolean onBackPress() {
        return false;
    }


    @Override
    public void assembleToolbar() {

    }

    @Override
    public boolean onToolMenuItemClick(MenuItem item) {
        return false;
    }

    @Override
    public void onNavigationClick(View view) {
        // The navigation button closes the fragment with the animated finish.
        finish();
    }

    public boolean onMenuOpened() {
        return false;
    }

    public void onNightChanged() {

    }


    public void trimMemory(int level) {

    }

    /** 判断是否要接管url上的跳转，进行tab切换及其它处理 */
    public boolean routerPath(String path) {
        // Decides from the path alone through Router.tabFragment.
        return Router.tabFragment(path);
    }

    /** 接管tab二次点击回调，以便处理即反回顶部 */
    public boolean tabTwoClick() {
        return false;
    }

    public String getPageFeatureKey() {
        return "";
    }

    public void onSmoothScrollToTop() {

    }
	

    public void finish() {
        // Does nothing without a custom manager. The work is posted to the UI thread, and the
        // manager is read again when it runs.
        if (getCustomFragmentManager() != null) {
            MetaApplication.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getCustomFragmentManager().finishFragmentWithAnimation(BaseFragment.this);
                }
            });
        }
    }

    public void finishWithoutAnimation() {
        if (getCustomFragmentManager() != null) {
            MetaApplication.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getCustomFragmentManager().finishFragment(BaseFragment.this);
                }
            });
        }
    }


    public void replaceFragment(BaseFragment from, BaseFragment to) {

    }

    public void startFragment(BaseFragment<?> fragment) {
        // Needs a custom manager to be set, or this throws.
        getCustomFragmentManager().startFragment(fragment);
    }

    public void setCoverFragmentManager(CustomFragmentManager fm) {
        mFragmentManager = fm;
    }

    public CustomFragmentManager getCustomFragmentManager() {
        return mFragmentManager;
    }

    public void showProgressDialog(String tip) {
        ((BaseActivity) getActivity()).showProgressDialog(tip);
    }

    public void showProgressDialog(String tip, APP.OnDialogEventListener finishCallback, Object cookie) {
        ((BaseActivity) getActivity()).showProgressDialog(tip, finishCallback, cookie);
    }

    public void hideProgressDialog() {
        ((BaseActivity) getActivity()).hideProgressDialog();
    }

    public boolean isShowProgressDialog() {
        return ((BaseActivity) getActivity()).isShowProgressDialog();
    }

    public void startFragment(BaseFragment<?> fragment, Activity activity) {
        getCustomFragmentManager().startFragment(fragment, activity);
    }

    public void startFragment(BaseFragment<?> fragment, ViewGroup view) {
        getCustomFragmentManager().startFragment(fragment, view);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * 打开和关闭的动画同为0或同为-1时，才允许滑动返回。
     */
    public boolean enableGesture() {
        // Both 0 or both -1 allow the gesture. For example, enter 0 and exit -1 gives false, as
        // does any real animation id.
        return (onCreateAnimation(true) == 0 && onCreateAnimation(false) == 0)
                || (onCreateAnimation(true) == -1 && onCreateAnimation(false) == -1);
    }


    public int onCreateAnimation(boolean enter) {
        return 0;
    }

    /** 手动完成子fragment的attach、create及视图创建，父callback为父fragment */
    public static void configFragment(BaseFragment<?> parent, BaseFragment<?> fragment, Bundle bundle) {
        // The child shares the parent's custom manager and context.
        CustomFragmentManager fragmentManager = parent.getCustomFragmentManager();
        Context context = fragmentManager.getContext();
        // preAttach must come first: it sets the host and manager that onAttach and the handler
        // helper rely on.
        fragment.preAttach(fragmentManager, context, parent);
        fragment.onAttach((Activity) context);
        fragment.onCreate(bundle);
        // Uses a plain inflater for the context, with no container and no saved state, not
        // mInflater.
        View view = fragment.onCreateView(LayoutInflater.from(context), null, null);
        // The background is cleared, and a view that already has a parent is detached so it can be
        // placed elsewhere.
        view.setBackground(null);
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // There is no framework transaction, so mView is set by reflection to make getView return
        // this view.
        Util.setField(fragment, "mView", view);
        fragment.onViewCreated(view, bundle);
        fragment.onActivityCreated(bundle);
        // Set last, so it replaces any activity callback stored by onAttach and routes unconsumed
        // messages to the parent fragment.
        fragment.setParentCallbak(parent);
		
    }

    /** 手动完成fragment的attach、create及视图创建，父callback为activity */
    public static void configFragment(BaseActivity<?> activity, BaseFragment<?> fragment, Bundle bundle) {
        CustomFragmentManager manager = activity.getCustomFragmentManager();
        fragment.preAttach(manager, manager.getContext(), null);
        fragment.onAttach((Activity) manager.getContext());
        fragment.onCreate(bundle);
        View view = fragment.onCreateView(LayoutInflater.from(manager.getContext()), null, null);
        view.setBackground(null);
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        Util.setField(fragment, "mView", view);
        fragment.onViewCreated(view, bundle);
        fragment.onActivityCreated(bundle);
        // Unconsumed messages go to the activity.
        fragment.setParentCallbak(activity);
    }

    public void setParentCallbak(Handler.Callback callbak) {
        mParentCallbak = new WeakReference<>(callbak);
    }

    public void preAttach(CustomFragmentManager fragmentManager, Context context, BaseFragment<?> parentFragment) {
        // Any reflection failure is printed and swallowed, which can leave the fragment only
        // partly wired.
        try {
            if (fragmentManager != null)
                setCoverFragmentManager(fragmentManager);

            // mParentFragment is set only when a parent is given, so getParentFragment works for
            // nested fragments.
            if (parentFragment != null)
                Util.setField(this, "mParentFragment", parentFragment);
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one. The host object is null.
            FragmentHostCallback<?> hostCallBack = new FragmentHostCallback<Object>(context, new Handler(), 0) {
                @Override
                public Object onGetHost() {
                    return null;
                }
            };
            Util.setField(this, "mHost", hostCallBack);
            // Attaches the child FragmentManager to the fake host, so getChildFragmentManager can
            // run transactions inside this fragment's view.
            Method attachController = Util.getMethod(getChildFragmentManager().getClass(), "attachController",
                    FragmentHostCallback.class, FragmentContainer.class, Fragment.class);
            attachController.setAccessible(true);
            attachController.invoke(getChildFragmentManager(), hostCallBack, new FragmentContainer() {
                @Nullable
                @Override
                public View onFindViewById(int id) {
                    if (getView() == null) {
                        // Child lookups before onCreateView, or after the view is gone, fail with
                        // this exception instead of returning null.
                        throw new IllegalStateException("Fragment " + BaseFragment.this
                                + " does not have a view");
                    }
                    return getView().findViewById(id);
                }

                @Override
                public boolean onHasView() {
                    return (getView() != null);
                }
            }, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
