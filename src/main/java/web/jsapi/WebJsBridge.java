/*
 * Exposes native operations to JavaScript running in a BaseWebView. Each @JavascriptInterface
 * method either returns session, device or user values to the page, or hands a request to app-wide
 * helpers such as the plugin layer, the update manager, the hosting fragment or the share dialog.
 * Values reach the page in two ways: as direct return values, or through a javascript: URL loaded
 * on the held view. The constructor registers the bridge with the pager notifier, and call(what,
 * data) then pushes an authorizationResult call into the page. destroy() unregisters the bridge
 * and drops the view, and several fragment actions take effect only when the view is a
 * MetaWebView.
 */
package web.jsapi;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebStorage;

import com.alibaba.fastjson.JSON;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.selmero.reader.app.APP;
import com.selmero.reader.callback.PagerNotifyManager;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.main.update.PUManager;
import com.selmero.reader.ui.dialog.ShareOrMoreDialog;
import com.selmero.reader.util.ApkUtil;
import com.selmero.reader.util.BitmapUtil;
import com.selmero.reader.util.DefaultThemeColorUtil;
import com.selmero.reader.util.Device;
import com.selmero.reader.util.Logger;
import com.selmero.reader.web.view.BaseWebView;
import com.selmero.reader.web.view.MetaWebView;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import android.webkit.ValueCallback;

import wechat.WeChatHelper;

public class WebJsBridge
  implements PagerNotifyManager.INotify {

  /**
   * Set by the constructor and cleared by destroy(); call() checks for null, and the fragment
   * actions check for MetaWebView before casting.
   */
  public BaseWebView webView;

  public WebJsBridge(BaseWebView webView) {
    this.webView = webView;
    // Registration lets the notifier deliver call() and isResume() queries for as long as this
    // bridge lives; destroy() undoes it.
    PagerNotifyManager.getInstance().addListener(this);
  }

  public void destroy() {
    // Unregistering comes before clearing the view, so the notifier stops calling in as the
    // reference goes away.
    PagerNotifyManager.getInstance().removeListener(this);
    webView = null;
  }

  /**
   * Sets the hosting fragment's pendingRefresh flag and pendingAction "loadDetail" after
   * openBookDetail and openLogin; views that are not MetaWebView are left alone.
   */
  public final void markDetailLoaded() {
    if (webView instanceof MetaWebView) {
      ((MetaWebView) webView).getFragment().pendingRefresh = true;
      ((MetaWebView) webView).getFragment().pendingAction = "loadDetail";
    }
  }

  @JavascriptInterface
  public void notice(int code) {

    // The page's code becomes the fragment's result unchanged; other view types ignore it.
    if (webView instanceof MetaWebView) {

      ((MetaWebView) webView).getFragment().setResult(code);
    }
  }

  @JavascriptInterface
  public String getParam2() {

    return Device.getUrlParam();
  }

  @JavascriptInterface
  public boolean isChildDevice() {
    return SessionData.isChildDevice();
  }

  @JavascriptInterface
  public void gotoRouter(String url) {
    // Logs the target, then hands it to the plugin router with a null first argument and route
    // type 7.
    Logger.E("测试web调用", "href=" + url);
    PluginRely.jump(null, 7, url);
  }

  @JavascriptInterface
  public void sdkAuthorization(String type) {

    // Only the "wx" type starts an authorization task; any other value does nothing.
    if ("wx".equals(type)) {

      new WeChatHelper(webView.getContext()).authorizationTask().execute();
    }
  }

  @JavascriptInterface
  public void startLoginScan() {

    SessionData.startLoginScan();
  }

  @JavascriptInterface
  public int getUserAge() {
    return SessionData.getUserAge();
  }

  @JavascriptInterface
  public String getUserGender() {
    return SessionData.getUserGender();
  }

  @JavascriptInterface
  public void do_alert(String text) {
    PluginRely.showToast(text);
  }

  @JavascriptInterface
  public void decodeOcr(String image) {
    // The recognizer reports back through an OcrCallback that holds this bridge.
    SessionData.recognize(image, new OcrCallback(this));
  }

  @JavascriptInterface
  public void updateShelf() {
    Bundle bundle = new Bundle();
    // Asks the update manager for a type-2 refresh in mode 1.
    bundle.putInt("type", 2);
    PUManager.getInstance().update(bundle, 1);
  }

  @JavascriptInterface
  public void shareNative(String str) {
    Logger.E("分享调用", str);
    com.alibaba.fastjson.JSONObject data = JSON.parseObject(str);
    // A non-empty qrImg picks the QR-image share; otherwise the nested share object is used, and
    // if it is absent a toast is shown.
    if (!TextUtils.isEmpty(data.getString("qrImg"))) {
      // Trimming first, then removing the PNG data-URL prefix, leaves only the base64 payload for
      // decoding; for example "data:image/png;base64,<payload>" becomes "<payload>".
      String qrcode = data.getString("qrImg").trim().replace("data:image/png;base64,", "");
      // Bridge methods are called on a background thread, so dialogs are built and shown on the UI
      // thread.
      PluginRely.runOnUiThread(() -> {
        final ShareOrMoreDialog dialog = new ShareOrMoreDialog(webView.getContext(), BitmapUtil.base64ToBitmap(qrcode))
            .setOnThemeListener(new DefaultThemeColorUtil(webView.getContext().getResources()));
        dialog.showShare(1, 2, 3);
        dialog.show();
      });
    } else {
      com.alibaba.fastjson.JSONObject share = data.getJSONObject("share");

      if (share != null) {
        // Renames the page's fields to the dialog's keys: shareTitle to title_txt, desc to
        // share_detail, imgUrl to share_img, and url stays url.
        com.alibaba.fastjson.JSONObject shareBook = new com.alibaba.fastjson.JSONObject();
        shareBook.put("title_txt", share.getString("shareTitle"));
        shareBook.put("share_detail", share.getString("desc"));
        shareBook.put("share_img", share.getString("imgUrl"));
        shareBook.put("url", share.getString("url"));
        PluginRely.runOnUiThread(() -> {
          final ShareOrMoreDialog dialog =
              new ShareOrMoreDialog(webView.getContext(), shareBook).setOnThemeListener(
                  new DefaultThemeColorUtil(webView.getContext().getResources()));

          // The link share offers options 1 and 2, while the QR share above also offers 3.
          dialog.showShare(1, 2);
          dialog.show();
        });
      } else {
        PluginRely.showToast("分享参数异常");
      }
    }
  }

  @JavascriptInterface
  public void openBookDetail(String bookId, String version, String one) {
    Logger.e("jsopenBookDetail=" + "bookId=" + bookId + "," + "v=" + version + "," + "t=" + one);
    PluginRely.openBookDetail(bookId, version, one);
    // Flags the fragment only after the detail screen has been requested.
    markDetailLoaded();
  }

  @JavascriptInterface
  public void openLogin() {

    PluginRely.openLogin(1);
    markDetailLoaded();
  }

  @JavascriptInterface
  public void openBook(long seq, String intro, String type, String title, String version,
      String ext,
      int num, String chapterName, int totalChapterCount, boolean book_need_pass,
      int lastChapterIndex,
      String coverPath, int readerAnimType, int markColorType) {

    // All fourteen arguments pass through in the same order.
    PluginRely.openBook(seq, intro, type, title, version, ext, num, chapterName, totalChapterCount,
        book_need_pass, lastChapterIndex, coverPath, readerAnimType, markColorType);
  }

  @JavascriptInterface
  public void do_top() {
    // Scrolls the page to the top by loading a javascript: URL; that load must run on the UI
    // thread.
    PluginRely.runOnUiThread(() -> {
      JSHookAop.loadUrl(webView, "javascript:" + "scroll(0, 0)");
      webView.loadUrl("javascript:" + "scroll(0, 0)");
    });
  }

  @JavascriptInterface
  public void do_command(String jsonStr) {
    Logger.E("dalongTest", "------------d---------------do_command--------------------------");

    final Activity activity;
    // Falls back to the app's current activity when the view is gone or its context is not an
    // Activity.
    if (webView != null && webView.getContext() instanceof Activity) {
      activity = (Activity) webView.getContext();
    } else {
      activity = APP.getActivity();
    }

    if (activity != null && activity.getParent() != null) {
      activity.getParent();
    }
  }

  @Override
  public boolean isResume() {
    // Always reports this listener as not resumed.
    return false;
  }

  @Override
  public void call(int what, String data) {

    // Only notification 0 is handled; it is skipped after destroy() has cleared the view.
    if (what == 0) {

      if (webView != null) {

        try {
          // Builds {"type":"wx","appId":...,"code":data}; its toString is a JSON object literal,
          // so it can be inlined directly as the argument of the page's authorizationResult.
          JSONObject result = new JSONObject();
          result.put("type", "wx");
          result.put("appId", WeChatHelper.appId);
          result.put("code", data);

          JSHookAop.loadUrl(webView, "javascript:authorizationResult(" + result + ")");
          webView.loadUrl("javascript:authorizationResult(" + result + ")");
        } catch (JSONException e) {
          // A JSONException here surfaces as an unchecked exception, not a silent drop.
          throw new RuntimeException(e);
        }
      }
    }
  }

  @JavascriptInterface
  public String getOpenapiAccessToken() {

    return SessionData.getOpenapiAccessToken();
  }

  @JavascriptInterface
  public String getUserSign() {

    // Device fields are always present; user and tenant fields are added only when those objects
    // exist. Example: with neither a user nor a tenant, the string holds platform, appVersion,
    // deviceBrand, deviceModel and the default TenantId.
    com.alibaba.fastjson.JSONObject data = new com.alibaba.fastjson.JSONObject();
    data.put("platform", Device.PLATFORM);
    data.put("appVersion", "2.3.3");
    data.put("deviceBrand", android.os.Build.BRAND);
    data.put("deviceModel", android.os.Build.MODEL);

    if (UserDataManager.getInstance().getCurrentUser() != null) {

      data.put("token", UserDataManager.getInstance().getCurrentUser().getToken());
      data.put("role", UserDataManager.getInstance().getCurrentUser().getRole());
      data.put("userId", String.valueOf(UserDataManager.getInstance().getCurrentUser().getId()));
      data.put("secret", UserDataManager.getInstance().getCurrentUser().getSecret());
      data.put("wxNickName", UserDataManager.getInstance().getCurrentUser().getWxNickName());
      // Keys mix casing (AppId, TenantId against userId, tenantName), and the page must read them
      // exactly as written.
      data.put("AppId", UserDataManager.getInstance().getCurrentUser().getAppId());
    }

    if (UserDataManager.getInstance().getCurrentTenant() != null) {

      data.put("cipher", UserDataManager.getInstance().getCurrentTenant().getCipher());
      data.put("TenantId", UserDataManager.getInstance().getCurrentTenant().getTenantId());
      data.put("tenantName", UserDataManager.getInstance().getCurrentTenant().getName());
      data.put("themeColor", UserDataManager.getInstance().getThemeColor());
    } else {

      data.put("TenantId", APP.getDefaultTenantId());
    }

    return data.toJSONString();
  }

  @JavascriptInterface
  public String do_debug(String jsonStr) {

    final Activity activity;
    if (webView != null && webView.getContext() instanceof Activity) {

      activity = (Activity) webView.getContext();
    } else {

      activity = APP.getActivity();
    }

    if (activity.getParent() != null) {
      activity.getParent();
    }

    try {
      // Parsing failures, a non-object value or a missing Action key are caught below and only
      // logged; each path that returns gives an empty string.
      JSONObject json = (JSONObject) new JSONTokener(jsonStr).nextValue();
      String actionName = json.getString("Action");

      Logger.I("js", "actionName:" + actionName);
      if (actionName.equalsIgnoreCase("UpdateApp")) {
        return "";
      }
      actionName.equalsIgnoreCase("NetworkDiagnose");
    } catch (Exception e) {
      Logger.E("js", "do_debug error");
    }

    return "";
  }

  @JavascriptInterface
  public void uploadTaskList(String jsonStr) {
  }

  @JavascriptInterface
  public void switchUser(String jsonStr) {
    try {
      // Only a result of "changeUser" (case-insensitive) reads Data; a missing UserName, Password
      // or Rgt throws JSONException, which is caught and logged.
      JSONObject json = (JSONObject) new JSONTokener(jsonStr).nextValue();
      if (json.getString("result").equalsIgnoreCase("changeUser")) {
        JSONObject data = json.getJSONObject("Data");
        data.getString("UserName");
        data.getString("Password");
        data.getString("Rgt");
        TextUtils.isEmpty(data.optString("NickName", null));
      }
    } catch (Exception e) {
      Logger.E("json", "switchUser error");
    }
  }

  @JavascriptInterface
  public void updateMibevexParams(String paramString) {
    Log.e("测试花心数据", paramString.toString());
    // The literal "undefined" means the page sent no value, so the value is fetched by evaluating
    // the page's updateMibevexParams(); otherwise the argument is used directly.
    if (paramString.equals("undefined")) {
      PluginRely.runOnUiThread(() -> {
        // evaluateJavascript must run on the UI thread, and its callback receives the result
        // JSON-encoded; a JS string "abc", for example, arrives with its quotes included.
        webView.evaluateJavascript("javascript:" + "updateMibevexParams()",
            new ValueCallback<String>() {
              @Override
              public void onReceiveValue(String value) {
                Log.e("测试花心数据1", value.toString());
                if (webView instanceof MetaWebView) {
                  //清除webview缓存
                  CookieManager cookieManager = CookieManager.getInstance();
                  // Cookie removal is asynchronous and has no completion callback; flush() then
                  // persists the cookie store.
                  cookieManager.removeAllCookies(null);
                  cookieManager.flush();

                  WebStorage webStorage = WebStorage.getInstance();
                  webStorage.deleteAllData();
                  // The fetched value goes back to the fragment as the "data" extra with result
                  // code 222 before the fragment finishes.
                  Intent i = new Intent();
                  i.putExtra("data", value);
                  ((MetaWebView) webView).getFragment().setResult(222, i);
                  ((MetaWebView) webView).getFragment().finish();
                }
              }
            }
        );
      });
    } else {
      if (webView instanceof MetaWebView) {
        //清除webview缓存
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(null);
        cookieManager.flush();

        WebStorage webStorage = WebStorage.getInstance();
        webStorage.deleteAllData();
        Intent i = new Intent();
        // Same clearing and result as the callback path, but the page's argument is used as given.
        i.putExtra("data", paramString.toString());
        ((MetaWebView) webView).getFragment().setResult(222, i);
        ((MetaWebView) webView).getFragment().finish();
      }
    }
  }

  @JavascriptInterface
  public void do_clear_history() {
  }

  @JavascriptInterface
  public void cancelAllAutoOrder() {
  }

  @JavascriptInterface
  public void cancelAutoOrder(int orderId) {
  }

  @JavascriptInterface
  public void videoFeeCallBack(boolean feeBool, String message) {
  }

  @JavascriptInterface
  public void clearMMAppKey() {
  }

  @JavascriptInterface
  public void setEnableGesture(String str) {
    // getBooleanValue yields false when isenable is absent, so both gesture flags are disabled in
    // that case.
    com.alibaba.fastjson.JSONObject json = JSON.parseObject(str);
    APP.setGestureEnabled(json.getBooleanValue("isenable"));
    // Screen and general gestures are always set to the same value.
    APP.setScreenGestureEnabled(json.getBooleanValue("isenable"));
  }

  @JavascriptInterface
  public String getAccessToken() {

    return SessionData.getAccessToken();
  }

  @JavascriptInterface
  public void closeOrder(String orderId, boolean success) {
  }

  @JavascriptInterface
  public String getUserBorId() {

    return SessionData.getUserBorId();
  }

  @JavascriptInterface
  public int getSeatNumber() {

    return SessionData.getSeatNumber();
  }

  @JavascriptInterface
  public String getSeatPosition() {

    return SessionData.getSeatPosition();
  }

  @JavascriptInterface
  public String getUserAvatar() {

    return SessionData.getUserAvatar();
  }

  @JavascriptInterface
  public void uploadMonitorLog(String log) {
  }

  @JavascriptInterface
  public String platform() {
    // An empty JSONObject serializes as "{}".
    JSONObject dataJSON = new JSONObject();
    return dataJSON.toString();
  }

  @JavascriptInterface
  public void clearMsg(String tag) {
  }

  @JavascriptInterface
  public void guestureLayoutScreen(String str) {
    // Same handling as setEnableGesture: one isenable value drives both gesture flags.
    com.alibaba.fastjson.JSONObject json = JSON.parseObject(str);
    APP.setGestureEnabled(json.getBooleanValue("isenable"));
    APP.setScreenGestureEnabled(json.getBooleanValue("isenable"));
  }

  @JavascriptInterface
  public void setMMAppKey(String key) {
  }

  @JavascriptInterface
  public void oneKeyCall() {
    SessionData.oneKeyCall();
  }

  @JavascriptInterface
  public String getUserName() {

    return SessionData.getUserName();
  }

  @JavascriptInterface
  public String getTheme() {

    return SessionData.getTheme();
  }

  @JavascriptInterface
  public String getBorStatus() {

    return SessionData.getBorStatus();
  }

  @JavascriptInterface
  public boolean isVisitorLogin() {

    return SessionData.isVisitorLogin();
  }

  @JavascriptInterface
  public String getUserCard() {

    return SessionData.getUserCard();
  }

  @JavascriptInterface
  public void init() {

    // Posts message 100 carrying a call to the page's getParam with the URL parameter string in
    // single quotes.
    APP.sendMessage3(100, "javascript:getParam('" + Device.getUrlParam() + "')");
  }

  @JavascriptInterface
  public void exitLogin() {

    SessionData.logout();
  }

  @JavascriptInterface
  public void closeCurrActivity(String yes, String no) {
  }

  @JavascriptInterface
  public void updateStore() {

    // Requests a mode-2 update with no bundle, unlike updateShelf.
    PUManager.getInstance().update(null, 2);
  }

  @JavascriptInterface
  public void modal_dialog(String json) {
  }

  @JavascriptInterface
  public void openURL(String url) {
  }

  @JavascriptInterface
  public void openUpdateReminder(String content, int arg) {
    // Message 173 carries the reminder text in obj and the page's integer in arg1 for the app
    // dispatcher.
    Message message = new Message();
    message.what = 173;
    message.obj = content;
    message.arg1 = arg;
    APP.dispatchMessage(message);
  }

  @JavascriptInterface
  public int do_getNetwork() {
    return Device.getNetType();
  }

  @JavascriptInterface
  public boolean isLogin() {
    return SessionData.isLogin();
  }

  @JavascriptInterface
  public String getClipboardText() {
    try {
      // getText returns null when the clipboard holds no text; the resulting exception, like any
      // other failure, yields "".
      ClipboardManager cm = (ClipboardManager) APP.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
      CharSequence text = cm.getText();
      return text.toString();
    } catch (Exception e) {
      return "";
    }
  }

  @JavascriptInterface
  public String getUserInfor() {
    return "";
  }

  @JavascriptInterface
  public void setClipboardText(String text) {
    try {
      // Any failure while writing the clipboard is swallowed, so the page gets no error.
      ClipboardManager cm = (ClipboardManager) APP.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
      cm.setText(text);
    } catch (Exception e) {
    }
  }

  @JavascriptInterface
  public void do_event(String eventId, String desc) {
  }

  @JavascriptInterface
  public void openAdPage(String url) {

    APP.getActivity();
  }

  @JavascriptInterface
  public int do_checkAppInstalled(String url) {
    // The boolean becomes 1 or 0 for the page.
    return ApkUtil.isInstalled(APP.getContext(), url) ? 1 : 0;
  }

  @JavascriptInterface
  public void finish() {
    // -1 is the value of Activity.RESULT_OK; the fragment finishes only for MetaWebView.
    if (webView instanceof MetaWebView) {
      ((MetaWebView) webView).getFragment().setResult(-1);
      ((MetaWebView) webView).getFragment().finish();
    }
  }

  @JavascriptInterface
  public void finish(String content) {
    if (webView instanceof MetaWebView) {
      // Like finish(), but the page's text rides along as the "content" extra.
      Intent intent = new Intent();
      intent.putExtra("content", content);
      ((MetaWebView) webView).getFragment().setResult(-1, intent);
      ((MetaWebView) webView).getFragment().finish();
    }
  }
}
