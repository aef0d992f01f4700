/*
 * Shows a queue of server-sent popups one at a time. A tenant change fetches the list from the
 * network, and showView stores it and points at the first entry. tryShowPopup shows the current
 * entry only after a page is known, while the host is in the foreground and while no dialog is
 * open; a popup with a router also waits for that page. Dismissing a dialog, or skipping an
 * unknown model, moves to the next entry, and the page and visibility callbacks retry whichever
 * entry is waiting.
 */
package e3;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.selmero.reader.app.ActivityStack;
import com.selmero.reader.dao.bean.Tenant;
import com.selmero.reader.data.action.BuryingPointAPI;
import com.selmero.reader.data.action.JsonObject;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.model.CacheMode;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.interfaces.OnHomePageChangeListener;
import com.selmero.reader.interfaces.OnTenantChangeListener;
import com.selmero.reader.model.bean.CommonDialogInfo;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.ui.dialog.BaseDialog;
import com.selmero.reader.ui.dialog.NoticeDialog;

import java.util.List;

public class PopupManager extends Fetcher.OnFetchFinishListener<NetInfo<List<CommonDialogInfo>>> implements OnHomePageChangeListener, DialogInterface.OnDismissListener, OnTenantChangeListener {
    public final Activity activity;
    /**
     * Position of current within popups; onDismiss advances it by one.
     */
    public int index;
    /**
     * Non-null while a popup is on screen, which blocks every further show until onDismiss clears
     * it.
     */
    public BaseDialog dialog;
    public String currentPage;
    public List<CommonDialogInfo> popups;
    public CommonDialogInfo current;
    /**
     * Stays false until show(true) arrives, so nothing is shown before the host reports it is
     * visible.
     */
    public boolean foreground = false;

    public PopupManager(Activity activity) {
        this.activity = activity;
    }

    public final void tryShowPopup() {
        if (current == null || currentPage == null || dialog != null || !foreground) {
            return;
        }
        // A popup without router shows on any page, otherwise only on its own page
        String page = current.getRouter();
        if (!TextUtils.isEmpty(page)) {
            // Example: with router "shelf" and currentPage "home", nothing is shown, but current
            // stays set, so a later page call with "shelf" shows it.
            if (page.equals(currentPage)) {
                showCurrentPopup();
            }
        } else {
            showCurrentPopup();
        }
    }

    public final void showCurrentPopup() {
        // Runs before the model check, so it also happens for entries that are then skipped.
        ActivityStack.getInstance().finishOthers();

        switch (current.getModel()) {
            case "notice":
                showNoticeDialog();
                break;
            // Unknown models show nothing and are skipped, so the queue moves on to the next one.
            default:
                onDismiss(null);
                return;
        }
        // Only models that actually displayed reach this point, because the default branch returns
        // first.
        BuryingPointAPI.trackShow(new JsonObject().put("page",
                current.getRouter()).put("element", current.getModel()));
    }

    public final void showNoticeDialog() {
        this.dialog = new NoticeDialog(activity).initData(current);
        this.dialog.setOnDismissListener(this);
        this.dialog.show();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // dialog is cleared first so the tryShowPopup call below can pass its dialog check.
        this.dialog = null;
        this.current = null;
        // Move on to the next popup
        int next = index + 1;
        // After the last entry, current stays null and nothing more shows until a new fetch fills
        // the queue.
        if (next < popups.size()) {
            index = next;
            current = popups.get(index);
            tryShowPopup();
        }
    }

    @Override
    public void page(int index, String pager) {
        currentPage = pager;
        tryShowPopup();
    }

    @Override
    public void show(boolean show) {
        foreground = show;
        if (foreground) {
            tryShowPopup();
        }
    }

    @Override
    public void tenant(Tenant tenant) {
        fetchPopups();
    }

    /**
     * The response is parsed through PopupInfoType and delivered to showView, since this manager
     * is its own fetch listener; NET_ONLY skips the cache.
     */
    public final void fetchPopups() {
        new Fetcher.Build<NetInfo<List<CommonDialogInfo>>>()
                .setCacheType(CacheMode.NET_ONLY)
                .setOnFetchListener(this)
                .build(json -> JSON.parseObject(json, new PopupInfoType(this)))
                .fetch(UrlManager.getBasePath()+"/api/front/system/popup");
    }

    @Override
    public void showView(NetInfo<List<CommonDialogInfo>> data, boolean isCache) {
        // A null or empty list leaves the previous queue and position untouched. A non-empty list
        // restarts at entry 0, and an open dialog still blocks showing it until that dialog is
        // dismissed.
        if (data.getData() != null && !data.getData().isEmpty()) {
            popups = data.getData();
            this.index = 0;
            this.current = popups.get(0);
            tryShowPopup();
        }
    }

}
