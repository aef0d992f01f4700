/*
 * Checks that WXPayEntryActivity treats a WeChat payment as done only once polling the stub server
 * shows the order paid. Before each test, start signs a user in and creates an order on the
 * server, storing its id in the static WXPayEntryActivity.orderId. It then opens an app page so
 * that toasts can be shown and registers a ReaderPayPageManager listener that records paid.
 * payAnswer delivers a PayResp through the helper in WXEntryActivityTest. round lets one request
 * be answered and then advances the main looper by 3 seconds.
 */
package com.selmero.reader.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.account.Pages;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.dao.bean.User;
import com.selmero.reader.fetcher.Account;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.NetConfig;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.manager.ReaderPayPageManager;
import com.selmero.reader.model.bean.NetInfo;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {
    private Pages pages;
    /**
     * Holds one entry per paid notification; JUnit creates a new instance for each test, so the
     * list starts empty every time.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void start() throws Exception {
        pages = new Pages();
        List<Object> done = new ArrayList<>();
        // The listener sets the returned user both as current user and in NetConfig before the
        // order is requested; done only signals completion to settle.
        Account.login0(true, null, null, null, 2, new Fetcher.OnFetchFinishListener<NetInfo<User>>() {
            @Override
            public void showView(NetInfo<User> info, boolean isCache) {
                UserDataManager.getInstance().setCurrentUser(info.getData());
                NetConfig.instance().init(info.getData());
                done.add(info);
            }
        });
        // The order request below is sent only after the login answer has arrived.
        Pages.settle(() -> !done.isEmpty());
        // the order the server makes for a purchase (payment.BookPurchase); WeChatHelper.pay keeps its id
        new Fetcher.Build<NetInfo<JSONObject>>().setSync(true).setParams("bookId", "b1001")
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<JSONObject>>() {
                    @Override
                    public void showView(NetInfo<JSONObject> info, boolean isCache) {
                        WXPayEntryActivity.orderId = info.getData().getString("id");
                    }
                })
                .build(s -> JSON.parseObject(s, new TypeReference<NetInfo<JSONObject>>() {
                }))
                .fetch_Post(UrlManager.getBasePath() + "/api/front/book/order");
        // Waits for the order id, which stays in the static field that the pay activity reads.
        Pages.settle(() -> WXPayEntryActivity.orderId != null);
        // the purchase is made from a page of the app, whose handler shows the app's toasts
        Pages.open("page://main/SearchFragment", null);
        // The manager is a singleton, so earlier listeners are cleared before this test's is
        // added.
        ReaderPayPageManager.getInstance().clear();
        ReaderPayPageManager.getInstance().addListener(() -> heard.add("paid"));
    }

    @After
    public void stop() {
        pages.stop();
    }

    /**
     * The response goes through the same SDK channel as sign-in, only addressed to the pay entry
     * activity.
     */
    private static Activity payAnswer(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        return Robolectric.buildActivity(WXPayEntryActivity.class,
                WXEntryActivityTest.fromWeChat(resp, WXPayEntryActivity.class.getName())).setup().get();
    }

    /** one polling round: its request answered, then the 3 s to the next */
    private static void round() {
        // The condition never holds, so settle cannot return early on it.
        Pages.settle(() -> false);
        // Moves the main looper's clock on by 3 s so that the next polling request falls due.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Pages.settle(() -> false);
    }

    @Test
    public void paidOrderIsConfirmedByPollingTheServer() {
        String order = WXPayEntryActivity.orderId;
        // errCode 0 is the SDK's success code, yet after a round the activity stays open and
        // nothing is heard, because the server still has the order unpaid.
        Activity activity = payAnswer(0);
        round();
        assertFalse(activity.isFinishing());
        assertTrue(heard.isEmpty());

        // With the order marked paid on the stub server, the next poll closes the activity,
        // notifies the pay listener once and shows the success toast.
        pages.server.pay(order);
        round();
        assertTrue(activity.isFinishing());
        assertEquals("[paid]", heard.toString());
        assertEquals("支付成功！", Pages.toast());
    }

    @Test
    public void cancelledPaymentClosesWithoutPaying() {
        // -2 is the SDK's user-cancel code; after one round the activity finishes with no paid
        // event and shows the cancel toast.
        Activity activity = payAnswer(-2);
        round();
        assertTrue(activity.isFinishing());
        assertTrue(heard.isEmpty());
        assertEquals("支付已取消", Pages.toast());
    }
}
