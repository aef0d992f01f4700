/*
 * Handles the result of the screensaver list request. When the response carries a non-empty list,
 * it creates a new numbered folder under the screensaver path, requests each cover image into it
 * and then records the new number under "ssv". It then stores the wait time and per-page display
 * time when positive, the sync key when non-empty, and always stores the two boolean switches.
 * ScreensaverView reads "ssv" and "ssit" when it is built and sends "sssk" with its next request.
 */
package com.selmero.reader.ui.view;

import android.text.TextUtils;

import com.selmero.reader.app.PathHelper;
import com.selmero.reader.data.SmallDataManager;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.model.bean.ScreensaverInfo;
import com.selmero.reader.model.bean.ScreensaverServiceInfo;

import java.io.File;

public class ScreensaverFetchListener extends Fetcher.OnFetchFinishListener<NetInfo<ScreensaverServiceInfo>> {

    @Override
    public void showView(NetInfo<ScreensaverServiceInfo> screensaverServiceInfoNetInfo, boolean isCache) {
        ScreensaverServiceInfo screensaverServiceInfo = screensaverServiceInfoNetInfo.getData();
        if (screensaverServiceInfo.getList() != null && screensaverServiceInfo.getList().size() > 0) {
            // The folder number is one past the stored one, e.g. a stored 2 gives a folder ending
            // in "/v3", so new images go into a folder other than the one currently recorded.
            int version = SmallDataManager.getInstance().getInt("ssv", 0) + 1;
            String path = PathHelper.getScreensaverPath() + "/v" + version;
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            //下载api返回的屏保图片文件
            for (ScreensaverInfo screensaverInfo : screensaverServiceInfo.getList()) {
                String url = screensaverInfo.getCover();
                if (url == null) continue;
                // The file name is the part of the URL after its last slash, e.g. ".../img/a.jpg"
                // is saved as "a.jpg".
                ScreensaverView.queueDownload(url, path + "/" + url.substring(url.lastIndexOf("/") + 1));
            }
            // The new number is saved only after the loop has requested every image, so the view
            // picks up the new folder the next time it is created.
            SmallDataManager.getInstance().putInt("ssv", version);
        }
        if (screensaverServiceInfo.getWaitTime() > 0) {
            SmallDataManager.getInstance().putInt("ssst", screensaverServiceInfo.getWaitTime());
        }
        // 每页显示时间间隔
        if (screensaverServiceInfo.getPageShowTime() > 0) {
            SmallDataManager.getInstance().putInt("ssit", screensaverServiceInfo.getPageShowTime());
        }
        if (!TextUtils.isEmpty(screensaverServiceInfo.getSynckey())) {
            SmallDataManager.getInstance().putString("sssk", screensaverServiceInfo.getSynckey());
        }
        SmallDataManager.getInstance().setBoolean("sslu", screensaverServiceInfo.isRunManager());
        SmallDataManager.getInstance().setBoolean("sso", screensaverServiceInfo.isOpenScreensaver());
    }
}
