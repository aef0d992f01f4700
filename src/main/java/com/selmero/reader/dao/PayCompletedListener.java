/*
 * After a book purchase completes, marks the book open in the reader as purchased, so the
 * "meta_home/readerAll" check then allows it, and toasts a confirmation.
 */
package com.selmero.reader.dao;

import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.interfaces.IReaderBookPayListener;
import com.selmero.reader.main.ReadActivity;
import com.selmero.reader.model.bean.OpenReadInfo;

public class PayCompletedListener implements IReaderBookPayListener {
    public final AccountPermissionManager manager;

    public PayCompletedListener(AccountPermissionManager manager) {
        this.manager = manager;
    }

    @Override
    public void payCompleted() {
        final OpenReadInfo openBookData = ReadActivity.getOpenReadInfo();
        openBookData.setPurchased(true);
        PluginRely.showToast("支付完成,请继续阅读!");
    }
}
