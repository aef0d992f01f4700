/*
 * Opens books through PluginRely.openBook for a tenant whose rest reminder comes every 30 minutes,
 * and checks the dialog ReadActivity shows as looper time advances. openBook sets the user and
 * tenant, starts a BaseActivity and returns the intent the call recorded, or null when nothing was
 * started. read moves the main looper's clock forward by whole minutes and runs every task due in
 * that span. reminder returns the dialog's text only while the dialog is showing.
 */
package com.selmero.reader.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmero.reader.common.R;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.dao.bean.Tenant;
import com.selmero.reader.dao.bean.User;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.mvp.BaseActivity;

import java.time.Duration;

import toast.ToastHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.selmero.reader.main")
public class ReadActivityTest {

    private BaseActivity<?> host;

    @Before
    public void freshTimerAndToast() {
        // Both are static. Without this reset, reading time or a toast left from an earlier test
        // would carry over.
        ReadActivity.ReadTimer.instance = null;
        ToastHelper.toast = null;
    }

    /** A plug-in opens a book through PluginRely.openBook; the tenant rests readers every 30 minutes. */
    private Intent openBook(int source) {
        Tenant tenant = new Tenant();
        // The user's tenant id must match this tenant's id, 101164.
        tenant.setTenantId(101164L);
        tenant.setFatigueEnabled(true);
        tenant.setFatigueMinute(30);
        User user = new User();
        user.setId(10001L);
        user.setTenantId(101164L);
        UserDataManager.getInstance().setCurrentUser(user);
        UserDataManager.getInstance().switchTenant(tenant);
        host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        PluginRely.openBook(0L, "b1", "Book", "Author", "epub", "1.0", source, null, 0, true, 0);
        // Runs posted work so that the start request has been recorded before it is read back.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(host).getNextStartedActivity();
    }

    private static void read(long minutes) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
    }

    private static String reminder() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        return ((TextView) dialog.findViewById(R.id.content_text)).getText().toString();
    }

    @Test
    public void bookOpensInTheReaderPluginAndRestIsRemindedEveryInterval() {
        Intent intent = openBook(3);
        assertEquals(ReadActivity.class.getName(), intent.getComponent().getClassName());
        ReadActivity reader = Robolectric.buildActivity(ReadActivity.class, intent).setup().get();
        assertFalse(reader.isFinishing());
        assertEquals("b1", ReadActivity.getOpenReadInfo().getBookId());
        assertEquals("plugin://meta_reader/ReaderFragment", reader.fragment.getArguments().getString("url"));

        // Nothing shows after 29 minutes; the 30th minute brings the first reminder.
        read(29);
        assertNull(reminder());
        read(1);
        assertEquals("您已经连续阅读30分钟,休息一会眼睛", reminder());

        // Cancel only dismisses the dialog and counting goes on. So 30 more minutes report 60, and
        // the next 30 report 90, written in hours and minutes once past an hour.
        ShadowDialog.getLatestDialog().findViewById(R.id.type1_cancel).performClick();
        assertNull(reminder());
        read(30);
        assertEquals("您已经连续阅读60分钟,休息一会眼睛", reminder());
        ShadowDialog.getLatestDialog().findViewById(R.id.type1_cancel).performClick();
        read(30);
        assertEquals("您已经连续阅读1小时30分钟,休息一会眼睛", reminder());
        // Submit closes the reader.
        ShadowDialog.getLatestDialog().findViewById(R.id.type1_submit).performClick();
        assertTrue(reader.isFinishing());
    }

    @Test
    public void timeAwayCountsAsRestOnlyWhenLongEnough() {
        ActivityController<ReadActivity> reader = Robolectric.buildActivity(ReadActivity.class, openBook(3)).setup();
        // 20 minutes reading and 2 away, then 9 more with no reminder and the 10th with one: 20 +
        // 9 + 1 = 30. Two minutes away neither resets the count nor adds to it.
        read(20);
        reader.pause().stop();
        read(2);
        reader.restart().start().resume();
        read(9);
        assertNull(reminder());
        read(1);
        assertEquals("您已经连续阅读30分钟,休息一会眼睛", reminder());

        // This time 5 minutes away resets the count, so the reminder needs a full 30 minutes of
        // reading again.
        ShadowDialog.getLatestDialog().findViewById(R.id.type1_cancel).performClick();
        read(20);
        reader.pause().stop();
        read(5);
        reader.restart().start().resume();
        read(29);
        assertNull(reminder());
        read(1);
        assertEquals("您已经连续阅读30分钟,休息一会眼睛", reminder());
    }

    @Test
    public void localBookIsRefusedWithoutTheLicenceLibrary() {
        // With source 1 no activity starts, and a toast gives the reason instead.
        assertNull(openBook(1));
        LinearLayout toast = (LinearLayout) ShadowToast.getLatestToast().getView();
        assertEquals("本地书籍的证书的密钥丢失！", ((TextView) toast.getChildAt(0)).getText().toString());
    }
}
