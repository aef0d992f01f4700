/*
 * Builds one WeChat share message and sends it. shareImage or shareWebPage stores the message and
 * the scene in fields. execute, called after one of them, creates and registers the OpenSDK API
 * and sends the request. Each share call replaces mMessage and mScene, so the last one wins.
 */
package share;

import android.content.Context;
import android.graphics.Bitmap;

import com.selmero.reader.global.rely.PluginRely;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import wechat.WeChatConfig;

/**
 * Shares an image or a web page to WeChat through the OpenSDK. scene 0 is a chat, 1 the moments
 * timeline. Set up with shareImage or shareWebPage, then execute().
 */
public class WxShareTask {

    /**
     * Largest thumbnail side in pixels; bigger images are scaled down to it and keep their aspect
     * ratio.
     */
    private static final int THUMB_SIZE = 150;

    private final Context mContext;
    private WXMediaMessage mMessage;
    private int mScene;

    public WxShareTask(Context context) {
        mContext = context;
    }

    public WxShareTask shareImage(int scene, Bitmap bitmap) {
        mScene = scene;
        mMessage = new WXMediaMessage(new WXImageObject(bitmap));
        // The full bitmap goes into the image object, and a shrunk copy becomes the preview.
        mMessage.setThumbImage(thumb(bitmap));
        return this;
    }

    public WxShareTask shareWebPage(int scene, String url, String title, String description, Bitmap thumb) {
        mScene = scene;
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = url;
        mMessage = new WXMediaMessage(page);
        mMessage.title = title;
        mMessage.description = description;
        // A web page share may have no thumbnail, in which case none is set.
        if (thumb != null) {
            mMessage.setThumbImage(thumb(thumb));
        }
        return this;
    }

    public void execute() {
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, WeChatConfig.appId, true);
        api.registerApp(WeChatConfig.appId);
        // Without WeChat installed, the user gets a toast and nothing is sent.
        if (!api.isWXAppInstalled()) {
            PluginRely.showToast("请先安装微信");
            return;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "share" + System.currentTimeMillis();
        req.message = mMessage;
        // Any scene other than 1 goes to a chat.
        req.scene = mScene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * WeChat refuses thumbnails over 32 KB, so they are scaled down to at most 150 px a side.
     */
    private static Bitmap thumb(Bitmap bitmap) {
        // The scale fits the longer side to 150 and never enlarges. 600x300 gives 0.25 and becomes
        // 150x75, while 100x80 stays 100x80. The max(1, ...) keeps a 3000x10 image from shrinking
        // to height 0.
        float scale = Math.min(1f, (float) THUMB_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                Math.max(1, (int) (bitmap.getHeight() * scale)), true);
    }
}
