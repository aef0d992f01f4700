/*
 * Hosts the home screen's bottom tab bar and runs each tab's page fragment by hand, calling its
 * lifecycle methods directly instead of using fragment transactions. Tab views are built from
 * MainTabManager.loadTabs, and each tab's fragment is created once and cached in fragmentCache
 * under its router string. Taps, handler messages and PUManager updates all reach switchTab, which
 * saves and hides the current page, creates or reuses the target, swaps the tab highlight and
 * records the static MainTabManager.selectedIndex. That index is -1 before any selection and -2
 * while a rebuild waits to restore the tab named in pendingRouter. Lifecycle, key, menu,
 * permission and result callbacks are forwarded to the current tab's fragment.
 */
package app.home.tab;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.selmero.reader.R;
import com.selmero.reader.app.APP;
import com.selmero.reader.app.ActivityStack;
import com.selmero.reader.callback.GlideLoadListener;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.global.image.GlideLoader;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.interfaces.OnHomePageChangeListener;
import com.selmero.reader.interfaces.OnTenantChangeListener;
import com.selmero.reader.main.tab.MainTabFrameLayout;
import com.selmero.reader.main.tab.MainTabItemView;
import com.selmero.reader.main.update.PUListener;
import com.selmero.reader.main.update.PUManager;
import com.selmero.reader.model.bean.CommonDialogInfo;
import com.selmero.reader.model.bean.MainTabBean;
import com.selmero.reader.model.bean.TenantStyle;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.mvp.NoSaveStateFrameLayout;
import com.selmero.reader.router.Router;
import com.selmero.reader.ui.dialog.CenterCommentDialog;
import com.selmero.reader.util.Logger;
import com.selmero.reader.util.Util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import hidden.HiddenPageFragment;

/**
 * Registers itself with PUManager in the constructor and unregisters in onDestroy; PUManager
 * pushes reach it through update(Object).
 */
public class MainTabFragment extends BaseFragment<MainTabPresenter> implements PUListener {
    /**
     * Router per tab position, so index i here matches the tag of tab view i; the aiReader tab
     * gets a channelId suffix, so its entry differs from its bean's router. These strings are also
     * the fragmentCache keys.
     */
    public String[] tabRouters;
    /**
     * Created in onCreateView and set to null in onDestroy; an entry is added only after a tab
     * fragment has been fully created.
     */
    public Map<String, FragmentHolder> fragmentCache;
    public MainTabFrameLayout tabFrame;
    public ViewGroup tabContainer;
    /**
     * Static, so it is shared by every instance; it stays true for 2000 ms after an unhandled back
     * press.
     */
    public static boolean exitPending;
    /**
     * The TimerTask runs on the Timer's own thread, so exitPending is cleared off the main thread.
     */
    public final Timer exitTimer = new Timer();
    /**
     * Uptime in ms of the last repeat tap on the selected tab; clickCount counts the quick taps
     * that follow it.
     */
    public long lastClickTime = 0L;
    public int clickCount = 0;
    public OnHomePageChangeListener homePageListener;
    public OnTenantChangeListener tenantListener;
    /**
     * Router of the tab that was selected before an update-triggered rebuild; buildTabs compares
     * it with each bean's plain router and then clears it.
     */
    public String pendingRouter;
    public View.OnClickListener tabClickListener = (view) -> {
        // The tag is the tab position set in buildTabs.
        int index = (int) view.getTag();
        // Only taps on a different tab are dropped when Util.inQuickClick reports a quick click;
        // repeat taps on the selected tab always reach the tap counter.
        if (MainTabManager.selectedIndex != index && Util.inQuickClick(100L)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        if (index != MainTabManager.selectedIndex) {
            selectTab(index);
        } else {
            handleTabRepeatClick();
        }
        // Runs after both a switch and a repeat tap.
        onTabSwitched();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    };

    /**
     * The presenter is set here, before onCreateView builds any tabs.
     */
    public MainTabFragment(Activity ctx) {
        PUManager.getInstance().addMainPager(this);
        setPresenter(new MainTabPresenter(this));
    }

    public static ViewGroup getTabContainer(MainTabFragment fragment) {
        return fragment.tabContainer;
    }

    public static void setExitPending(boolean pending) {
        exitPending = pending;
    }

    public void setHomePageListener(OnHomePageChangeListener listener) {
        this.homePageListener = listener;
    }

    public void setTenantListener(OnTenantChangeListener listener) {
        this.tenantListener = listener;
    }

    @Override
    public boolean canRecyle() {
        return false;
    }

    @Override
    public boolean enableGesture() {
        return false;
    }

    /**
     * Rebuilds the tab bar, keeps a tab restored from a pending rebuild or else selects the default
     * tab, and refreshes the tenant tip, in that order.
     * The listener is told with a null tenant.
     */
    public void refreshAll() {
        Logger.I("刷新整体页面", "call--是否主进程="+ (Looper.getMainLooper() == Looper.myLooper()));
        buildTabs(tabFrame);
        // After onCreateView the index is -1, so the default tab is selected. After update() it is
        // -2 unless buildTabs matched pendingRouter. With a match, for example at 2, buildTabs has
        // already highlighted the default tab, so that highlight is cleared and tab 2 is marked
        // without switching fragments.
        if (MainTabManager.selectedIndex >= 0) {
            setTabSelected(MainTabManager.defaultIndex, false);
            setTabSelected(MainTabManager.selectedIndex, true);
        } else {
            // With -2 still set, getCurrentHolder returns null and setTabSelected ignores the
            // negative index, so switchTab hides nothing and only shows the default tab.
            selectTab(MainTabManager.defaultIndex);
        }
        refreshTabFrame();
        if (tenantListener != null) tenantListener.tenant(null);
    }

    /**
     * Drops cached fragments whose router no longer appears in tabRouters after a rebuild. The
     * iterator's remove avoids a ConcurrentModificationException, and each dropped fragment is
     * torn down only after it leaves the map.
     */
    public final void removeUnusedFragments() {
        Iterator<Map.Entry<String, FragmentHolder>> it = fragmentCache.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, FragmentHolder> entry = it.next();
            boolean found = false;
            for (String s : tabRouters) {
                if (entry.getKey().equals(s)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                FragmentHolder holder = entry.getValue();
                it.remove();
                destroyFragment(holder.fragment);
            }
        }
    }

    @Override
    public Handler getHandler() {
        // Hands out the visible tab's handler so posted work reaches that page; with no current
        // tab it falls back to this fragment's own handler.
        FragmentHolder holder = getCurrentHolder();
        if (holder != null) return holder.fragment.getHandler();
        return super.getHandler();
    }

    @Override
    public String getMainTabTag() {
        return "main_tab";
    }

    public final void handleTabRepeatClick() {
        // A repeat tap within 800 ms of the previous one counts up, and a slower one resets the
        // count to 0. Taps at 0, 500 and 900 ms give counts 0, 1 and 2.
        long now = SystemClock.uptimeMillis();
        if (now - lastClickTime <= 800) {
            clickCount++;
        } else {
            clickCount = 0;
        }
        Logger.e("点击次数=" + clickCount);
        lastClickTime = now;
        // The second quick tap is offered to the page as a double tap; when the page consumes it,
        // the chain restarts.
        if (clickCount == 1) {
            // getCurrentHolder is not null-checked because a repeat tap implies a selected, cached
            // tab.
            if (getCurrentHolder().fragment.tabTwoClick()) {
                clickCount = 0;
                lastClickTime = 0L;
                return;
            }
        }
        // Ten quick taps on the first tab open the hidden page
        if (clickCount == 10) {
            clickCount = 0;
            lastClickTime = 0L;
            if (MainTabManager.selectedIndex == 0) {
                openHiddenPage();
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // true means the message is consumed here; otherwise it goes on to super.handleMessage.
        boolean result = true;
        switch (msg.what) {
            case 910041:
                break;
            case 13:
                // msg.obj must be an Integer, because it is cast before being passed to PUManager.
                PUManager.getInstance().update(null, (Integer) msg.obj);
                break;
            case 910033:
                // msg.arg1 carries the tab index to select.
                selectTab(msg.arg1);
                break;
            case 910031:
                // Runs the hook but still lets the base class handle the message.
                onTabSwitched();
                result = false;
                break;
            default:
                result = false;
                break;
        }
        if (result) return result;
        return super.handleMessage(msg);
    }

    @Override
    public boolean hasWebView() {
        return true;
    }

    public FragmentHolder getCurrentHolder() {
        // Returns null while the index is -1 or -2, when it is out of range after a rebuild with
        // fewer tabs, or when that router has no cached fragment.
        int selected = MainTabManager.selectedIndex;
        if (selected >= 0 && selected < tabRouters.length) {
            return fragmentCache.get(tabRouters[selected]);
        }
        return null;
    }

    @Override
    public boolean isUseToolbar() {
        return false;
    }

    public final void openHiddenPage() {
        startFragment(new HiddenPageFragment());
    }

    public final void buildTabs(MainTabFrameLayout frame) {
        // Reset before the loop, so a list with no selected bean falls back to tab 0.
        MainTabManager.defaultIndex = 0;
        tabContainer.removeAllViews();
        // This color background stays in place unless the tenant's menu image loads later and
        // replaces it; a load error leaves it unchanged.
        tabContainer.setBackground(ContextCompat.getDrawable(getContext(), com.selmero.reader.resources.R.color.bottom_tab_bg_color));
        List<MainTabBean> tabList = MainTabManager.loadTabs();
        String menuBg = null, selectedColor = null, normalColor = null;
        TenantStyle style = UserDataManager.getInstance().getMenuStyle();
        if (style != null) {
            menuBg = style.getMenuBg();
            selectedColor = style.getMenuSelectedColor();
            normalColor = style.getMenuNormalColor();
        }
        int count = tabList.size();
        tabRouters = new String[count];
        for (int i = 0; i < count; i++) {
            MainTabBean tab = tabList.get(i);
            // Tenant colors override every bean, and they are null when no menu style is stored.
            tab.selectedTxtColor = selectedColor;
            tab.txtColor = normalColor;
            if ("meta_bookstore/aiReader".equals(tab.router)) {
                tabRouters[i] = tab.router + "?channelId=" + tab.getDataId();
            } else {
                tabRouters[i] = tab.router;
            }
            // Restores the pre-rebuild tab only during a rebuild started by update(), which set
            // the index to -2.
            if (MainTabManager.selectedIndex == -2 && tab.router.equals(pendingRouter)) {
                MainTabManager.selectedIndex = i;
            }
            MainTabItemView tabView = new MainTabItemView(getActivity());
            tabView.setResIds(tab.normalResIcon, tab.selectedResIcon);
            tabView.setIconUrls(tab.icon, tab.selectedIcon);
            tabView.setDefaultColors(PluginRely.getHighlightColor(), getResources().getColor(com.selmero.reader.resources.R.color.text_one_level_color));
            tabView.setColorValues(tab.selectedTxtColor, tab.txtColor);
            tabView.setLabel(tab.name, tab.tabName);
            // The tag is the position read back by tabClickListener.
            tabView.setTag(i);
            tabView.setOnClickListener(tabClickListener);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            lp.weight = 1;
            tabContainer.addView(tabView, lp);
            // The loop overwrites this, so the last bean marked selected wins: flags false, true,
            // true give defaultIndex 2.
            if (tab.selected) {
                MainTabManager.defaultIndex = i;
            }
            setTabSelected(i, tab.selected);
        }
        if (!TextUtils.isEmpty(menuBg)) {
            GlideLoader.downloadImage(menuBg, new GlideLoadListener<Bitmap>() {
                @Override
                public void onResponse(Bitmap bitmap, String url, boolean isTemp) {
                    getTabContainer(MainTabFragment.this).setBackground(new BitmapDrawable(bitmap));
                }
                @Override
                public void onError(Exception e, String url) {
                }
                @Override
                public boolean thread() {
                    return false;
                }
            });
        }
        // Cleared whether or not a tab matched, so the next rebuild starts fresh.
        pendingRouter = null;
        // On the first build the cache is empty, so no pruning is needed.
        if (fragmentCache.size() > 0) removeUnusedFragments();
    }

    /**
     * Saves the current page's state and hides it without detaching it, so switchTab can show the
     * same view again later.
     */
    public final void saveAndHideCurrent() {
        FragmentHolder holder = getCurrentHolder();
        if (holder != null) {
            BaseFragment fragment = holder.fragment;
            // Pauses and stops only while this host is showing, matching switchTab, which starts
            // and resumes the target only then.
            if (isShowing()) {
                fragment.onPause();
                fragment.onStop();
            }
            Bundle outState = holder.savedState;
            // Each holder reuses one Bundle and clears it first, so keys from an earlier save do
            // not linger.
            if (outState == null) {
                outState = new Bundle();
            } else {
                outState.clear();
            }
            fragment.onSaveInstanceState(outState);
            holder.savedState = outState;
            if (fragment.getView() != null) {
                fragment.getView().setVisibility(View.GONE);
                fragment.getView().dispatchWindowVisibilityChanged(View.GONE);
            }
        }
    }

    /**
     * Returns the cached fragment when one exists. Otherwise it drives a new one through attach,
     * create, create-view, view-created and activity-created, in the same order as the framework.
     * On any exception it logs and returns null, and switchTab then skips the rest of the switch.
     */
    public final BaseFragment<?> createTabFragment(int index, Bundle savedInstanceState) {
        try {
            String router = tabRouters[index];
            FragmentHolder holder = fragmentCache.get(router);
            if (holder != null && holder.fragment != null) {
                return holder.fragment;
            }
            holder = new FragmentHolder();
            BaseFragment currentFragment = MainTabManager.createFragment(this, router);
            currentFragment.preAttach(getCustomFragmentManager(), getActivity(), this);
            currentFragment.onAttach(getActivity());
            currentFragment.onCreate(savedInstanceState);
            View view = currentFragment.onCreateView(currentFragment.getLayoutInflater(), tabFrame, savedInstanceState);
            // A page without a view cannot be shown, so it fails through the catch below and is
            // not cached.
            if (view == null) {
                throw new NullPointerException(router + ":onCreateView request null!");
            }
            // A view that already has a parent is used as is; otherwise it is wrapped in a
            // NoSaveStateFrameLayout.
            if (view.getParent() == null) {
                view = NoSaveStateFrameLayout.wrap(view);
            }
            // Writes the view into the fragment's mView field by reflection so that getView()
            // returns it without a fragment transaction.
            Util.setField(currentFragment, "mView", view);
            currentFragment.onViewCreated(view, savedInstanceState);
            currentFragment.onActivityCreated(savedInstanceState);
            currentFragment.setParentCallbak(this);
            holder.fragment = currentFragment;
            fragmentCache.put(router, holder);
            return currentFragment;
        } catch (Exception e) {
            Logger.E("开始", "--------------------------------" + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Removes the view from its parent first, then runs teardown in reverse lifecycle order; a
     * null fragment is ignored.
     */
    public final void destroyFragment(BaseFragment<?> fragment) {
        if (fragment != null) {
            if (fragment.getView() != null && fragment.getView().getParent() != null) {
                ((ViewGroup) fragment.getView().getParent()).removeView(fragment.getView());
            }
            fragment.onPause();
            fragment.onStop();
            fragment.onDestroyView();
            fragment.onDestroy();
            fragment.onDetach();
        }
    }

    public final void setTabSelected(int index, boolean selected) {
        // Negative indices (-1, -2) are ignored, so callers can pass the selected index before
        // anything is selected. The tab item must be a MainTabItemView.
        if (index < 0) return;
        MainTabItemView tabView = (MainTabItemView) tabFrame.getTabItem(index);
        tabView.setSelected(selected);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This and the following overrides that look up getCurrentHolder pass the callback to the
        // visible tab only.
        FragmentHolder holder = getCurrentHolder();
        if (holder != null && holder.fragment != null) {
            holder.fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onBackPress() {
        FragmentHolder holder = getCurrentHolder();
        if (holder != null && holder.fragment != null) {
            // The tab gets the first chance to handle back; only if it declines does the base
            // class handle it.
            if (holder.fragment.onBackPress()) return true;
        }
        return super.onBackPress();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration configuration) {
        super.onConfigurationChanged(configuration);
        FragmentHolder holder = getCurrentHolder();
        if (holder != null && holder.fragment != null) {
            holder.fragment.onConfigurationChanged(configuration);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Initializes only when hosted in a MainTabFrameLayout; otherwise it returns whatever
        // tabFrame already holds.
        if (container instanceof MainTabFrameLayout) {
            tabFrame = (MainTabFrameLayout) container;
            tabContainer = (ViewGroup) container.findViewById(R.id.main_tab_item_parent);
            APP.sdkReady = false;
            fragmentCache = new HashMap<>();
            // Forces refreshAll to select the default tab.
            MainTabManager.selectedIndex = -1;
            refreshAll();
        }
        return tabFrame;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PUManager.getInstance().removeMainPager(this);
        // Only onDestroy is called on cached pages here, not the full teardown that
        // destroyFragment runs.
        for (String key : fragmentCache.keySet()) {
            FragmentHolder holder = fragmentCache.get(key);
            if (holder != null && holder.fragment != null) {
                holder.fragment.onDestroy();
            }
        }
        fragmentCache.clear();
        fragmentCache = null;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        // Forward the result to the current tab through reflection
        Method method = Util.getMethod(
                BaseFragment.class,
                "onFragmentResult",
                new Class[]{int.class, int.class, Intent.class});
        try {
            // A failure inside the tab's handler is printed, and super.onFragmentResult still
            // runs.
            method.invoke(getCurrentHolder().fragment, requestCode, resultCode, data);
        } catch (IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
        super.onFragmentResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // First back press: if the tab does not consume it, the flag is set and a toast is
            // shown. A second press within 2000 ms exits, so presses at 0 and 1500 ms exit, while
            // one at 2500 ms starts over.
            if (!exitPending) {
                if (getCurrentHolder().fragment != null) {
                    if (getCurrentHolder().fragment.onKeyDown(keyCode, event)) return true;
                }
                exitPending = true;
                PluginRely.showToast("再按一次退出");
                exitTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        exitPending = false;
                    }
                }, 2000);
                return true;
            } else {
                // Clears the activity stack, finishes, and then ends the whole process with
                // System.exit(0).
                ActivityStack.getInstance().exit();
                finish();
                System.exit(0);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onMenuOpened() {
        if (getCurrentHolder().fragment != null) {
            return getCurrentHolder().fragment.onMenuOpened();
        }
        return super.onMenuOpened();
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        // Unlike the other forwards, this one reaches every cached tab, not only the visible one.
        for (String key : fragmentCache.keySet()) {
            FragmentHolder holder = fragmentCache.get(key);
            if (holder != null && holder.fragment != null) {
                holder.fragment.onMultiWindowModeChanged(isInMultiWindowMode);
            }
        }
        super.onMultiWindowModeChanged(isInMultiWindowMode);
    }

    @Override
    public void onPause() {
        super.onPause();
        FragmentHolder holder = getCurrentHolder();
        if (holder != null && holder.fragment != null) holder.fragment.onPause();
        // homePageListener hears show(false) on pause and show(true) on resume.
        if (homePageListener != null) homePageListener.show(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (getCurrentHolder().fragment != null) {
            getCurrentHolder().fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.E("测试刷新","MainTabFragment--onResume");
        FragmentHolder holder = getCurrentHolder();
        if (holder != null && holder.fragment != null) holder.fragment.onResume();
        if (homePageListener != null) homePageListener.show(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        FragmentHolder holder = getCurrentHolder();
        if (holder != null && holder.fragment != null) holder.fragment.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        FragmentHolder holder = getCurrentHolder();
        if (holder != null && holder.fragment != null) holder.fragment.onStop();
    }

    public final void selectTab(int index) {
        // User and message selections carry no saved state.
        switchTab(index, null);
    }

    public final void switchTab(int newIndex, Bundle savedInstanceState) {
        // Sent for tab 0 even when it is already selected.
        if (newIndex == 0) {
            sendHomeMessage();
        }
        // Selecting the current tab changes nothing.
        if (newIndex != MainTabManager.selectedIndex) {
            saveAndHideCurrent();
            BaseFragment target = createTabFragment(newIndex, savedInstanceState);
            if (target != null) {
                View view = target.getView();
                if (view != null) {
                    // A newly created view is attached under the fragment root; a cached view is
                    // still attached and only needs to be made visible again.
                    if (view.getParent() == null) {
                        if (view.getLayoutParams() == null) {
                            view.setLayoutParams(new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT
                            ));
                        }
                        tabFrame.getFragmentRoot().addView(view);
                    } else {
                        view.setVisibility(View.VISIBLE);
                        view.dispatchWindowVisibilityChanged(View.VISIBLE);
                    }
                    // Clears the old highlight before selectedIndex changes, because
                    // setTabSelected reads the old index from it.
                    setTabSelected(MainTabManager.selectedIndex, false);
                    setTabSelected(newIndex, true);
                    MainTabManager.selectedIndex = newIndex;
                    if (isShowing()) {
                        target.onStart();
                        target.onResume();
                    }
                    // Reports the new position and its router string, including any channelId
                    // suffix.
                    if (homePageListener != null) homePageListener.page(newIndex, tabRouters[newIndex]);
                }
            }
        }
    }

    public final void showCommonDialog(CommonDialogInfo commonDialogInfo) {
        CenterCommentDialog dialog = new CenterCommentDialog(getContext())
                .setTitle(commonDialogInfo.getTitle())
                .setContent(commonDialogInfo.getIntro());
        // Without a close option, the left button's view is hidden through the callback.
        if (commonDialogInfo.getClose() != null) {
            dialog.setLeft(commonDialogInfo.getClose().getText());
        } else {
            dialog.left((v) -> v.setVisibility(View.GONE));
        }
        dialog.setRight(commonDialogInfo.getConfirm().getText());
        dialog.setOnDialogClickListener((d, which, view2) -> {
            d.dismiss();
            // Only which == 1 triggers a jump; any click first dismisses the dialog. The confirm
            // type must parse as an int, or Integer.parseInt throws.
            if (which == 1) {
                int type = Integer.parseInt(commonDialogInfo.getConfirm().getType());
                String value = commonDialogInfo.getConfirm().getValue();
                Intent routerIntent = new Intent();
                // The target is passed to PluginRely.jump in the href extra.
                routerIntent.putExtra("href", value);
                PluginRely.jump(type, routerIntent);
            }
        }).show();
    }

    @Override
    public void replaceFragment(BaseFragment oldFragment, BaseFragment newFragment) {
        if (getCurrentHolder() == null || getCurrentHolder().fragment != oldFragment) {
            // The replaced fragment is not the current tab's: drop all cached tabs
            fragmentCache.clear();
            return;
        }
        // When the old fragment is current but newFragment is null, nothing changes.
        if (newFragment == null) {
            return;
        }
        // Keeps the same holder and cache key, so the tab's router now maps to the new page.
        getCurrentHolder().fragment = newFragment;
        newFragment.preAttach(getCustomFragmentManager(), getActivity(), this);
        newFragment.onAttach(getActivity());
        // Runs the same creation sequence as createTabFragment, but with no saved state.
        newFragment.onCreate(null);
        View view = newFragment.onCreateView(newFragment.getLayoutInflater(), tabFrame, null);
        if (view.getParent() == null) {
            view = NoSaveStateFrameLayout.wrap(view);
        }
        Util.setField(newFragment, "mView", view);
        newFragment.onViewCreated(view, null);
        newFragment.onActivityCreated(null);
        newFragment.setParentCallbak(this);
        if (view.getParent() == null) {
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                ));
            }
            // The old view is removed from tabFrame, and the new one is inserted at index 0 of
            // tabFrame rather than the fragment root.
            tabFrame.removeView(oldFragment.getView());
            tabFrame.addView(view, 0);
        } else {
            view.setVisibility(View.VISIBLE);
        }

        // Started and resumed without the isShowing check that switchTab uses.
        newFragment.onStart();
        newFragment.onResume();
    }

    @Override
    public void update(Object obj) {
        Logger.I("刷新整体页面", "是否主进程="+ (Looper.getMainLooper() == Looper.myLooper()));
        // Dispatches on type. An Integer selects that tab, the String "toast" refreshes the tenant
        // tip, and a Bundle selects homePosition and routes its href. Null or a CommonDialogInfo
        // triggers a full rebuild.
        if (obj != null && !(obj instanceof CommonDialogInfo)) {
            if (obj instanceof Integer) {
                selectTab((Integer) obj);
            } else if (obj instanceof String) {
                String action = (String) obj;
                if (action.equals("toast")) {
                    refreshTabFrame();
                }
            } else if (obj instanceof Bundle) {
                Bundle params = (Bundle) obj;
                // Bundle.getInt gives 0 when homePosition is missing, so tab 0 is selected.
                selectTab(params.getInt("homePosition"));
                String href = params.getString("href");
                // The href first goes to the selected page's routerPath; only when that returns
                // false is it routed through statsHelper.
                if (getCurrentHolder().fragment != null && !getCurrentHolder().fragment.routerPath(href)) {
                    APP.statsHelper.routeByUrl(href, params);
                }
            }
        } else {
            // Remembers the current router and marks the index -2 so buildTabs can restore the
            // same tab after the tab list changes.
            pendingRouter = tabRouters[MainTabManager.selectedIndex];
            MainTabManager.selectedIndex = -2;
            refreshAll();
            PUManager.getInstance().update(null, 5, 4, 3, 2, 1, 6, 7);
            Router.readerUpdate();
            // The dialog is shown only after the rebuild has finished.
            if (obj != null) {
                CommonDialogInfo info = (CommonDialogInfo) obj;
                showCommonDialog(info);
            }
        }
    }

    public final void sendHomeMessage() {
        APP.statsHelper.jump(111, new Intent());
    }

    /**
     * Empty hook, called after every tab tap and for message 910031; it is public and not final.
     */
    public void onTabSwitched() {
    }

    public final void refreshTabFrame() {
        // Refreshes the tenant tip; it is used by refreshAll and by the "toast" update.
        tabFrame.refreshTenantTip();
    }

    /**
     * Pairs a cached tab page with the Bundle that saveAndHideCurrent reuses for it;
     * replaceFragment swaps the fragment in place.
     */
    public static class FragmentHolder {
        public BaseFragment<?> fragment;
        public Bundle savedState;
    }
}
