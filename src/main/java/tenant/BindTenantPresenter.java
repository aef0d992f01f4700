/*
 * Drives binding a user to a tenant from a login screen. startBind stores the mode, source type
 * and user id, then registers a BindTenantHelp that calls back into this presenter through
 * BindListener. judgeNet asks the server to verify the tenant for a location, and on a pass either
 * binds at once in mode 1 or opens the registration page. Activity and permission results are
 * forwarded to the helper, which is also torn down in onDestroy. startBind must run before
 * judgeNet or gotoRegister so the stored fields hold the intended values.
 */
package tenant;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.selmero.reader.account.Account;
import com.selmero.reader.app.ActivityStack;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.data.action.BuryingPointAPI;
import com.selmero.reader.data.action.JsonObject;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.model.bean.RegisterInfo;
import com.selmero.reader.mvp.FragmentPresenter;
import com.selmero.reader.router.Router;
import com.selmero.reader.util.BindTenantHelp;
import com.selmero.reader.util.Logger;

import mibevex.LoginFragment;

import app.register.RegisterFragment;

public class BindTenantPresenter extends FragmentPresenter<LoginFragment> implements BindTenantHelp.BindListener {
    /**
     * Mode 1 binds with the stored userId: judgeNet sends that id, and a passing check calls
     * bindTenant instead of opening registration. Any other value takes the registration path.
     */
    public int loginMode = 0;
    public BindTenantHelp bindHelper;
    public int sourceType;
    public String userId;


    public BindTenantPresenter(LoginFragment iView) {
        super(iView);
    }

    /**
     * Static accessor taking the presenter explicitly; the verify callback in judgeNet reads
     * loginMode through it.
     */
    public static int getLoginMode(BindTenantPresenter presenter) {
        return presenter.loginMode;
    }

    public static BindTenantHelp getBindHelper(BindTenantPresenter presenter) {
        return presenter.bindHelper;
    }

    public void startMibevexTenant() {
        String url = makePageUrl("MibevexTenantFragment");
        Bundle bundle = new Bundle();
        bundle.putBoolean("newActivity", true);
        bundle.putString("url", url);
        startUrl(url, bundle, 555);
    }

    public void startTeenModel() {
        String url = makePageUrl("teenModel");
        Bundle bundle = new Bundle();
        bundle.putBoolean("newActivity", true);
        bundle.putString("url", url);
        // Request code 10089 is matched in handleActivityResult, where returning from this page
        // finishes the other activities.
        startUrl(url, bundle, 10089);
    }

    public void startPsFragment() {
        String url = Router.makePageUrl("PsFragment");
        Bundle bundle = new Bundle();
        bundle.putBoolean("newActivity", true);
        // Unlike the other launchers, this one builds its URL through Router and puts no url into
        // the bundle.
        startUrl(url, bundle, 888);
    }

    public void bindTenant(String code) {
        showProgressDialog(null);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userId", userId);
        // A null or empty code is left out of the request; judgeNet calls this with null after a
        // passed check.
        if (!TextUtils.isEmpty(code)) {
            jsonObject.put("code", code);
        }
        Account.getInstance().bindTenantLogin(jsonObject, new Fetcher.OnFetchFinishListener<NetInfo<?>>() {
            @Override
            public void showError(int code, String msg) {
                hideProgressDialog();
                PluginRely.showToast(msg);
            }

            @Override
            public void showView(NetInfo<?> data, boolean isCache) {
                Logger.E("测试机构调用", "登录成功2");
                hideProgressDialog();
                // The host activity's result is set to 1 before other activities are finished, and
                // the click is tracked only on success.
                getActivity().setResult(1);
                ActivityStack.getInstance().finishOthers();
                BuryingPointAPI.trackClick(
                        new JsonObject()
                                .put("page", getView().getPageTag())
                                .put("element", "loginBtn")
                );
            }
        });
    }

    public void jumpUrl(String url) {
        PluginRely.jump(url, 102, null);
    }


    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 10089 from startTeenModel is consumed here whatever the resultCode, before the
        // helper sees it. Other codes go to the helper, or return false when startBind has not
        // created one yet.
        if (requestCode == 10089) {
            ActivityStack.getInstance().finishOthers();
            return true;
        }
        if (bindHelper != null) {
            return bindHelper.activityResult(requestCode, resultCode, data);
        }
        return false;
    }

    public void handlePermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (bindHelper != null) {
            bindHelper.permissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void startBind(int mode, int sourceType, int channelVersion, String userId) {
        // Without a current tenant nothing is stored and no helper is created, so later activity
        // and permission results are not handled.
        if (UserDataManager.getInstance().getCurrentTenant() == null) {
            PluginRely.showToast("当前机构信息获取失败！重新启动后尝试");
            return;
        }
        this.loginMode = mode;
        this.sourceType = sourceType;
        this.userId = userId;
        // -1 asks for the current tenant's channel version: startBind(1, s, -1, id) registers with
        // getCurrentTenant().getChannelVersion().
        if (channelVersion == -1) {
            channelVersion = UserDataManager.getInstance().getCurrentTenant().getChannelVersion();
        }
        // The helper is created once and reused, but each startBind call registers it again with
        // the given version.
        if (bindHelper == null) {
            bindHelper = new BindTenantHelp(this);
        }
        bindHelper.register(channelVersion);
    }

    @Override
    public Activity getActivity() {
        return getView().getActivity();
    }

    @Override
    public void showProgressDialog(String msg) {
        getView().showProgressDialog(msg);
    }

    @Override
    public void hideProgressDialog() {
        getView().hideProgressDialog();
    }

    @Override
    public void judgeNet(int type, double longitude, double latitude) {
        showProgressDialog("验证中...");
        // This local shadows the field and stays null unless loginMode is 1, so the verify request
        // carries the user id only in bind mode.
        String userId = null;
        if (loginMode == 1) {
            userId = this.userId;
        }
        com.selmero.reader.fetcher.Account.requestTenantVerify(userId, type, longitude, latitude, new Fetcher.OnFetchFinishListener<NetInfo<RegisterInfo>>() {

            @Override
            public void showError(int code, String msg) {
                hideProgressDialog();
                PluginRely.showToast(msg);
            }

            @Override
            public void showView(NetInfo<RegisterInfo> data, boolean isCache) {
                hideProgressDialog();
                RegisterInfo info = data.getData();
                // On a pass in mode 0, type 2 leads to gotoRegister(2, false). On a failure, the
                // helper shows an error dialog built from the returned info.
                if (info.isPass()) {
                    if (getLoginMode(BindTenantPresenter.this) == 1) {
                        bindTenant(null);
                    } else {
                        gotoRegister(type, false);
                    }
                } else {
                    getBindHelper(BindTenantPresenter.this).showErrorDialog(info);
                }
            }
        });
    }

    @Override
    public void gotoRegister(int type, boolean judgeNet) {
        String url = makePageUrl("RegisterFragment");
        Bundle bundle = RegisterFragment.buildArguments(loginMode, sourceType, type, judgeNet, userId);
        bundle.putBoolean("newActivity", true);
        bundle.putString("url", url);
        // Only mode 1 passes request code 889; other modes use the startUrl overload without a
        // code.
        if (loginMode == 1) {
            startUrl(url, bundle, 889);
        } else {
            startUrl(url, bundle);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The helper is released only if startBind created it; the field keeps its reference
        // afterwards.
        if (bindHelper != null) {
            bindHelper.onDestroy();
        }
    }
}
