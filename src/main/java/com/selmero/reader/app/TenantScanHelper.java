/*
 * Handles what the scan page returns. A scanned link may open a book, jump to a fusion-progress
 * page, be sent to the server to be resolved, or start moving the user to another tenant
 * (institution). A tenant switch is a chain of callbacks: fetch the tenant, confirm in a dialog,
 * then switch directly for join tenants, bind without location when the channel version is 0, or
 * hand off to BindTenantHelp, which calls back through the BindListener methods. The shared
 * instance keeps the current activity and tenant between those steps, and clearSession drops them
 * when a bind or switch ends or fails.
 */
package com.selmero.reader.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selmero.reader.callback.OnDialogClickListener;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.dao.bean.Tenant;
import com.selmero.reader.data.action.BuryingPointAPI;
import com.selmero.reader.data.action.JsonObject;
import com.selmero.reader.fetcher.Account;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.main.ScanActivity;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.mvp.BaseActivity;
import com.selmero.reader.router.Router;
import com.selmero.reader.ui.dialog.BaseDialog;
import com.selmero.reader.ui.dialog.CenterCommentDialog;
import com.selmero.reader.util.BindTenantHelp;

/**
 * 扫描处理（用户归属机构）
 */
public class TenantScanHelper implements BindTenantHelp.BindListener{

    /**
     * Created on the first switch that needs a channel version; after that it gets the first look
     * at activity and permission results.
     */
    public BindTenantHelp bindTenantHelp;
    /**
     * Set by beginTenantSwitch; the listener methods below read it, so they only work between that
     * call and clearSession.
     */
    public BaseActivity<?> activity;
    public Tenant tenant;//要切换的租户数据
    /**
     * A single shared instance lets the bind state survive from the scan result to the later
     * callbacks.
     */
    public static TenantScanHelper instance ;

    public static TenantScanHelper getInstance() {
        if (instance == null) {
            instance = new TenantScanHelper();
        }
        return instance;
    }

    /**
     * 处理扫描后逻辑
     */
    public boolean handleResult(BaseActivity<?> activity,int requestCode, int resultCode, Intent data) {
        // Order matters: the bind helper sees every result first, even cancelled ones. Then
        // resultCode 0 (Activity.RESULT_CANCELED) is rejected, and only request 7777 is treated as
        // a scan. True means the result was consumed.
        if(bindTenantHelp != null && bindTenantHelp.activityResult(requestCode, resultCode, data)){
            return true;
        }
        if (resultCode == 0) {
            return false;
        }
        if (requestCode == 7777) {//扫描页请求码
            handleScanIntent(activity, data);
            return true;
        }
        return false;
    }

    /**
     * 读取扫描页返回的识别结果
     */
    public final void handleScanIntent(BaseActivity<?> activity, Intent data) {
        if (data == null) {
            PluginRely.showToast("未能识别！");
            return;
        }
        String str = data.getStringExtra("resultStr");
        if(str == null){
            PluginRely.showToast("未能识别！");
            return;
        }
        handleScanUrl(activity,str);
    }

    /**
     * 处理识别后URL
     */
    public final void handleScanUrl(BaseActivity<?> activity, String url) {
        String accBookId = null;
        String accBookType = null;
        String tenantId = null;
        // Only text starting with "http" is parsed here; any other text keeps url set and is sent
        // to the scan API below.
        if(url.startsWith("http")) {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            Log.e("扫描分享", "host="+host+",url="+uri.toString());
            // Any other http host shows the invalid-code dialog and stops.
            if("h5.metareader.cn".equals(host) || "test.metareader.cn".equals(host)){
                String path = uri.getPath();
                // Fusion links jump to page 20 with the id, record both scan events, and return at
                // once.
                if(path.contains("bookcity/fusion")){//书籍融合进度的书籍
                    String id = uri.getQueryParameter("id");
                    Intent intent2 = new Intent();
                    intent2.putExtra("id",id);
                    PluginRely.jump(20,intent2);
                    BuryingPointAPI.trackShow(new JsonObject()
                            .put("page","bookScanPage")
                            .put("data","effectiveScanning")
                    );
                    BuryingPointAPI.trackShow(new JsonObject()
                            .put("page","bookScanPage")
                            .put("data","bookEffectiveScanning")
                    );
                    return;
                }else if(path.contains("book/detail")) {//阅读器内打开
                    // book/detail opens an epub and book/audio an mp3; url is nulled so that the
                    // server request branch is skipped.
                    accBookId = uri.getQueryParameter("bid");
                    accBookType = "epub";
                    url = null;
                }else if(path.contains("book/audio")){//阅读器内打开
                    accBookId = uri.getQueryParameter("bid");
                    accBookType = "mp3";
                    url = null;
                } else {
                    // For any other path on these hosts, a tenantId turns the scan into a tenant
                    // switch; without one, url stays set and the whole link goes to the scan API.
                    tenantId = uri.getQueryParameter("tenantId");
                    if(!TextUtils.isEmpty(tenantId)) {//转移到租户切换
                        url = null;
                    }
                }
            }else{
                ScanActivity.showInvalidDialog(0,activity);
                return;
            }
        }
        // Priority: a book id first, then an unresolved code, then a tenant id.
        if(accBookId != null){
            PluginRely.openBookDetail(accBookId,"1.0",accBookType);
            BuryingPointAPI.trackShow(new JsonObject()
                    .put("page","bookScanPage")
                    .put("data","bookEffectiveScanning")
            );
        }else if(url != null){
            activity.showProgressDialog("加载中...");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code",url);
            // Effectively final copy, needed by the anonymous listener because url is reassigned
            // above.
            String scanCode = url;
            // Posts {"code": url}. On error, openScanResult gets null and shows the recommend page
            // with the code; on success it gets the returned data, which may also be null.
            new Fetcher.Build<NetInfo<JSONObject>>()
                    .setDefHeadContent()
                    .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<JSONObject>>() {
                        @Override
                        public void showError(int arg0, String arg1) {
                            activity.hideProgressDialog();
                            openScanResult(activity,null,scanCode);
                        }
                        @Override
                        public void showView(NetInfo<JSONObject> netInfo, boolean b) {
                            activity.hideProgressDialog();
                            openScanResult(activity,netInfo.getData(),scanCode);
                        }
                    })
                    .setJsonParams(jsonObject.toJSONString())
                    .build(json -> JSON.parseObject(json, new ScanTypeReference(this)))
                    .fetch_Post(UrlManager.getBasePath() + "/api/front/book/scan");
            // Counted when the request is sent, not when it succeeds.
            BuryingPointAPI.trackShow(new JsonObject()
                    .put("page","bookScanPage")
                    .put("data","effectiveScanning")
            );
        }else if(!TextUtils.isEmpty(tenantId)){
            // Compared as strings: a tenantId of "12" matches current id 12, but "012" does not
            // and goes on to a lookup.
            if (tenantId.equals(String.valueOf(UserDataManager.getInstance().getCurrentTenantId()))) {
                showAlreadyInTenantDialog(activity);
            } else {
                loadTenantInfo(activity,tenantId);
            }
        }
    }

    /**
     * 请求服务器获取机构信息
     */
    public final void loadTenantInfo(BaseActivity<?> activity, String tenantId) {
        activity.showProgressDialog("请求机构信息中...");
        Account.requestTenantInfo(tenantId, new Fetcher.OnFetchFinishListener<NetInfo<Tenant>>() {
            @Override
            public void showError(int code, String msg) {
                activity.hideProgressDialog();
                PluginRely.showToast("机构信息获取失败");
            }
            @Override
            public void showView(NetInfo<Tenant> tenantNetInfo, boolean b) {
                activity.hideProgressDialog();
                Tenant tenant = tenantNetInfo.getData();
                if(tenant != null){
                    showSwitchTenantDialog(activity,tenant);
                }else {
                    // Null data reuses the error path, so the user sees the same failure toast.
                    showError(-1, Fetcher.NO_WEB);
                }
            }
        });
    }

    /**
     * 确认切换租户
     */
    public final void showSwitchTenantDialog(BaseActivity<?> activity, Tenant tenant) {
        new CenterCommentDialog(activity)
                .setTitle("切换机构")
                .setContent("是否切换到《"+ tenant.getName() +"》机构")
                .setLeft("取消")
                .setRight("切换")
                .setOnDialogClickListener((dialog, which, view) -> {
                    dialog.dismiss();
                    // Only which == 1 starts the switch; the dialog is dismissed for any button.
                    if (which == 1) {
                        beginTenantSwitch(activity, tenant);
                    }
                })
                .show();
    }

    /**
     * 提示，已经在此机构内
     */
    public final void showAlreadyInTenantDialog(BaseActivity<?> activity) {
        new CenterCommentDialog(activity)
                .setTitle("友情提示")
                .setContent("当前就在此机构")
                .left(view -> {
                    // The left button is hidden, so the only choice is the confirm button.
                    view.setVisibility(View.GONE);
                })
                .setRight("确定")
                .setOnDialogClickListener(new OnDialogClickListener() {
                    @Override
                    public void onClick(BaseDialog dialog, int position, View view) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * 传递扫描结果
     */
    public final void openScanResult(BaseActivity<?> activity,JSONObject jsonObject,String url){
        if(jsonObject != null){
            // Type 20 opens with mode 4 and any other type with 0; getIntValue gives 0 when "type"
            // is missing, so such results use mode 0.
            if(jsonObject.getIntValue("type") == 20) {
                PluginRely.openBookDetail(jsonObject.getString("id"),jsonObject.getString("bookType"),4);
            }else{
                PluginRely.openBookDetail(jsonObject.getString("id"),jsonObject.getString("bookType"),0);
            }
            BuryingPointAPI.trackShow(new JsonObject()
                    .put("page","bookScanPage")
                    .put("data","bookEffectiveScanning")
            );
        }else{
            //无识别结果时打开推荐页
            String pluginUrl = Router.makePluginUrl("meta_bookstore") + "/recommend";
            // Besides the plugin url, the page gets the scanned code, type 1 and a flag asking for
            // a new activity.
            Bundle bundle = new Bundle();
            bundle.putString("url",pluginUrl);
            bundle.putInt("type",1);
            bundle.putString("code",url);
            bundle.putBoolean("newActivity",true);
            Router.startActivityOrFragment(activity,pluginUrl,bundle);
        }
    }

    /**
     * 开始切换机构
     */
    public final void beginTenantSwitch(BaseActivity<?> activity, Tenant tenant){
        // Stored first, because the bind helper's callbacks (getActivity, showProgressDialog,
        // judgeNet) read these fields later.
        this.activity = activity;
        this.tenant = tenant;
        if(tenant.isJoinTenant()){//加入机构
            switchTenantAccount(tenant);
        }else{
            // Channel version 0 binds at once with coordinates 0,0 and no mobile; other versions
            // go through BindTenantHelp, which later calls judgeNet or gotoRegister.
            if(tenant.getChannelVersion() == 0) {
                requestTenantBind(tenant, 0, 0, null);
            }else{
                if(bindTenantHelp == null){
                    bindTenantHelp = new BindTenantHelp(this);
                }
                bindTenantHelp.register(tenant.getChannelVersion());
            }
        }
    }

    /**
     * Called when a bind or switch ends or fails; after this the listener methods have no activity
     * to use.
     */
    public final void clearSession(){
        this.activity = null;
        this.tenant = null;
    }

    @Override
    public void showProgressDialog(String content) {
        // Goes through the activity stored by beginTenantSwitch, not one passed in.
        activity.showProgressDialog(content);
    }

    @Override
    public void hideProgressDialog() {
        activity.hideProgressDialog();
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void gotoRegister(int version, boolean autoRegister) {
        // The registration route is refused for scan binding: show a toast and end the session.
        PluginRely.showToast("此机构禁止扫码绑定");
        clearSession();
    }

    @Override
    public void judgeNet(int version, double longitude, double latitude) {
        // Binds the stored tenant with the coordinates supplied by the helper and no mobile.
        requestTenantBind(tenant,longitude,latitude,null);
    }

    /**
     * 请求绑定机构
     */
    public final void requestTenantBind(Tenant tenant,double longitude,double latitude,String mobile){
        // This is the listener method, so the stored activity must already be set.
        showProgressDialog("绑定中...");
        Account.requestBind(tenant, longitude, latitude, mobile, new Fetcher.OnFetchFinishListener<NetInfo<Tenant>>() {
            @Override
            public void showError(int code, String msg) {
                hideProgressDialog();
                PluginRely.showToast(msg);
                clearSession();
            }
            @Override
            public void showView(NetInfo<Tenant> tenantNetInfo, boolean b) {
                Tenant tenant = tenantNetInfo.getData();
                if(tenant != null){
                    // Progress stays up on success; switchTenantAccount hides it when the switch
                    // finishes.
                    switchTenantAccount(tenant);
                }else {
                    // Null data is handled as an error: the toast shows Fetcher.NO_WEB and the
                    // session is cleared.
                    showError(-1, Fetcher.NO_WEB);
                }
            }
        });
    }

    /**
     * 切换租户
     */
    public final void switchTenantAccount(Tenant tenant){
        showProgressDialog("切换中...");
        // Fully qualified because the imported Account is a different class used for the tenant
        // requests.
        com.selmero.reader.account.Account.getInstance().switchTenant(tenant, new Fetcher.OnFetchFinishListener<NetInfo<?>>() {
            @Override
            public void showError(int code, String msg) {
                hideProgressDialog();
                PluginRely.showToast(msg);
                clearSession();
            }
            @Override
            public void showView(NetInfo<?> tenantNetInfo, boolean b) {
                hideProgressDialog();
                PluginRely.showToast("切换完成");
                clearSession();
            }
        });
    }

    /**
     * Forwards the result to the bind helper if one exists, and always returns false so the
     * caller's own handling still runs.
     */
    public boolean onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(bindTenantHelp != null){
            bindTenantHelp.permissionsResult(requestCode,permissions,grantResults);
        }
        return false;
    }
}
