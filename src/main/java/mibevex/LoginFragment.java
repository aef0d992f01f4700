/*
 * Runs a login screen. onViewCreated finds the views and adapts them to the device type and to
 * permission flags. onClick routes each button through input checks and an agreement gate. The
 * requests themselves go through Account, with LoginListener, WxLoginListener or
 * MibevexLoginListener as the callback. Two fields are shared across these paths: loginMode
 * chooses which hints and checks apply, and agreed is tested before every guarded action. Results
 * come back through listener callbacks, through onActivityResult for screens the presenter opened,
 * and through call() for PagerNotifyManager events. onCreate runs before onViewCreated, so
 * loginMode is already read from the "type" argument when the first mode is drawn.
 */
package mibevex;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.selmero.reader.account.Account;
import com.selmero.reader.callback.OnDialogClickListener;
import com.selmero.reader.callback.PagerNotifyManager;
import com.selmero.reader.common.R;
import com.selmero.reader.dao.AccountPermissionManager;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.data.SmallDataManager;
import com.selmero.reader.data.action.BuryingPointAPI;
import com.selmero.reader.data.action.JsonObject;
import com.selmero.reader.fetcher.VerifyFetcher;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.interfaces.IRequestListener;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.mvp.FragmentPresenter;
import com.selmero.reader.ui.dialog.CenterCommentDialog;
import com.selmero.reader.ui.titlebar.TitleBar;
import com.selmero.reader.ui.widget.InputNumberView;
import com.selmero.reader.util.ClickableSpan;
import com.selmero.reader.util.Device;
import com.selmero.reader.util.Util;
import com.selmero.reader.util.ViewUtil;

import tenant.BindTenantPresenter;

import app.register.RegisterFragment;

import wechat.WeChatConfig;

/**
 * Login screen with two modes: loginMode 0 is account and password, 1 is phone number and SMS
 * code. Password, WeChat, MIBEVEX and SMS-code actions all wait on the agreement flag. It listens to
 * PagerNotifyManager from onCreate to onDestroy.
 */
public class LoginFragment extends BaseFragment<BindTenantPresenter> implements View.OnClickListener, PagerNotifyManager.INotify {
    public TitleBar titleBar;
    public TextView titleText;
    public TextView subtitleText;
    public TextView registerTitle;
    public EditText nameInput;
    public EditText passwordInput;
    public InputNumberView codeInput;
    public TextView phoneTab;
    public TextView accountTab;
    public View phoneTitleLine;
    public FrameLayout agreementContainer;
    public ImageView agreementCheckBox;
    public TextView agreementText;
    public Button loginButton;
    public LinearLayout otherLoginLayout;
    public LinearLayout wxLoginButton;
    public LinearLayout mibevexLoginButton;
    public TextView forgotPasswordText;
    /**
     * 0 selects account and password, 1 selects phone and SMS code. onClick reads it to choose its
     * checks, so it must change together with the hints, as the tab handlers do.
     */
    public int loginMode;
    /**
     * Starts false, so the first guarded action asks for consent. Only the agreement container
     * click flips it, and big-screen setup forces it to true because that layout hides the
     * checkbox.
     */
    public boolean agreed = false;
    /**
     * Resolved in onViewCreated to mark the tabs: the active tab gets the primary color and the
     * other tab the secondary color.
     */
    public int primaryTextColor;
    public int secondaryTextColor;

    /**
     * The presenter is attached at construction, so mPresenter is ready for every lifecycle method
     * and listener that runs later.
     */
    public LoginFragment(){
        setPresenter(new BindTenantPresenter(this));
    }

    // Accessors used by the login listeners.
    public static FragmentPresenter getPresenterForLogin(LoginFragment fragment) {
        return fragment.mPresenter;
    }

    /**
     * All four page-tag accessors return the same pageTag field. The listeners use them as the
     * page value of their click-tracking events.
     */
    public static String getMibevexPageTag(LoginFragment fragment) {
        return fragment.pageTag;
    }

    public static String getPhoneLoginPageTag(LoginFragment fragment) {
        return fragment.pageTag;
    }

    public static String getPhoneLoginClickPageTag(LoginFragment fragment) {
        return fragment.pageTag;
    }

    public static String getWxPageTag(LoginFragment fragment) {
        return fragment.pageTag;
    }

    public static void openWxUnregisteredDialog(LoginFragment fragment, String wxId) {
        fragment.showWxUnregisteredDialog(wxId);
    }

    /**
     * The listener runs only when no teen-mode dialog is pending; see checkTeenModeThen.
     */
    public static void runAfterTeenCheck(LoginFragment fragment, IRequestListener listener) {
        fragment.checkTeenModeThen(listener);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.login_layout, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        this.titleBar = (TitleBar) this.findViewById(R.id.login_title);
        this.titleText = (TextView) this.findViewById(R.id.tv_title1);
        this.subtitleText = (TextView) this.findViewById(R.id.tv_title2);
        this.registerTitle = (TextView) this.findViewById(R.id.tv_title3);
        this.nameInput = (EditText) this.findViewById(R.id.login_name);
        this.passwordInput = (EditText) this.findViewById(R.id.login_password);
        this.codeInput = (InputNumberView) this.findViewById(R.id.login_bt_sele_bt);
        this.phoneTab = (TextView) this.findViewById(R.id.tab_phone);
        this.accountTab = (TextView) this.findViewById(R.id.tab_num);
        this.phoneTitleLine = this.findViewById(R.id.title_phone_line);
        this.agreementContainer = (FrameLayout) this.findViewById(R.id.login_cb_content);
        this.agreementCheckBox = (ImageView) this.findViewById(R.id.login_cb);
        this.agreementText = (TextView) this.findViewById(R.id.login_txt);
        this.loginButton = (Button) this.findViewById(R.id.login_bt_login);
        this.otherLoginLayout = (LinearLayout) this.findViewById(R.id.login_other_root);
        this.wxLoginButton = (LinearLayout) this.findViewById(R.id.login_bt_wx_login);
        this.mibevexLoginButton = (LinearLayout) this.findViewById(R.id.login_bt_mibevex_login);
        this.forgotPasswordText = (TextView) this.findViewById(R.id.login_forget_ps);
        // Runs after the lookups above, since it finds the title content view itself and changes
        // its height.
        this.adjustTitleBarHeight();
        Drawable drawable = ViewUtil.gradientThemeDrawable(GradientDrawable.Orientation.LEFT_RIGHT, this.getResources().getDimensionPixelSize(com.selmero.reader.resources.R.dimen.dp_22));
        this.loginButton.setBackground(drawable);
        this.primaryTextColor = ContextCompat.getColor(view.getContext(), com.selmero.reader.resources.R.color.text_one_level_color);
        this.secondaryTextColor = ContextCompat.getColor(view.getContext(), com.selmero.reader.resources.R.color.text_two_level_color);
        // Every clickable view shares this fragment as its listener, and onClick tells them apart
        // by identity.
        this.codeInput.setOnClickListener(this);
        this.loginButton.setOnClickListener(this);
        this.wxLoginButton.setOnClickListener(this);
        this.mibevexLoginButton.setOnClickListener(this);
        this.agreementContainer.setOnClickListener(this);
        this.forgotPasswordText.setOnClickListener(this);
        this.accountTab.setOnClickListener(this);
        this.phoneTab.setOnClickListener(this);
        this.registerTitle.setOnClickListener(this);
        // Only when not on a big screen: back navigation, the linked agreement text, the first
        // login mode, and the register and phone-tab permission checks. Big screens skip all of
        // this and are set up further below.
        if (!PluginRely.isBigScreen()) {
            this.titleBar.setNavigationIconDefault();
            // Back navigation finishes the fragment. It exists only off big screens, where
            // dispatchKeyEvent consumes the back key instead.
            this.titleBar.setNavigationOnClickListener((view1) -> {
                this.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view1);
            });
            this.titleBar.setImmersive(true);
            // The span offsets below depend on this exact text. Spaces sit at indexes 6, 11 and
            // 13, so characters 7 to 10 are the first agreement name and 14 to 17 the second, with
            // 11 and 18 as exclusive ends. Editing the text means recomputing them.
            SpannableStringBuilder builder = new SpannableStringBuilder("已阅读并同意 用户协议 和 隐私协议");
            builder.setSpan(new ClickableSpan() {
                @Override
                @SensorsDataInstrumented
                public void onClick(@NonNull View widget) {
                    // jumpUrl receives the same label text that the clicked span covers.
                    LoginFragment.this.mPresenter.jumpUrl("用户协议");
                    SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                }
            }, 7, 11, 0);
            builder.setSpan(new ClickableSpan() {
                @Override
                @SensorsDataInstrumented
                public void onClick(@NonNull View widget) {
                    LoginFragment.this.mPresenter.jumpUrl("隐私协议");
                    SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                }
            }, 14, 18, 0);
            // LinkMovementMethod routes touches on the text to its clickable spans.
            this.agreementText.setMovementMethod(LinkMovementMethod.getInstance());
            this.agreementText.setText(builder);
            // loginMode was already set in onCreate from the arguments, so this draws the
            // requested mode on first show.
            if (this.loginMode == 0) {
                this.showPasswordLoginMode();
            } else {
                this.showSmsLoginMode();
            }

            // When registering is allowed, the register link takes the theme highlight color;
            // otherwise it is removed.
            if (AccountPermissionManager.getInstance().hide("meta_home/register", false)) {
                this.registerTitle.setVisibility(View.GONE);
            } else {
                this.registerTitle.setTextColor(PluginRely.getHighlightColor());
            }

            // Hiding the tab is enough to keep users in password mode, because onCreate already
            // forced loginMode to 0 under the same permission.
            if (AccountPermissionManager.getInstance().hide("meta_home/phone_login", false)) {
                this.phoneTab.setVisibility(View.GONE);
                this.phoneTitleLine.setVisibility(View.GONE);
            }

            // onClick keeps the checkbox's selected state in step with agreed, and this drawable
            // pairs the two mipmaps for display.
            this.agreementCheckBox.setBackground(ViewUtil.frameSelectedImageDrawable_res(R.mipmap.selected_true, PluginRely.getHighlightColor(), R.mipmap.selected_false));
        }

        if (AccountPermissionManager.getInstance().hide("meta_mine/phone_info", false)) {
            this.forgotPasswordText.setVisibility(View.GONE);
        }

        // The phone and big-screen branches are exclusive. A device that is neither keeps the
        // layout's defaults for the other-login row.
        if (PluginRely.isPhone()) {
            this.otherLoginLayout.setVisibility(View.VISIBLE);
            // Becomes true once at least one alternative login button stays visible.
            boolean anyOthers = false;
            if (AccountPermissionManager.getInstance().hide("meta_home/wx_login", false)) {
                this.wxLoginButton.setVisibility(View.GONE);
            } else {
                anyOthers = true;
            }

            // The MIBEVEX button is shown only if permission allows it and the current tenant has a
            // non-empty MIBEVEX URL. If neither WeChat nor MIBEVEX is available, the whole "other
            // login" row is hidden.
            if (AccountPermissionManager.getInstance().show("meta_login/mibevex", false) && !TextUtils.isEmpty(UserDataManager.getInstance().getCurrentTenant().getMibevexUrl())) {
                this.mibevexLoginButton.setVisibility(View.VISIBLE);
                anyOthers = true;
            }

            if (!anyOthers) {
                this.otherLoginLayout.setVisibility(View.GONE);
            }
        } else if (PluginRely.isBigScreen()) {
            this.titleBar.setImmersive(true);
            this.subtitleText.setVisibility(View.GONE);
            this.registerTitle.setVisibility(View.GONE);
            this.phoneTab.setVisibility(View.GONE);
            this.phoneTitleLine.setVisibility(View.GONE);
            this.agreementContainer.setVisibility(View.GONE);
            this.nameInput.setHint("设备激活账号");
            this.nameInput.setInputType(192);
            this.passwordInput.setHint("设备激活密码");
            this.passwordInput.setInputType(129);
            this.codeInput.show(0, false);
            this.forgotPasswordText.setVisibility(View.GONE);
            this.loginButton.setText("激活");
            this.accountTab.setTextColor(this.primaryTextColor);
            this.agreed = true;
        }
    }

    /**
     * Changes only the widgets. Callers set loginMode themselves, as the tab handlers in onClick
     * do.
     */
    public final void showPasswordLoginMode() {
        this.nameInput.setHint("手机号/邮箱/用户名/借阅证号");
        this.nameInput.setInputType(192);
        this.passwordInput.setHint("请输入密码");
        this.passwordInput.setInputType(129);
        this.codeInput.show(0, false);
        this.forgotPasswordText.setVisibility(View.VISIBLE);
        this.phoneTab.setTextColor(this.secondaryTextColor);
        this.accountTab.setTextColor(this.primaryTextColor);
    }

    /**
     * The SMS counterpart of showPasswordLoginMode. The password field takes the code, and
     * codeInput shows the send-code label; in this mode onClick treats a tap on it as a request to
     * send a code.
     */
    public final void showSmsLoginMode() {
        this.nameInput.setHint("请输入手机号码");
        this.nameInput.setInputType(3);
        this.passwordInput.setHint("请输入验证码");
        this.passwordInput.setInputType(2);
        this.codeInput.show(1, "获取验证码");
        this.forgotPasswordText.setVisibility(View.GONE);
        this.phoneTab.setTextColor(this.primaryTextColor);
        this.accountTab.setTextColor(this.secondaryTextColor);
    }

    /**
     * The title area height is 19% of the display height; for example, a 2400 px display gives
     * (int)(2400 * 0.19F) = 456 px.
     */
    public final void adjustTitleBarHeight() {
        FrameLayout titleContent = (FrameLayout) this.findViewById(R.id.rl_title_content);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleContent.getLayoutParams();
        layoutParams.height = (int) ((float) Device.DisplayHeight() * 0.19F);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Every exit path calls trackViewOnClick once, either before an early return or at the
        // end, so any new branch that returns early must track too.
        Button btn = this.loginButton;

        if (view == btn) {
            String name= this.nameInput.getText().toString();
            String password = this.passwordInput.getText().toString();
            // Assigned exactly once in each branch, so the dialog lambda below can capture it
            // together with name and password.
            int mode;
            if (this.loginMode == 0) {
                if (TextUtils.isEmpty(name)) {
                    PluginRely.showToast("请输入账号");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }

                if (TextUtils.isEmpty(password)) {
                    PluginRely.showToast("请输入密码");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }

                mode = 0;
            } else {
                if (TextUtils.isEmpty(name)) {
                    PluginRely.showToast("请输入手机号");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }

                // The phone format is checked both here and when a code is sent, because the
                // number can be edited after the code is requested.
                if (!Util.isPhoneNumber(name)) {
                    PluginRely.showToast("请输入正确手机号");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }

                if (TextUtils.isEmpty(password)) {
                    PluginRely.showToast("请输入验证码");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }

                mode = 1;
            }

            // Confirming goes through onClick on the agreement container, which flips agreed to
            // true and selects the checkbox before the login continues. Cancelling only closes the
            // dialog.
            if (!this.agreed) {
                this.showAgreementDialog("同意隐私协议和用户协议,并登录", (dialog, which, dialogView) -> {
                    dialog.dismiss();
                    if (which == 1) {
                        this.onClick(this.agreementContainer);
                        this.loginWithPassword(name, password, mode);
                    }
                });
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }

            this.loginWithPassword(name, password, mode);
        } else if (view == this.wxLoginButton) {
            if (!this.agreed) {
                this.showAgreementDialog("同意隐私协议和用户协议,并微信登录", (dialog, which, dialogView) -> {
                    dialog.dismiss();
                    if (which == 1) {
                        this.onClick(this.agreementContainer);
                        PluginRely.wxAuthorization(this.getContext());
                    }
                });
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }

            // Authorization is handed to PluginRely. The account login itself is made in call()
            // for event 0, with the data that event carries.
            PluginRely.wxAuthorization(this.getContext());
        } else if (view == this.mibevexLoginButton) {
            if (!this.agreed) {
                this.showAgreementDialog("同意隐私协议和用户协议,并CARSI登录", (dialog, which, dialogView) -> {
                    dialog.dismiss();
                    if (which == 1) {
                        this.onClick(this.agreementContainer);
                        this.mPresenter.startMibevexTenant();
                    }
                });
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }

            this.mPresenter.startMibevexTenant();
        } else if (view == this.codeInput) {
            if (this.loginMode == 0) {
                RegisterFragment.togglePasswordVisibility(this.passwordInput, this.codeInput);
            } else {
                // When codeInput reports it is not clickable, the tap is ignored without a toast.
                if (!this.codeInput.isClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }

                String phone = this.nameInput.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    PluginRely.showToast("请输入手机号");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }

                if (!Util.isPhoneNumber(phone)) {
                    PluginRely.showToast("请输入正确手机号");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }

                if (!this.agreed) {
                    this.showAgreementDialog("同意隐私协议和用户协议,并获取发送验证码", (dialog, which, dialogView) -> {
                        dialog.dismiss();
                        if (which == 1) {
                            this.onClick(this.agreementContainer);
                            this.sendSmsCode(phone);
                        }
                    });
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }

                this.sendSmsCode(phone);
            }
        } else if (view == this.forgotPasswordText) {
            this.mPresenter.startPsFragment();
        } else if (view == this.accountTab) {
            // The mode widgets are redrawn only on an actual switch, and loginMode is then set
            // unconditionally.
            if (this.loginMode == 1) {
                this.showPasswordLoginMode();
            }

            this.loginMode = 0;
        } else if (view == this.phoneTab) {
            if (this.loginMode == 0) {
                this.showSmsLoginMode();
            }

            this.loginMode = 1;
        } else if (view == this.agreementContainer) {
            // agreed is toggled only here; the dialog confirm paths reuse this by calling onClick
            // with this view.
            this.agreed = !this.agreed;
            this.agreementCheckBox.setSelected(this.agreed);
        } else if (view == this.registerTitle) {
            // The arguments to startBind are passed through as given. Their meaning lies with
            // BindTenantPresenter.
            this.mPresenter.startBind(0, 1, -1, null);
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * WxLoginListener shows this for a 999 response. Tapping the right button starts binding with
     * the WeChat id it was given.
     */
    public final void showWxUnregisteredDialog(final String wxId) {
        (new CenterCommentDialog(this.getContext())).setTitle("提示").setContent("当前微信未注册账号").setLeft("取消").setRight("注册").setOnDialogClickListener((dialog, which, dialogView) -> {
            dialog.dismiss();
            if (which == 1) {
                this.mPresenter.startBind(0, 4, -1, wxId);
            }

        }).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The presenter sees each result first. The branches below run only when it returns false.
        if (!this.mPresenter.handleActivityResult(requestCode, resultCode, data)) {
            if (resultCode == 1 && requestCode == 888) {
                // Result 1 on request 888 puts the returned "phone" extra into the account field.
                String phone = data.getStringExtra("phone");
                this.nameInput.setText(phone);
            }

            if (resultCode == 555 && requestCode == 889) {
                // The code is read from "passCode" and falls back to "code". bindTenant is still
                // called, with null, when data is null.
                String passCode = null;
                if (data != null) {
                    passCode = data.getStringExtra("passCode");
                    if (TextUtils.isEmpty(passCode)) {
                        passCode = data.getStringExtra("code");
                    }
                }

                this.mPresenter.bindTenant(passCode);
            }

            // Result 555 or 222 on request 555 carries a JSON string in the "data" extra. A
            // missing value or the literal "undefined" shows an error toast.
            if ((resultCode == 555 || resultCode == 222) && requestCode == 555) {
                String json = data.getStringExtra("data");
                if (json != null && !json.equals("undefined")) {
                    JSONObject jsonObject = JSON.parseObject(json);
                    // fastjson's getIntValue returns 0 for a missing key, so a reply without
                    // status goes to binding, also with a limit of 0 when that key is missing.
                    int status = jsonObject.getIntValue("status");
                    // status 1 means a MIBEVEX account is ready and login proceeds. status 0 goes to
                    // binding with the returned limit. Any other status does nothing.
                    if (status == 1) {
                        String mibevex = jsonObject.getString("mibevex");
                        String tenantId = jsonObject.getString("tenantId");
                        Account.getInstance().mibevexLoginAccount(mibevex, tenantId, new MibevexLoginListener(this));
                    } else if (status == 0) {
                        int limit = jsonObject.getIntValue("limit");
                        this.mPresenter.startBind(0, 5, limit, json);
                    }
                } else {
                    PluginRely.showToast("数据错误");
                }
            }

        }
    }

    /**
     * Event 0 starts a WeChat account login with the received data and the configured app id.
     * Event 1 switches to SMS mode and fills the phone field with the data.
     */
    @Override
    public void call(int event, String data) {
        if (event == 0) {
            // WxLoginListener hides this dialog in both of its callbacks.
            this.showProgressDialog(null);
            Account.getInstance().wxLoginAccount(WeChatConfig.appId, data, new WxLoginListener(this));
        } else if (event == 1) {
            if (this.loginMode == 0) {
                // Switching through onClick instead of showSmsLoginMode keeps loginMode and the
                // widgets in step and tracks the tab click.
                this.onClick(this.phoneTab);
            }

            this.nameInput.setText(data);
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeListener in onDestroy.
        PagerNotifyManager.getInstance().addListener(this);
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            this.loginMode = arguments.getInt("type", 0);
            // A requested SMS mode falls back to password mode when phone login is hidden,
            // matching the hidden tab in onViewCreated.
            if (this.loginMode == 1 && AccountPermissionManager.getInstance().hide("meta_home/phone_login", false)) {
                this.loginMode = 0;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        this.mPresenter.handlePermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PagerNotifyManager.getInstance().removeListener(this);
        // A pending teen-mode value of 2 is reset to 1 when the screen is destroyed, the same
        // reset checkTeenModeThen performs.
        if (SmallDataManager.getInstance().getInt("teen_mode_dialog", 0) == 2) {
            SmallDataManager.getInstance().putInt("teen_mode_dialog", 1);
        }
    }

    /**
     * Mode 0 sends a password and mode 1 sends the SMS code in the same parameter. LoginListener
     * hides the progress dialog on either callback.
     */
    public final void loginWithPassword(String name, String password, int mode) {
        this.showProgressDialog(null);
        Account.getInstance().login(name, password, mode, new LoginListener(this));
    }

    /**
     * Only the left button gets text here; the right button is styled and labelled in the
     * callback. Every caller treats which == 1 as confirm.
     */
    public final void showAgreementDialog(String content, OnDialogClickListener onDialogClickListener) {
        (new CenterCommentDialog(this.getContext())).setTitle("友情提示").setContent(content).setLeft("取消").setOnDialogClickListener(onDialogClickListener).right((view) -> {
            view.setTextColor(PluginRely.getHighlightColor());
            view.setText("确定");
        }).show();
    }

    private void checkTeenModeThen(IRequestListener IRequestListener) {
        // With the flag at 2, it is set to 1 and teen mode starts instead, and the listener never
        // runs. Otherwise the listener runs at once, so a login can end without finishOthers.
        if (SmallDataManager.getInstance().getInt("teen_mode_dialog", 0) == 2) {
            SmallDataManager.getInstance().putInt("teen_mode_dialog", 1);
            ((BindTenantPresenter) this.mPresenter).startTeenModel();
        } else {
            IRequestListener.success();
        }
    }

    /**
     * Focus moves to the code field before the request. On success codeInput.count() runs and the
     * keyboard is shown; on error only the message is toasted.
     */
    public final void sendSmsCode(String phone) {
        this.nameInput.clearFocus();
        this.passwordInput.requestFocus();
        this.passwordInput.findFocus();
        VerifyFetcher.sendSMS(phone, "USER_LOGIN", new Fetcher.OnFetchFinishListener<NetInfo<Object>>() {
            @Override
            public void showError(int errorCode, String message) {
                PluginRely.showToast(message);
            }

            @Override
            public void showView(NetInfo<Object> response, boolean show) {
                if (LoginFragment.this.codeInput != null) {
                    LoginFragment.this.codeInput.count();
                }

                Util.showInputMethodManagerKeyStore(LoginFragment.this.passwordInput, true);
            }
        });
        // The sms click is tracked as soon as the request is sent, not when it succeeds.
        BuryingPointAPI.trackClick((new JsonObject()).put("page", this.pageTag).put("element", "sms"));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (PluginRely.isBigScreen()) {
            // On big screens the back key is always consumed here
            return event.getKeyCode() == KeyEvent.KEYCODE_BACK || super.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }
}
