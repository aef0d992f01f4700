/*
 * Starts a book purchase by posting the book id and type to the order endpoint. On a usable order,
 * it hands the order id and the serialized pay request to WeChatHelper.pay, which registers the
 * listener and opens WeChat. Failures only show a toast.
 */
package payment;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.model.CacheMode;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.interfaces.IReaderBookPayListener;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.model.bean.WxPayStartInfo;

import java.util.HashMap;
import java.util.Map;

import wechat.WeChatHelper;

/**
 * Buys a book with WeChat pay: the server creates the order, WeChat pays it, and
 * WXPayEntryActivity polls the order until the listener hears that it is paid.
 */
public class BookPurchase {
    private final Activity activity;

    public BookPurchase(Activity activity) {
        this.activity = activity;
    }

    public void pay(String bookId, String type, IReaderBookPayListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("bookId", bookId);
        params.put("type", type);
        new Fetcher.Build<NetInfo<WxPayStartInfo>>()
                .setParams(params)
                .setCacheType(CacheMode.NET_ONLY)
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<WxPayStartInfo>>() {
                    @Override
                    public void showView(NetInfo<WxPayStartInfo> data, boolean isCache) {
                        // A missing response, order, pay request or activity ends the purchase
                        // with a toast, and nothing reaches the listener.
                        WxPayStartInfo order = data == null ? null : data.getData();
                        if (order == null || order.getAppResult() == null || activity == null) {
                            PluginRely.showToast("创建订单失败");
                            return;
                        }
                        // The pay request is serialized back to JSON because WeChatHelper.pay
                        // parses appid, prepayid and the other fields out of a string.
                        new WeChatHelper(activity).pay(order.getId(), JSON.toJSONString(order.getAppResult()), listener);
                    }

                    @Override
                    public void showError(int errorCode, String errorInfo) {
                        // Server or network errors show the message the fetcher reports, and the
                        // listener is not called.
                        PluginRely.showToast(errorInfo);
                    }
                })
                .build(json -> JSON.parseObject(json, new TypeReference<NetInfo<WxPayStartInfo>>() {
                }))
                .fetch_Post(UrlManager.getBasePath() + "/api/front/book/order");
    }
}
