/*
 * Exercises AccountPermissionManager's gate on named functions. A tourist is refused member
 * functions with a login prompt that is not repeated straight away. Identity codes map to types
 * and rights that depend on the tenant's IP free login, on ipVerified and on expiry. Server show
 * and hide lists answer waiting listeners and stay stored in the database. A paying reader must
 * have bought the open book or be on a VIP tenant. Dialogs need a host, so openReader leaves a
 * plain activity on top of ActivityStack.
 */
package com.selmero.reader.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.selmero.reader.R;
import com.selmero.reader.app.ActivityStack;
import com.selmero.reader.dao.bean.Tenant;
import com.selmero.reader.dao.bean.User;
import com.selmero.reader.dao.bean.UserPermission;
import com.selmero.reader.callback.OnVisibleListener;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.main.ReadActivity;
import com.selmero.reader.model.bean.OpenReadInfo;
import com.selmero.reader.ui.dialog.BookPayDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AccountPermissionManagerTest {

    /** the managers as a new process has them */
    public void reset() {
        // Called partway through the list test, so that the reloaded permission can only come from
        // the database.
        DaoManager.instance = null;
        UserDataManager.instance = null;
        AccountPermissionManager.instance = null;
    }

    /**
     * Builds a permission for user 11 on tenant 7. With null lists, the identity code alone
     * decides.
     */
    private static UserPermission permission(String identity, List<String> show, List<String> hide) {
        UserPermission permission = new UserPermission();
        permission.setUserId(11L);
        permission.setTenantId(7L);
        permission.setIdentity(identity);
        permission.setShowPermissions(show);
        permission.setHidePermissions(hide);
        return permission;
    }

    /**
     * purchased false leaves the open book unbought, which is what makes the pay case refuse; its
     * price is 9.9.
     */
    private static void openReader(boolean purchased) {
        OpenReadInfo info = new OpenReadInfo();
        info.setBookId("b1");
        info.setBookName("Paid book");
        info.setPrice("9.9");
        info.setPurchased(purchased);
        Intent intent = new Intent();
        intent.putExtra("OPEN_INFO", info);
        Robolectric.buildActivity(ReadActivity.class, intent).setup();
        // no reader plug-in here: ReadActivity finishes, a plain page stands on top of the stack
        ActivityStack.getInstance().addActivity(Robolectric.buildActivity(Activity.class).setup().get());
    }

    /**
     * Returns null when no dialog has shown or the latest one was dismissed, so a missing prompt
     * can be asserted.
     */
    private static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null
                : ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void guestIsRefusedMemberFunctionsWithOneLoginPrompt() {
        openReader(true);
        AccountPermissionManager gate = AccountPermissionManager.getInstance();
        assertTrue(gate.isTourist());
        // Search is open to guests; copy is refused and brings up the login prompt.
        assertTrue(gate.runFunction("meta_bookstore/search"));
        assertFalse(gate.runFunction("meta_reader/copy"));
        assertEquals("登录后使用", dialogText(R.id.content_text));
        ShadowDialog.getLatestDialog().dismiss();
        // Refused again right after dismissal, but no new prompt appears.
        assertFalse(gate.runFunction("meta_reader/copy"));
        assertNull(dialogText(R.id.content_text));
        // After 1100 ms of main looper time a refusal prompts again, so repeat prompts are held
        // back for less than that.
        ShadowLooper.idleMainLooper(1100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertFalse(gate.runFunction("meta_reader/copy"));
        assertEquals("登录后使用", dialogText(R.id.content_text));
    }

    @Test
    public void identityRulesFollowTenantAndExpiry() {
        Tenant tenant = new Tenant();
        tenant.setTenantId(7L);
        tenant.setIpFreeLogin(true);
        UserDataManager.getInstance().switchTenant(tenant);
        AccountPermissionManager gate = AccountPermissionManager.getInstance();
        gate.permission = permission("2", null, null);
        // On this IP free login tenant, identity 2 is reported as type 4. It is allowed
        // meta_home/readerAll but refused meta_home/reader.
        assertEquals("4", gate.identityType());
        assertTrue(gate.runFunction("meta_home/readerAll", false));
        assertFalse(gate.runFunction("meta_home/reader", false));
        // Clearing ipVerified takes readerAll away from the same identity.
        gate.ipVerified = false;
        assertFalse(gate.runFunction("meta_home/readerAll", false));

        // With identity 0, downloading is refused with the expiry message, while copying is still
        // allowed.
        gate.permission = permission("0", null, null);
        assertFalse(gate.runFunction("meta_home/downloadBook", false));
        assertTrue(gate.runFunction("meta_reader/copy", false));
        assertEquals("机构到期禁止使用,请联系管理员", gate.refuseMsg("meta_home/downloadBook"));
    }

    @Test
    public void serverListsDecideVisibilityAndAreStoredPerUserAndTenant() {
        AccountPermissionManager gate = AccountPermissionManager.getInstance();
        // While a refresh is marked as running, show with a listener holds back its answer instead
        // of calling back.
        gate.refreshing = true;
        List<Boolean> answers = new ArrayList<>();
        gate.show("meta_mine/rank", true, new OnVisibleListener() {
            @Override
            public void visible(boolean visible) {
                answers.add(visible);
            }
        });
        assertTrue(answers.isEmpty());
        NetInfo<UserPermission> info = new NetInfo<>();
        info.setData(permission("1", Arrays.asList("meta_mine/cert"), Arrays.asList("meta_mine/rank")));
        // Delivering the server's answer the way the fetch callback would releases the waiting
        // listener. rank is on the hide list, so the listener gets false.
        gate.showView(info, false);
        assertEquals(Arrays.asList(false), answers);
        assertTrue(gate.show("meta_mine/cert", false));
        // Names on the lists follow them. home is on neither list and is not reported hidden, even
        // though true is passed.
        assertTrue(gate.hide("meta_mine/rank", false));
        assertFalse(gate.hide("meta_mine/home", true));

        // After the reset one stored row remains, and loading it gives back identity 1 and its
        // show list.
        reset();
        gate = AccountPermissionManager.getInstance();
        assertEquals(1, gate.userPermissionDao.count());
        gate.permission = gate.userPermissionDao.loadAll().get(0);
        assertEquals("1", gate.identityType());
        assertTrue(gate.show("meta_mine/cert", false));
        // Removing the permission deletes that row and makes the manager a tourist again.
        gate.removePermission();
        assertEquals(0, gate.userPermissionDao.count());
        assertTrue(gate.isTourist());
    }

    @Test
    public void payReaderMustBuyTheOpenBookOrBeVip() {
        User user = new User();
        user.setId(11L);
        UserDataManager.getInstance().setCurrentUser(user);
        Tenant tenant = new Tenant();
        tenant.setTenantId(7L);
        // A purchased tenant, user 11 with identity 1 and a book not bought: reading everything is
        // refused, and the pay dialog shows the book's price.
        tenant.setPurchased(true);
        UserDataManager.getInstance().switchTenant(tenant);
        AccountPermissionManager gate = AccountPermissionManager.getInstance();
        gate.permission = permission("1", null, null);

        openReader(false);
        assertFalse(gate.runFunction("meta_home/readerAll"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof BookPayDialog && dialog.isShowing());
        assertEquals("9.9元", dialogText(R.id.rmb1));
        // The clear button closes the pay dialog.
        dialog.findViewById(R.id.type2_clear1).performClick();
        assertFalse(dialog.isShowing());

        // Making the tenant VIP lifts the refusal for the same book.
        tenant.setVip(true);
        assertTrue(gate.runFunction("meta_home/readerAll"));
    }
}
