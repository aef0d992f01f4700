package com.selmero.reader.fetcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.dao.DaoManager;
import com.selmero.reader.dao.ReaderDataManager;
import com.selmero.reader.dao.bean.BookRes;
import com.selmero.reader.dao.bean.Tenant;
import com.selmero.reader.data.SmallDataManager;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.model.CacheMode;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.model.bean.PrivacySetting;

import java.util.HashMap;
import java.util.Map;

/**
 * Config endpoints: a book's resource config (its key and token, kept in BOOK_RES), the tenant
 * config, the user's reader settings (kept in READ_CONFIG) and privacy settings (kept as JSON and
 * read back by key).
 */
public class Config {

    /**
     * requestPrivacyConfig writes under this key and queryTenantPrivateVisible reads it. Both must
     * use the same key.
     */
    private static final String PRIVACY_KEY = "privacy_config";

    /**
     * Fetches the resource config of a book. A successful answer is stored as the book's BOOK_RES
     * row before the listener hears it.
     */
    public static void requestResConfig(boolean sync, String bookId, String bookVersion,
                                        Fetcher.OnFetchFinishListener<NetInfo<BookRes>> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("bookId", bookId);
        params.put("bookVersion", bookVersion);
        new Fetcher.Build<NetInfo<BookRes>>()
                .setSync(sync)
                .setParams(params)
                .setCacheType(CacheMode.NET_ONLY)
                .setOnFetchListener(listener)
                .build(json -> {
                    // This runs in the parser, so the database write below happens before the
                    // listener is called.
                    NetInfo<BookRes> info = JSON.parseObject(json, new TypeReference<NetInfo<BookRes>>() {
                    });
                    // Failed or empty answers are still returned to the listener, but nothing is
                    // stored.
                    if (info != null && info.isSuccess() && info.getData() != null) {
                        BookRes res = info.getData();
                        // The row keeps the book and version that were asked for when the server
                        // leaves them out.
                        if (res.getBookId() == null) {
                            res.setBookId(bookId);
                        }
                        if (res.getBookVersion() == null) {
                            res.setBookVersion(bookVersion);
                        }
                        // time is the local fetch time in milliseconds, not a server value.
                        res.setTime(System.currentTimeMillis());
                        // insertOrReplace overwrites an existing row with the same key.
                        DaoManager.getInstance().getBookResDao().insertOrReplace(res);
                    }
                    return info;
                })
                .fetch_Get(UrlManager.getBasePath() + "/api/front/book/resource");
    }

    /**
     * Fetches the user's privacy settings and keeps them for queryTenantPrivateVisible and
     * queryTenantVisible.
     */
    public static void requestPrivacyConfig() {
        new Fetcher.Build<NetInfo<PrivacySetting>>()
                .setCacheType(CacheMode.NET_ONLY)
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<PrivacySetting>>() {
                    @Override
                    public void showView(NetInfo<PrivacySetting> data, boolean isCache) {
                        // isSuccess is not checked here. Any answer with data replaces the stored
                        // settings, while an answer without data keeps the old ones.
                        if (data != null && data.getData() != null) {
                            // Only the data object is stored, so the queries read its fields at
                            // the top level.
                            SmallDataManager.getInstance().putString(PRIVACY_KEY, JSON.toJSONString(data.getData()));
                        }
                    }
                })
                .build(json -> JSON.parseObject(json, new TypeReference<NetInfo<PrivacySetting>>() {
                }))
                .fetch_Get(UrlManager.getBasePath() + "/api/front/user/privacy");
    }

    /**
     * Fetches the user's reader settings and keeps each one as a READ_CONFIG row of the group
     * "readSetting".
     */
    public static void requestReadConfig() {
        new Fetcher.Build<NetInfo<JSONObject>>()
                .setCacheType(CacheMode.NET_ONLY)
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<JSONObject>>() {
                    @Override
                    public void showView(NetInfo<JSONObject> data, boolean isCache) {
                        if (data == null || data.getData() == null) {
                            return;
                        }
                        // Each value is stored as String.valueOf(value). A null value becomes
                        // "null", and a nested object becomes its JSON text.
                        for (Map.Entry<String, Object> entry : data.getData().entrySet()) {
                            ReaderDataManager.getInstance().updateReadConfig(true, "readSetting",
                                    entry.getKey(), String.valueOf(entry.getValue()));
                        }
                    }
                })
                .build(json -> JSON.parseObject(json, new TypeReference<NetInfo<JSONObject>>() {
                }))
                .fetch_Get(UrlManager.getBasePath() + "/api/front/user/read/config");
    }

    /**
     * The stored privacy value under key (for example "readVisible"), 0 when none is known.
     */
    public static int queryTenantPrivateVisible(String key) {
        String json = SmallDataManager.getInstance().getString(PRIVACY_KEY, null);
        // Before any privacy fetch has been stored, every key reads as 0.
        if (json == null) {
            return 0;
        }
        JSONObject object = JSON.parseObject(json);
        // getIntValue gives 0 for a missing key.
        return object == null ? 0 : object.getIntValue(key);
    }

    /**
     * The most open visibility the tenant allows (thresholdVisible): 2 leaves out "public".
     */
    public static int queryTenantVisible() {
        // Returns 0 until requestPrivacyConfig has stored settings.
        return queryTenantPrivateVisible("thresholdVisible");
    }

    /**
     * Posts the tenant config request built by Account.requestTenantConfig. The answer carries the
     * server's tenant as data and the local tenant (the build tag) as extra.
     */
    public static class TenantConfigFetcher extends Fetcher<NetInfo<Tenant>> {
        public TenantConfigFetcher(Build<NetInfo<Tenant>> build) {
            super(build);
        }

        @Override
        public NetInfo<Tenant> parse(String content) {
            NetInfo<Tenant> info = JSON.parseObject(content, new TenantInfoType());
            if (info != null) {
                // extra carries the build tag, so the listener gets the local tenant next to the
                // server's.
                info.setExtra(build.tag);
            }
            return info;
        }

        public void fetcher() {
            // Requests go out as POST with the params set on the build.
            fetch_Post(UrlManager.getBasePath() + "/api/front/tenant/config");
        }
    }
}
