/*
 * Describes one plugin by its class, type and argument bundle, and turns it into something usable.
 * launch opens it as an activity, as a non-fullscreen activity, or as a fragment, either inside
 * the host or in a container activity. The create methods build views, adapters and presenters
 * through the class's public constructors. The remaining methods call the class's static methods
 * by reflection. Exceptions from reflection are caught and printed or logged, and the call gives
 * null or does nothing.
 */
package e4;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selmero.reader.app.APP;
import com.selmero.reader.app.ActivityStack;
import com.selmero.reader.app.MetaApplication;
import com.selmero.reader.common.R;
import com.selmero.reader.dao.bean.ShelfBook;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.interfaces.IPlayerBasisControl;
import com.selmero.reader.interfaces.IReadVoicedControl;
import com.selmero.reader.main.FragmentContainerActivity;
import com.selmero.reader.main.NotFullScreenActivity;
import com.selmero.reader.mvp.BaseActivity;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.mvp.FragmentPresenter;
import com.selmero.reader.service.IShellService;
import com.selmero.reader.ui.adapter.IPluginAdapter;
import com.selmero.reader.ui.fragment.common.CommonVpFragment;
import com.selmero.reader.ui.widget.IPluginItemView;
import com.selmero.reader.util.Logger;
import com.selmero.reader.util.Util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import v2.ErrorLogger;

/**
 * Plugin entry: its class, type and launch arguments.
 */
public class PluginInfo {
    /**
     * The type of plugin: 1 activity, 2 fragment
     */
    public int type;

    /**
     * plug-id
     */
    public String pluginId;

    /**
     * Launch arguments
     */
    public Bundle args;

    /**
     * Plug class object
     */
    public Class<?> pluginClass;

    public PluginInfo() {
    }

    /**
     * Works only for type 2; any other type gives null. The class is built with its no-argument
     * constructor and receives args. Any Throwable, including a class that is not a BaseFragment,
     * is logged and gives null.
     */
    public BaseFragment<?> newFragment() {
        BaseFragment<?> fragment = null;
        if (type != 2)
            return fragment;
        try {

            fragment = (BaseFragment<?>) pluginClass.newInstance();
            fragment.setArguments(args);
        } catch (Throwable e) {
            ErrorLogger.log(e);
            fragment = null;
        }

        return fragment;
    }

    /**
     * @param activity may be null, then the top activity is used
     * @return boolean
     */
    public boolean launch(boolean isAddOtherPager, Activity activity, int requestCode) {
        // Start time for the elapsed-time log written on the fragment path.
        long t1 = System.currentTimeMillis();
        // A null activity is replaced by the top of ActivityStack; if that is also missing,
        // nothing launches.
        if (activity == null) {

            activity = ActivityStack.getInstance().getTopActivity();

            if (activity == null)
                return false;
        }
        // Without args nothing launches, since every path below reads or writes the bundle.
        if (args == null)
            return false;
        // Non-fullscreen pages are handled first
        if (launchNotFullScreen(activity, requestCode)) {
            return true;
        }
        // Type 1 starts pluginClass itself as an activity. The skip flag is put into args before
        // createIntent copies them, so the started activity receives it. TransitionMode defaults
        // to 1.
        if (type == 1) {
            args.putBoolean("BUNDLE_KEY_SKIP_START_ACTIVITY", true);
            activity.startActivityForResult(createIntent(activity), requestCode);
            Util.overridePendingTransition(activity, args.getInt("TransitionMode", 1), true);
            return true;
        }

        if (type == 2) {
            // http pages and pages asking for it open in a new activity
            boolean StartNewActivity = this.args != null && (this.args.getString("url").startsWith("http")
                    || this.args.getBoolean("newActivity", false));
            // When the url is not http and newActivity is not set, a BaseActivity host decides. A
            // url ending in ReaderEndFragment stays in place; otherwise a new activity is used
            // only when the host's isAddOtherPager is false.
            if (!StartNewActivity && activity instanceof BaseActivity) {
                StartNewActivity = args.getString("url").endsWith("ReaderEndFragment") ? false : !((BaseActivity) activity).isAddOtherPager();
            }
            // The fragment goes into the current activity only if that activity is a BaseActivity,
            // is the same object APP.getActivity returns, needs no new activity, and its fragment
            // manager reports no SurfaceView; every other case goes through
            // FragmentContainerActivity.
            if (activity instanceof BaseActivity && activity == APP.getActivity() && !StartNewActivity
                    && !((BaseActivity) activity).getCustomFragmentManager().hasSurfaceView()) {
                BaseActivity act = (BaseActivity) activity;
                act.getCustomFragmentManager().startDyncFragmentForResult(isAddOtherPager, newFragment(), requestCode);
            } else {
                // The defaults are true and push_left_in. They are read before the PluginRely
                // check below, which may switch the animation off.
                boolean needAnim = this.args.getBoolean("isShowInAni", true);
                int animation = this.args.getInt("InAni", R.anim.push_left_in);
                //Open a new Activity without flip animation
                if (PluginRely.isIReader()) {
                    // These flags are written into args before they are copied into the intent, so
                    // the container activity sees the animation turned off as well.
                    this.args.putBoolean("isShowInAni", false);
                    this.args.putBoolean("isShowOutAni", false);
                    needAnim = false;
                }
                // Removing the key before the copy means the container activity never receives
                // isShowStartAnim; the key also stays removed from args afterwards.
                this.args.remove("isShowStartAnim");
                Intent intent = new Intent(activity, FragmentContainerActivity.class);
                intent.putExtras(this.args);
                activity.startActivityForResult(intent, requestCode);
                if (needAnim)
                    Util.overridePendingTransition(activity, animation, 0);
            }
            // Logs the milliseconds since t1; only this type 2 path writes the log.
            Logger.e("startActivityOrFragmentForResult用时：" + (System.currentTimeMillis() - t1));
            return true;
        }
        // Types other than 1 and 2 launch nothing.
        return false;
    }

    /**
     * Does nothing and returns false unless args carry BUNDLE_KEY_NOT_FULLSCREEN as true and an
     * activity is given. Otherwise it opens NotFullScreenActivity with args plus the skip flag.
     * launch calls it before the type checks, so this flag takes precedence over type.
     */
    public final boolean launchNotFullScreen(Activity activity, int requestCode) {
        boolean useNotFullScreen = this.args != null && this.args.getBoolean("BUNDLE_KEY_NOT_FULLSCREEN", false);
        if (!useNotFullScreen) {
            return false;
        }

        if (activity == null) {
            return false;
        }

        this.args.putBoolean("BUNDLE_KEY_SKIP_START_ACTIVITY", true);
        Intent intent = new Intent(activity, NotFullScreenActivity.class);
        intent.putExtras(this.args);
        // -1: no result requested
        if (-1 == requestCode) {
            activity.startActivity(intent);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
        return true;
    }

    /**
     * Needs a public constructor whose only parameter is declared as Context. If there is none, or
     * the instance is not a View, the stack trace is printed and null is returned.
     */
    public View createView(Context context) {
        View view = null;
        try {
            Constructor<?> constructor = pluginClass.getConstructor(Context.class);
            view = (View) constructor.newInstance(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Same lookup as createView; the instance must implement IPluginItemView.
     */
    public IPluginItemView createPluginItemView(Context context) {
        IPluginItemView view = null;
        try {
            Constructor<?> constructor = pluginClass.getConstructor(Context.class);
            view = (IPluginItemView) constructor.newInstance(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * The constructor's parameter must be declared exactly as BaseFragment; a constructor taking a
     * subclass is not found by getConstructor.
     */
    public FragmentPresenter<?> createFragmentPresenter(BaseFragment<?> fragment) {
        FragmentPresenter<?> presenter = null;
        try {
            Constructor<?> constructor = pluginClass.getConstructor(BaseFragment.class);
            presenter = (FragmentPresenter<?>) constructor.newInstance(fragment);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return presenter;
    }

    /**
     * Looks up a constructor declared with exactly CommonVpFragment and returns null on any
     * exception.
     */
    public FragmentPresenter<?> createVpPresenter(CommonVpFragment fragment) {
        FragmentPresenter<?> presenter = null;
        try {
            Constructor<?> constructor = pluginClass.getConstructor(CommonVpFragment.class);
            presenter = (FragmentPresenter<?>) constructor.newInstance(fragment);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return presenter;
    }

    /**
     * Same Context-constructor lookup; the instance must implement IPluginAdapter.
     */
    public IPluginAdapter createPluginAdapter(Context context) {
        IPluginAdapter adapter = null;
        try {
            Constructor<?> constructor = pluginClass.getConstructor(Context.class);
            adapter = (IPluginAdapter) constructor.newInstance(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return adapter;
    }

    /**
     * Calls the plugin class's static onCreate(Application)
     */
    public void invokeOnCreate() {
        try {
            Method method = pluginClass.getMethod("onCreate", new Class[]{Application.class});
            // The receiver is null, so onCreate must be static; an instance method throws
            // NullPointerException here, which the catch below absorbs.
            method.invoke(null, new Object[]{MetaApplication.getInstance()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls a static no-argument getInstance and casts its result; any exception gives null.
     */
    public IReadVoicedControl getReadVoiceControl() {
        IReadVoicedControl control = null;
        try {
            Method method = pluginClass.getMethod("getInstance");
            control = (IReadVoicedControl) method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return control;
    }

    /**
     * Uses the same static getInstance as getReadVoiceControl, but casts the result to
     * IPlayerBasisControl.
     */
    public IPlayerBasisControl getPlayerControl() {
        IPlayerBasisControl control = null;
        try {
            Method method = pluginClass.getMethod("getInstance");
            control = (IPlayerBasisControl) method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return control;
    }

    /**
     * Calls the static loadEpubBook(ShelfBook, String); failures are printed and otherwise
     * ignored.
     */
    public void loadBook(ShelfBook book, String readerPath) {
        try {
            Method method = pluginClass.getMethod("loadEpubBook", ShelfBook.class, String.class);
            method.invoke(null, book, readerPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls the static no-argument loadReaderData.
     */
    public void initReaderData() {
        try {
            Method method = pluginClass.getMethod("loadReaderData");
            method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls the static no-argument updateUser.
     */
    public void refreshUser() {
        try {
            Method method = pluginClass.getMethod("updateUser");
            method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives null for every type except 1. With null args the intent is returned without extras.
     */
    public Intent createIntent(Activity activity) {
        Intent intent = null;
        if (type == 1) {
            intent = new Intent(activity, pluginClass);
            if (args != null) {
                intent.putExtras(args);
            }
        }

        return intent;
    }

    /**
     * Uses the no-argument constructor; any Throwable is logged and null is returned.
     */
    public IShellService newShellService() {
        try {
            return (IShellService) pluginClass.newInstance();
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
        return null;
    }
}
