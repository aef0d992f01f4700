/*
 * Builds the app's server, statistics, static-resource and H5 page addresses. Each getter picks
 * test or formal hosts on every call from APP.privacyState, and the system property reader.server
 * can replace whichever host is chosen. The page constants, in contrast, are joined once when the
 * class initializes. Share links add the current user's tenant and app ids to the query string.
 */
package com.selmero.reader.global.net.path;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.selmero.reader.app.APP;
import com.selmero.reader.dao.UserDataManager;

public class UrlManager {
    //正式
    private static final String FORMAL_BASE_PATH = "https://api.bookapp.example";//基础地址
    private static final String FORMAL_PATH_RES = "https://static.bookapp.example/assets/prod";//静态资源文件
    private static final String FORMAL_PATH_BP = "https://log.bookapp.example/log";//埋点url
    /**
     * Left non-final, like TEST_PATH_H5, so resetH5BaseUrl can replace it at run time.
     */
    private static String FORMAL_PATH_H5 = "https://h5.bookapp.example";
    private static final String FORMAL_PATH_BI = "https://bi.bookapp.example/bi";//数据统计url
    //测试
    private static final String TEST_BASE_PATH = "https://test.bookapp.example";//基础地址
    private static final String TEST_PATH_RES = "https://test.bookapp.example/assets/prod";//静态资源文件
    private static final String TEST_PATH_BP = "https://log.bookapp.example/log";//埋点url
    private static String TEST_PATH_H5 = "https://test.bookapp.example/h5";
    private static final String TEST_PATH_BI = "https://bi.bookapp.example/bi";//数据统计


    /**
     * These constants are built once during class initialization, after the H5 fields above are
     * set. They keep that moment's base and environment and do not follow resetH5BaseUrl or later
     * changes to APP.privacyState.
     */
    public static final String NEWS_DETAILS = getBaseH5Path() + "/pages/sub/notice/detail?wx=true&itemModels=";//消息接口
    public static final String MSG_DETAILS = getBaseH5Path() + "/pages/sub/message/detail?wx=true&itemModels=";//消息接口
    public static final String PRIVACY_DETAILS = getBaseH5Path() + "/pages/login/privacyView?wx=true";                                                                            //隐私协议
    public static final String USER_AGREE_DETAILS = getBaseH5Path() + "/pages/login/userAgreeView?wx=true";                                                                       //用户协议
    public static final String HELP_DETAILS = getBaseH5Path() + "/pages/mine/fdHelp?wx=true";                                                                          //问题反馈
    public static final String REVIEW_DETAILS = getBaseH5Path() + "/pages/mine/appraisals?wx=true";                                                                      //评价我们
    public static final String APP_DETAILS = getBaseH5Path() + "/h5/pages/mine/intro?wx=true";
    public static final String READ_ACTIVITY = getBaseH5Path() + "/pages/activity/list?wx=true";//阅读活动
    public static final String APP_OLC = getBaseH5Path() + "/pages/mine/olc?wx=true";                                                                                 //线下课跳转链接
    public static final String APP_VIP = getBaseH5Path() + "/pages/ricktext/index?wx=true&scene=110";                                                                 //vip跳转链接

    /*
     * 获取埋点上传地址
     * */
    public static String getBaseBPPath() {
        return server(isDevelop() ? TEST_PATH_BP : FORMAL_PATH_BP);
    }

    public static String getBaseBiPath() {
        return server(isDevelop() ? TEST_PATH_BI : FORMAL_PATH_BI);
    }

    /**
     * 获取页面地址
     *
     * @return
     */
    public static String getBaseH5Path() {
        // Reads the current H5 field on each call, so a value set by resetH5BaseUrl applies here
        // and in getReadBook and getShareBook, unless reader.server is set.
        return server(isDevelop() ? TEST_PATH_H5 : FORMAL_PATH_H5);
    }

    /**
     * 获取基础地址
     *
     * @return
     */
    public static String getBasePath() {
        return server(isDevelop() ? TEST_BASE_PATH : FORMAL_BASE_PATH);
    }

    /**
     * 获取静态资源文件地址
     *
     * @return
     */
    public static String getBaseResPath() {
        return server(isDevelop() ? TEST_PATH_RES : FORMAL_PATH_RES);
    }

    /**
     * 数据统计页面地址，参数为Base64编码的JSON
     * */
    public static String getBiPath(long tenantId, String appId) {
        JSONObject object = new JSONObject();
        object.put("tenantId", tenantId);
        object.put("appId", appId);
        // The JSON is Base64 encoded without "=" padding or line breaks, in the default alphabet,
        // and "+" and "/" are percent-encoded for the query string.
        return getBaseBiPath() + "/pages/pview?params=" + Uri.encode(Base64.encodeToString(object.toJSONString().getBytes(), Base64.NO_PADDING | Base64.NO_WRAP));
    }

    /**
     * 图书阅读路径
     *
     * @return
     */
    public static String getReadBook(String bookId, String chapterId) {
        StringBuilder builder = new StringBuilder(getBaseH5Path());
        builder.append("/pages/book/read?");//跳转地址
        builder.append("bid=");
        builder.append(bookId);
        // A null or empty chapterId leaves the chapter parameter out. For example, bookId 7 gives
        // the H5 base plus "/pages/book/read?bid=7&wx=true". A null bookId is appended as the text
        // "null".
        if (!TextUtils.isEmpty(chapterId)) {
            builder.append("&chapterId=").append(chapterId);
        }
        builder.append("&wx=true");
        return builder.toString();
    }

    /**
     * 获取图书详情分享地址
     *
     * @param bookId
     * @param format
     * @return
     */
    public static String getShareBook(String bookId, String format) {
        String url;
        // Only the exact string "mp3" selects the audio page. Any other format, null included,
        // gives the detail page, because equals is called on the literal.
        if ("mp3".equals(format)) {
            url = getShareUrl(getBaseH5Path() + "/pages/book/audio?bid=" + bookId);
        } else {
            url = getShareUrl(getBaseH5Path() + "/pages/book/detail?bid=" + bookId);//分享地址
        }
        return url;
    }

    public static String getShareUrl(String url) {
        if (url == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(url);
        // With an existing query the ids are joined with "&"; otherwise "?" starts the query. Both
        // ids come from UserDataManager's current user.
        if (url.contains("?")) {
            builder.append("&tenantId=").append(UserDataManager.getInstance().getCurrentUser().getTenantId())
                    .append("&appId=").append(UserDataManager.getInstance().getCurrentUser().getAppId());
            // Only the first "wx=true&" is removed, and 8 is its length. Its index in url also
            // holds in builder, because the ids were appended after it. For example,
            // "/detail?wx=true&itemModels=5" becomes "/detail?itemModels=5&tenantId=…&appId=…". A
            // trailing "wx=true" with no "&" stays.
            if (url.contains("wx=true&")) {
                int start = url.indexOf("wx=true&");
                builder.delete(start, start + 8);
            }
            return builder.toString();
        } else {
            return builder.append("?tenantId=").append(UserDataManager.getInstance().getCurrentUser().getTenantId())
                    .append("&appId=").append(UserDataManager.getInstance().getCurrentUser().getAppId())
                    .toString();
        }
    }

    public static String getWebHomeUrl() {
        String sVirtualHumanDemoH5Url = "https://virtual-human.example/ivh_sdk/api_h5/demo/index.html?autoMarquee=1&virtualmanProjectId=YOUR_PROJECT_ID&sign=YOUR_SIGN&isShowSubtitle=1&subtitleOrigins=1,2,4";
        if (!TextUtils.isEmpty(sVirtualHumanDemoH5Url)) {//直接传H5Url便可直接跳转页面
            return sVirtualHumanDemoH5Url;
        }
        String H5Url = getBaseH5Path() + "/pages/pc/index?";
        if (isDevelop()) {
             H5Url = getBaseH5Path() + "/h5/pages/pc/index?";
        }
        H5Url += "tenantId=" + 101164 + "&appId=YOUR_APP_ID";
        return H5Url;
    }
    /**
     * The setting "reader.server" (a system property), when given, is the base URL of every host.
     */
    private static String server(String path) {
        // System.getProperty returns path when the property is unset. When it is set, that one
        // value replaces every host passed in, test or formal alike.
        return System.getProperty("reader.server", path);
    }

    /**
     * 判断是否需要联调环境
     *
     * @return
     */
    private static boolean isDevelop() {
        // Only privacyState 1 selects the test hosts; every other value selects the formal ones.
        return APP.privacyState == 1;//是否联调模式
    }

    public static void resetH5BaseUrl(String url) {
        // Updates only the field of the environment active at call time. If the environment later
        // switches, the other field's value is used again.
        if (isDevelop()) {
            TEST_PATH_H5 = url;
        } else {
            FORMAL_PATH_H5 = url;
        }
    }

}
