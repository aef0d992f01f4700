/*
 * Turns numeric jump types and path strings into app navigation: plugin pages, web pages,
 * services, the reader activity, the audio and video players and book detail screens. jumpByType
 * is the central dispatcher. Most of its cases add extras to the caller's Intent and hand that
 * Intent's Bundle to Router, while href-based cases go through routeToHomeTab, which either
 * selects a home tab through PUManager or resolves the path to a plugin or main page in
 * routeByUrl. Book-opening methods branch on book type and book source: sources 1 and 2 need
 * APP.isReadAllowed, and most other sources go through verifyUserPurchase, which fetches purchase
 * info and may then request the book's resource config before calling back. Reader launches put an
 * OpenReadInfo into a ReadActivity intent started from the top activity, then clear CacheUtil.
 */
package app.plugin.stub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.arch.core.util.Function;

import app.plugin.PluginInfo;
import app.plugin.PluginPaths;
import app.plugin.PluginRegistry2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.yalantis.ucrop.UCrop;
import com.selmero.reader.app.APP;
import com.selmero.reader.app.ActivityStack;
import com.selmero.reader.app.AppInitializer;
import com.selmero.reader.app.MetaApplication;
import com.selmero.reader.app.PathHelper;
import com.selmero.reader.callback.OnActionClickListener;
import com.selmero.reader.common.R;
import com.selmero.reader.dao.AccountPermissionManager;
import com.selmero.reader.dao.InnerDataManager;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.dao.bean.BookRes;
import com.selmero.reader.dao.bean.InnerBook;
import com.selmero.reader.dao.bean.ShelfBook;
import com.selmero.reader.fetcher.Config;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.model.CacheMode;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.interfaces.IReaderVerificationListener;
import com.selmero.reader.main.PhotoActivity;
import com.selmero.reader.main.ReadActivity;
import com.selmero.reader.main.update.PUManager;
import com.selmero.reader.model.bean.BookPurchasedInfo;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.model.bean.OpenReadInfo;
import com.selmero.reader.model.bean.TextPosition;
import com.selmero.reader.mvp.BaseActivity;
import com.selmero.reader.router.Router;
import com.selmero.reader.service.PlayerService;
import com.selmero.reader.service.ShellService;
import com.selmero.reader.ui.fragment.common.CommonListFragment;
import com.selmero.reader.ui.fragment.common.presenter.CommonListPresenter;
import com.selmero.reader.util.ArrayUtil;
import com.selmero.reader.util.BorrowingManager;
import com.selmero.reader.util.CacheUtil;
import com.selmero.reader.util.Device;
import com.selmero.reader.util.FileUtil;
import com.selmero.reader.util.Logger;
import com.selmero.reader.util.Util;

import app.download.BookDownloader;
import app.home.tab.MainTabManager;
import crop.CropHelper;

import java.io.File;
import java.util.Map;
import java.util.Set;

/**
 * 根据跳转类型打开对应的页面、服务、阅读器或书籍详情。
 */
public class JumpRouter {

    /**
     * Application-level context, used where no activity is needed: building ReadActivity intents
     * and starting ShellService and PlayerService.
     */
    public final Context context = MetaApplication.getInstance();

    /**
     * Passes no action listener, so the network result of type 100 is reported to no one when
     * entering through here.
     */
    public void jump(int type, Intent intent) {
        jumpByType(type, intent, null);
    }

    /**
     * 按跳转类型分发；type 不大于 0 时不处理，未识别的类型按 href 中的 http 地址打开网页
     *
     * @param type
     * @param intent
     */
    public void jumpByType(int type, Intent intent, OnActionClickListener onActionClickListener) {
        // Zero or negative types return before the intent is read, so a null intent is harmless
        // for them; most positive cases read extras from it directly and need it to be non-null.
        if (type <= 0) {
            return;
        }
        switch (type) {
            case 1:
            case 21: {
                // ext picks the list style. The values 30, 40 and 50 open the head-slide list and
                // return; any other value, including the default 0, falls through into case 4 and
                // opens the pager list instead.
                int tab = intent.getIntExtra("ext", 0);
                if (tab == 30 || tab == 40 || tab == 50) {
                    String intentPath = Router.makePluginUrl("meta_bookstore") + "/HeadSlideListFragment";
                    // The jump type goes into the extras so the opened fragment can tell whether
                    // it came from type 1 or type 21.
                    intent.putExtra("type", type);
                    Router.startActivityOrFragment(APP.getActivity(), intentPath, intent.getExtras());
                    return;
                }
            }
            // 其余 ext 值继续按列表页打开
            case 4: {
                // Shared list page for types 4, 1 and 21 when their ext is not 30, 40 or 50; type
                // is written over any existing "type" extra so the page always sees the real jump
                // type.
                String intentPath = Router.makePluginUrl("meta_bookstore") + "/ListPagerFragment";
                intent.putExtra("type", type);
                Router.startActivityOrFragment(APP.getActivity(), intentPath, intent.getExtras());
                break;
            }
            //排行榜
            case 2: {
                // The ranking id stays 0 when href is missing, has no rankingId or is not numeric;
                // every parse error is swallowed so the billboard still opens. Example: href
                // "/rank?rankingId=12" gives id 12.
                long i = 0;
                try {
                    // Prefixing the base path turns a relative href into an absolute URI, which
                    // getQueryParameter needs in order to read the query.
                    Uri uri = Uri.parse(UrlManager.getBasePath() + intent.getStringExtra("href"));
                    String rankingId = uri.getQueryParameter("rankingId");
                    i = Long.parseLong(rankingId);
                } catch (Throwable e) {
                }
                // href is overwritten with the fixed billboard route, so the destination sees only
                // the route plus the numeric id, not the original query.
                intent.putExtra("href", "meta_bookstore/billboard");
                intent.putExtra("id", i);
                routeToHomeTab(intent.getExtras(), "meta_bookstore/billboard");
                break;

            }
            //书籍详情
            case 3: {
                try {
                    String href = intent.getStringExtra("href");
                    // href must be a JSON object string such as
                    // {"bookId":"b1","bookVersion":"1.0","bookType":"epub"}; malformed JSON or a
                    // null href ends in the catch, which shows a failure toast instead of
                    // crashing.
                    Map<String, String> map = JSON.parseObject(href, new TypeReference<Map<String, String>>() {
                    });
                    String bookId = map.get("bookId");
                    String bookVersion = map.get("bookVersion");
                    String bookType = map.get("bookType");
                    //兼容部分推荐来源id可能为long
                    long chainIdLong = intent.getLongExtra("chainId", 0);
                    // A positive long extra wins and is turned into text, e.g. 42 becomes "42";
                    // otherwise the string extra is used, which may be null.
                    String chainId = chainIdLong > 0 ? String.valueOf(chainIdLong) : intent.getStringExtra("chainId");
                    // No book name is passed, and openBookDetail always uses book source 0.
                    openBookDetail(bookId, bookVersion, null, bookType, chainId);
                } catch (Exception e) {
                    e.printStackTrace();
                    PluginRely.showToast("跳转失败");
                }
            }
            break;
            // Types 7, 10 and 19 behave the same: a non-empty href is treated as a route path and
            // given to routeToHomeTab with all extras.
            case 7: {
                String href = intent.getStringExtra("href");
                if (TextUtils.isEmpty(href)) {
                    PluginRely.showToast("配置参数错误！");
                    return;
                }
                routeToHomeTab(intent.getExtras(), href);
                break;
            }
            case 10: {
                String href = intent.getStringExtra("href");
                if (TextUtils.isEmpty(href)) {
                    PluginRely.showToast("配置参数错误！");
                    return;
                }
                routeToHomeTab(intent.getExtras(), href);
            }
            break;
            case 13: {
                String href = intent.getStringExtra("href");
                if (TextUtils.isEmpty(href)) {
                    PluginRely.showToast("配置参数错误！");
                    return;
                }
                // href is a JSON object whose "type" field picks the classify variant and whose
                // "id" becomes catId; the title extra is concatenated as name without URL
                // encoding.
                JSONObject obj = JSON.parseObject(href);
                String warm = obj.getString("type");
                if ("category".equals(warm)) {
                    // Example: {"type":"category","id":"5"} with title "Art" gives
                    // meta_classify/subset?catId=5&name=Art, which is also stored back into href
                    // before routing.
                    String path = "meta_classify/subset?catId=" + obj.getString("id") + "&name=" +
                            intent.getStringExtra("title");
                    intent.putExtra("href", path);
                    routeToHomeTab(intent.getExtras(), path);
                } else if ("major".equals(warm)) {
                    // "major" adds from=2 and showMenu=true; the "cnclass" branch below is
                    // identical except that it uses from=1.
                    String path = "meta_classify/subset?catId=" + obj.getString("id") + "&name=" +
                            intent.getStringExtra("title") + "&from=2" + "&showMenu=true";
                    intent.putExtra("href", path);
                    routeToHomeTab(intent.getExtras(), path);
                } else if ("cnclass".equals(warm)) {
                    String path = "meta_classify/subset?catId=" + obj.getString("id") + "&name=" +
                            intent.getStringExtra("title") + "&from=1" + "&showMenu=true";
                    intent.putExtra("href", path);
                    routeToHomeTab(intent.getExtras(), path);
                } else {
                    // Any other type value, including a missing one, shows the configuration-error
                    // toast and opens nothing.
                    PluginRely.showToast("配置参数错误！");
                    return;
                }
            }
            break;
            case 100: {
                String href = intent.getStringExtra("href");
                if (TextUtils.isEmpty(href)) {
                    PluginRely.showToast("参数异常！");
                    return;
                }
                // href has the form METHOD:relativeUrl, e.g. "GET:/api/item?id=7"; the first piece
                // is the HTTP method and the second is the url.
                String[] split = href.split(":");
                String method = split[0];
                String url = split[1];
                if (!TextUtils.isEmpty(method) && !TextUtils.isEmpty(url)) {
                    Fetcher.Build build = new Fetcher.Build();
                    // NET_ONLY skips the cache so each jump reaches the network. Success is
                    // forwarded to the listener as code 0 with the parsed NetInfo, and failure as
                    // code 1 with null data after the error message is shown.
                    build.setCacheType(CacheMode.NET_ONLY).setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<Object>>() {
                        @Override
                        public void showView(NetInfo<Object> b, boolean fromCache) {
                            if (onActionClickListener != null) {
                                onActionClickListener.onActionClick(0, null, b);
                            }
                        }

                        @Override
                        public void showError(int errCode, String msg) {
                            PluginRely.showToast(msg);
                            if (onActionClickListener != null) {
                                onActionClickListener.onActionClick(1, null, null);
                            }
                        }
                    });
                    // The comparison is case-sensitive: only the exact text "POST" posts, and
                    // every other method string, including "post", is sent as GET.
                    if (method.equals("POST")) {
                        Uri parse = Uri.parse(UrlManager.getBasePath() + url);
                        Set<String> queryParameterNames = parse.getQueryParameterNames();
                        // For POST the query string becomes a JSON body with one string field per
                        // parameter, and the request goes to the base path plus the path only.
                        // Example: "/api/like?id=7&v=1" posts {"id":"7","v":"1"} to /api/like.
                        // With no query, no body or default header content is set.
                        if (!ArrayUtil.isEmpty(queryParameterNames)) {
                            JSONObject obj = new JSONObject();
                            for (String queryParameterName : queryParameterNames) {
                                String queryParameter = parse.getQueryParameter(queryParameterName);
                                obj.put(queryParameterName, queryParameter);
                            }
                            build.setDefHeadContent();
                            build.setJsonParams(obj.toJSONString());
                        }
                        // The response text is parsed as NetInfo<Object>, so whatever data it
                        // carries reaches the listener untyped.
                        build.build((Function<String, NetInfo>) s -> JSON.parseObject(s, new TypeReference<NetInfo<Object>>() {
                        })).fetch_Post(UrlManager.getBasePath() + parse.getPath());
                    } else {
                        // GET keeps the whole url, query included, appended to the base path.
                        build.build((Function<String, NetInfo>) s -> JSON.parseObject(s, new TypeReference<NetInfo<Object>>() {
                        })).fetch_Get(UrlManager.getBasePath() + url);
                    }
                } else {
                    PluginRely.showToast("参数异常！");
                    return;
                }
            }
            break;
            case 101: {
                try {
                    // href holds the message id; it is wrapped as {"msgId":...}, URL-encoded and
                    // appended to the message details URL, e.g. msgId "9" becomes an encoded
                    // {"msgId":"9"}.
                    String msgId = intent.getStringExtra("href");
                    JSONObject obj = new JSONObject();
                    obj.put("msgId", msgId);
                    String url = UrlManager.MSG_DETAILS + Device.urlEncode(obj.toJSONString());
                    // carryTitle together with title_txt makes the opened page show the caller's
                    // title text; the same pair is set in several cases below.
                    intent.putExtra("carryTitle", true);
                    intent.putExtra("title_txt", intent.getStringExtra("title"));
                    Router.startActivityOrFragment(APP.getActivity(), url, intent.getExtras());
                } catch (Exception e) {
                    e.printStackTrace();
                    PluginRely.showToast("跳转失败");
                }
            }
            break;
            case 102: {
                String title = intent.getStringExtra("title");
                // The page is chosen only by whether the title contains the privacy keyword; any
                // other title, e.g. a generic one, opens the user agreement. title must be present
                // here.
                String url = title.contains("隐私") ? UrlManager.PRIVACY_DETAILS : UrlManager.USER_AGREE_DETAILS;
                intent.putExtra("carryTitle", true);
                intent.putExtra("title_txt", intent.getStringExtra("title"));
                Router.startActivityOrFragment(APP.getActivity(), url, intent.getExtras());
            }
            break;
            case 103: {
                String phone = intent.getStringExtra("href");
                // ACTION_DIAL only fills the dialer with the number; the user still has to place
                // the call, so no call permission is involved.
                Intent intent1 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                APP.startIntent(intent1);
            }
            break;
            case 104: {
                String url = UrlManager.HELP_DETAILS;
                intent.putExtra("carryTitle", true);
                intent.putExtra("title_txt", intent.getStringExtra("title"));
                Router.startActivityOrFragment(APP.getActivity(), url, intent.getExtras());
            }
            break;
            case 105: {
                String url = UrlManager.REVIEW_DETAILS;
                intent.putExtra("carryTitle", true);
                intent.putExtra("title_txt", intent.getStringExtra("title"));
                Router.startActivityOrFragment(APP.getActivity(), url, intent.getExtras());
            }
            break;
            case 106: {
                String code = intent.getStringExtra("href");
                // href is appended raw into an external encyclopedia item URL, and the page opens
                // in a new activity titled with the fixed search text.
                String url = "https://baike.baidu.com/item/" + code + "?fromModule=lemma_search-box";
                intent.putExtra("isShowTitle", true);
                intent.putExtra("carryTitle", true);
                intent.putExtra("title_txt", "搜索");
                intent.putExtra("newActivity", true);
                Router.startActivityOrFragment(APP.getActivity(), url, intent.getExtras());
            }
            break;
            case 107: {
                // Type 107 is also the target of returnAudioResult, which supplies bookId,
                // bookName, bookVersion, bookType, bookSource and chainId extras.
                String url = Router.makePluginUrl("meta_media") + "/AudioBookFragment";
                intent.putExtra("newActivity", true);
                intent.putExtra("isShowAudioFrame", false);
                Router.startActivityOrFragment(APP.getActivity(), url, intent.getExtras());
            }
            break;
            case 108: {
                // Unlike most cases, type 108 accepts a null intent by creating an empty one, so
                // jump(108, null) still opens the player.
                if (intent == null) {
                    intent = new Intent();
                }
                String url = Router.makePluginUrl("meta_media") + "/AudioPlayerFragment";
                intent.putExtra("newActivity", true);
                intent.putExtra("isShowAudioFrame", false);
                // The bottom slide-in and slide-out animations are added only when isIReader is
                // false.
                if (!PluginRely.isIReader()) {
                    intent.putExtra("InAni", R.anim.push_bottom_in);
                    intent.putExtra("OutAni", R.anim.push_bottom_out);
                }
                Router.startActivityOrFragment(APP.getActivity(), url, intent.getExtras());
            }
            break;
            case 110: {
                String id = intent.getStringExtra("href");
                // Only the part before the first underscore is used, e.g. "123_2" gives
                // download_id "123"; a null href stays null.
                intent.putExtra("download_id", id != null ? id.split("_")[0] : id);
                BookDownloader.getInstance().handleIntent(intent);
            }
            break;
            case 111: {
                // The caller's intent is reused as the service intent, so every extra it carries
                // reaches ShellService.
                intent.setClass(context, ShellService.class);
                context.startService(intent);
            }
            break;
            case 112: {
                // The top activity is both the component's package context and the starter, so one
                // must exist when type 112 runs.
                intent.setClass(ActivityStack.getInstance().getTopActivity(), PhotoActivity.class);
                ActivityStack.getInstance().getTopActivity().startActivity(intent);
            }
            break;
            case 113: {
                intent.setClass(context, PlayerService.class);
                // From API 26 a service started this way must call startForeground soon after
                // starting, otherwise the system stops it; earlier versions use plain
                // startService.
                if (Build.VERSION.SDK_INT >= 26) {
                    context.startForegroundService(intent);
                } else {
                    context.startService(intent);
                }
            }
            break;
            case 114: {
                // The preview path depends on APP.privacyState: 1 uses the path without the /h5
                // prefix. The flag is the current tenant id, or empty in app-SDK builds.
                String url = UrlManager.getBaseH5Path() + (APP.privacyState == 1 ? "/pages/images/preview?wx=1&flag=" :
                        "/h5/pages/images/preview?wx=1&flag=") + (PluginRely.isAppSdk() ? "" : UserDataManager.getInstance().
                        getCurrentTenant().getTenantId());
                intent.putExtra("carryTitle", true);
                intent.putExtra("title_txt", intent.getStringExtra("title"));
                Router.startActivityOrFragment(APP.getActivity(), url, intent.getExtras());
            }
            break;
            case 115: {
                String url = UrlManager.APP_DETAILS;
                intent.putExtra("carryTitle", true);
                intent.putExtra("title_txt", intent.getStringExtra("title"));
                Router.startActivityOrFragment(APP.getActivity(), url, intent.getExtras());
            }
            break;
            case 1000: {
                // The source image comes from the intent data, falling back to the sourcePath
                // extra; if both are missing the crop is not started.
                Uri sourceUri = intent.getData();
                if (sourceUri == null) {
                    String path = intent.getStringExtra("sourcePath");
                    if (TextUtils.isEmpty(path)) {
                        Logger.e("输入正确地址");
                        return;
                    }
                    sourceUri = Uri.parse(path);
                }
                try {
                    // Errors creating the image folder are ignored; that folder is only used for
                    // the output before API 29.
                    FileUtil.createDir(PathHelper.getImageSaveDir());
                } catch (Throwable e) {
                }
                // The output file is named by the current time in milliseconds with a .png suffix;
                // from API 29 it goes to the public Pictures directory instead of the app image
                // folder.
                String s = PathHelper.getImageSaveDir() + System.currentTimeMillis() + ".png";
                String s1;
                if (Build.VERSION.SDK_INT >= 29) {
                    s1 = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).
                            getAbsolutePath() + "/" + System.currentTimeMillis() + ".png";
                } else s1 = s;
                CropHelper of = CropHelper.of(sourceUri, Uri.fromFile(new File(s1)));
                String aspectRatio = intent.getStringExtra("aspectRatio");
                if (!TextUtils.isEmpty(aspectRatio)) {
                    // aspectRatio is "x,y", e.g. "16,9" sets 16:9; without the extra no ratio is
                    // set.
                    String[] split = aspectRatio.split(",");
                    int aX = Integer.parseInt(split[0]);
                    int aY = Integer.parseInt(split[1]);
                    of.setAspectRatio(aX, aY);
                }
                int maxWidthO = 0, maxHeightO = 0;
                int maxWidth = intent.getIntExtra("maxWidth", maxWidthO);
                int maxHeight = intent.getIntExtra("maxHeight", maxHeightO);
                // A maximum size is applied only when both values exceed 10; with the 0 defaults,
                // or with e.g. 800 by 0, no limit is set.
                if (maxWidth > 10 && maxHeight > 10) of.setMaxSize(maxWidth, maxHeight);
                // These options are only built here and are not passed to the crop helper in this
                // method.
                UCrop.Options options = new UCrop.Options();
                //设置裁剪框可拖拽
                options.setFreeStyleCropEnabled(intent.getBooleanExtra("freeStyleCrop", false));
                options.setCompressionQuality(intent.getIntExtra("compressQuality", 90));
                options.setCompressionFormat(Bitmap.CompressFormat.PNG);
                options.setHideBottomControls(intent.getBooleanExtra("hideBottomControls", false));
                // The crop result returns to the top activity's onActivityResult under this code,
                // 0 by default.
                int requestCode = intent.getIntExtra("requestCode", 0);
                of.start(ActivityStack.getInstance().getTopActivity(), requestCode);
                break;
            }
            case 1001: {
                // A null intent shows a parameter-error toast; otherwise the video player opens
                // full screen with the in and out animations switched off.
                if (intent == null) {
                    PluginRely.showToast("参数异常!");
                    return;
                }
                {
                    String url = Router.makePluginUrl("meta_media") + "/PlayerVideo";
                    intent.putExtra("newActivity", true);
                    intent.putExtra("isShowAudioFrame", false);
                    intent.putExtra("isFullScreenContent", true);
                    intent.putExtra("isShowInAni", false);
                    intent.putExtra("isShowOutAni", false);
                    Router.startActivityOrFragment(APP.getActivity(), url, intent.getExtras());
                }
                break;
            }
            case 1002: {
                String url = Router.makePageUrl("restitution");
                // resetDevice(false) runs before the restitution page opens, so it happens even if
                // navigation then fails.
                BorrowingManager.instance().resetDevice(false);
                intent.putExtra("newActivity", true);
                Router.startActivityOrFragment(APP.getActivity(), url, intent.getExtras());
                break;
            }
            case 15: {
                String url = Router.makePluginUrl("meta_bookstore") + "/ListPagerFragment";
                intent.putExtra("type", type);
                // Same pager list as type 4 but with isPullUp false; the type value tells the page
                // which list to load.
                intent.putExtra("isPullUp", false);
                Router.startActivityOrFragment(APP.getActivity(), url, intent.getExtras());
                break;
            }
            case 19: {
                String id = intent.getStringExtra("href");
                if (TextUtils.isEmpty(id)) {
                    PluginRely.showToast("配置参数错误！");
                    return;
                }
                routeToHomeTab(intent.getExtras(), id);
                break;
            }
            case 16: {
                String url = Router.makePluginUrl("meta_bookDetail") + "/BookCommentListFragment";
                Bundle bundle = intent.getExtras();
                // href holds the book id and is copied to "bookId" for the comment list; the
                // extras must not be empty, since getExtras returns null for an intent without
                // extras.
                bundle.putString("bookId", bundle.getString("href"));
                Router.startActivityOrFragment(APP.getActivity(), url, bundle);
            }
            break;
            case 17: {
                // The list fragment is built here and given a presenter loaded from the meta_group
                // plugin by its path, not opened through a URL route.
                CommonListFragment list = new CommonListFragment();
                CommonListPresenter presenter = (CommonListPresenter) Router.getPluginPresenter(Router.makePluginUrl("meta_group") +
                        "/ReadingClubPresenter", list);
                list.setPresenter(presenter);
                Bundle bundle = intent.getExtras();
                bundle.putString("showTitleText", bundle.getString("title"));
                bundle.putBoolean("isShowBg", true);
                // 12dp converted to pixels for the current screen density.
                bundle.putInt("topPadding", APP.getResources2().getDimensionPixelSize(com.selmero.reader.resources.R.dimen.dp_12));
                bundle.putString("path", bundle.getString("href"));
                list.setArguments(bundle);
                ((BaseActivity) APP.getActivity()).getCustomFragmentManager().startFragmentForResult(list, 555);
            }
            break;
            case 20: {
                String url = Router.makePluginUrl("meta_bookDetail") + "/NewBookDetailsFragment";
                Bundle bundle = intent.getExtras();
                // All extras, including href and title, go to the new book details page in a new
                // activity.
                bundle.putBoolean("newActivity", true);
                Router.startActivityOrFragment(APP.getActivity(), url, bundle);
            }
            break;
            case 122: {
                String url = UrlManager.APP_OLC;
                intent.putExtra("carryTitle", true);
                intent.putExtra("title_txt", intent.getStringExtra("title"));
                Router.startActivityOrFragment(APP.getActivity(), url, intent.getExtras());
            }
            break;
            case 123: {//会员区
                String url = UrlManager.APP_VIP;
                intent.putExtra("carryTitle", true);
                intent.putExtra("title_txt", intent.getStringExtra("title"));
                // The VIP page is opened for result; without a requestCode extra it uses -1.
                int requestCode = intent.getIntExtra("requestCode", -1);
                Router.startActivityOrFragmentForResult(APP.getActivity(), url, intent.getExtras(), requestCode);
            }
            break;
            case 30:
                // Type 30 hands the raw href to AppInitializer.handleHref and adds nothing to the
                // intent.
                AppInitializer.handleHref(intent.getStringExtra("href"));
                break;
            default: {
                String href = intent.getStringExtra("href");
                // Only hrefs starting with "http", which also covers "https", are opened as web
                // pages. isShowTitle defaults to true and carryTitle to false unless the caller
                // set them, and requestCode defaults to -1.
                if (!TextUtils.isEmpty(href) && href.startsWith("http")) {
                    try {
                        intent.putExtra("isShowTitle", intent.getBooleanExtra("isShowTitle", true));
                        intent.putExtra("carryTitle", intent.getBooleanExtra("carryTitle", false));
                        intent.putExtra("title_txt", intent.getStringExtra("title"));
                        int requestCode = intent.getIntExtra("requestCode", -1);
                        Router.startActivityOrFragmentForResult(APP.getActivity(), href, intent.getExtras(), requestCode);
                    } catch (Exception e) {
                        e.printStackTrace();
                        PluginRely.showToast("跳转失败");
                    }
                } else {
                    PluginRely.showToast("配置参数错误!");
                }
            }
            // Nothing follows the switch, so this return acts like a break.
            return;
        }
    }

    /**
     * Builds a fresh intent where an empty title or href is left out, so the dispatcher reads it
     * as null; each call is logged with its title, type and href.
     */
    public void jumpWithTitle(String title, int type, String href) {
        Logger.E("测试跳转", "title=" + title + ",jumpType=" + type + ",href=" + href);
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra("title", title);
        }
        if (!TextUtils.isEmpty(href)) {
            intent.putExtra("href", href);
        }
        jump(type, intent);
    }

    public void openLoginPage(int type) {
        // The URL is read back from the bundle built below, and the page is opened for result with
        // request code 1.
        Bundle options = buildLoginBundle(type);
        Router.startActivityOrFragmentForResult(APP.getActivity(), options.getString("url"), options, 1);
    }

    /**
     * The bundle stores its own target URL under "url" so callers can add extras and still find
     * the route; singleTopActivity and the "login" pageTag travel with it.
     */
    public Bundle buildLoginBundle(int type) {
        String url = Router.makePageUrl("LoginFragment");
        Bundle options = new Bundle();
        options.putInt("type", type);
        options.putString("url", url);
        options.putBoolean("isShowAudioFrame", false);
        options.putBoolean("newActivity", true);
        options.putBoolean("singleTopActivity", true);
        options.putString("pageTag", "login");
        return options;
    }

    /** the sign-in page, where a tenant is bound; isChange: an already bound one is replaced */
    public void openBindTenant(boolean isChange) {
        // Same login page with type 0; isChange is added so the page can tell rebinding from a
        // first bind.
        Bundle options = buildLoginBundle(0);
        options.putBoolean("isChange", isChange);
        Router.startActivityOrFragmentForResult(APP.getActivity(), options.getString("url"), options, 1);
    }

    public void openSettings(boolean isNeedCheckUmpSettings) {
        //设置
        Bundle options = new Bundle();
        // Opens the settings list from the meta_mine plugin with type 5; the flag passed in
        // travels as "skip", and the request code is 0.
        String url = Router.makePluginUrl("meta_mine") + "/SettingItemFragment";
        options.putString("url", url);
        options.putBoolean("newActivity", true);
        options.putInt("type", 5);
        options.putBoolean("skip", isNeedCheckUmpSettings);
        Router.startActivityOrFragmentForResult(APP.getActivity(), url, options, 0);
    }

    public void openBookDetail(String bookId, String bookVersion, String bookName, String bookType, String chainId) {
        // Uses book source 0, so outside the built-in-book case an mp3 goes through purchase
        // verification and other types open their detail page with source 0.
        openBookDetailOrRead(bookId, bookVersion, bookName, bookType, 0, chainId);
    }

    /**
     * @param bookId
     * @param bookVersion
     * @param bookName
     * @param bookType
     * @param bookSource
     */
    public void openBookDetailOrRead(String bookId, String bookVersion, String bookName, String bookType, int bookSource, String chainId) {
        // A built-in book found by id takes priority. Non-audio types open BookDetailFragment with
        // source 2 and no chainId, whatever source was passed. An audio book whose key is
        // available goes straight to the audio page with source 2; otherwise it falls through to
        // the checks below.
        InnerBook book = InnerDataManager.getInstance().queryBook_bookId(bookId);
        if (book != null) {
            if (!"mp3".equals(bookType)) {
                String url = Router.makePluginUrl("meta_bookDetail") + "/BookDetailFragment";
                Bundle bundle = new Bundle();
                bundle.putString("bookId", bookId);
                bundle.putString("bookName", bookName);
                bundle.putString("bookVersion", bookVersion);
                bundle.putString("bookType", bookType);
                bundle.putInt("bookSource", 2);
                bundle.putBoolean("newActivity", true);
                Router.startActivityOrFragment(APP.getActivity(), url, bundle);
                return;
            } else {
                if (APP.isReadAllowed(bookId)) {
                    returnAudioResult(bookId, bookName, bookType, bookVersion, 2, chainId);
                    return;
                }
            }
        }
        // For other books the type decides: mp3 must pass purchase verification before the audio
        // page opens, and on failure the message string from the listener is shown.
        if ("mp3".equals(bookType)) {
            verifyUserPurchase(bookId, bookVersion, (result, data) -> {
                if (result) {
                    returnAudioResult(bookId, bookName, bookType, bookVersion, bookSource, chainId);
                } else PluginRely.showToast((String) data);
            });
        } else if ("inner-html".equals(bookType) || "outer-lrts".equals(bookType) ||
                "outer-qq".equals(bookType) || "outer-sklib".equals(bookType)) {
            Bundle bundle = new Bundle();
            // The four web-based types open the web detail page by bid, full screen with no native
            // title bar.
            String path = UrlManager.getBaseH5Path() + "/pages/book/detail?bid=" + bookId + "&toHome=0&wx=true";
            bundle.putBoolean("isShowTitle", false);
            bundle.putBoolean("carryTitle", false);
            bundle.putBoolean("newActivity", true);
            Router.startActivityOrFragment(APP.getActivity(), path, bundle);
        } else {
            String url = Router.makePluginUrl("meta_bookDetail") + "/BookDetailFragment";
            Bundle bundle = new Bundle();
            bundle.putString("bookId", bookId);
            bundle.putString("bookName", bookName);
            bundle.putString("bookVersion", bookVersion);
            bundle.putString("bookType", bookType);
            bundle.putInt("bookSource", bookSource);
            // chainId is added only when non-null, so the detail page can tell a missing chain id
            // from an empty one.
            if (chainId != null) {
                bundle.putString("chainId", chainId);
            }
            bundle.putBoolean("newActivity", true);
            Router.startActivityOrFragment(APP.getActivity(), url, bundle);
        }
    }

    public void openBookById(String bookId, String bookVersion, String bookName, String bookType) {
        // Opens a book's detail without any chain id.
        openBookDetail(bookId, bookVersion, bookName, bookType, null);
    }

    /**
     * @param userBookId
     * @param bookId
     * @param bookName
     * @param bookType    mp3,pdf,epub,html等
     * @param bookVersion 为空时按1.0处理
     * @param speedState
     * @param chapterId
     * @param contentId
     * @param showContent
     */
    public void openReadChecked(long userBookId, String bookId, String bookName, String bookAuthors, String bookType,
                                String bookVersion, int bookSource, String cove, int wordCount, boolean isGratis,
                                int gratisChapterCount, String speedState, int chapterId, int contentId,
                                TextPosition showContent, int playSpeed, String chainId) {
        // Opening happens only inside the callback handed to AccountPermissionManager.runFunction
        // for "meta_home/reader", so that call decides whether and when openByFormat runs.
        AccountPermissionManager.getInstance().runFunction("meta_home/reader", true,
                (code, view, data) -> openByFormat(userBookId, bookId, bookName, bookAuthors, bookType, bookVersion, bookSource, cove,
                        wordCount, isGratis, gratisChapterCount, speedState, chapterId, contentId, showContent, playSpeed, chainId)
        );
    }

    public final void openByFormat(long userBookId, String bookId, String bookName, String bookAuthors, String bookType,
                              String bookVersion, int bookSource, String cove, int wordCount, boolean isGratis,
                              int gratisChapterCount, String speedState, int chapterId, int contentId,
                              TextPosition showContent, int playSpeed, String chainId) {
        // A null version becomes "1.0" before any branch, so OpenReadInfo and purchase
        // verification both see "1.0".
        if (bookVersion == null) {
            bookVersion = "1.0";
        }
        // bookType must not be null: a String switch on null throws NullPointerException.
        switch (bookType) {
            case "mp3":
                openAudioBook(bookId, bookName, bookType, bookVersion, bookSource, chainId);
                break;
            case "pdf": {
                OpenReadInfo info = buildOpenReadInfo(userBookId, bookId, bookName, bookAuthors, bookType, bookVersion,
                        bookSource, cove, wordCount, isGratis, gratisChapterCount, speedState, chapterId, contentId,
                        showContent, playSpeed, chainId);
                // PDF always fetches purchase info first, which is a default not-purchased value
                // for users who are not paying non-VIP readers, merges it into the info and then
                // opens the reader; no key check is made here.
                fetchPurchaseInfo(bookId, new Fetcher.OnFetchFinishListener<BookPurchasedInfo>() {
                    @Override
                    public void showView(BookPurchasedInfo b, boolean fromCache) {
                        info.addPurchasedInfo(b);
                        startReader(info);
                    }

                    @Override
                    public void showError(int errCode, String msg) {
                        PluginRely.showToast(msg);
                    }
                });
            }
            break;
            case "epub": {
                OpenReadInfo info = buildOpenReadInfo(userBookId, bookId, bookName, bookAuthors, bookType, bookVersion, bookSource, cove, wordCount, isGratis, gratisChapterCount, speedState, chapterId, contentId, showContent, playSpeed, chainId);
                // epub by source: 1 and 2 need a stored key, 3 opens directly, and any other
                // source, e.g. 0, goes through verifyUserPurchase, whose success data is the
                // BookPurchasedInfo and whose failure data is a message string.
                if ((bookSource == 1 || bookSource == 2)) {
                    if (APP.isReadAllowed(bookId)) {
                        startReader(info);
                    } else {
                        PluginRely.showToast("本地书籍的证书的密钥丢失！");
                    }
                } else if (bookSource == 3) {
                    startReader(info);
                } else {
                    verifyUserPurchase(bookId, bookVersion, (result, data) -> {
                        if (result) {
                            info.addPurchasedInfo((BookPurchasedInfo) data);
                            startReader(info);
                        } else PluginRely.showToast((String) data);
                    });
                }
            }
            break;
            case "outer-qq":
            case "inner-html":
            case "outer-sklib":
            case "outer-lrts": {
                // These four types are read in the web reader by book id alone; the other
                // arguments are unused.
                openH5Book(bookId);
                break;
            }
            case "html": {
                OpenReadInfo info = buildOpenReadInfo(userBookId, bookId, bookName, bookAuthors, bookType, bookVersion, bookSource, cove, wordCount, isGratis, gratisChapterCount, speedState, chapterId, contentId, showContent, playSpeed, chainId);
                // html opens straight in the reader, with no purchase or key check.
                startReader(info);
            }
            break;
            default:
                // Any unknown type is reported as removed from sale and nothing opens.
                PluginRely.showToast("已下架");
                break;
        }
    }

    /**
     * Shelf entry point. The listener receives code 0 for success and 1 for failure, with the
     * bean's tag as the view, but only from the pdf, epub, html and default branches; mp3 and the
     * web types do not call it.
     */
    public void openShelfBook(ShelfBook bean, OnActionClickListener clickListener) {
        switch (bean.getBookType()) {
            case "pdf": {
                openShelfPdf(bean, false, clickListener);
            }
            break;
            case "epub": {
                openEpubShelfBook(bean, false, clickListener);
            }
            break;
            case "mp3":
                openAudioBook(bean.getBookId(), bean.getBookName(), bean.getBookType(), bean.getBookVersion(),
                        bean.getBookSource(), null);
                break;
            case "outer-qq":
            case "inner-html":
            case "outer-sklib":
            case "outer-lrts":
                openH5Book(bean.getBookId());
                break;
            case "html": {
                // startReaderChecked returns false when the device is refused, which is reported
                // as code 1.
                boolean flag = startReaderChecked(bean.toOpenReaderInfo(), false);
                if (clickListener != null) {
                    clickListener.onActionClick(flag ? 0 : 1, (View) bean.getTag(), null);
                }
            }
            break;
            default: {
                PluginRely.showToast("已下架");
                if (clickListener != null) {
                    clickListener.onActionClick(1, (View) bean.getTag(), null);
                }
            }
        }
    }

    /**
     * Same source rules as epub in openByFormat, but it uses startReaderChecked with the animation
     * flag and reports code 0 or 1 to the listener in every branch.
     */
    public final void openEpubShelfBook(ShelfBook bean, boolean isAnim, OnActionClickListener clickListener) {
        OpenReadInfo info = bean.toOpenReaderInfo();
        int bookSource = bean.getBookSource();
        if (bookSource == 1 || bookSource == 2) {
            if (APP.isReadAllowed(bean.getBookId())) {
                boolean flag = startReaderChecked(info, isAnim);
                if (clickListener != null) {
                    clickListener.onActionClick(flag ? 0 : 1, (View) bean.getTag(), null);
                }
            } else {
                PluginRely.showToast("本地书籍的证书的密钥丢失！");
                if (clickListener != null) {
                    clickListener.onActionClick(1, (View) bean.getTag(), null);
                }
            }
        } else if (bookSource == 3) {
            boolean flag = startReaderChecked(info, isAnim);
            if (clickListener != null) {
                clickListener.onActionClick(flag ? 0 : 1, (View) bean.getTag(), null);
            }
        } else {
            verifyUserPurchase(bean.getBookId(), bean.getBookVersion(), (result, data) -> {
                if (result) {
                    info.addPurchasedInfo((BookPurchasedInfo) data);
                    boolean flag = startReaderChecked(info, isAnim);
                    if (clickListener != null) {
                        clickListener.onActionClick(flag ? 0 : 1, (View) bean.getTag(), null);
                    }
                } else {
                    PluginRely.showToast((String) data);
                    if (clickListener != null) {
                        clickListener.onActionClick(1, (View) bean.getTag(), null);
                    }
                }
            });
        }
    }

    public final void openAudioBook(String bookId, String bookName, String bookType, String bookVersion, int bookSource,
                               String chainId) {
        // Sources 1 and 2 need a stored key; every other source, including 3, goes through
        // purchase verification, unlike epub where source 3 opens directly.
        if (bookSource == 1 || bookSource == 2) {
            if (APP.isReadAllowed(bookId)) {
                returnAudioResult(bookId, bookName, bookType, bookVersion, bookSource, chainId);
            } else {
                PluginRely.showToast("本地书籍的证书的密钥丢失！");
            }
        } else {
            verifyUserPurchase(bookId, bookVersion, (result, data) -> {
                if (result) {
                    returnAudioResult(bookId, bookName, bookType, bookVersion, bookSource, chainId);
                } else {
                    PluginRely.showToast((String) data);
                }
            });
        }
    }

    /**
     * Packs the book fields into a new intent, opens the audio book page through type 107, then
     * clears CacheUtil; chainId may be null.
     */
    public final void returnAudioResult(String bookId, String bookName, String bookType, String bookVersion, int bookSource,
                                   String chainId) {
        Intent intent = new Intent();
        intent.putExtra("bookId", bookId);
        intent.putExtra("bookName", bookName);
        intent.putExtra("bookVersion", bookVersion);
        intent.putExtra("bookType", bookType);
        intent.putExtra("bookSource", bookSource);
        intent.putExtra("chainId", chainId);
        jump(107, intent);
        CacheUtil.clearCache();
    }

    /**
     * 付费读者且非会员时请求购买信息，否则直接回调未购买的默认信息
     *
     * @param bookId
     * @param callback
     */
    public final void fetchPurchaseInfo(String bookId, Fetcher.OnFetchFinishListener<BookPurchasedInfo> callback) {
        // Only paying readers who are not VIP reach the network; everyone else gets
        // BookPurchasedInfo(false, "0") right away, so the callback can run before this method
        // returns.
        if (UserDataManager.getInstance().isPayReader() && !UserDataManager.getInstance().isVip()) {
            new Fetcher.Build<NetInfo<BookPurchasedInfo>>().setParams("bookId", bookId).setCacheType(CacheMode.NET_ONLY).setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<BookPurchasedInfo>>() {
                @Override
                public void showView(NetInfo<BookPurchasedInfo> b, boolean fromCache) {
                    // Only the data inside NetInfo is handed on, and it is always reported as not
                    // from cache.
                    callback.showView(b.getData(), false);
                }

                @Override
                public void showError(int errCode, String msg) {
                    callback.showError(errCode, msg);
                }
            }).build(str -> JSON.parseObject(str, new TypeReference<NetInfo<BookPurchasedInfo>>() {
            })).fetch(UrlManager.getBasePath() + "/api/front/book/purchased");
        } else {
            callback.showView(new BookPurchasedInfo(false, "0"), false);
        }
    }

    public final boolean startReaderChecked(OpenReadInfo info, boolean isAnim) {
        // Devices that are not big-screen and whose getCpuType is above 2 are refused with a toast
        // and false, so no reader starts.
        if (!PluginRely.isBigScreen() && PluginPaths.getCpuType() > 2) {
            PluginRely.showToast("当前设备不支持阅读！");
            return false;
        }
        Intent intent = new Intent(context, ReadActivity.class);
        intent.putExtra("OPEN_INFO", info);
        if (!PluginRely.isIReader()) {
            // When isIReader is false the exit animation is scale_out, and scale_in is applied
            // only when isAnim is set; when it is true both animations are disabled.
            intent.putExtra("OutAni", R.anim.scale_out);
        } else {
            intent.putExtra("isShowInAni", false);
            intent.putExtra("isShowOutAni", false);
        }
        // A top activity must exist; the reader starts from it rather than from the application
        // context.
        ActivityStack.getInstance().getTopActivity().startActivity(intent);
        if (isAnim && !PluginRely.isIReader()) {
            Util.overridePendingTransition(ActivityStack.getInstance().getTopActivity(), R.anim.scale_in, 0);
        }
        // The cache is cleared after the launch, and true means the reader activity was started.
        CacheUtil.clearCache();
        return true;
    }

    public final void startReader(OpenReadInfo info) {
        // Same device gate and launch as startReaderChecked, but with the bottom push animations,
        // applied whenever isIReader is false, and no result returned.
        if (!PluginRely.isBigScreen() && PluginPaths.getCpuType() > 2) {
            PluginRely.showToast("当前设备不支持阅读！");
            return;
        }
        Intent intent = new Intent(context, ReadActivity.class);
        intent.putExtra("OPEN_INFO", info);
        if (!PluginRely.isIReader()) {
            intent.putExtra("OutAni", R.anim.push_bottom_out);
        } else {
            intent.putExtra("isShowInAni", false);
            intent.putExtra("isShowOutAni", false);
        }
        ActivityStack.getInstance().getTopActivity().startActivity(intent);
        if (!PluginRely.isIReader()) {
            Util.overridePendingTransition(ActivityStack.getInstance().getTopActivity(), R.anim.push_bottom_in, 0);
        }
        CacheUtil.clearCache();
    }

    @NonNull
    public final OpenReadInfo buildOpenReadInfo(long userBookId, String bookId, String bookName, String bookAuthors,
                                           String bookType, String bookVersion, int bookSource, String cove,
                                           int wordCount, boolean isGratis, int gratisChapterCount, String speedState,
                                           int chapterId, int contentId, TextPosition showContent, int playSpeed,
                                           String chainId) {
        // The constructor takes the book id and the reading position fields; everything else is
        // set afterwards, with playSpeed stored through setType.
        OpenReadInfo info = new OpenReadInfo(bookId, speedState, chapterId, contentId);
        info.setBookName(bookName);
        info.setUserBookId(userBookId);
        info.setBookAuthors(bookAuthors);
        info.setBookType(bookType);
        info.setBookVersion(bookVersion);
        info.setCove(cove);
        info.setWordCount(wordCount);
        info.setGratis(isGratis);
        info.setGratisChapter(gratisChapterCount);
        info.setBookSource(bookSource);
        info.setShowContent(showContent);
        info.setType(playSpeed);
        info.setChainId(chainId);
        return info;
    }

    public final void verifyUserPurchase(String bookId, String bookVersion, @NonNull IReaderVerificationListener listener) {
        // Users who are not readers fail at once with a message asking them to log in again, and
        // nothing is fetched.
        if (!UserDataManager.getInstance().isReader()) {
            listener.verification(false, "用户信息失败,重新登录后操作");
            return;
        }
        // Two steps in sequence: purchase info, then the key check in verifyBookKey; a fetch error
        // is passed on as a failure with the server message.
        fetchPurchaseInfo(bookId, new Fetcher.OnFetchFinishListener<BookPurchasedInfo>() {
            @Override
            public void showView(BookPurchasedInfo b, boolean fromCache) {
                verifyBookKey(bookId, bookVersion, b, listener);
            }

            @Override
            public void showError(int errCode, String msg) {
                listener.verification(false, msg);
            }
        });
    }

    public final void verifyBookKey(String bookId, String bookVersion, BookPurchasedInfo b, @NonNull IReaderVerificationListener listener) {
        // With the key already allowed, success is reported with the purchase info b.
        if (APP.isReadAllowed(bookId)) {
            listener.verification(true, b);
        } else {
            Activity activity = ActivityStack.getInstance().getTopActivity();
            // Without a top activity there is nowhere to show progress, so verification fails with
            // a generic error message.
            if (null == activity) {
                listener.verification(false, "程序错误");
                return;
            }
            final BaseActivity baseActivity = (BaseActivity) activity;
            baseActivity.showProgressDialog(null);
            // The top activity must be a BaseActivity; its progress dialog stays up until the
            // resource config answers. On success the listener gets b, not the fetched BookRes.
            Config.requestResConfig(false, bookId, bookVersion, new Fetcher.OnFetchFinishListener<NetInfo<BookRes>>() {
                @Override
                public void showView(NetInfo<BookRes> nb, boolean fromCache) {
                    Logger.E("判断阅读", "请求密钥成功");
                    baseActivity.hideProgressDialog();
                    listener.verification(true, b);
                }

                @Override
                public void showError(int errCode, String msg) {
                    baseActivity.hideProgressDialog();
                    listener.verification(false, msg);
                }
            });
        }
    }

    public final void openShelfPdf(ShelfBook bean, boolean isAnim, OnActionClickListener clickListener) {
        OpenReadInfo info = bean.toOpenReaderInfo();
        // Like the pdf branch of openByFormat, but it reports to the listener: code 1 on a fetch
        // error and code 0 once purchase info arrives and the reader launch has been attempted.
        fetchPurchaseInfo(bean.getBookId(), new Fetcher.OnFetchFinishListener<BookPurchasedInfo>() {

            @Override
            public void showError(int errCode, String msg) {
                PluginRely.showToast(msg);
                if (clickListener != null) {
                    clickListener.onActionClick(1, (View) bean.getTag(), null);
                }
            }

            @Override
            public void showView(BookPurchasedInfo b, boolean fromCache) {
                info.addPurchasedInfo(b);
                startReaderChecked(info, isAnim);
                if (clickListener != null) {
                    clickListener.onActionClick(0, (View) bean.getTag(), null);
                }
            }
        });
    }

    public final void openH5Book(String bookId) {
        Bundle bundle = new Bundle();
        // Opens the web reader page by bid in a new activity, with scale animations and no native
        // title bar.
        String path = UrlManager.getBaseH5Path() + "/pages/book/otherread?bid=" + bookId + "&toHome=0&wx=true";
        bundle.putBoolean("isShowTitle", false);
        bundle.putBoolean("carryTitle", false);
        bundle.putBoolean("newActivity", true);
        bundle.putInt("OutAni", R.anim.scale_out);
        bundle.putInt("InAni", R.anim.scale_in);
        Router.startActivityOrFragment(APP.getActivity(), path, bundle);
    }

    /**
     * The key is resolved against the base path so getPath drops any query, then the leading slash
     * is removed. Example: "meta_bookstore/billboard?x=1" gives ["meta_bookstore", "billboard"].
     */
    public String[] splitPathSegments(String key) {
        Uri uri = Uri.parse(UrlManager.getBasePath() + "/" + key);
        String intentPath = uri.getPath().substring(1);
        return intentPath.split("/");
    }

    /**
     * 判断是否为多级路径且不是分类首页
     *
     * @return
     */
    public boolean isNonClassifyPath(String path) {
        String[] segments = splitPathSegments(path);
        // Examples: "meta_bookstore/billboard" gives true, "meta_classify/classify" gives false
        // despite having two segments, and a single segment such as "meta_mine" gives false.
        if (segments.length > 1) {
            return !path.contains("meta_classify/classify");
        }
        return false;
    }

    /**
     * 首页tab有才单独处理跳转到首页的规则，否则跳转规则
     *
     * @param bundle
     * @param path
     */
    public final void routeToHomeTab(Bundle bundle, String path) {
        // indexOf returns -1 when the path is not a configured home tab, and such paths open as
        // normal pages.
        int index = MainTabManager.indexOf(path);
        if (index == -1) {
            //首页tab配置过滤
            routeByUrl(path, bundle);
            return;
        } else if (isNonClassifyPath(path) && !bundle.getBoolean("isSelectedHome", false)) {
            routeByUrl(path, bundle);
            return;
        }
        // Selecting a tab finishes the other activities, stores the tab index as homePosition and
        // hands the bundle to PUManager with 0.
        ActivityStack.getInstance().finishOthers();
        bundle.putInt("homePosition", index);
        PUManager.getInstance().update(bundle, 0);
    }

    /**
     * 通过完整路径跳转
     *
     * @param path   path要求包含参数
     * @param bundle
     */
    public void routeByUrl(String path, Bundle bundle) {
        // The corrected key is parsed the same way as in splitPathSegments, so intentPath has no
        // leading slash and no query.
        final String key = Router.correctUrl(path);
        Uri uri = Uri.parse(UrlManager.getBasePath() + "/" + key);
        String intentPath = uri.getPath().substring(1);
        //权限过滤
        if (!AccountPermissionManager.getInstance().runFunction(intentPath)) {
            return;
        }
        String[] intentPaths = intentPath.split("/");
        // Only "plugin" or "plugin/page" shapes are accepted, so a path such as "a/b/c" is
        // rejected.
        if (intentPaths.length == 0 || intentPaths.length > 2) {//插件名/插件里的页面名字
            PluginRely.showToast("跳转参数配置错误");
            return;
        }
        String url = null;
        // A registered plugin resolves one segment to its main class's simple name, e.g.
        // "x.y.HomeFragment" gives .../HomeFragment; with two segments the page must have a
        // non-empty entry in enterList.
        PluginInfo info = (PluginInfo) PluginRegistry2.getPlugins().get(intentPaths[0]);
        if (info != null) {
            if (intentPaths.length == 1) {
                String[] ss = info.mainClass.split("\\.");
                url = Router.makePluginUrl(intentPaths[0]) + "/" + ss[ss.length - 1];
            } else if (!TextUtils.isEmpty((String) info.enterList.get(intentPaths[1]))) {
                url = Router.makePluginUrl(intentPaths[0]) + "/" + intentPaths[1];
            }
        }
        // Fallbacks when the plugin gives no URL: first the second segment as a main page, then
        // the whole path as a main page; if neither matches, a toast is shown.
        if (TextUtils.isEmpty(url) && intentPaths.length > 1 &&
                Router.mainPagesContains(intentPaths[1])) {
            url = Router.makePageUrl(intentPaths[1]);
        }
        if (TextUtils.isEmpty(url) && Router.mainPagesContains(intentPath)) {
            url = Router.makePageUrl(intentPath);
        }
        if (TextUtils.isEmpty(url)) {
            PluginRely.showToast("跳转参数配置错误");
            return;
        }
        if (bundle == null) {
            bundle = new Bundle();
        }
        // requestCode is 0 when absent. showBack is always set, and Router.configParameters
        // receives the full uri, query included, before the page is opened for result.
        int requestCode = bundle.getInt("requestCode");
        bundle.putBoolean("showBack", true);
        Router.configParameters(bundle, uri);
        Router.startActivityOrFragmentForResult(APP.getActivity(), url, bundle, requestCode, true);
    }
}
