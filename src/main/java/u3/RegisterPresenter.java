/*
 * Drives a registration screen: it fetches an image captcha, sends SMS or email codes, and submits
 * a registration whose fields depend on the register type and the form used. Network callbacks
 * hide the progress dialog. They then either report the error through the fragment's
 * handleErrorCode, falling back to a toast, or move the UI on. The captcha state, requestParams
 * and cacheFile, exists only after onViewCreated for register type 2.
 */
package u3;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selmero.reader.account.Account;
import com.selmero.reader.app.ActivityStack;
import com.selmero.reader.app.PathHelper;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.fetcher.VerifyFetcher;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.HttpHandler;
import com.selmero.reader.global.net.HttpRequest;
import com.selmero.reader.global.net.model.CacheMode;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.interfaces.IRequestListener;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.mvp.FragmentPresenter;
import com.selmero.reader.util.Device;
import com.selmero.reader.util.security.MD5;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.register.RegisterFragment;

public class RegisterPresenter extends FragmentPresenter<RegisterFragment> {

    /**
     * Query parameters for the captcha download. Its key entry is replaced with the current time
     * in milliseconds on each download.
     */
    public Map<String, String> requestParams;
    public File cacheFile;
    /**
     * Built once from the base path when the presenter is constructed.
     */
    public String captchaSendUrl = UrlManager.getBasePath() + "/api/front/captcha/anyTenant/send";

    /**
     * Null or empty values are left out, so blank fields are never added to the JSON.
     */
    public static void putIfNotEmpty(JSONObject json, String key, String val) {
        if (TextUtils.isEmpty(val)) return;
        json.put(key, val);
    }

    public RegisterPresenter(RegisterFragment baseFragment) {
        super(baseFragment);
    }

    @Override
    public void onCreate(Bundle saveState) {
        super.onCreate(saveState);
    }

    public void openTeenModel() {
        String url = FragmentPresenter.makePageUrl("teenModel");
        Bundle bundle = new Bundle();
        bundle.putBoolean("newActivity", true);
        bundle.putString("url", url);
        startUrl(url, bundle, 10089);
    }

    public void jumpToUrl(String url) {
        PluginRely.jump(url, 102, null);
    }

    public void openMibevexLogin() {
        Intent intent = new Intent();
        intent.putExtra("href", UserDataManager.getInstance().getCurrentTenant().getMibevexUrl());
        intent.putExtra("requestCode", 555);
        PluginRely.jump(6, intent);
    }

    /**
     * Builds the register JSON from the form values. The locals map to keys as follows: code4 to
     * grantType, code2 to code, passCode to passCode, password4 to password, password2 to
     * confirmPassword, phone2 to phone, and account to username. The type argument decides which
     * of them are filled.
     */
    public void register2(int limit, int type, String key, String val, String code, String phone, String newCode, String password, String val2) {
        JSONObject params = new JSONObject();
        params.put("registerLimit", limit);
        String code2 = null;
        String code4 = "FRONT_IMPORT_REGISTER";
        String phone2 = null;
        String account = null;
        String password4 = null;
        String password2 = null;
        String passCode = null;

        // Example, type 9 with phone p, code c, newCode n and password w: phone is p, passCode is
        // c, code is n, password and confirmPassword are both the MD5 of w, and grantType is
        // FRONT_CODE_PHONE_REGISTER.
        switch (type) {
            // Only a passCode is sent, with no grantType.
            case 15:
                code4 = null;
                passCode = code;
                break;
            case 10:
                account = phone;
                passCode = code;
                password4 = newCode;
                password2 = password;
                code2 = val2;
                code4 = "FRONT_CODE_ACCOUNT_REGISTER";
                break;
            case 9:
                phone2 = phone;
                passCode = code;
                password4 = password;
                password2 = password;
                code2 = newCode;
                code4 = "FRONT_CODE_PHONE_REGISTER";
                break;
            // Only username is sent, taken from code, with no grantType.
            case 14:
                account = code;
                code4 = null;
                break;
            case 3:
            case 7:
            case 11: {
                // Register type 4 picks a WeChat grant, with type 11 choosing the code variant.
                // Register type 5 picks the MIBEVEX grant. Any other register type sends no
                // grantType.
                if (getView().getRegisterType() == 4) {
                    code4 = type == 11 ? "FRONT_CODE_WECHAT_REGISTER" : "FRONT_WECHAT_REGISTER";
                } else if (getView().getRegisterType() == 5) {
                    code4 = "FRONT_MIBEVEX_REGISTER";
                } else {
                    code4 = null;
                }

                // A limit of 8 makes the phone the username; any other limit uses the code.
                if (limit == 8) {
                    account = phone;
                } else {
                    account = code;
                }
                phone2 = phone;
                passCode = code;
                code2 = newCode;
            }
            break;
            // No form fields are set, so only registerLimit, key, imei and any register-type
            // extras go out.
            case 6:
            case 12:
                code4 = null;
                break;
            case 2:
                account = phone;
                password4 = newCode;
                password2 = password;
                code2 = val2;
                code4 = "FRONT_ACCOUNT_REGISTER";
                break;
            case 4:
            case 8:
                account = phone;
                password4 = password;
                password2 = password;
                code2 = newCode;
                code4 = "FRONT_IMPORT_REGISTER";
                break;
            // Limit 5 sends the phone with no username and keeps the starting
            // FRONT_IMPORT_REGISTER grantType. Limit 8 uses the phone as username. Any other limit
            // sends code as username plus the phone.
            case 5:
                if (limit == 5) {
                    phone2 = phone;
                    password4 = password;
                    password2 = password;
                } else if (limit == 8) {
                    account = phone;
                    password4 = password;
                    password2 = password;
                    code4 = "FRONT_IMPORT_REGISTER";
                } else {
                    account = code;
                    phone2 = phone;
                    password4 = password;
                    password2 = password;
                    code4 = "FRONT_IMPORT_REGISTER";
                }
                code2 = newCode;
                break;
            // Every type not listed, for example 1, is a plain phone registration.
            default:
                phone2 = phone;
                password4 = password;
                password2 = password;
                code2 = newCode;
                code4 = "FRONT_PHONE_REGISTER";
                break;
        }
        // When rootPageType is 1, nothing is sent and nothing is hashed. passCode and account go
        // back to the caller as extras passCode and code under result 555, and the page closes.
        if (getView().rootPageType == 1) {
            Intent intent = new Intent();
            intent.putExtra("passCode", passCode);
            intent.putExtra("code", account);
            getView().setResult(555, intent);
            getView().finish();
            return;
        }

        // Hashing depends only on password4 being non-empty. Both password fields are then
        // MD5-hashed before they are put into params.
        if (!TextUtils.isEmpty(password4)) {
            password4 = MD5.md5(password4);
            password2 = MD5.md5(password2);
        }

        putIfNotEmpty(params, "grantType", code4);
        putIfNotEmpty(params, "code", code2);
        putIfNotEmpty(params, "key", key);
        putIfNotEmpty(params, "imei", Device.getIMEI());
        putIfNotEmpty(params, "passCode", passCode);
        putIfNotEmpty(params, "password", password4);
        putIfNotEmpty(params, "confirmPassword", password2);
        putIfNotEmpty(params, "phone", phone2);
        putIfNotEmpty(params, "username", account);

        // Register type 4 sends val as authId.
        if (getView().getRegisterType() == 4) {
            putIfNotEmpty(params, "authId", val);
        }
        if (getView().getRegisterType() == 5) {
            // For register type 5, val must hold a JSON object. Its mibevex and tenantId fields are
            // forwarded.
            JSONObject jsonObject = JSON.parseObject(val);
            putIfNotEmpty(params, "mibevex", jsonObject.getString("mibevex"));
            putIfNotEmpty(params, "tenantId", jsonObject.getString("tenantId"));
        }

        Account.getInstance().register(params, new Fetcher.OnFetchFinishListener<NetInfo<?>>() {
            @Override
            public void showError(int code, String errMsg) {
                getView().hideProgressDialog();
                if (!getView().handleErrorCode(code, errMsg)) {
                    PluginRely.showToast(errMsg);
                }
            }

            @Override
            public void showView(NetInfo<?> result, boolean isCache) {
                getView().hideProgressDialog();
                // The success steps run only after the teen-mode check calls back. They set result
                // 1, close all other activities, and open tenant binding when the user has no
                // bound tenant.
                getView().checkTeenMode(new IRequestListener() {
                    @Override
                    public void success() {
                        getView().getActivity().setResult(1);
                        ActivityStack.getInstance().finishOthers();
                        if (UserDataManager.getInstance().isNoBindTenant()) {
                            PluginRely.openBindTenant(true);
                        }
                    }
                });
            }
        });
    }

    /**
     * The view is made focusable, in touch mode too, before requestFocus, which fails on a view
     * that cannot take focus.
     */
    public void requestInputFocus(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.findFocus();
    }

    /**
     * Requires onViewCreated to have set cacheFile and requestParams, which happens only for
     * register type 2. The old image is deleted first, so a failed download leaves no file behind
     * for the old key.
     */
    public void downloadCaptcha() {
        if (cacheFile.exists())
            cacheFile.delete();

        requestParams.put("key", String.valueOf(System.currentTimeMillis()));
        HttpHandler httpHandler = new HttpHandler();
        // Callback code 0 is a failure, shown as the string payload or a fixed fallback message.
        // Code 7 hides the dialog and shows the captcha from cacheFile's path.
        httpHandler.setOnHttpCallback((handler, what, obj) -> {
            if (what == 0) {
                getView().hideProgressDialog();
                PluginRely.showToast(obj instanceof String ? (String) obj : "访问网络失败");
            }

            if (what == 7) {
                getView().hideProgressDialog();
                getView().showCaptchaTip(cacheFile.getAbsolutePath());
                return;
            }
        });

        httpHandler.sendRequestForFile(HttpRequest.createUrlFromParams(captchaSendUrl, requestParams), cacheFile.getAbsolutePath());
    }

    public void sendEmailCode(String email) {
        Fetcher.Build fetchBuild = new Fetcher.Build<VerifyFetcher>();
        // The request goes out network-only, without token verification, as a GET with the email
        // parameter. Success starts the fragment's countdown.
        VerifyFetcher logonFetcher = (VerifyFetcher) fetchBuild
                .setCacheType(CacheMode.NET_ONLY)
                .verifyToken(false)
                .setParams("email", email)
                .setHeadParams("Content-Type", "application/json")
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<Object>>() {
                    @Override
                    public void showError(int code, String errMsg) {
                        getView().hideProgressDialog();

                        if (!getView().handleErrorCode(code, errMsg)) {
                            PluginRely.showToast(errMsg);
                        }
                    }

                    @Override
                    public void showView(NetInfo<Object> result, boolean isCache) {
                        getView().hideProgressDialog();
                        getView().startCountdown();
                    }
                }).build(VerifyFetcher.class);
        logonFetcher.fetch_Get(UrlManager.getBasePath() + "/api/front/email/anyTenant/send");
    }

    public void sendSmsCode(String selectedCaptchaKey, final String phone) {
        getView().showProgressDialog("发送中");
        VerifyFetcher.sendSMS(phone, selectedCaptchaKey, new Fetcher.OnFetchFinishListener<NetInfo<Object>>() {

            @Override
            public void showView(NetInfo<Object> data, boolean isCache) {
                getView().hideProgressDialog();
                // A response code of 4001075 opens the account-bind dialog for this phone instead
                // of starting the countdown.
                if (data.getCode() == 4001075) {
                    getView().showAccountBindDialog(phone);
                } else {
                    getView().startCountdown();
                }
            }

            @Override
            public void showError(int id, String message) {
                getView().hideProgressDialog();
                if (!getView().handleErrorCode(id, message)) {
                    PluginRely.showToast(message);
                }
            }
        });
    }

    /**
     * Returns null before onViewCreated has built requestParams, and for every register type other
     * than 2.
     */
    public String getCaptchaKey() {
        if (requestParams != null) {
            return requestParams.get("key");
        }
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only register type 2 gets a captcha. The image path is the image save directory plus a,
        // and the first download starts at once.
        if (getView().getRegisterType() == 2) {
            String cachePath = PathHelper.getImageSaveDirs() + "a";
            cacheFile = new File(cachePath);
            requestParams = new HashMap<>();
            downloadCaptcha();
        }
    }
}
