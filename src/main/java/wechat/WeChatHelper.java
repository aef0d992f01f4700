package wechat;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.interfaces.IReaderBookPayListener;
import com.selmero.reader.manager.ReaderPayPageManager;
import com.selmero.reader.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat pay and sign-in through the OpenSDK. The answers come back to wxapi.WXPayEntryActivity
 * (pay, then the order is polled on the server) and wxapi.WXEntryActivity (sign-in code).
 */
public class WeChatHelper {
    public static final String appId = WeChatConfig.appId;

    private final Context mContext;

    public WeChatHelper(Context context) {
        mContext = context;
    }

    private IWXAPI api() {
        // The API is created and registered on every call. Without WeChat, the caller gets null
        // after a toast.
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId, true);
        api.registerApp(appId);
        if (!api.isWXAppInstalled()) {
            PluginRely.showToast("请先安装微信");
            return null;
        }
        return api;
    }

    /**
     * Pays the server's order: orderId is polled afterwards, payInfo holds the signed pay request
     * (appid, partnerid, prepayid, package, noncestr, timestamp, sign). The listener hears a
     * confirmed payment.
     */
    public void pay(String orderId, String payInfo, IReaderBookPayListener listener) {
        IWXAPI api = api();
        if (api == null) {
            return;
        }
        // Fields are read by the lowercase keys shown. A missing key leaves that field null.
        JSONObject json = JSON.parseObject(payInfo);
        PayReq req = new PayReq();
        req.appId = json.getString("appid");
        req.partnerId = json.getString("partnerid");
        req.prepayId = json.getString("prepayid");
        req.packageValue = json.getString("package");
        req.nonceStr = json.getString("noncestr");
        req.timeStamp = json.getString("timestamp");
        req.sign = json.getString("sign");
        // The id is stored statically before sending, so the pay answer can poll it. A later pay
        // replaces it.
        WXPayEntryActivity.orderId = orderId;
        // The listener is added only once WeChat is found, so with no WeChat it is never
        // registered.
        if (listener != null) {
            ReaderPayPageManager.getInstance().addListener(listener);
        }
        api.sendReq(req);
    }

    public AuthorizationTask authorizationTask() {
        return new AuthorizationTask();
    }

    /** asks WeChat for a sign-in code for this app */
    public class AuthorizationTask {
        public void execute() {
            IWXAPI api = api();
            if (api == null) {
                return;
            }
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // The time stamp makes each sign-in request's state distinct.
            req.state = "login" + System.currentTimeMillis();
            api.sendReq(req);
        }
    }
}
