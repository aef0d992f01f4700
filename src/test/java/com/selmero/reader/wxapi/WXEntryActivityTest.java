/*
 * Imitates the WeChat app answering a sign-in request. fromWeChat writes an SDK response into a
 * bundle and sends it through the SDK's MMessageActV2 channel to the named entry activity, then
 * takes the resulting intent from Robolectric's record of started activities. listen adds a
 * PagerNotifyManager listener that records every call as state:payload. The tests start
 * WXEntryActivity with that intent and check that the sign-in code, or null on cancel, is passed
 * on with state 0 and that the activity finishes.
 */
package com.selmero.reader.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selmero.reader.callback.PagerNotifyManager;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

import wechat.WeChatConfig;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /** what the WeChat app does: sends its answer through the SDK's channel to this app's entry activity */
    static Intent fromWeChat(BaseResp resp, String entry) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        // The target is this app's package plus the given class name, so the same helper serves
        // both the sign-in and the pay entry activity.
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = entry;
        // The content carries the configured app id, addressing the response to this app.
        args.content = "weixin://sendresp?appid=" + WeChatConfig.appId;
        args.bundle = bundle;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        // Under Robolectric, send only records the start, so the intent is taken from the
        // application shadow's queue.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Each test adds a fresh listener to the shared singleton; isResume reports the listener as
     * resumed.
     */
    private static List<String> listen() {
        List<String> codes = new ArrayList<>();
        PagerNotifyManager.getInstance().addListener(new PagerNotifyManager.INotify() {
            @Override
            public void call(int state, String payload) {
                // String concatenation turns a null payload into the text null, which is what the
                // cancel test expects.
                codes.add(state + ":" + payload);
            }

            @Override
            public boolean isResume() {
                return true;
            }
        });
        return codes;
    }

    @Test
    public void signInCodeFromWeChatReachesTheLoginPage() {
        List<String> codes = listen();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx-code-1";
        Activity activity = Robolectric.buildActivity(WXEntryActivity.class,
                fromWeChat(resp, WXEntryActivity.class.getName())).setup().get();
        // Exactly one notification arrives: state 0 with the code from the response.
        assertEquals("[0:wx-code-1]", codes.toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelledSignInHandsOnNoCode() {
        List<String> codes = listen();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Activity activity = Robolectric.buildActivity(WXEntryActivity.class,
                fromWeChat(resp, WXEntryActivity.class.getName())).setup().get();
        // A cancelled sign-in still notifies with state 0, but with no code.
        assertEquals("[0:null]", codes.toString());
        assertTrue(activity.isFinishing());
    }
}
