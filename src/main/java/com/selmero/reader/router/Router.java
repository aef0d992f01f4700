package com.selmero.reader.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;

import app.plugin.PluginBase;
import app.plugin.PluginInstaller;
import app.plugin.PluginRegistry;
import app.plugin.PluginRegistry2;

import com.selmero.reader.app.ActivityStack;
import com.selmero.reader.app.MetaApplication;
import com.selmero.reader.dao.bean.ShelfBook;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.interfaces.IPlayerBasisControl;
import com.selmero.reader.interfaces.IReadVoicedControl;
import com.selmero.reader.main.FragmentContainerActivity;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.mvp.CustomFragmentManager;
import com.selmero.reader.mvp.FragmentPresenter;
import com.selmero.reader.ui.adapter.IPluginAdapter;
import com.selmero.reader.ui.fragment.common.CommonListFragment;
import com.selmero.reader.ui.fragment.common.CommonVpFragment;
import com.selmero.reader.ui.widget.IPluginItemView;
import com.selmero.reader.util.Logger;
import com.selmero.reader.util.NoteViewHelp;
import com.selmero.reader.util.StringUtil;

import app.net.http.HttpHelper;

import app.web.WebFragment;

import app.booklist.BookListFragment;
import app.booklist.BookListFragment2;
import app.booklist.CommentDetailFragment;

import app.account.security.ModifyPasswordFragment;
import app.account.security.PhoneVerifyFragment;

import app.register.RegisterFragment;

import app.returnqr.ReturnQrFragment;

import app.readrecord.ReadRecordFragment;

import app.search.SearchFragment;

import app.teen.TeenModeFragment;

import mibevex.MibevexTenantFragment;
import mibevex.LoginFragment;

import e4.PluginInfo;
import e4.Router2;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class Router {
    private static long reservedLong=0;
    /**
     * 插件的scheme
     */
    public static final String SCHEME_PLUGIN="plugin";
    /**
     * 主应用页面的scheme
     */
    public static final String SCHEME_PAGE="page";
    private static final String SCHEME_HTTP="http";
    private static final String SCHEME_HTTPS="https";
    /**
     * Bundle中的参数，是否不继承全屏模式
     */
    public static final String BUNDLE_KEY_NOT_FULLSCREEN="BUNDLE_KEY_NOT_FULLSCREEN";
    /**
     * Bundle中的参数，全屏页面的标题
     */
    public static final String BUNDLE_KEY_NOT_FULLSCREEN_TITLE="BUNDLE_KEY_NOT_FULLSCREEN_TITLE";

    /**
     * Bundle中的参数，是否跳过创建FragmentContainerActivity
     */
    public static final String BUNDLE_KEY_SKIP_START_ACTIVITY="BUNDLE_KEY_SKIP_START_ACTIVITY";
    /**
     * 注册表meta_router的url
     */
    public static final String EXP_ROUTER="meta_router";
    /**
     * 阅读插件meta_reader的url
     */
    public static final String EXP_READ="meta_reader";
    /**
     * Group插件，url
     */
    public static final String EXP_GROUP="meta_group";
    /**
     * 书架插件，url
     */
    public static final String EXP_BOOKSHELF="meta_bookshelf";
    /**
     * 书店插件，url
     */
    public static final String EXP_BOOKSTORE="meta_bookstore";
    /**
     * 分类插件，url
     */
    public static final String EXP_CLASSIFY="meta_classify";
    /**
     * 我的插件，url
     */
    public static final String EXP_MINE="meta_mine";
    /**
     * BookDetail插件，url
     */
    public static final String EXP_BOOK_DETAIL="meta_bookDetail";
    /**
     * 多媒体插件，url
     */
    public static final String EXP_MEDIA = "meta_media";
    /**
     * 外部唤起应用插件，url
     */
    public static final String EXP_WINDOW = "meta_window";
    /**
     * 回收站插件，url
     */
    public static final String EXP_RECYCLER = "meta_recycler";
    /**
     * 语音合成插件
     */
    public static final String EXP_VOICE = "meta_voice";

    private static ArrayMap<String,String> sMainPages=new ArrayMap<>();
    /**
     * Maps one exact url string to a replacement url; read only by correctUrl.
     */
    private static ArrayMap<String,String> sInternalPages=new ArrayMap<>();
    /**
     * One-shot fragments keyed by uri: getFragment hands each one out once and then removes it.
     */
    private static Map<String, BaseFragment<?>> startFragment = new HashMap<>();
    /**
     * A second call with the same uri replaces the fragment stored earlier, so only the latest one
     * is handed out.
     */
    public static void cacheStartFragment(String uri, BaseFragment<?> fragment){
        startFragment.put(uri, fragment);
    }
    static {
        sMainPages.put("LoginFragment", LoginFragment.class.getName());//帐号登录
        sMainPages.put("aaa", ReadRecordFragment.class.getName());//阅读历史
        sMainPages.put("PsFragment", PhoneVerifyFragment.class.getName());//手机号
        sMainPages.put("ps", PhoneVerifyFragment.class.getName());//手机号
        sMainPages.put("ModifyPsFragment", ModifyPasswordFragment.class.getName());//修改密码
        sMainPages.put("SearchFragment", SearchFragment.class.getName());//搜索
        sMainPages.put("CommentDetailFragment", CommentDetailFragment.class.getName());//评论详情
        sMainPages.put("bookListDetail", BookListFragment2.class.getName());//书单详情
		sMainPages.put("bookList2Detail", BookListFragment.class.getName());//书单详情
        sMainPages.put("RegisterFragment", RegisterFragment.class.getName());//注册
        sMainPages.put("MibevexTenantFragment", MibevexTenantFragment.class.getName());//关联登录
        sMainPages.put("CommonVpFragment", CommonVpFragment.class.getName());//VP页面
        sMainPages.put("CommonListFragment", CommonListFragment.class.getName());//列表页面
        sMainPages.put("restitution", ReturnQrFragment.class.getName());//归还图书扫码
        sMainPages.put("teenModel", TeenModeFragment.class.getName());

        // The key has no scheme, so correctUrl rewrites only the exact string
        // "meta_search/recommend", giving "meta_mine/feedbackBook".
        sInternalPages.put("meta_search/recommend",EXP_MINE+"/feedbackBook");
    }

    /**
     * Values may be null because callers cache failed lookups. getEntry returns null both for a
     * missing key and for a stored null, so callers treat either case as a miss and query again.
     */
    private static final Map<String, PluginInfo> cacheEntrys = new HashMap<>();

    /**
     * Both accessors lock on Router.class, so single reads and writes of the shared map are
     * serialized.
     */
    private static synchronized PluginInfo getEntry(String key) {
        return cacheEntrys.get(key);
    }

    private static synchronized void cacheEntry(String key, PluginInfo entry) {
        cacheEntrys.put(key, entry);
    }

    /**
     * Copies every query parameter into args, choosing the type by trial parsing: int first, then
     * long, else string. Example: ?id=42 gives putInt("id", 42); ?ts=9999999999 is outside int
     * range, so parseInt throws and putLong stores it; ?name=abc fails both parses and is stored
     * as a string. A key already in args with the same name is overwritten.
     */
    public static void configParameters(Bundle args, Uri uri)
    {
        Set<String> queryKeys = uri.getQueryParameterNames();
        if(queryKeys != null && !queryKeys.isEmpty())
        {
            Iterator<String> it = queryKeys.iterator();
            while(it.hasNext())
            {
                String name = it.next();
                String value = uri.getQueryParameter(name);
                try
                {
                    args.putInt(name, Integer.parseInt(value));
                }catch(Exception ex)
                {
                    try
                    {
                        args.putLong(name, Long.parseLong(value));
                    }catch(Exception ex2)
                    {
                        args.putString(name, value);
                    }
                }
            }
        }
    }

    /**
     * Returns the mapped url for an exact match in sInternalPages; any other string comes back
     * unchanged.
     */
    public static String correctUrl(String url)
    {
        if(sInternalPages.containsKey(url))
        {
            return sInternalPages.get(url);
        }else
        {
            return url;
        }
    }

    /**
     * 创建笔记View
     * @return NoteViewHelp.INoteView 接口对象
     */
    public static NoteViewHelp.INoteView createNoteView() {
        String keyUrl = Router.makePluginUrl("meta_note");
        keyUrl += "/NoteManager";
        if(getEntry(keyUrl) != null && getEntry(keyUrl).pluginClass != null) {
            try {
                return (NoteViewHelp.INoteView) getEntry(keyUrl).pluginClass.getMethod("getInstance").invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached on a cache miss or when the cached class's getInstance call threw. The fresh
        // lookup overwrites the cache, even with null, and one more attempt is made before null is
        // returned.
        Bundle bundle = new Bundle();
        bundle.putString("url", keyUrl);
        PluginInfo entry = queryEnterFromUrlInner(keyUrl, bundle);
        cacheEntry(keyUrl, entry);
        if(getEntry(keyUrl) != null && getEntry(keyUrl).pluginClass != null) {
            try {
                return (NoteViewHelp.INoteView) getEntry(keyUrl).pluginClass.getMethod("getInstance").invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static BaseFragment getFragment(String uri, Bundle bundle) {
        // A fragment registered through cacheStartFragment takes priority over resolving the uri.
        BaseFragment fragment = startFragment.get(uri);
        if (fragment != null) {
            // Removing it makes the cached fragment single-use, so a second call with the same uri
            // builds a new fragment.
            startFragment.remove(uri);
            return fragment;
        }
        if(bundle == null)
            bundle = new Bundle();
        // A url already in the caller's bundle wins; the uri argument only fills it in when
        // absent.
        if(!bundle.containsKey("url"))
            bundle.putString("url", uri);
        // This lookup is not cached, so every call resolves the url again and creates a new
        // fragment.
        PluginInfo entry = queryEnterFromUrlInner(uri, bundle);
        if(entry != null)
            return entry.newFragment();
        return null;
    }

    public static IPlayerBasisControl getPlayerBasisControl() {
        String keyUrl = Router.makePluginUrl(Router.EXP_MEDIA);
        keyUrl += "/multiControl";
        // A failed lookup caches null, so every call retries the lookup; if it still finds
        // nothing, null is returned.
        if(getEntry(keyUrl) == null) {
            Bundle bundle = new Bundle();
            bundle.putString("url", keyUrl);
            PluginInfo entry = queryEnterFromUrlInner(keyUrl, bundle);
            cacheEntry(keyUrl, entry);
        }
        PluginInfo cached = getEntry(keyUrl);
        return cached == null ? null : cached.getPlayerControl();
    }

    /**
     * With a null context it only warms the cache, storing the result even when it is null, and
     * returns null. With a context it builds the adapter from the cached entry or from a fresh
     * lookup.
     */
    public static IPluginAdapter getPluginAdapter(Context context, String uri) {
        if(context == null) {
            if(getEntry(uri) == null) {
                Bundle bundle = new Bundle();
                bundle.putString("url", uri);
                PluginInfo entry = queryEnterFromUrlInner(uri, bundle);
                cacheEntry(uri, entry);
            }
            return null;
        }
        if(getEntry(uri) == null) {
            Bundle bundle = new Bundle();
            bundle.putString("url", uri);
            PluginInfo entry = queryEnterFromUrlInner(uri, bundle);
            // Unlike the null-context branch, a failed lookup here is not cached, so the next call
            // queries again.
            if(entry != null) {
                cacheEntry(uri, entry);
                IPluginAdapter adapter = entry.createPluginAdapter(context);
                return adapter;
            }
        } else {
            return getEntry(uri).createPluginAdapter(context);
        }
        return null;
    }

    /**
     * Asks the plugin router for a RouterBean and turns it into a PluginInfo. The plugin id "main"
     * maps straight to an app class. For other ids, the plugin must be installed at or above the
     * required version. If it is not, a placeholder entry naming the plugin is returned. If it is,
     * the page name is mapped to a class through the plugin's own info. A null bean gives null.
     */
    public static PluginInfo getPluginEnter(String url, Bundle bundle) {
        RouterBean router = queryPluginFromUrl(url,bundle);

        if(router != null){
            // For the main app, mPageName is taken directly as a class name, and the extra and
            // version steps below are skipped.
            if("main".equals(router.mPluginId))
            {//如果是主应用
                return makeEnterByClassName(router.mPageName, router.bundle);
            }
            if(bundle!=null&&!TextUtils.isEmpty(router.mExtra)){
                bundle.putString("extra",router.mExtra);
            }
            // A caller-supplied plugin_version replaces the version the router asked for, which
            // changes the install check below.
            if(bundle!=null&&bundle.containsKey("plugin_version"))
            {
                router.mPluginVersion=bundle.getDouble("plugin_version");
            }
            // Example: with a required version of 3.0 and an installed version of 2.5, the check
            // fails, and the built-in install or the placeholder entry follows.
            boolean isInstalled=PluginRegistry2.isInstalled(router.mPluginId) && router.mPluginVersion<=PluginRegistry2.getInstalledVersion(router.mPluginId);
            router.mIsInstalled=isInstalled;
            if(!isInstalled)
            {//说明插件没有安装或版本太旧
                // Only a plugin shipped built in gets a built-in install attempt; the cast
                // assumes the registry holds a PluginInstaller for that id.
                if(PluginRegistry2.getLoaded().get(router.mPluginId)!=null)
                {
                    isInstalled = ((PluginInstaller) PluginRegistry.getPlugin(router.mPluginId)).installBuiltinPlugin();
                    router.mIsInstalled=isInstalled;
                }
            }
            if (!isInstalled) {
                // Placeholder entry of type 2 with no pluginClass. Its args come from the
                // RouterBean's bundle, or a new one when that is null, and carry the url if absent
                // plus pluginId and pluginVersion.
                PluginInfo entry = new PluginInfo();
                entry.type = 2;
                entry.args = router.bundle;
                if(entry.args == null)
                    entry.args = new Bundle();
                if(!entry.args.containsKey("url"))
                    entry.args.putString("url", url);
                entry.args.putString("pluginId", router.mPluginId);
                entry.args.putDouble("pluginVersion", router.mPluginVersion);
                entry.pluginId=router.mPluginId;
                return entry;
            } else {
                // Only PluginInstaller plugins resolve to a page; any other plugin type falls
                // through to the final null.
                PluginBase plugin = PluginRegistry.getPlugin(router.mPluginId);
                if (plugin instanceof PluginInstaller) {
                    PluginInstaller entry = (PluginInstaller) plugin;
                    // An installed but unloaded plugin gives null rather than a placeholder entry.
                    if(!PluginRegistry2.isLoaded(router.mPluginId)) {
                        return null;
                    }
                    app.plugin.PluginInfo info = entry.readPluginInfo();
                    if(info != null) {
                        // getEnter maps the page name to a class name inside the plugin;
                        // makeEnterByClassName returns null if that class cannot be loaded.
                        PluginInfo pe = makeEnterByClassName(info.getEnter(router.mPageName), router.bundle);
                        if(pe!=null){
                            pe.pluginId=router.mPluginId;
                            return pe;
                        }
                        return null;
                    }
                    return null;
                }
            }
        }
        return null;
    }

    public static BaseFragment getPluginFragment(String uri, Bundle bundle) {
        if(bundle == null)
            bundle = new Bundle();
        if(!bundle.containsKey("url"))
            bundle.putString("url", uri);
        PluginInfo entry = getPluginEnter(uri, bundle);
        if(entry != null)
            return entry.newFragment();
        return null;
    }

    /**
     * Same caching pattern as getPluginAdapter. A null context only warms the cache; initPlugin
     * relies on this so later calls with a context hit the cached entry.
     */
    public static IPluginItemView getPluginItemView(Context context, String uri) {
        if(context == null) {
            if(getEntry(uri) == null) {
                Bundle bundle = new Bundle();
                bundle.putString("url", uri);
                PluginInfo entry = queryEnterFromUrlInner(uri, bundle);
                cacheEntry(uri, entry);
            }
            return null;
        }
        if(getEntry(uri) == null) {
            Bundle bundle = new Bundle();
            bundle.putString("url", uri);
            PluginInfo entry = queryEnterFromUrlInner(uri, bundle);
            if(entry != null) {
                cacheEntry(uri, entry);
                return entry.createPluginItemView(context);
            }
        } else {
            return getEntry(uri).createPluginItemView(context);
        }
        return null;
    }

    /**
     * A null fragment only warms the cache and returns null. Otherwise the cached or freshly
     * resolved entry builds the presenter.
     */
    public static FragmentPresenter<?> getPluginPresenter(String uri, BaseFragment<?> fragment) {
        if(fragment == null) {
            if(getEntry(uri) == null) {
                Bundle bundle = new Bundle();
                bundle.putString("url", uri);
                PluginInfo entry = queryEnterFromUrlInner(uri, bundle);
                cacheEntry(uri, entry);
            }
            return null;
        }
        if(getEntry(uri) == null) {
            Bundle bundle = new Bundle();
            bundle.putString("url", uri);
            PluginInfo entry = queryEnterFromUrlInner(uri, bundle);
            if(entry != null) {
                cacheEntry(uri, entry);
                // This is a substring test, so any uri containing "meta_mine/subscribe" gets the
                // ViewPager presenter. The fragment is then cast to CommonVpFragment, so callers
                // must pass that type for such urls.
                if(uri.contains(Router.EXP_MINE+"/subscribe")) {
                    return entry.createVpPresenter((CommonVpFragment) fragment);
                }
                return entry.createFragmentPresenter(fragment);
            }
        } else {
            if(uri.contains(Router.EXP_MINE+"/subscribe")) {
                return getEntry(uri).createVpPresenter((CommonVpFragment) fragment);
            }
            return getEntry(uri).createFragmentPresenter(fragment);
        }
        return null;
    }

    public static View getPluginView(Context context, String uri) {
        if(context == null) {
            if(getEntry(uri) == null) {
                Bundle bundle = new Bundle();
                bundle.putString("url", uri);
                PluginInfo entry = queryEnterFromUrlInner(uri, bundle);
                cacheEntry(uri, entry);
            }
            return null;
        }
        if(getEntry(uri) == null) {
            Bundle bundle = new Bundle();
            bundle.putString("url", uri);
            PluginInfo entry = queryEnterFromUrlInner(uri, bundle);
            if(entry != null) {
                cacheEntry(uri, entry);
                return entry.createView(context);
            }
        } else {
            return getEntry(uri).createView(context);
        }
        return null;
    }

    public static IReadVoicedControl getTtsStrControl() {
        String keyUrl = Router.makePluginUrl(Router.EXP_READ);
        keyUrl += "/ttsStrControl";
        if(getEntry(keyUrl) == null) {
            Bundle bundle = new Bundle();
            bundle.putString("url", keyUrl);
            PluginInfo entry = queryEnterFromUrlInner(keyUrl, bundle);
            cacheEntry(keyUrl, entry);
        }
        PluginInfo cached = getEntry(keyUrl);
        return cached == null ? null : cached.getReadVoiceControl();
    }

    /**
     * 外部唤醒插件接口
     */
    public static boolean gotoData(Uri uri) {
        // Acts only when the first path segment is a plugin id known to PluginRegistry2. It
        // returns true once it has dispatched, including in the default case, and false for a null
        // uri, an empty path, an unknown id or a missing bookId.
        if(uri != null) {
            Logger.E("测试外部打开", "data="+uri.toString());

            String path = uri.getPath();
            if(TextUtils.isEmpty(path)) {
                return false;
            }
            // Drops the leading slash, so the path "/meta_reader/x" becomes "meta_reader/x" and
            // action[0] is "meta_reader".
            path = path.substring(1);
            String[] action = path.split("/");
            app.plugin.PluginInfo info = PluginRegistry2.getInfos().get(action[0]);
            if(info != null) {
                switch (action[0]) {
                    case EXP_BOOK_DETAIL: {
                        uri.getQueryParameterNames();
                        String bookId = uri.getQueryParameter("bookId");
                        String bookVersion = uri.getQueryParameter("bookVersion");

                        if (TextUtils.isEmpty(bookId)) {
                            return false;
                        }
                        // A missing bookVersion defaults to "1.0"; detail pages are opened with
                        // the "epub" format.
                        if (TextUtils.isEmpty(bookVersion)) {
                            bookVersion = "1.0";
                        }
                        PluginRely.openBookDetail(bookId, bookVersion, "epub");
                        break;
                    }
                    case EXP_READ: {
                        String bookId = uri.getQueryParameter("bookId");
                        String bookVersion = uri.getQueryParameter("bookVersion");
                        String chapterId = uri.getQueryParameter("chapterId");
                        String para = uri.getQueryParameter("para");

                        if (TextUtils.isEmpty(bookId)) {
                            return false;
                        }
                        if (TextUtils.isEmpty(bookVersion)) {
                            bookVersion = "1.0";
                        }
                        // Paragraph stays 0 unless a non-empty para parameter is given.
                        int paragraph = 0;
                        if (!TextUtils.isEmpty(para)) {
                            paragraph = StringUtil.toInt(para);
                        }
                        PluginRely.openBook(bookId, bookVersion, "epub", chapterId, paragraph);
                        break;
                    }
                    case EXP_MEDIA: {
                        String bookId = uri.getQueryParameter("bookId");
                        String bookVersion = uri.getQueryParameter("bookVersion");
                        String chapterId = uri.getQueryParameter("chapterId");
                        if (TextUtils.isEmpty(bookId)) {
                            return false;
                        }
                        if (TextUtils.isEmpty(bookVersion)) {
                            bookVersion = "1.0";
                        }
                        // Media books open with the "mp3" format, and the paragraph is always 0.
                        PluginRely.openBook(bookId, bookVersion, "mp3", chapterId, 0);
                        break;
                    }
                    default:
                        // Any other registered plugin id passes the whole path without its leading
                        // slash, sub-path included, as "href" to PluginRely.jump with code 7.
                        Intent intent = new Intent();
                        intent.putExtra("href", path);
                        PluginRely.jump(7, intent);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 外部唤醒网络数据接口
     */
    public static boolean gotoNetData(Uri uri) {
        if(uri == null) {
            return false;
        } else {
            // Any scheme starting with "http" (http or https) forwards the full uri string as
            // "href" to PluginRely.jump with code 6; any other scheme gives false.
            if(uri.getScheme().startsWith("http")) {
                Intent intent = new Intent();
                intent.putExtra("href", uri.toString());
                PluginRely.jump(6, intent);
                return true;
            }
            return false;
        }
    }

    public static void initApplication(boolean sync) {
        String keyUrl = Router.makePluginUrl(Router.EXP_READ);
        keyUrl += "/ReaderApplication";
        if(sync)
        {
            // sync=true only resolves and caches the entry, storing null on failure, without
            // calling invokeOnCreate.
            if(getEntry(keyUrl) == null) {
                Bundle bundle = new Bundle();
                bundle.putString("url", keyUrl);
                PluginInfo entry = queryEnterFromUrlInner(keyUrl, bundle);
                cacheEntry(keyUrl, entry);
            }
        }else
        {
            // Every call with sync=false runs invokeOnCreate, so repeated calls run it again on
            // the cached entry. A failed lookup here is not cached.
            if(getEntry(keyUrl) != null) {
                getEntry(keyUrl).invokeOnCreate();
            }
            else {
                Bundle bundle = new Bundle();
                bundle.putString("url", keyUrl);
                PluginInfo entry = queryEnterFromUrlInner(keyUrl, bundle);
                if(entry != null) {
                    cacheEntry(keyUrl, entry);
                    entry.invokeOnCreate();
                }
            }
        }
    }

    public static void initPlugin() {
        // Runs the reader application's onCreate first, then warms the cache for three item-view
        // urls. Passing a null context means nothing is created yet.
        initApplication(false);
        getPluginItemView(null, Router.makePluginUrl(Router.EXP_MEDIA) + "/PlayerView");
        getPluginItemView(null, Router.makePluginUrl(Router.EXP_GROUP) + "/ItemReadingClubView");
        getPluginItemView(null, Router.makePluginUrl(Router.EXP_BOOK_DETAIL) + "/ItemCommentView");
    }

    /**
     * @param src 被比较的类
     * @param dst 与被比较的类
     * @return src是否是dst的子类
     */
    private static boolean isAssignableFrom(Class src, Class dst)
    {
        // Checks identity first, then compares array component types recursively. For a
        // non-interface class it walks the superclass chain of src and compares each parent to dst
        // by identity. Example: for class A extends B and B extends Fragment, the chain B,
        // Fragment reaches Fragment, so the result is true.
        if(src == dst)
        {
            return true;
        }else if(src == Object.class)
        {
            return !src.isPrimitive();
        }else if(src.isArray())
        {
            return (src.isArray() && isAssignableFrom(src.getComponentType(), dst.getComponentType()));
        }else if(src.isInterface())
        {
            return false;
        }else
        {
            for(Class parent = src.getSuperclass(); parent != null; parent = parent.getSuperclass())
            {
                if(parent == dst)
                {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * True only when args request singleTopActivity with a non-empty pageTag and the top activity
     * is a FragmentContainerActivity. That activity must hold exactly one fragment whose page tag
     * matches. The caller then returns false instead of opening the same page again.
     */
    private static boolean isSingleTop(Bundle bundle) {
        boolean singleTopActivity = bundle.getBoolean("singleTopActivity");
        String pageTag = bundle.getString("pageTag");
        if (singleTopActivity && !TextUtils.isEmpty(pageTag)) {
            Activity topActivity = ActivityStack.getInstance().getTopActivity();
            if (topActivity instanceof FragmentContainerActivity) {
                CustomFragmentManager frgManager = ((FragmentContainerActivity) topActivity).getCustomFragmentManager();
                if (frgManager.getFragmentCount() == 1 && pageTag.equals(frgManager.getTopFragment().getPageTag())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Uses the cached ReaderApplication entry, or resolves and caches it. If resolution fails,
     * null is cached, the book is not loaded, and the next call retries.
     */
    public static void loadEpubBook(ShelfBook book, String chapterId) {
        String keyUrl = Router.makePluginUrl(Router.EXP_READ);
        keyUrl += "/ReaderApplication";
        if(getEntry(keyUrl) != null) {
            getEntry(keyUrl).loadBook(book, chapterId);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("url", keyUrl);
        PluginInfo entry = queryEnterFromUrlInner(keyUrl, bundle);
        cacheEntry(keyUrl, entry);
        if(entry != null)
            entry.loadBook(book, chapterId);
    }

    /**
     * Same resolve-once pattern as loadEpubBook, but calls initReaderData.
     */
    public static void loadReaderData() {
        String keyUrl = Router.makePluginUrl(Router.EXP_READ);
        keyUrl += "/ReaderApplication";
        if(getEntry(keyUrl) != null) {
            getEntry(keyUrl).initReaderData();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("url", keyUrl);
        PluginInfo entry = queryEnterFromUrlInner(keyUrl, bundle);
        cacheEntry(keyUrl, entry);
        if(entry != null)
            entry.initReaderData();
    }

    /**
     * 查询页面名是否已注册在主应用的页面表中
     */
    public static boolean mainPagesContains(String name)
    {
        // Keys match exactly and case-sensitively, so "ps" is found but "PS" is not.
        return sMainPages.containsKey(name);
    }
    /**
     * 根据类名，创建PluginEntry
     * @param classNname 类名
     * @param args 用户参数
     * @return PluginEntry实例
     */
    private static PluginInfo makeEnterByClassName(String classNname, Bundle args)
    {
        // Loads the class through the application class loader. Any failure, such as an unknown
        // class name, is printed and gives null.
        PluginInfo entry=new PluginInfo();
        try
        {
            Class<?> clazz= MetaApplication.getInstance().getClassLoader().loadClass(classNname);
            entry.pluginClass =clazz;
            // Fragment subclasses get type 2 and Activity subclasses type 1; any other class keeps
            // PluginInfo's default type.
            if(isAssignableFrom(entry.pluginClass, Fragment.class))
            {
                entry.type=2;
            }else if(isAssignableFrom(entry.pluginClass, Activity.class))
            {
                entry.type=1;
            }
            // args is stored by reference, so values a caller puts into the same Bundle later are
            // still visible through the entry.
            entry.args=args;
            return entry;
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * 将pageName与主应用某页面绑定，存入到主应用的注册表
     */
    public static void setsMainPages(String pageName, String className)
    {
        // Replaces any existing mapping for pageName, which lets pages be registered or redirected
        // at runtime.
        sMainPages.put(pageName, className);
    }
    /**
     * 构造插件的URL
     * @return 插件的URL
     */
    public static String makePluginUrl(String pluginId)
    {
        return SCHEME_PLUGIN + "://" + pluginId;
    }

    /**
     * 构造主应用某页面的URL
     * @return 页面的URL
     */
    public static String makePageUrl(String pageName)
    {
        return SCHEME_PAGE + "://main/" + pageName;
    }

    /**
     * Returns true even when activity is null and nothing is started. It returns false only when
     * parsing or startActivity throws, for example when no app can handle the url.
     */
    private static boolean openURLByBrowser(Activity activity, String url){
        try{
            Uri uri = Uri.parse(url); //指定网址
            Intent _intent= new Intent(Intent.ACTION_VIEW,uri ); //定义Intent为浏览器意图，视图
            if (activity!=null){
                activity.startActivity(_intent);
            }
            return true;
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        return false;
    }


    public static PluginInfo queryEnterFromUrlInner(String url, Bundle args) {
        if(StringUtil.isEmpty(url))
            return null;
        if((url.startsWith("http") || url.startsWith("https"))) {
            PluginInfo entry = new PluginInfo();
            entry.args = args;
            entry.type = 2;
            entry.pluginClass = WebFragment.class;
            return entry;
        } else {
            PluginInfo result=null;
            try{
                url = url.replace(" ","");

                result=getPluginEnter(url, args);
                if(result==null){
                    Uri uri =  Uri.parse(url);

                    String scheme=uri.getScheme();
                    if(SCHEME_PAGE.equalsIgnoreCase(scheme))
                    {
                        String host=uri.getAuthority();
                        String pageName=uri.getPath();
                        if(!StringUtil.isEmpty(pageName))
                        {
                            pageName=pageName.substring(1);
                        }
                        if("main".equalsIgnoreCase(host) && mainPagesContains(pageName))
                        {
                            result=makeEnterByClassName(sMainPages.get(pageName), args);
                            // Runs after the entry already holds args, the same Bundle object, so
                            // the parsed query values reach the page being opened.
                            configParameters(args,uri);
                        }
                    }else if("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)){
                        //跳内置网页
                        result = new PluginInfo();
                        result.args = args;
                        result.type = 2;
                        result.pluginClass = WebFragment.class;
                    }
                }
                return result;
            }catch(Exception e){
                // On an exception, an http url still falls back to WebFragment; otherwise whatever
                // result held before the throw, usually null, is returned.
                Logger.e(e);
                if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                    PluginInfo entry = new PluginInfo();
                    entry.args = args;
                    entry.type = 2;
                    entry.pluginClass = WebFragment.class;
                    return entry;
                }
                return result;
            }
        }
    }

    /**
     * When the meta_router plugin is loaded, reflectively calls the static
     * PluginRouter.queryPluginFromUrl(String, Bundle). When it is not loaded, the result is null
     * with no fallback. Only an exception, such as a missing class or method, a failed invocation
     * or a bad cast, routes through Router2.route instead.
     */
    private static RouterBean queryPluginFromUrl(String url, Bundle bundle){
        RouterBean result=null;
        try {
            if (PluginRegistry2.isLoaded(EXP_ROUTER)) {
                Class<?> clazz = MetaApplication.getInstance().getClassLoader()
                        .loadClass("com.selmero.reader.router.PluginRouter");
                Method method = clazz.getDeclaredMethod("queryPluginFromUrl", new Class[]{String.class, Bundle.class});
                result = (RouterBean) method.invoke(null, url, bundle);
            }
        }catch (Exception ex) {
            ex.printStackTrace();
            result= Router2.route(url, bundle);
        }
        return result;
    }

    /**
     * Same resolve-once pattern on the ReaderApplication entry, calling refreshUser.
     */
    public static void readerUpdate() {
        String keyUrl = Router.makePluginUrl(Router.EXP_READ);
        keyUrl += "/ReaderApplication";
        if(getEntry(keyUrl) != null) {
            getEntry(keyUrl).refreshUser();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("url", keyUrl);
        PluginInfo entry = queryEnterFromUrlInner(keyUrl, bundle);
        cacheEntry(keyUrl, entry);
        if(entry != null)
            entry.refreshUser();
    }

    public static boolean startActivityOrFragment(Activity currentActivity,
                                                  String url, Bundle args)
    {
        // Passes -1 as requestCode; the next overload adds isMain=true and newActivity=false.
        return startActivityOrFragmentForResult(currentActivity, url, args, -1);
    }

    public static boolean startActivityOrFragmentForResult(
            Activity currentActivity, String url, Bundle args,
            int requestCode) {
        return startActivityOrFragmentForResult(true, currentActivity, url, args, requestCode, false);
    }

    public static boolean tabFragment(String url) {
        switch (url) {
            case Router.EXP_BOOKSHELF:
            case Router.EXP_MINE:
            case Router.EXP_GROUP:
            case Router.EXP_BOOKSTORE:
            case Router.EXP_CLASSIFY:
            case "meta_fastSee":
                return true;
            default:
                return false;
        }
    }
    public static boolean startActivityOrFragment(boolean isMain, Activity currentActivity,
                                                  String url, Bundle args, boolean startWebFragment) {
        if (args == null) {
            args = new Bundle();
        }
        // Overwrites any startWebFragment value already in args; with false, the final method
        // refuses to launch a url that resolves to WebFragment.
        args.putBoolean("startWebFragment", startWebFragment);
        return startActivityOrFragmentForResult(isMain, currentActivity, url, args, -1);
    }

    public static boolean startActivityOrFragmentForResult(
            boolean isMain, Activity currentActivity, String url, Bundle args,
            int requestCode) {
        return startActivityOrFragmentForResult(isMain, currentActivity, url, args, requestCode, false);
    }

    /**
     * Central launcher. It sends urls marked launch=outside to the browser, normalizes http urls,
     * drops single-top repeats, and fills url and newActivity into args. It then resolves the url
     * and launches the entry. False means nothing was resolved or launched.
     */
    public static boolean startActivityOrFragmentForResult(
            boolean isMain, Activity currentActivity, String url, Bundle args,
            int requestCode, final boolean newActivity) {
        if(StringUtil.isEmpty(url)){
            return false;
        }

        if((url.startsWith("http://") || url.startsWith("https://")) && url.toLowerCase().contains("launch=outside")){
            //要求在外部打开的网址交给系统浏览器
            return openURLByBrowser(currentActivity, url);
        }
        // Only plain http urls are passed through HttpHelper.processUrl; https urls are left
        // unchanged.
        if (url.startsWith("http://")) {
            url = HttpHelper.processUrl(url);
        }

        if(args==null){
            args=new Bundle();
        }else{
            // Only caller-supplied args can carry the singleTopActivity flag, so the check is
            // skipped for a fresh Bundle.
            if (isSingleTop(args)) {
                return false;
            }
        }
        if(!args.containsKey("url")	){
            // The stored url has its spaces removed, while a url already in args is kept as given.
            args.putString("url", url.replace(" ",""));
        }
        if (!args.containsKey("newActivity")) {
            // The newActivity parameter applies only when args does not already hold that key.
            args.putBoolean("newActivity", newActivity);
        }

        PluginInfo result=queryEnterFromUrlInner(url, args);

        if(result==null){
            return false;
        }

        // Defaults to true when the key is absent, which is the case for overloads that never set
        // it. With false, an entry that resolved to WebFragment returns false without launching.
        if (args.getBoolean("startWebFragment", true)) {
            return result.launch(isMain, currentActivity,requestCode);
        } else {
            if(result.pluginClass == WebFragment.class) {
                return false;
            } else {
                return result.launch(isMain, currentActivity,requestCode);
            }
        }
    }

    public static boolean startActivityOrFragment(Activity currentActivity, String url, Bundle args,
                                                  boolean startWebFragment) {
        // Same as the isMain overload above, with isMain fixed to true.
        return startActivityOrFragment(true, currentActivity, url, args, startWebFragment);
    }

    public static boolean startActivityOrFragmentForResult(Activity currentActivity, String url, Bundle args,
                                                           int requestCode, boolean newActivity) {
        // Full-parameter form with isMain fixed to true; callers choose whether a new activity is
        // requested.
        return startActivityOrFragmentForResult(true, currentActivity, url, args, requestCode, newActivity);
    }

}
