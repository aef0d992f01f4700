/*
 * Wraps the Sensors Data analytics SDK in static methods that start it, attach super properties
 * and record three kinds of event: page shows, clicks and logs. Callers build event payloads with
 * JsonObject, using the key constants declared here. pageTag turns the current fragment into the
 * page name used in those payloads. init is the step that starts the SDK, and every other method
 * goes through the SDK's shared instance.
 */
package com.selmero.reader.data.action;

import android.content.Context;
import android.text.TextUtils;

import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.selmero.reader.app.APP;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.mvp.BaseFragment;

import java.lang.reflect.Field;

import org.json.JSONObject;

import app.web.TitleProvider;

public class BuryingPointAPI {

    /**
     * Property keys that callers use when they build event payloads; only platform and page are
     * used inside this class.
     */
    public static final String logAction = "action";
    public static final String platform = "platform";
    public static final String chainId = "chainId";
    public static final String ext = "ext";
    public static final String data = "data";
    public static final String page = "page";
    public static final String element = "element";
    public static final String position = "position";
    public static final String bid = "bid";
    public static final String jump_type = "jump_type";
    public static final String book_type = "book_type";
    public static final String href = "href";
    public static final String keyword = "keyword";


    /**
     * 打印页面展示
     */
    private static final String event1 = "PageShow";

    /**
     * 打印点击
     */
    private static final String event2 = "PageClick";

    /**
     * 打印日志
     */
    private static final String event3 = "Log";

    /**
     * 初始化
     */
    public static void init(Context context) {
        // The SDK reports to the base path supplied by UrlManager. Its own logging is enabled only
        // once the user has agreed to the privacy terms.
        SAConfigOptions saConfigOptions = new SAConfigOptions(UrlManager.getBaseBPPath());
        saConfigOptions.setAutoTrackEventType(3).enableLog(APP.isPrivacyAgreed());
        // 数据库最大缓存大小(单位是Byte)
        saConfigOptions.setMaxCacheSize(16 * 1048576L);
        // The flush bulk size is set to 10, and the cache limit set above works out to 16 ×
        // 1048576 = 16,777,216 bytes.
        saConfigOptions.setFlushBulkSize(10);
        SensorsDataAPI.startWithConfigOptions(context, saConfigOptions);
        SensorsDataAPI.sharedInstance().setFlushNetworkPolicy(28);
        // The SDK attaches super properties to every later event, so each event carries the
        // platform value; JsonObject.put drops the entry when that value is null or empty.
        registerSuperProperties(new JsonObject().put(platform, PluginRely.getPlatform()));
    }

    /**
     * 跟踪用户
     */
    public static void login(String loginId) {
        // Ties events recorded after this call to loginId.
        SensorsDataAPI.sharedInstance().login(loginId);
    }

    /**
     * 打印页面展示
     */
    public static void pageShow(String logAction) {
        // Null or empty names are ignored; otherwise the payload has one entry, page set to
        // logAction, and is sent as a page-show event.
        if (TextUtils.isEmpty(logAction)) return;
        trackShow(new JsonObject().put(page, logAction));
    }


    /**
     * 注册全局属性
     */
    public static void registerSuperProperties(JSONObject jsonObject) {
        SensorsDataAPI.sharedInstance().registerSuperProperties(jsonObject);
    }

    public static void registerSuperPropertiesTent(String tId) {
        // An empty or null tId is dropped by JsonObject.put, so an empty object is registered and
        // no tid value is added; the uid method below works the same way.
        registerSuperProperties(new JsonObject().put("tid", tId));
    }

    public static void registerSuperPropertiesUser(String uId) {
        registerSuperProperties(new JsonObject().put("uid", uId));
    }

    /**
     * 打印点击
     */
    public static void trackClick(JSONObject jsonObject) {
        SensorsDataAPI.sharedInstance().track(event2, jsonObject);
    }

    /**
     * 打印日志
     */
    public static void trackLog(JSONObject jsonObject) {
        SensorsDataAPI.sharedInstance().track(event3, jsonObject);
    }

    /**
     * 打印页面展示
     */
    public static void trackShow(JSONObject jsonObject) {
        SensorsDataAPI.sharedInstance().track(event1, jsonObject);
    }

    /**
     * Maps a fragment's simple class name to the page name used in tracking. Any class not listed,
     * including a renamed one, yields null.
     */
    public static String pageTag(BaseFragment<?> fragment) {
        String pageTag = null;
        switch (fragment.getClass().getSimpleName()) {
            case "ChannelFragment":
            case "ChannelListFragment":
                pageTag = "bookStore";
                break;
            case "DiscoverFragment":
                pageTag = "group";
                break;
            case "MineFragment":
                pageTag = "mine";
                break;
            case "BookshelfFragment":
                pageTag = "bookShelf";
                break;
            case "ReaderFragment":
                pageTag = "reading";
                break;
            case "BookDetailFragment":
                pageTag = "bookInfo";
                break;
            case "SelectedLabelFragment":
                pageTag = "tagPage";
                break;
            case "UserHomeNewFragment":
                pageTag = "mineInfo";
                break;
            case "SearchFragment":
                pageTag = "search";
                break;
            case "ClassIfy2Fragment":
                pageTag = "categoryList";
                break;
            case "ClassifyVpFragment":
                pageTag = "classify";
                break;
            case "VpListFragment": {
                pageTag = "readingClubInfo";
                // the list kind is read from the presenter's private "type" field
                Class<?> pC = fragment.getPresenter().getClass();
                // If the presenter class declares no field named type (getDeclaredField does not
                // search superclasses), or the field can't be read, the error is printed and type
                // stays 0, which gives readerRecord.
                int type = 0;
                try {
                    Field field = pC.getDeclaredField("type");
                    field.setAccessible(true);
                    type = (Integer) field.get(fragment.getPresenter());
                } catch (NoSuchFieldException | IllegalAccessException e) {
                    e.printStackTrace();
                }
                // Types 0, 2 and 3 get their own names. Any other value, for example 1, keeps
                // readingClubInfo, the same tag that ReadingClubDetailsFragment uses.
                if (type == 0) {
                    pageTag = "readerRecord";
                } else if (type == 2) {
                    pageTag = "myNote";
                } else if (type == 3) {
                    pageTag = "myMsg";
                }
                break;
            }
            case "AudioBookFragment":
                pageTag = "audioInfo";
                break;
            case "ListPagerFragment":
                pageTag = "columnList";
                break;
            case "WebFragment":
                // Casting requires the fragment to implement TitleProvider. One fixed title string
                // is reported as feedback, and every other web page as web.
                if ("帮助反馈".equals(((TitleProvider) fragment).getTitleTxt())) {
                    pageTag = "feedback";
                } else {
                    pageTag = "web";
                }
                break;
            case "AudioPlayerFragment":
                pageTag = "audioPlay";
                break;
            case "RegisterFragment":
                pageTag = "register";
                break;
            case "ManagerReadingClubFragment":
                pageTag = "readingClubManage";
                break;
            case "ReadingClubDetailsFragment":
                pageTag = "readingClubInfo";
                break;
        }
        return pageTag;
    }

}
