/*
 * Reports the result of a book recommendation request. Both outcomes hide the loading indicator,
 * then toast either the server's error message or a fixed success text.
 */
package com.selmero.reader.dao;

import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.NetInfo;

public class BookRecommendListener extends Fetcher.OnFetchFinishListener<NetInfo<Object>> {
    public final AccountPermissionManager manager;

    public BookRecommendListener(AccountPermissionManager manager) {
        this.manager = manager;
    }

    @Override
    public void showError(int errCode, String errMsg) {
        PluginRely.hideLoading();
        PluginRely.showToast(errMsg);
    }

    @Override
    public void showView(NetInfo<Object> data, boolean isCache) {
        PluginRely.hideLoading();
        PluginRely.showToast("荐书成功,已为您反馈到机构");
    }
}
