/*
 * Runs the device-lending service against a ReaderServer started once for the class. Before each
 * test a tourist logs in and the lending state keys are reset. The tests read the store keys the
 * service writes: "b_st" for state, "b_e_t", "b_t_n" and "b_u_n" for lending facts, and
 * "min_save_qr" for the saved QR. They also check the lock-screen file and the page opened through
 * the host activity. The lending right "meta_min/restitution" must be granted before the service
 * starts.
 */
package com.selmero.reader.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selmero.reader.ReaderServer;
import com.selmero.reader.data.SmallDataManager;
import com.selmero.reader.dao.AccountPermissionManager;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.dao.bean.User;
import com.selmero.reader.fetcher.Account;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.NetConfig;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.mvp.BaseActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The device-lending service against the stand-in server, started as the app starts it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BorrowingManagerTest {
    private static final File LOCK_SCREEN = new File("data/zhangyue/logo/s.jpg");
    /**
     * The same pattern as the lend and expire date strings, so a stored "b_e_t" can be compared
     * with days() output as text.
     */
    private static final SimpleDateFormat DATE = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    /**
     * Shared by all tests; each test rewrites the "borrowings" list it needs.
     */
    private static ReaderServer server;

    private final Application app = RuntimeEnvironment.getApplication();
    private final SmallDataManager store = SmallDataManager.getInstance();
    private BaseActivity<?> host;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ReaderServer().serve();
        JSONArray restitution = new JSONArray();
        restitution.add("meta_min/restitution");
        // Both identities get the right, so it applies whichever identity the tourist login
        // returns.
        for (String identity : new String[]{"1", "2"}) {
            server.data.getJSONObject("permissions").getJSONObject(identity).put("showPermissions", restitution);
        }
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void touristWithLendingRights() throws Exception {
        // Set per test because the offline test points the app at an unreachable address.
        System.setProperty("reader.server", server.url());
        // Both keys start at 0, so the waits below see only changes made in this test.
        store.putInt("b_st", 0);
        store.putInt("min_save_qr", 0);
        host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        User[] tourist = new User[1];
        // The login answers asynchronously; the callback fills the one-slot array that waitFor
        // polls.
        Account.login0(true, null, null, null, 2, new Fetcher.OnFetchFinishListener<NetInfo<User>>() {
            @Override
            public void showView(NetInfo<User> info, boolean isCache) {
                tourist[0] = info.getData();
            }
        });
        assertTrue(waitFor(() -> tourist[0] != null, 1000));
        UserDataManager.getInstance().setCurrentUser(tourist[0]);
        NetConfig.instance().init(tourist[0]);
        // Each test starts without the lending right; startWithLendingRight or the offline test
        // asks for it.
        AccountPermissionManager.getInstance().removePermission();
    }

    private void startWithLendingRight() {
        User user = UserDataManager.getInstance().getCurrentUser();
        // The permission request for the current user and tenant is made before the service
        // starts.
        AccountPermissionManager.getInstance().updateNetPermission(user.getId(), user.getTenantId());
        PluginRely.startBorrowingService(app);
    }

    @After
    public void removeLockScreenAndTourist() {
        UserDataManager.getInstance().removeUser();
        AccountPermissionManager.getInstance().removePermission();
        // Deleted innermost first, because File.delete removes only empty directories and just
        // returns false otherwise.
        LOCK_SCREEN.delete();
        new File("data/zhangyue/logo").delete();
        new File("data/zhangyue").delete();
        new File("data").delete();
    }

    private static String days(int fromNow) {
        // 24L makes the arithmetic long: days(3) adds 259,200,000 ms to now before formatting.
        return DATE.format(new Date(System.currentTimeMillis() + fromNow * 24L * 3600_000L));
    }

    private void lend(String from, String to) {
        JSONObject lending = new JSONObject();
        // The lending names this device's serial number.
        lending.put("padbookCode", Device.getSerialNo());
        lending.put("lendDate", from);
        lending.put("expireDate", to);
        lending.put("lendUserName", "Li Lei");
        lending.put("siteName", "City Library");
        // Cleared first so the server holds exactly this one lending.
        server.data.getJSONArray("borrowings").clear();
        server.data.getJSONArray("borrowings").add(lending);
    }

    /**
     * Each round idles the main looper once and sleeps 10 ms, so 1000 rounds wait at least 10 s.
     * It returns the last check instead of throwing, and callers assert on it.
     */
    private static boolean waitFor(BooleanSupplier done, int times) throws InterruptedException {
        for (int i = 0; i < times && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return done.getAsBoolean();
    }

    private String openedPage() {
        Intent next = shadowOf(host).getNextStartedActivity();
        // Null when no activity was started since the last read.
        return next == null ? null : next.getStringExtra("url");
    }

    @Test
    public void lentDeviceIsInUseAndItsReturnQrBecomesTheLockScreen() throws Exception {
        // From yesterday to three days ahead is a current lending, so the state becomes 2 and the
        // end date is stored as sent.
        String end = days(3);
        lend(days(-1), end);
        startWithLendingRight();

        assertTrue(waitFor(() -> store.getInt("b_st") == 2, 1000));
        assertEquals(end, store.getString("b_e_t"));
        assertEquals("City Library", store.getString("b_t_n"));
        assertEquals("Li Lei", store.getString("b_u_n"));
        // A "min_save_qr" of 2 and a decodable lock-screen image show that the return QR was
        // saved.
        assertTrue(waitFor(() -> store.getInt("min_save_qr", 0) == 2, 1000));
        assertTrue(BitmapFactory.decodeFile(LOCK_SCREEN.getPath()).getWidth() > 0);
        assertNull(openedPage());
    }

    @Test
    public void expiredLendingOpensTheReturnPage() throws Exception {
        // The lending ended yesterday, so the state becomes 3 and the return page opens, with the
        // QR still saved.
        lend(days(-3), days(-1));
        startWithLendingRight();

        assertTrue(waitFor(() -> store.getInt("b_st") == 3, 1000));
        assertEquals("page://main/restitution", openedPage());
        assertTrue(waitFor(() -> store.getInt("min_save_qr", 0) == 2, 1000));
        assertTrue(LOCK_SCREEN.exists());
    }

    @Test
    public void offlineTheStoredEndDateStillDecides() throws Exception {
        // A stored state 2 whose end date is yesterday.
        store.putInt("b_st", 2);
        store.putString("b_s_t", days(-3));
        store.putString("b_e_t", days(-1));
        User user = UserDataManager.getInstance().getCurrentUser();
        AccountPermissionManager.getInstance().updateNetPermission(user.getId(), user.getTenantId());
        // The permission is fetched from the real server first, because the address is switched to
        // an unreachable one just after.
        assertTrue(waitFor(() -> AccountPermissionManager.getInstance().show("meta_min/restitution", false), 1000));
        System.setProperty("reader.server", "http://127.0.0.1:1");
        // With the server unreachable, only the stored "b_e_t" can move the state to 3.
        PluginRely.startBorrowingService(app);

        assertTrue(waitFor(() -> store.getInt("b_st") == 3, 1000));
        assertEquals("page://main/restitution", openedPage());
    }

    @Test
    public void withoutTheLendingRightNothingIsAsked() throws Exception {
        AccountPermissionManager.getInstance().removePermission();
        lend(days(-3), days(-1));
        PluginRely.startBorrowingService(app);
        // Only lets about 2 s of looper rounds pass; the result is ignored.
        waitFor(() -> false, 200);
        assertEquals(0, store.getInt("b_st"));
    }
}
