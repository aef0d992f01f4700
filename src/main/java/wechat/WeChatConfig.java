package wechat;

/**
 * The app's WeChat Open Platform registration; the values are issued with the app's signature.
 */
public class WeChatConfig {
    /**
     * WeChatHelper and WxShareTask register with the OpenSDK using this id.
     */
    public static final String appId = "YOUR_WECHAT_APP_ID";
    public static final String appSecret = "YOUR_WECHAT_APP_SECRET";
}
