/*
 * Keeps the current user's permission record and decides which UI elements are shown and which
 * functions may run. updateNetPermission first loads the stored UserPermission for a user and
 * tenant, marks a refresh as running and posts to the permissions endpoint; showView or showError
 * then end the refresh, store the result and answer visibility listeners that were queued in the
 * meantime. Function checks go through two layers: a per-book block list for books gathered by
 * addTenantExclusiveBooks, then a block list chosen by identity code. Refusals show dialogs on the
 * top activity, and refuseDialogShowing holds back repeats for one second through a main-looper
 * Handler.
 */
package com.selmero.reader.dao;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.selmero.reader.app.ActivityStack;
import com.selmero.reader.callback.OnActionClickListener;
import com.selmero.reader.callback.OnDialogClickListener2;
import com.selmero.reader.callback.OnVisibleListener;
import com.selmero.reader.dao.bean.UserPermission;
import com.selmero.reader.dao.config.UserPermissionDao;
import com.selmero.reader.fetcher.Account;
import com.selmero.reader.fetcher.Book;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.main.ReadActivity;
import com.selmero.reader.model.bean.BookDetail;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.model.bean.OpenReadInfo;
import com.selmero.reader.model.bean.RegisterInfo;
import com.selmero.reader.ui.dialog.BookPayDialog;
import com.selmero.reader.ui.dialog.CenterCommentDialog;

import java.util.ArrayList;
import java.util.List;

import payment.BookPurchase;

/**
 * The manager is its own fetch listener, so the permissions request in updateNetPermission reports
 * back through this class's showView and showError.
 */
public class AccountPermissionManager extends Fetcher.OnFetchFinishListener<NetInfo<UserPermission>> {
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a reference to a
     * half-built instance.
     */
    public static volatile AccountPermissionManager instance;
    public final UserPermissionDao userPermissionDao;

    private AccountPermissionManager() {
        userPermissionDao = DaoManager.getInstance().getUserPermissionDao();
    }

    /**
     * The outer null check skips the lock once the instance exists. The inner check stops two
     * threads that both passed the outer check from each creating an instance.
     */
    public static AccountPermissionManager getInstance() {
        if (null == instance) {
            synchronized (AccountPermissionManager.class) {
                if (null == instance)
                    instance = new AccountPermissionManager();
            }
        }
        return instance;
    }

    /**
     * Linear search using equals. A null dest returns false, because equals(null) is false for
     * every element.
     */
    private boolean containsFunction(String[] functions, String dest) {
        for (String function : functions) {
            if (function.equals(dest)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True from the start of updateNetPermission until showView or showError runs. While it is
     * true, the listener forms of show and hide queue their requests instead of answering at once.
     */
    public volatile boolean refreshing = false;
    /**
     * The in-memory record every check reads. It is null before any load and after
     * removePermission, and in that case each check falls back to its default or to identity "2".
     */
    public volatile UserPermission permission;
    public List<OnVisibleListener> visibilityListeners;

    /**
     * Replays queued show/hide requests against the permission as it now stands. tagVisible picks
     * the show list or the hide list, and an empty or missing list or a null permission gives
     * defVisible. For example, a listener queued by hide("x", true) while the hide list is ["x"]
     * receives visible(true). The queue is cleared afterwards, so each queued listener is answered
     * once.
     */
    private void dispatchListener() {
        if (visibilityListeners != null && visibilityListeners.size() > 0) {
            for (OnVisibleListener l : visibilityListeners) {
                if (l == null) continue;
                if (permission == null) {
                    l.visible(l.defVisible);
                } else {
                    if (l.tagVisible) {
                        if (permission.getShowPermissions() != null && permission.getShowPermissions().size() > 0) {
                            l.visible(permission.getShowPermissions().contains(l.tag));
                        } else {
                            l.visible(l.defVisible);
                        }
                    } else {
                        if (permission.getHidePermissions() != null && permission.getHidePermissions().size() > 0) {
                            l.visible(permission.getHidePermissions().contains(l.tag));
                        } else {
                            l.visible(l.defVisible);
                        }
                    }
                }
            }
            visibilityListeners.clear();
        }
    }

    /**
     * The stored record for this user and tenant is set before the request so that checks made
     * while it runs use the last saved state. refreshing is set before the fetch starts so that
     * listeners registered before the reply arrives are queued rather than answered from stale
     * data.
     */
    public void updateNetPermission(final long userId, final long tenantId) {
        this.permission = query(userId, tenantId);
        refreshing = true;
        resetTenantExclusiveBooks();
        new Fetcher.Build<NetInfo<UserPermission>>()
                .setOnFetchListener(this).build(json -> {
            // The type reference keeps the generic NetInfo<UserPermission> so that the data field
            // parses as UserPermission. userId and tenantId are stamped on afterwards because
            // showView uses them to find the matching stored row.
            NetInfo<UserPermission> netInfo = JSON.parseObject(json, new UserPermissionTypeReference(this));
            if (netInfo != null && netInfo.getData() != null) {
                netInfo.getData().setUserId(userId);
                netInfo.getData().setTenantId(tenantId);
            }
            return netInfo;
        }).fetch_Post(UrlManager.getBasePath() + "/api/front/auth/permissions");
    }

    /**
     * greenDAO lookup by user and tenant. unique() gives null when no row matches.
     */
    private UserPermission query(long userId, long tenantId) {
        return userPermissionDao.queryBuilder()
                .where(UserPermissionDao.Properties.UserId.eq(userId),
                        UserPermissionDao.Properties.TenantId.eq(tenantId)).unique();
    }

    // User id of the most relevant stored tourist permission, or -1 if there is none
    public long touristId() {
        // Sorted by UpdateTime descending, so the first row is the one updated most recently.
        List<UserPermission> list = userPermissionDao.queryBuilder()
                .where(UserPermissionDao.Properties.Identity.eq("2"))
                .orderDesc(UserPermissionDao.Properties.UpdateTime).build().list();
        if (list != null && list.size() > 0) {
            return list.get(0).getUserId();
        }
        return -1L;
    }

    /**
     * Server data is copied onto the existing row for the same user and tenant, so that row is
     * kept and updated. When no such row exists, the new record is inserted. A reply without data
     * still ends the refresh, and queued listeners are then answered against the record loaded in
     * updateNetPermission.
     */
    @Override
    public void showView(NetInfo<UserPermission> data, boolean isCache) {
        if (data != null && data.getData() != null) {
            this.permission = data.getData();
            UserPermission o = query(permission.getUserId(), permission.getTenantId());
            if (o != null) {
                o.setIdentity(permission.getIdentity());
                o.setBooks(permission.getBooks());
                o.setShowPermissions(permission.getShowPermissions());
                o.setHidePermissions(permission.getHidePermissions());
                o.setUpdateTime(System.currentTimeMillis());
                userPermissionDao.update(o);
                this.permission = o;
            } else {
                permission.setUpdateTime(System.currentTimeMillis());
                userPermissionDao.insertOrReplace(this.permission);
            }
        }
        refreshing = false;
        dispatchListener();
    }

    /**
     * On failure the stored record loaded in updateNetPermission stays in force. Queued listeners
     * are still answered so they do not wait forever.
     */
    @Override
    public void showError(int errCode, String errMsg) {
        refreshing = false;
        dispatchListener();
    }

    /**
     * Returns false for a null or empty type. Otherwise it compares against the effective
     * identity, so stored "2" under IP-free login matches "4" and not "2".
     */
    public boolean identityType(String type) {
        if (TextUtils.isEmpty(type))
            return false;
        return type.equals(identityType());
    }

    /**
     * A stored identity of "2" is reported as "4" when isIpFreeLogin is set. With no permission
     * loaded the result is "2".
     */
    public String identityType() {
        if (permission != null) {
            String identity = permission.getIdentity();
            if ("2".equals(identity) && UserDataManager.getInstance().isIpFreeLogin()) {
                identity = "4";
            }
            return identity;
        }
        return "2";
    }

    /**
     * Also true when no permission is loaded, because identityType() then falls back to "2".
     */
    public boolean isTourist() {
        return "2".equals(this.identityType());
    }

    /**
     * A non-empty show list decides on its own: a tag is shown only if it is listed. For example,
     * with list ["a"], show("b", true) returns false. A missing or empty list, or no permission,
     * returns def.
     */
    public boolean show(String tag, boolean def) {
        if (permission != null) {
            if (permission.getShowPermissions() != null && permission.getShowPermissions().size() > 0) {
                return permission.getShowPermissions().contains(tag);
            }
        }
        return def;
    }

    /**
     * During a refresh the listener is queued with tagVisible set to true. A listener already in
     * the queue is neither added again nor given the new tag or default.
     */
    public void show(String tag, boolean def, @NonNull OnVisibleListener listener) {
        if (refreshing) {
            if (this.visibilityListeners == null)
                this.visibilityListeners = new ArrayList<>();
            if (!visibilityListeners.contains(listener)) {
                listener.tag = tag;
                listener.defVisible = def;
                listener.tagVisible = true;
                visibilityListeners.add(listener);
            }
        } else if (permission != null) {
            if (permission.getShowPermissions() != null && permission.getShowPermissions().size() > 0) {
                listener.visible(permission.getShowPermissions().contains(tag));
            } else {
                listener.visible(def);
            }
        } else {
            listener.visible(def);
        }
    }

    /**
     * The checks run in this order. Stored identity "2" with the logout tag returns true first.
     * Then a current user whose phone equals the fixed number gets false for every tag, whatever
     * the list says. Then membership in the hide list decides, and def is the fallback. This
     * method reads the raw stored identity, so the IP-free-login mapping to "4" has no effect
     * here.
     */
    public boolean hide(String tag, boolean def) {
        if (permission != null) {
            if ("2".equals(permission.getIdentity())) {
                if ("meta_mine/logout".equals(tag)) {
                    return true;
                }
            }
            if (UserDataManager.getInstance().getCurrentUser() != null) {
                if ("13000000000".equals(UserDataManager.getInstance().getCurrentUser().getPhone())) {
                    return false;
                }
            }
            if (permission.getHidePermissions() != null && permission.getHidePermissions().size() > 0) {
                return permission.getHidePermissions().contains(tag);
            }
        }
        return def;
    }

    /**
     * Gives the same answers as hide(tag, def) through the listener, but during a refresh it
     * queues with tagVisible false. dispatchListener then consults only the hide list and the
     * default.
     */
    public void hide(String tag, boolean def, @NonNull OnVisibleListener listener) {
        if (refreshing) {
            if (this.visibilityListeners == null)
                this.visibilityListeners = new ArrayList<>();
            if (!visibilityListeners.contains(listener)) {
                listener.tag = tag;
                listener.defVisible = def;
                listener.tagVisible = false;
                visibilityListeners.add(listener);
            }
        } else if (permission != null) {
            if ("2".equals(permission.getIdentity())) {
                if ("meta_mine/logout".equals(tag)) {
                    listener.visible(true);
                    return;
                }
            }
            if (UserDataManager.getInstance().getCurrentUser() != null) {
                if ("13000000000".equals(UserDataManager.getInstance().getCurrentUser().getPhone())) {
                    listener.visible(false);
                    return;
                }
            }
            if (permission.getHidePermissions() != null && permission.getHidePermissions().size() > 0) {
                listener.visible(permission.getHidePermissions().contains(tag));
            } else {
                listener.visible(def);
            }
        } else {
            listener.visible(def);
        }
    }

    /**
     * Functions refused for any book ID held in tenantExclusiveBooks, checked by
     * tenantRunFunction.
     */
    public final String[] tenantBlockedFunctions = new String[]{
            "meta_reader/bookmark",
            "meta_reader/copy",
            "meta_reader/scribe",
            "meta_reader/writeNote",
            "meta_reader/search",
            "meta_reader/dictionary",
            "meta_reader/shareSign",
            "meta_reader/inNote",
            "meta_media/time",
            "meta_media/doubleSpeed",
            "meta_media/jump15",
            "meta_media/jumpProgress",
            "meta_net/requestData",
            "meta_home/readerAll",
            "meta_home/comment",
            "meta_home/downloadBook",
            "meta_home/bookRange",
            "meta_home/bookRange",
            "meta_home/addShelf",
            "meta_home/booklist"
            };
    /**
     * Null until the first add. Holds the IDs of books whose detail reports isTenantPay as false,
     * and is emptied on every updateNetPermission.
     */
    public List<String> tenantExclusiveBooks = null;

    public void resetTenantExclusiveBooks() {
        if (tenantExclusiveBooks != null) {
            tenantExclusiveBooks.clear();
        }
    }

    /**
     * Records only books that are not tenant-paid, and skips IDs already present.
     */
    public void addTenantExclusiveBooks(BookDetail bookDetail) {
        if (!bookDetail.isTenantPay()) {
            if (tenantExclusiveBooks == null) {
                tenantExclusiveBooks = new ArrayList<>();
            }
            if (!tenantExclusiveBooks.contains(bookDetail.getId()))
                tenantExclusiveBooks.add(bookDetail.getId());
        }
    }

    /**
     * The tenant dialog comes first. The identity dialog is shown only when object is not a String
     * book ID held in tenantExclusiveBooks.
     */
    public void refuseActionExt(String function, OnDialogClickListener2 dialogClickListener, Object object) {
        if (tenantRefuseAction(function, dialogClickListener, object)) return;
        identityRefuseAction(function, dialogClickListener);
    }

    public void refuseAction(String function, OnDialogClickListener2 dialogClickListener) {
        refuseActionExt(function, dialogClickListener, null);
    }

    public void refuseAction(String function) {
        refuseAction(function, null);
    }

    /**
     * Uses the identity message whenever the tenant message is null or empty. That identity
     * message is null for the default identities unless the function is "meta_home/readerAll".
     */
    public String refuseMsg(String function) {
        final String tenantMsg = tenantRefuseMsg(function);
        return !TextUtils.isEmpty(tenantMsg) ? tenantMsg : identityRefuseMsg(function, null);
    }

    /**
     * Both layers must allow the function. When the tenant layer refuses, the identity layer is
     * not asked, so at most one alert is shown.
     */
    public boolean runFunctionExt(String function, boolean autoAlert, Object object) {
        if (!tenantRunFunction(function, autoAlert, object)) {
            return false;
        }
        return identityRunFunction(function, autoAlert);
    }

    public boolean runFunction(String function, boolean autoAlert) {
        return runFunctionExt(function, autoAlert, null);
    }

    /**
     * Alerts are on and there is no book context, so only the identity layer can refuse.
     */
    public boolean runFunction(String function) {
        return runFunction(function, true);
    }

    /**
     * This form delivers its answer through onActionClickListener instead of returning it, because
     * the identity "4" path may wait on a network check.
     */
    public void runFunction(String function, boolean canRefuseShowAndAlert, @NonNull OnActionClickListener onActionClickListener) {
        if (tenantRunFunction(function, canRefuseShowAndAlert, onActionClickListener) != 0)
            return;
        identityRunFunction(function, canRefuseShowAndAlert, onActionClickListener);
    }

    private int tenantRunFunction(String function, boolean canRefuseShowAndAlert, @NonNull OnActionClickListener onActionClickListener) {
        return 0;
    }

    /**
     * Allows the function unless object is a String book ID held in tenantExclusiveBooks and the
     * function is in tenantBlockedFunctions. For example, after book "b1" is added,
     * ("meta_reader/copy", true, "b1") shows the tenant dialog and returns false.
     */
    private boolean tenantRunFunction(String function, boolean canRefuseShowAndAlert, Object object) {
        if (!(object instanceof String))
            return true;
        String book = (String) object;
        if (tenantExclusiveBooks == null || !tenantExclusiveBooks.contains(book))
            return true;
        if (containsFunction(tenantBlockedFunctions, function)) {
            if (canRefuseShowAndAlert) {
                tenantRefuseAction(function, null, object);
            }
            return false;
        }
        return true;
    }

    private String tenantRefuseMsg(String function) {
        return null;
    }

    /**
     * Returns false and shows nothing unless object is a tracked book ID. If dialogClickListener
     * returns true it has handled the click and the dialog is left as it is. Otherwise the dialog
     * is dismissed, and click type 1 sends a recommend request for the book, whose result
     * BookRecommendListener reports.
     */
    private boolean tenantRefuseAction(String function, OnDialogClickListener2 dialogClickListener, Object object) {
        if (!(object instanceof String))
            return false;
        String book = (String) object;
        if (tenantExclusiveBooks == null || !tenantExclusiveBooks.contains(book))
            return false;
        new CenterCommentDialog(ActivityStack.getInstance().getTopActivity())
                .setTitle("友情提示").setContent("需要机构订阅上架后阅读").setLeft("取消").setRight("去荐书")
                .setOnDialogClickListener((dialog, type, envView1) -> {
                    if (dialogClickListener == null || !dialogClickListener.onClick(dialog, type, envView1)) {
                        dialog.dismiss();
                        if (type == 1) {
                            PluginRely.showToast("荐书中...");
                            Book.userBookRecommend(20, book, null, null, null, new BookRecommendListener(this));
                        }
                    }
                }).show();
        return true;
    }

    /**
     * Block list used for identity "0".
     */
    public final String[] expiredBlockedFunctions = new String[]{
            "meta_home/readerAll", "meta_home/comment", "meta_home/downloadBook"};

    /**
     * Block list used for identity "2", and for "4" while ipVerified is false.
     */
    public final String[] guestBlockedFunctions = new String[]{
            // 1.书架
            "meta_bookshelf/bookTop",
            "meta_bookshelf/bookGroup",
            // 2.书城
            "meta_bookstore/activity",
            "meta_bookstore/label", "meta_bookstore/newBookList",
            "meta_bookstore/collectBookList", "meta_bookstore/bookListComment", "meta_bookstore/aiBookList",
            // 3.我的
            "meta_mine/userInfo", "meta_mine/home", "meta_mine/edit",
            "meta_mine/readingRecord", "meta_mine/read_note", "meta_mine/userMsg",
            "meta_mine/download", "meta_mine/inTenant", "meta_mine/rank",
            "meta_mine/statics", "meta_mine/activity", "meta_mine/cert", "meta_mine/subscribe",
            "meta_mine/settings/account", "meta_mine/settings/msg", "meta_mine/setting/private",
            // 4.详情
            "meta_bookDetails/readState",
            // 5.阅读
            "meta_reader/bookmark", "meta_reader/copy",
            "meta_reader/scribe", "meta_reader/writeNote", "meta_reader/search",
            "meta_reader/dictionary", "meta_reader/shareSign", "meta_reader/inNote",
            "meta_reader/recommend",
            // 6.播放
            "meta_media/time", "meta_media/doubleSpeed",
            "meta_media/jump15", "meta_media/jumpProgress",
            // 7.书友会
            "meta_group/createBookClub", "meta_group/inBookClub", "meta_group/addBookClub",
            // 8.网络访问
            "meta_net/requestData",
            "meta_home/readerAll", "meta_home/comment",
            "meta_home/shareSdk", "meta_home/downloadBook", "meta_home/bookRange",
            "meta_home/bookRange", "meta_home/booklist", "meta_home/teenMode"};
    /**
     * Block list used for identity "4" once ipVerified is true. It lists "meta_home/reader" and
     * not "meta_home/readerAll".
     */
    public final String[] loginBlockedFunctions = new String[]{
            // 1.书架
            "meta_bookshelf/bookTop",
            "meta_bookshelf/bookGroup",
            // 2.书城
            "meta_bookstore/activity",
            "meta_bookstore/label", "meta_bookstore/newBookList",
            // 3.我的
            "meta_mine/userInfo", "meta_mine/home", "meta_mine/edit",
            "meta_mine/readingRecord", "meta_mine/read_note", "meta_mine/userMsg",
            "meta_mine/download", "meta_mine/inTenant", "meta_mine/rank",
            "meta_mine/statics", "meta_mine/activity", "meta_mine/cert", "meta_mine/subscribe",
            "meta_mine/settings/account", "meta_mine/settings/msg", "meta_mine/setting/private",
            // 4.详情
            "meta_bookDetails/readState",
            // 5.阅读
            "meta_reader/bookmark", "meta_reader/copy",
            "meta_reader/scribe", "meta_reader/writeNote", "meta_reader/search",
            "meta_reader/dictionary", "meta_reader/shareSign", "meta_reader/inNote",
            // 6.播放
            "meta_media/time", "meta_media/doubleSpeed",
            "meta_media/jump15", "meta_media/jumpProgress",
            // 7.书友会
            "meta_group/createBookClub", "meta_group/inBookClub", "meta_group/addBookClub",
            // 8.网络访问
            "meta_net/requestData",
            "meta_home/reader", "meta_home/comment",
            "meta_home/shareSdk", "meta_home/downloadBook", "meta_home/bookRange",
            "meta_home/bookRange", "meta_home/booklist"};
    /**
     * Block list used for identity "5".
     */
    public final String[] trialBlockedFunctions = new String[]{
            "meta_home/readerAll", "meta_home/downloadBook", "meta_mine/edit",
            "meta_home/booklist"};
    // 是否ip验证过的
    public boolean ipVerified = true;

    /**
     * Chooses a block list by effective identity. In the default branch, the app SDK refuses
     * "meta_mine/edit" with no alert. "meta_home/readerAll" for a pay reader who is not in teen
     * mode and not VIP follows isPurchased of the open book, and with no open read info it stays
     * allowed. The refusal reuses the identity already computed, so the dialog matches the
     * decision.
     */
    private boolean identityRunFunction(String function, boolean canRefuseShowAndAlert) {
        String identityType = identityType();
        boolean availability = true;
        switch (identityType) {
            case "2":
                availability = !containsFunction(guestBlockedFunctions, function);
                break;
            case "4":
                availability = !containsFunction(ipVerified ? loginBlockedFunctions : guestBlockedFunctions, function);
                break;
            case "0":
                availability = !containsFunction(expiredBlockedFunctions, function);
                break;
            case "5":
                availability = !containsFunction(trialBlockedFunctions, function);
                break;
            default:
                if (PluginRely.isAppSdk()) {
                    if ("meta_mine/edit".equals(function)) {
                        availability = false;
                        canRefuseShowAndAlert = false;
                    }
                }
                if ("meta_home/readerAll".equals(function)) {
                    if (UserDataManager.getInstance().isPayReader()) {
                        if (!PluginRely.isTeenMode() && !UserDataManager.getInstance().isVip()) {
                            OpenReadInfo info = ReadActivity.getOpenReadInfo();
                            if (null != info) {
                                availability = info.isPurchased();
                            }
                        }
                    }
                }
                break;
        }

        if (canRefuseShowAndAlert && !availability) {
            identityRefuseAction(identityType, function, null);
        }
        return availability;
    }

    /**
     * Same decisions as the boolean form, except that identity "4" asking for "meta_home/reader"
     * starts a remote tenant check. That check sets ipVerified and answers the listener once, from
     * either callback.
     */
    private void identityRunFunction(String function, boolean canRefuseShowAndAlert, @NonNull OnActionClickListener onActionClickListener) {
        String identityType = identityType();
        boolean availability = true;
        boolean takeSolution = true;
        switch (identityType) {
            case "2":
                availability = !containsFunction(guestBlockedFunctions, function);
                break;
            case "4":
                if (function.equals("meta_home/reader")) {
                    PluginRely.showLoading("ip判断中...");
                    // The check is sent with coordinates 0.0, 0.0 and the current tenant's channel
                    // version. ipVerified keeps its new value and later decides which block list
                    // identity "4" uses.
                    Account.requestTenantVerify(null,
                            UserDataManager.getInstance().getCurrentTenant().getChannelVersion(),
                            0.0D, 0.0D, new Fetcher.OnFetchFinishListener<NetInfo<RegisterInfo>>() {
                                @Override
                                public void showError(int errCode, String errMsg) {
                                    PluginRely.hideLoading();
                                    PluginRely.showToast(errMsg);
                                    ipVerified = false;
                                    onActionClickListener.onActionClick(0, null, false);
                                }

                                @Override
                                public void showView(NetInfo<RegisterInfo> data, boolean isCache) {
                                    PluginRely.hideLoading();
                                    // A response without a data body counts as not passed.
                                    if (data != null && data.getData() != null && data.getData().isPass()) {
                                        ipVerified = true;
                                        onActionClickListener.onActionClick(0, null, true);
                                    } else {
                                        ipVerified = false;
                                        onActionClickListener.onActionClick(0, null, false);
                                    }
                                }
                            });
                    // Clearing this skips the immediate callback below, so the listener is called
                    // only by the network result and never twice.
                    takeSolution = false;
                    break;
                }
                availability = !containsFunction(ipVerified ? loginBlockedFunctions : guestBlockedFunctions, function);
                break;
            case "0":
                availability = !containsFunction(expiredBlockedFunctions, function);
                break;
            case "5":
                availability = !containsFunction(trialBlockedFunctions, function);
                break;
            default:
                if (PluginRely.isAppSdk()) {
                    if ("meta_mine/edit".equals(function)) {
                        canRefuseShowAndAlert = false;
                        availability = false;
                    }
                }
                if ("meta_home/readerAll".equals(function)) {
                    if (UserDataManager.getInstance().isPayReader()) {
                        if (!PluginRely.isTeenMode() && !UserDataManager.getInstance().isVip()) {
                            OpenReadInfo info = ReadActivity.getOpenReadInfo();
                            if (null != info) {
                                availability = info.isPurchased();
                            }
                        }
                    }
                }
                break;
        }

        if (takeSolution) {
            if (canRefuseShowAndAlert && !availability) {
                identityRefuseAction(identityType, function, null);
            }
            onActionClickListener.onActionClick(0, null, availability);
        }
    }


    /**
     * The Handler is created lazily on the main looper, so the reset task runs on the main thread
     * whichever thread triggered the refusal.
     */
    private void resetHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * The pending reset is removed before a new one is posted, so every refusal restarts the full
     * 1000 ms window instead of stacking resets.
     */
    private void resetIdentityRefuseState() {
        resetHandler();
        handler.removeCallbacks(resetRefuseStateTask);
        handler.postDelayed(resetRefuseStateTask, 1000L);
    }

    /**
     * Null until the first refusal calls resetHandler.
     */
    public Handler handler;
    // 策略：重置拒绝状态
    public final Runnable resetRefuseStateTask = () -> refuseDialogShowing = false;
    // 拒绝操作显示
    public boolean refuseDialogShowing = false;

    /**
     * Message text is chosen by identity, with "2" and "4" sharing one text. Other identities get
     * null unless the function is "meta_home/readerAll".
     */
    private String identityRefuseMsg(String function, String identityType) {
        if (identityType == null) identityType = identityType();
        switch (identityType) {
            case "2":
            case "4":
                return "登录后使用";
            case "0":
                return "机构到期禁止使用,请联系管理员";
            case "5":
                return "当前机构禁止使用，切换机构后使用";
            default:
                if ("meta_home/readerAll".equals(function)) {
                    return "请付费后继续使用";
                }
        }
        return null;
    }

    /**
     * Passes null so that the current effective identity is worked out inside.
     */
    public void identityRefuseAction(String function) {
        identityRefuseAction(null, function, null);
    }

    public void identityRefuseAction(String function, OnDialogClickListener2 dialogClickListener) {
        identityRefuseAction(null, function, dialogClickListener);
    }

    /**
     * The flag is checked and set before anything else. Any refusal within a second of the
     * previous one therefore shows nothing, even when the earlier call showed no dialog. The flag
     * is cleared only by the timer, never by dismissing the dialog.
     */
    private void identityRefuseAction(String identityType, String function, OnDialogClickListener2 dialogClickListener) {
        if (!refuseDialogShowing) {
            refuseDialogShowing = true;
            resetIdentityRefuseState();
            if (identityType == null) identityType = identityType();
            switch (identityType) {
                case "2":
                case "4":
                    // The edit function opens login directly, without a prompt.
                    if ("meta_mine/edit".equals(function)) {
                        PluginRely.openLogin(0);
                        return;
                    }
                    new CenterCommentDialog(ActivityStack.getInstance().getTopActivity())
                            .setTitle("友情提示").setContent("登录后使用").setLeft("取消")
                            .setRight("确定").setOnDialogClickListener((dialog, type, envView3) -> {
                        if (dialogClickListener == null || !dialogClickListener.onClick(dialog, type, envView3)) {
                            dialog.dismiss();
                            if (type == 1) {
                                PluginRely.openLogin(0);
                            }
                        }
                    }).show();
                    break;
                case "0":
                    new CenterCommentDialog(ActivityStack.getInstance().getTopActivity())
                            .setTitle("友情提示").setContent("机构到期禁止使用,请联系管理员").setLeft("取消")
                            .setRight("确定").setOnDialogClickListener((dialog, type, envView3) -> {
                        if (dialogClickListener == null || !dialogClickListener.onClick(dialog, type, envView3)) {
                            dialog.dismiss();
                        }
                    }).show();
                    break;
                case "5":
                    new CenterCommentDialog(ActivityStack.getInstance().getTopActivity())
                            .setTitle("友情提示").setContent("当前机构禁止使用，切换机构后使用").setLeft("取消")
                            .setRight("去绑定").setOnDialogClickListener((dialog, type, envView3) -> {
                        if (dialogClickListener == null || !dialogClickListener.onClick(dialog, type, envView3)) {
                            dialog.dismiss();
                            if (type == 1) {
                                PluginRely.openBindTenant(false);
                            }
                        }
                    }).show();
                    break;
                default:
                    // Only "meta_home/readerAll" with an open book shows the pay dialog. Other
                    // functions under the default identity are refused without a dialog.
                    if ("meta_home/readerAll".equals(function)) {
                        final OpenReadInfo info = ReadActivity.getOpenReadInfo();
                        if (info != null) {
                            showPayBookDialog(info);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Action 0 only dismisses. Action 1 dismisses and starts a book purchase, and
     * PayCompletedListener marks the open book as bought. Action 2 dismisses and jumps to
     * "meta_mine/vip" in a new activity. Any other action leaves the dialog open.
     */
    private void showPayBookDialog(OpenReadInfo openReadInfo) {
        new BookPayDialog(ActivityStack.getInstance().getTopActivity())
                .setBookData(openReadInfo).
                setOnDialogClickListener((dialog, action, envView2) -> {
                    if (action == 0) {
                        dialog.dismiss();
                    }
                    if (action == 1) {
                        dialog.dismiss();
                        new BookPurchase(ActivityStack.getInstance().getTopActivity())
                                .pay(openReadInfo.getBookId(), "book", new PayCompletedListener(this));
                    }
                    if (action == 2) {
                        dialog.dismiss();
                        Intent intent1 = new Intent();
                        intent1.putExtra("href", "meta_mine/vip");
                        intent1.putExtra("from", 1);
                        intent1.putExtra("newActivity", true);
                        PluginRely.jump(7, intent1);
                    }
                }).show();
    }

    /**
     * Deletes the stored row and clears the in-memory record, so later checks use defaults and
     * identity "2" until the next load.
     */
    public void removePermission() {
        if (this.permission != null) {
            userPermissionDao.delete(this.permission);
            this.permission = null;
        }
    }
}
