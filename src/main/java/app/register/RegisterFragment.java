/*
 * Drives one register-or-bind screen whose fields, labels and send-code scene all follow from the
 * launch Bundle. onCreate reads the arguments and maps registerLimitType to loginMode. It then
 * uses loginMode, rootPageType and registerType to pick pageType. onViewCreated binds the views
 * and runs setupAgreement, then initView picks one of five layout setups by pageType, then clicks
 * are wired to onClick. onClick validates input and hands requests to RegisterPresenter. Login
 * results return through onActivityResult, the PagerNotifyManager call hook and the two listener
 * classes, which call back into hideProgressDialog and checkTeenMode. registerType,
 * registerLimitType, general and agreed are shared state read across many branches.
 */
package app.register;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.selmero.reader.account.Account;
import com.selmero.reader.app.ActivityStack;
import com.selmero.reader.callback.OnDialogClickListener;
import com.selmero.reader.callback.PagerNotifyManager;
import com.selmero.reader.common.R;
import com.selmero.reader.dao.AccountPermissionManager;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.data.SmallDataManager;
import com.selmero.reader.data.action.BuryingPointAPI;
import com.selmero.reader.data.action.JsonObject;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.interfaces.IRequestListener;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.ui.dialog.CenterCommentDialog;
import com.selmero.reader.ui.dialog.CenterTwoListDialog;
import com.selmero.reader.ui.titlebar.TitleBar;
import com.selmero.reader.ui.widget.InputNumberView;
import com.selmero.reader.util.ClickableSpan;
import com.selmero.reader.util.Device;
import com.selmero.reader.util.StringUtil;
import com.selmero.reader.util.Util;
import com.selmero.reader.util.ViewUtil;

import u3.RegisterPresenter;
import wechat.WeChatConfig;

public class RegisterFragment extends BaseFragment<RegisterPresenter> implements View.OnClickListener, PagerNotifyManager.INotify {

    public TitleBar titleBar;
    public TextView titleText;
    public TextView titleText2;
    public TextView closeText;
    public RelativeLayout tabContent;

    /**
     * Holds the limit value named by getLimitLabel; it is sent as the first field value to
     * register2 and hidden by several layouts.
     */
    public EditText inputField0;
    public View et0Line;
    /**
     * Account field: phone, email or account name, depending on registerType and the email limit.
     */
    public EditText inputField1;
    public View et1Line;
    /**
     * Code field, or the first password when registerType is 2.
     */
    public EditText inputField2;
    public View et2Line;
    public InputNumberView captchaButton2;
    /**
     * Password field, or its confirmation when registerType is 2.
     */
    public EditText inputField3;
    public View et3Line;
    public InputNumberView passwordToggle;
    /**
     * Image captcha input; setupPhoneLayout leaves it in place while the other layouts hide it for
     * their pageTypes.
     */
    public EditText inputField4;
    public View et4Line;
    public InputNumberView captchaButton4;

    public RelativeLayout agreementRoot;
    public FrameLayout agreementBox;
    public ImageView agreementCheck;
    public TextView agreementText;
    public Button loginButton;
    public LinearLayout otherLoginRoot;
    public TextView otherLoginHint;
    public LinearLayout wxLoginButton;
    public LinearLayout mibevexLoginButton;
    public Button switchLoginButton;
    /**
     * Gates submitRegister and the WeChat and MIBEVEX buttons. agreementBox clicks flip it, and
     * the pageType 3 WeChat layout and the MIBEVEX layout force it to true.
     */
    public boolean agreed = false;

    /**
     * 1 means binding, which changes getActionLabel and selects pageType 13 to 15; any other value
     * registers. Fragments opened through startRegisterFragment always get 0.
     */
    public int rootPageType = 0;
    /**
     * 1 phone code, 2 account and password, 3 email, 4 WeChat follow-up, 5 MIBEVEX follow-up, as
     * read from the send-code and tracking branches below.
     */
    public int registerType = 1;
    /**
     * Selects loginMode in onCreate and the label in getLimitLabel; 5 is the phone limit and 8 the
     * email limit.
     */
    public int registerLimitType;

    /**
     * Stays -1 when the fragment has no arguments. Otherwise onCreate sets it and uses it only to
     * choose pageType, where only 3 and 4 have their own branch.
     */
    public int loginMode = -1;
    /**
     * Chooses the layout in initView and is sent with register2. It stays 0 without arguments,
     * which initView sends to setupAccountLayout.
     */
    public int pageType;
    public boolean general;
    /**
     * The ext argument, such as a raw MIBEVEX payload or a WeChat response extra, handed to
     * register2 as received.
     */
    public String extraData;

    public RegisterFragment() {
        // The presenter is attached before any lifecycle callback because setupAgreement, onClick
        // and submitRegister all reach mPresenter.
        setPresenter(new RegisterPresenter(this));
    }

    private void adjustTitleHeight() {
        FrameLayout titleFrame = (FrameLayout) findViewById(R.id.rl_title_content);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleFrame.getLayoutParams();
        // Sets the title area to 19% of the display height; a 2000 px display gives 380 px.
        params.height = (int)(Device.DisplayHeight() * 0.19f);
    }

    private void bindListeners() {
        titleBar.setImmersive(true);
        titleBar.setNavigationIconDefault();
        // Back navigation closes the fragment; every other clickable view below goes through
        // onClick(View).
        titleBar.setNavigationOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        closeText.setOnClickListener(this);
        captchaButton2.setOnClickListener(this);
        passwordToggle.setOnClickListener(this);
        captchaButton4.setOnClickListener(this);
        agreementBox.setOnClickListener(this);
        switchLoginButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        wxLoginButton.setOnClickListener(this);
        mibevexLoginButton.setOnClickListener(this);
    }

    /**
     * Keys written here must match the ones onCreate reads; ext may be null, as the switch-login
     * path passes.
     */
    public static Bundle buildArguments(int rootPageType, int registerType, int registerLimitType, boolean general, String ext) {
        Bundle bundle = new Bundle();
        bundle.putInt("rootPageType", rootPageType);
        bundle.putInt("registerType", registerType);
        bundle.putInt("registerLimitType", registerLimitType);
        bundle.putBoolean("general", general);
        bundle.putString("ext", ext);
        return bundle;
    }

    public static Bundle buildRegisterArguments(int registerType, int registerLimitType, boolean general, String ext) {
        // Passing rootPageType 0 means every fragment opened this way registers rather than binds.
        return buildArguments(0, registerType, registerLimitType, general, ext);
    }

    /**
     * Flips a field between masked text (text class plus password variation, 1 + 128 = 129) and
     * the visible-password variation (144), and tells the toggle view which state to draw. Any
     * input type other than 129 counts as visible and becomes masked. A blank field only shows a
     * toast and keeps its type.
     */
    public static void togglePasswordVisibility(EditText editText, InputNumberView passwordToggle) {
        String inputText = editText.getText().toString().trim();
        if (TextUtils.isEmpty(inputText)) {
            PluginRely.showToast("输入后操作");
            return;
        }
        if (editText.getInputType() == InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_PASSWORD) {
            editText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            passwordToggle.show(0, true);
        } else {
            editText.setInputType(InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_PASSWORD);
            passwordToggle.show(0, false);
        }
    }

    /**
     * Shows a cancel and confirm prompt. Callers treat which 1 as confirm and then call
     * onClick(agreementBox) to set agreed before continuing.
     */
    private void showAgreementDialog(String message, OnDialogClickListener listener) {
        new CenterCommentDialog(getContext())
                .setTitle("友情提示")
                .setContent(message)
                .setLeft("取消")
                .setOnDialogClickListener(listener)
                .right(view -> {
                    view.setTextColor(PluginRely.getHighlightColor());
                    view.setText("确定");
                })
                .show();
    }

    /**
     * Pushes a new RegisterFragment onto the caller's custom fragment manager. It is used for the
     * account-and-password switch (registerType 2), MIBEVEX registration (5) and the WeChat
     * follow-up (4).
     */
    public static void startRegisterFragment(BaseFragment<?> fragment, int registerLimitType, boolean general, int registerType, String ext) {
        Bundle args = buildRegisterArguments(registerType, registerLimitType, general, ext);
        RegisterFragment registerFragment = new RegisterFragment();
        registerFragment.setArguments(args);
        fragment.getCustomFragmentManager().startFragment(registerFragment);
    }

    private void initView() {
        // pageType falls into bands: 1 to 4 for plain registration, 5 to 8 for loginMode 3, 9 to
        // 12 for loginMode 4, and 13 to 15 for binding. Equal offsets share a layout. For example,
        // registerType 3 with limit 9 gives loginMode 4, then getWechatRegisterCode 12, then
        // setupEmailLayout. Unlisted values, including 0, reach setupAccountLayout.
        switch (pageType) {
            case 2:
            case 6:
            case 10:
                setupPhoneLayout();
                return;
            case 3:
            case 7:
            case 11:
                setupWechatLayout();
                return;
            case 4:
            case 8:
            case 12:
                setupEmailLayout();
                return;
            case 13:
            case 14:
            case 15:
                setupMibevexLayout();
                return;
            default:
                setupAccountLayout();
                return;
        }
    }

    // Static accessors used by the login listeners.
    public static boolean isGeneral(RegisterFragment fragment) {
        return fragment.general;
    }

    public static int getRegisterLimitType(RegisterFragment fragment) {
        return fragment.registerLimitType;
    }

    /**
     * getCurrentPageTag and getPageTagRef return the same pageTag; the MIBEVEX and WeChat
     * listeners each use one of them.
     */
    public static String getCurrentPageTag(RegisterFragment fragment) {
        return fragment.pageTag;
    }

    public static String getPageTagRef(RegisterFragment fragment) {
        return fragment.pageTag;
    }

    public int getRegisterType() {
        return registerType;
    }

    /**
     * When true, send-code uses the IMPORT_USER scene, and pages 5 and 7 hide inputField0.
     */
    public boolean isPhoneLimit() {
        return registerLimitType == 5;
    }

    /**
     * When true, send-code takes the email branch before any other, and inputField1 switches to
     * email hints and input type 192 in the account and WeChat layouts.
     */
    public boolean isEmailLimit() {
        return registerLimitType == 8;
    }

    public final boolean isVisible(View view) {
         // Only VISIBLE counts, so submitRegister skips its checks for both INVISIBLE and GONE
         // fields.
         return view.getVisibility() == View.VISIBLE;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_layout, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 10089 calls finishOthers whatever the result code. The MIBEVEX payload is read
        // only for request 555 with result 555 or 222.
        if (requestCode == 10089) {
            ActivityStack.getInstance().finishOthers();
            return;
        }
        if (resultCode == 555 || resultCode == 222) {
            if (requestCode == 555) {
                String resultData = data.getStringExtra("data");
                // A JSON payload with status 1 logs straight in through MIBEVEX. Status 0 opens a
                // new MIBEVEX registration screen (registerType 5) that carries the server's limit
                // and the raw payload as ext. Any other status is ignored.
                if (resultData != null && !resultData.equals("undefined")) {
                    JSONObject jsonObject = JSON.parseObject(resultData);
                    // fastjson's getIntValue gives 0 for a missing key, so a payload without
                    // status takes the registration branch.
                    int status = jsonObject.getIntValue("status");
                    if (status == 1) {
                        String mibevex = jsonObject.getString("mibevex");
                        String tenantId = jsonObject.getString("tenantId");
                        Account.getInstance().mibevexLoginAccount(mibevex, tenantId, new MibevexLoginListener(this));
                    } else if (status == 0) {
                        int limit = jsonObject.getIntValue("limit");
                        // general carries over from this fragment, and the payload becomes
                        // extraData for register2 in the new fragment.
                        startRegisterFragment(this, limit, general, 5, resultData);
                    }
                } else {
                    PluginRely.showToast("数据错误");
                }
            }
        }
    }

    /**
     * Returns true when the code produced a dialog here, and false for -1 and any unlisted code.
     */
    public boolean handleErrorCode(int code, String message) {
        switch (code) {
            case -1:
                return false;
            case 4001024:
                new CenterCommentDialog(getContext())
                        .setTitle("提示")
                        .setContent(message)
                        .setLeft("直接登录")
                        .right(view -> {
                            view.setText("重新输入");
                            view.setTextColor(PluginRely.getHighlightColor());
                        })
                        .setOnDialogClickListener((dialog, which, view) -> {
                            dialog.dismiss();
                            // which 0 is the left button and closes the whole activity; the right
                            // button only dismisses, so the user can edit the fields.
                            if (which == 0) {
                                getActivity().finish();
                            }
                        }).show();
                return true;
            case 4001075:
                // Outside the WeChat and MIBEVEX flows this is shown as a dead end that only closes.
                // Inside them it offers a choice through showAccountBindDialog.
                if (registerType != 4 && registerType != 5) {
                    new CenterCommentDialog(getContext())
                            .setTitle(message)
                            .setContent("请联系机构管理员后再" + getActionLabel())
                            .left(view -> view.setVisibility(View.GONE))
                            .right(view -> view.setText("关闭"))
                            .setOnDialogClickListener((dialog, which, view) -> {
                                dialog.dismiss();
                            })
                            .show();
                    return true;
                }
                // Passes the current account field, which reads as empty if inputField1 is GONE.
                showAccountBindDialog(getFieldText(inputField1));
                return true;
            default:
                return false;
        }
    }

    /**
     * which 0 clears and refocuses inputField1 for another number. which 1 closes the activity and
     * broadcasts type 1 with the number through PagerNotifyManager, which this fragment's own call
     * ignores. Cancel only dismisses.
     */
    public void showAccountBindDialog(String accountNumber) {
        new CenterTwoListDialog(getContext())
                .setTitle("当前手机号以绑定其他账号")
                .content1(view -> {
                    view.setText("换个手机号绑定");
                    view.setTextColor(PluginRely.getHighlightColor());
                })
                .content2(view -> {
                    view.setText("用改手机号登录");
                    view.setTextColor(PluginRely.getHighlightColor());
                })
                .left(view -> {
                    view.setText("取消");
                    view.setTextColor(PluginRely.getHighlightColor());
                })
                .setOnDialogClickListener((dialog, which, view) -> {
                    dialog.dismiss();
                    if (which == 0) {
                        mPresenter.requestInputFocus(inputField1);
                        inputField1.setText("");
                    }
                    if (which == 1) {
                        getActivity().finish();
                        PagerNotifyManager.getInstance().call(1, accountNumber);
                    }

                })
                .show();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // All lookups must finish before any setup method runs, because every setup method
        // dereferences these fields.
        titleBar = (TitleBar) findViewById(R.id.login_title);
        titleText = (TextView) findViewById(R.id.tv_title1);
        titleText2 = (TextView) findViewById(R.id.tv_title2);
        closeText = (TextView) findViewById(R.id.tv_title3);
        tabContent = (RelativeLayout) findViewById(R.id.tab_content);

        inputField0 = (EditText) findViewById(R.id.et0);
        et0Line = findViewById(R.id.et0_line);
        inputField1 = (EditText) findViewById(R.id.et1);
        et1Line = findViewById(R.id.et1_line);
        inputField2 = (EditText) findViewById(R.id.et2);
        et2Line = findViewById(R.id.et2_line);
        captchaButton2 = (InputNumberView) findViewById(R.id.bt_slect2);
        inputField3 = (EditText) findViewById(R.id.et3);
        et3Line = findViewById(R.id.et3_line);
        passwordToggle = (InputNumberView) findViewById(R.id.bt_slect3);
        inputField4 = (EditText) findViewById(R.id.et4);
        et4Line = findViewById(R.id.et4_line);
        captchaButton4 = (InputNumberView) findViewById(R.id.bt_slect4);
        agreementRoot = (RelativeLayout) findViewById(R.id.login_cb_root);
        agreementBox = (FrameLayout) findViewById(R.id.login_cb_content);
        agreementCheck = (ImageView) findViewById(R.id.login_cb);
        agreementText = (TextView) findViewById(R.id.login_txt);
        loginButton = (Button) findViewById(R.id.login_bt_login);
        otherLoginRoot = (LinearLayout) findViewById(R.id.login_other_root);
        otherLoginHint = (TextView) findViewById(R.id.tv_sdk_txt);
        wxLoginButton = (LinearLayout) findViewById(R.id.login_bt_wx_login);
        mibevexLoginButton = (LinearLayout) findViewById(R.id.login_bt_mibevex_login);
        switchLoginButton = (Button) findViewById(R.id.login_select);

        // setupAgreement must run before initView. The MIBEVEX and WeChat layouts hide agreementRoot
        // and set agreed, and some layouts hide otherLoginRoot after setupAgreement may have shown
        // it.
        setupAgreement();
        initView();
        bindListeners();
        adjustTitleHeight();
    }

    /**
     * Used for pageType 2, 6 and 10, which come from registerType 2: account, password,
     * confirmation and image captcha. captchaButton2 and passwordToggle start in the
     * hidden-password state because onClick routes both to togglePasswordVisibility in this flow.
     * Page 2 hides the limit field, while pages 6 and 10 show it.
     */
    public final void setupPhoneLayout() {
        if (pageType == 2) {
            titleText.setText("账号密码" + getActionLabel());
            Util.hideViews(inputField0, et0Line);
        }
        if (pageType == 6) {
            titleText.setText("导入" + getLimitLabel() + getActionLabel());
            Util.showViews(inputField0, et0Line);
            inputField0.setHint("请输入" + getLimitLabel());
        }
        if (pageType == 10) {
            titleText.setText(getLimitLabel() + "账号" + getActionLabel());
            Util.showViews(inputField0, et0Line);
            inputField0.setHint("请输入" + getLimitLabel());
        }
        inputField1.setHint("请输入账号");
        inputField2.setHint("请输入密码");
        inputField3.setHint("请确认密码");
        inputField4.setHint("请输入验证码");
        captchaButton2.show(0, false);
        passwordToggle.show(0, false);
        captchaButton4.show(2, "");
        inputField0.setInputType(192);
        inputField1.setInputType(192);
        inputField2.setInputType(InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_PASSWORD);
        inputField3.setInputType(InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_PASSWORD);
        inputField4.setInputType(192);
        switchLoginButton.setText("手机号验证码" + getActionLabel());
    }

    /**
     * Used for pageType 4, 8 and 12 (registerType 3). Every branch hides the image captcha row, so
     * submitRegister never asks for it here. On page 8 under the email limit, inputField0 is
     * hidden because the email field already carries that value. The switch and other-login rows
     * are hidden after setupAgreement may have shown them.
     */
    public final void setupEmailLayout() {
        if (pageType == 4) {
            titleText.setText("邮箱验证码" + getActionLabel());
            Util.hideViews(inputField0, et0Line, inputField4, et4Line, captchaButton4);
        }
        if (pageType == 8) {
            titleText.setText("导入" + getLimitLabel() + getActionLabel());
            if (isEmailLimit()) {
                Util.hideViews(inputField0, et0Line, inputField4, et4Line, captchaButton4);
            } else {
                Util.showViews(inputField0, et0Line);
                Util.hideViews(inputField4, et4Line, captchaButton4);
                inputField0.setHint("请输入" + getLimitLabel());
            }
        }
        if (pageType == 12) {
            titleText.setText(getLimitLabel() + "邮箱" + getActionLabel());
            Util.showViews(inputField0, et0Line);
            Util.hideViews(inputField4, et4Line, captchaButton4);
            inputField0.setHint("请输入" + getLimitLabel());
        }
        inputField1.setHint("请输入邮箱");
        inputField2.setHint("请输入邮箱验证码");
        inputField3.setHint("请输入密码");
        captchaButton2.show(1, "获取验证码");
        passwordToggle.show(0, false);
        inputField0.setInputType(192);
        inputField1.setInputType(InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        inputField2.setInputType(InputType.TYPE_CLASS_NUMBER);
        inputField3.setInputType(InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_PASSWORD);
        Util.hideViews(switchLoginButton, otherLoginRoot);
    }

    /**
     * Runs for every binding page, whatever registerType is. Page 13 hides every input, so
     * submitRegister sends empty field values plus extraData. Pages 14 and 15 keep inputField0 for
     * the limit value.
     */
    public final void setupMibevexLayout() {
        titleText.setText("输入" + getLimitLabel() + getActionLabel());
        loginButton.setText("绑定机构");
        // MIBEVEX binding has no agreement checkbox, so agreement is treated as already given,
        // otherwise submitRegister would prompt for it.
        agreed = true;
        if (pageType == 13) {
            Util.hideViews(titleText2, closeText, agreementRoot, inputField0, et0Line, inputField1, et1Line, inputField2, et2Line, captchaButton2, inputField3, et3Line, passwordToggle, inputField4, et4Line, captchaButton4);
        }
        if (pageType == 14 || pageType == 15) {
            Util.hideViews(titleText2, closeText, agreementRoot, inputField1, et1Line, inputField2, et2Line, captchaButton2, inputField3, et3Line, passwordToggle, inputField4, et4Line, captchaButton4);
            inputField0.setHint("请输入" + getLimitLabel());
        }
        inputField0.setInputType(192);
    }

    /**
     * Used for pageType 3, 7 and 11 (registerType 4 or 5): an account field plus a numeric code,
     * with no password or image captcha. Page 3 binds a phone number and takes agreement as given.
     * On page 7, a phone or email limit hides inputField0 because the account field is that limit
     * value.
     */
    public final void setupWechatLayout() {
        if (pageType == 3) {
            titleText.setText("绑定手机号");
            agreed = true;
            Util.hideViews(inputField0, et0Line, inputField3, et3Line, passwordToggle, inputField4, et4Line, captchaButton4, agreementRoot);
            loginButton.setText("绑定");
        }
        if (pageType == 7) {
            titleText.setText("导入" + getLimitLabel() + "微信" + getActionLabel());
            if (isPhoneLimit() || isEmailLimit()) {
                Util.hideViews(inputField0, et0Line, inputField3, et3Line, passwordToggle, inputField4, et4Line, captchaButton4);
            } else {
                Util.showViews(inputField0, et0Line);
                Util.hideViews(inputField3, et3Line, passwordToggle, inputField4, et4Line, captchaButton4);
                inputField0.setHint("请输入" + getLimitLabel());
            }
        }
        if (pageType == 11) {
            titleText.setText(getLimitLabel() + "微信" + getActionLabel());
            Util.showViews(inputField0, et0Line);
            Util.hideViews(inputField3, et3Line, passwordToggle, inputField4, et4Line, captchaButton4);
            inputField0.setHint("请输入" + getLimitLabel());
        }
        inputField1.setHint(isEmailLimit() ? "请输入邮箱号" : "请输入手机号");
        inputField2.setHint(isEmailLimit() ? "请输入邮箱验证码" : "请输入验证码");
        captchaButton2.show(1, "获取验证码");
        inputField0.setInputType(192);
        inputField1.setInputType(isEmailLimit() ? 192 : InputType.TYPE_CLASS_PHONE);
        inputField2.setInputType(InputType.TYPE_CLASS_NUMBER);
        Util.hideViews(switchLoginButton, otherLoginRoot);
    }

    /**
     * The default layout, also reached with pageType 0 when there are no arguments: phone or
     * email, a code and a password. Page 5 hides inputField0 under both the phone and the email
     * limit because inputField1 carries that value. Any other limit shows the field with a
     * limit-specific hint.
     */
    public final void setupAccountLayout() {
        if (pageType == 1) {
            titleText.setText("手机号验证码" + getActionLabel());
            Util.hideViews(inputField0, et0Line, inputField4, et4Line, captchaButton4);
        }
        if (pageType == 5) {
            titleText.setText("导入" + getLimitLabel() + getActionLabel());
            if (isPhoneLimit()) {
                Util.hideViews(inputField0, et0Line, inputField4, et4Line, captchaButton4);
            } else if (isEmailLimit()) {
                Util.hideViews(inputField0, et0Line, inputField4, et4Line, captchaButton4);
            } else {
                Util.showViews(inputField0, et0Line);
                Util.hideViews(inputField4, et4Line, captchaButton4);
                inputField0.setHint("请输入" + getLimitLabel());
            }
        }
        if (pageType == 9) {
            titleText.setText(getLimitLabel() + "手机号" + getActionLabel());
            Util.showViews(inputField0, et0Line);
            Util.hideViews(inputField4, et4Line, captchaButton4);
            inputField0.setHint("请输入" + getLimitLabel());
        }
        inputField1.setHint(isEmailLimit() ? "请输入邮箱号" : "请输入手机号");
        inputField2.setHint(isEmailLimit() ? "请输入邮箱验证码" : "请输入验证码");
        inputField3.setHint("请输入密码");
        captchaButton2.show(1, "获取验证码");
        passwordToggle.show(0, false);
        inputField0.setInputType(192);
        inputField1.setInputType(isEmailLimit() ? 192 : InputType.TYPE_CLASS_PHONE);
        inputField2.setInputType(InputType.TYPE_CLASS_NUMBER);
        inputField3.setInputType(InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_PASSWORD);
        switchLoginButton.setText("账号密码" + getActionLabel());
    }

    /**
     * Three maps share one pattern. registerType 1 (or any unlisted value), 2, 3 and 4 or 5 get
     * base 1, 2, 4 and 3. getRegisterCode adds 4 and getWechatRegisterCode adds 8. Example:
     * registerType 5 gives 3, 7 or 11, and setupWechatLayout handles all three.
     */
    public final int getInitialMode() {
        switch (registerType) {
            case 2:
                return 2;
            case 3:
                return 4;
            case 4:
                return 3;
            case 5:
                return 3;
            default:
                return 1;
        }
    }

    /**
     * Chosen in onCreate for loginMode 3, which covers limit types 5 to 8 and 10.
     */
    public final int getRegisterCode() {
        switch (registerType) {
            case 2:
                return 6;
            case 3:
                return 8;
            case 4:
                return 7;
            case 5:
                return 7;
            default:
                return 5;
        }
    }

    /**
     * Chosen in onCreate for loginMode 4, which covers limit types 9 and 11, and 3 or 4 when
     * general is set.
     */
    public final int getWechatRegisterCode() {
        switch (registerType) {
            case 2:
                return 10;
            case 3:
                return 12;
            case 4:
                return 11;
            case 5:
                return 11;
            default:
                return 9;
        }
    }

    /**
     * Unlisted limit types, including 0 from a missing argument, fall back to the generic account
     * label; 3 and 4 depend on general.
     */
    public final String getLimitLabel() {
        switch (registerLimitType) {
            case 3:
            case 4:
                return general ? "通行证" : "账号";
            case 5:
                return "手机号";
            case 6:
                return "借阅证";
            case 7:
                return "学工号";
            case 8:
                return "邮箱号";
            case 9:
                return "兑换码";
            case 10:
                return "身份证";
            case 11:
                return "通行码";
            default:
                return "账号";
        }
    }

    /**
     * Names the account field in toasts. The WeChat and MIBEVEX flows fall under the phone label.
     */
    public final String getAccountTypeName() {
        if (registerType == 3) {
            return "邮箱";
        }
        return registerType == 2 ? "账号" : "手机号";
    }

    public final String getSecretTypeName() {
        return registerType == 2 ? "密码" : "验证码";
    }

    public final String getActionLabel() {
        return rootPageType == 1 ? "绑定" : "注册";
    }

    /**
     * Styles the button and checkbox with the highlight color and builds the agreement sentence
     * with two links that ask the presenter to open the matching document.
     */
    public final void setupAgreement() {
        closeText.setTextColor(PluginRely.getHighlightColor());
        int cornerRadius = getResources().getDimensionPixelSize(com.selmero.reader.resources.R.dimen.dp_22);
        loginButton.setBackground(ViewUtil.gradientThemeDrawable(GradientDrawable.Orientation.LEFT_RIGHT, cornerRadius));
        agreementCheck.setBackground(ViewUtil.frameSelectedImageDrawable_res(R.mipmap.selected_true, PluginRely.getHighlightColor(), R.mipmap.selected_false));

        // The span offsets index this exact string: 7 to 11 covers the first document title and 14
        // to 18 the second, so any text change means recomputing both ranges.
        SpannableStringBuilder spannable = new SpannableStringBuilder("以阅读并同意 用户协议 和 隐私协议");
        spannable.setSpan(new ClickableSpan() {
            @Override
            @SensorsDataInstrumented
            public void onClick(@NonNull View widget) {
                mPresenter.jumpToUrl("用户协议");
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }
        }, 7, 11, 0);
        spannable.setSpan(new ClickableSpan() {
            @Override
            @SensorsDataInstrumented
            public void onClick(@NonNull View widget) {
                mPresenter.jumpToUrl("隐私协议");
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }
        }, 14, 18, 0);

        // LinkMovementMethod is what makes the ClickableSpans respond to taps.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setText(spannable);

        // The other-login row is offered only on phones and only when registering. The WeChat
        // button counts unless it is hidden by permission. The MIBEVEX button needs both its
        // permission and a tenant MIBEVEX URL, and turns the row back on even when WeChat is hidden.
        if (PluginRely.isPhone() && rootPageType == 0) {
            // other starts true, so the row shows whenever the WeChat button is allowed. If
            // neither button qualifies, the row keeps the visibility set in the layout.
            boolean hideWx = AccountPermissionManager.getInstance().hide("meta_home/wx_login", false);
            boolean other = true;
            if (hideWx) {
                wxLoginButton.setVisibility(View.GONE);
                other = false;
            }
            if (AccountPermissionManager.getInstance().show("meta_login/mibevex", false) && !TextUtils.isEmpty(UserDataManager.getInstance().getCurrentTenant().getMibevexUrl())) {
                mibevexLoginButton.setVisibility(View.VISIBLE);
                other = true;
            }
            if (other) {
                otherLoginRoot.setVisibility(View.VISIBLE);
                otherLoginHint.setText("- 其他" + getActionLabel() + "方式 -");
            }
        }
    }

    /**
     * GONE fields read as empty, so hidden inputs submit empty strings; an INVISIBLE field is
     * still read.
     */
    public final String getFieldText(EditText editText) {
        if (editText.getVisibility() == View.GONE) {
            return "";
        }
        return editText.getText().toString().trim();
    }

    /**
     * Only the phone-number format is ever checked, and only when the account is neither an
     * account name (2), an email (3) nor under the email limit. This means the WeChat and MIBEVEX
     * flows are checked as phone numbers.
     */
    public final boolean isValidAccount(String account) {
        if (registerType == 3) {
            return true;
        }
        if (registerType == 2) {
            return true;
        }
        if (isEmailLimit()) {
            return true;
        }
        return Util.isPhoneNumber(account);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        final String elementName = "captcha";
        if (v == closeText) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else if (v == agreementBox) {
            // This toggles rather than sets. The agreement dialogs call it only while agreed is
            // false, so it becomes true there.
            agreed = !agreed;
            agreementCheck.setSelected(agreed);
        } else if (v != captchaButton2) {
            if (v == passwordToggle) {
                togglePasswordVisibility(inputField3, passwordToggle);
            } else if (v == captchaButton4) {
                showProgressDialog("加载中...");
                mPresenter.downloadCaptcha();
                BuryingPointAPI.trackClick(new JsonObject()
                        .put("page", pageTag)
                        .put("element", captchaButton4.getIndex() == 1 ? "sms" : elementName));
            } else if (v == switchLoginButton) {
                // From phone-code registration this opens the account-and-password variant; from
                // any other type it closes this fragment.
                if (registerType == 1) {
                    startRegisterFragment(this, registerLimitType, general, 2, null);
                } else {
                    finish();
                }
            } else if (v == loginButton) {
                submitRegister();
            } else if (v == wxLoginButton) {
                if (!agreed) {
                    showAgreementDialog("同意隐私协议和用户协议,并微信注册", (dialog, which, view) -> {
                        dialog.dismiss();
                        // which 1 is the confirm button; agreement is recorded first, so later
                        // clicks pass the agreed check.
                        if (which == 1) {
                            onClick(agreementBox);
                            PluginRely.wxAuthorization(getContext());
                        }
                    });
                } else {
                    PluginRely.wxAuthorization(getContext());
                }
            } else if (v == mibevexLoginButton) {
                if (!agreed) {
                    // The MIBEVEX path reuses the WeChat prompt text unchanged.
                    showAgreementDialog("同意隐私协议和用户协议,并微信注册", (dialog, which, view) -> {
                        dialog.dismiss();
                        if (which == 1) {
                            onClick(agreementBox);
                            mPresenter.openMibevexLogin();
                        }
                    });
                } else {
                    mPresenter.openMibevexLogin();
                }
            }
        } else if (registerType == 2) {
            // With registerType 2, captchaButton2 toggles the password's visibility instead of
            // sending a code.
            togglePasswordVisibility(inputField2, captchaButton2);
        } else if (!captchaButton2.isClick()) {
            // Ignored until the button is clickable again.
        } else {
            // Checks run in this order: the limit field if visible, then whether the account is
            // present, then its format. Each failure only shows a toast.
            if (inputField0.getVisibility() == View.VISIBLE && TextUtils.isEmpty(getFieldText(inputField0))) {
                PluginRely.showToast("请输入" + getLimitLabel());
            } else {
                String account = getFieldText(inputField1);
                if (TextUtils.isEmpty(account)) {
                    PluginRely.showToast("请输入" + getAccountTypeName());
                } else if (!isValidAccount(account)) {
                    PluginRely.showToast("请输入正确的" + getAccountTypeName());
                } else {
                    mPresenter.requestInputFocus(inputField2);
                    // Scene order matters: email comes first, then WeChat (4) and MIBEVEX (5),
                    // then the phone limit, then plain registration. Example: registerType 4 with
                    // limit 8 sends an email code.
                    if (registerType == 3 || isEmailLimit()) {
                        mPresenter.sendEmailCode(account);
                    } else if (registerType == 4) {
                        mPresenter.sendSmsCode("WECHAT_MOBILE", account);
                    } else if (registerType == 5) {
                        mPresenter.sendSmsCode("MIBEVEX_REGISTER", account);
                    } else if (isPhoneLimit()) {
                        mPresenter.sendSmsCode("IMPORT_USER", account);
                    } else {
                        mPresenter.sendSmsCode("USER_REGISTER", account);
                    }
                    BuryingPointAPI.trackClick(new JsonObject()
                            .put("page", pageTag)
                            .put("element", captchaButton2.getIndex() == 1 ? "sms" : elementName));
                }
            }
        }
        // Reached by every click, including the agreementBox re-entry from the dialogs.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * When the stored teen_mode_dialog value is 2, it becomes 1 and teen mode opens instead of
     * running listener. Any other value runs listener at once. Example: starting from 2, the first
     * call opens teen mode and the next call runs listener.
     */
    public void checkTeenMode(IRequestListener listener) {
        if (SmallDataManager.getInstance().getInt("teen_mode_dialog", 0) == 2) {
            SmallDataManager.getInstance().putInt("teen_mode_dialog", 1);
            mPresenter.openTeenModel();
        } else {
            listener.success();
        }
    }

    public void startCountdown() {
        // Does nothing until captchaButton2 has been bound.
        if (captchaButton2 != null) {
            captchaButton2.count();
        }
    }

    public void showCaptchaTip(String message) {
        // Posted to the UI thread, so callers may report from a background thread.
        getActivity().runOnUiThread(() -> captchaButton4.show(2, message));
    }

    /**
     * Checks visible fields in this order: limit, account, code or first password, the inputField3
     * password, the image captcha, then agreement. Each failure shows one toast and stops. Only
     * after all pass does it show progress and call register2 with every field, hidden ones as
     * empty strings.
     */
    public final void submitRegister() {
        String limitValue = getFieldText(inputField0);
        String accountValue = getFieldText(inputField1);
        String password1 = getFieldText(inputField2);
        String password2 = getFieldText(inputField3);
        String captcha = getFieldText(inputField4);
        if (isVisible(inputField0) && TextUtils.isEmpty(limitValue)) {
            PluginRely.showToast("请输入" + getLimitLabel());
            return;
        }
        if (isVisible(inputField1) && TextUtils.isEmpty(accountValue)) {
            PluginRely.showToast("请输入" + getAccountTypeName());
        } else if (isVisible(inputField2) && TextUtils.isEmpty(password1)) {
            PluginRely.showToast("请输入" + getSecretTypeName());
        } else {
            if (isVisible(inputField3)) {
                if (registerType == 2) {
                    if (TextUtils.isEmpty(password2)) {
                        PluginRely.showToast("请再次输入密码");
                        return;
                    }
                    if (!password1.equals(password2)) {
                        PluginRely.showToast("两次输入不一致");
                        return;
                    }
                } else if (TextUtils.isEmpty(password2)) {
                    PluginRely.showToast("请输入密码");
                    return;
                }
                // Applies to password2 in every flow that shows inputField3. 8, 20 and 3 match the
                // toast's minimum length, maximum length and number of character kinds.
                if (!StringUtil.checkPasswordRule(password2, 8, 20, 3)) {
                    PluginRely.showToast("密码最少8位,最多20位,三种字符");
                    return;
                }
            }
            if (isVisible(inputField4) && TextUtils.isEmpty(captcha)) {
                PluginRely.showToast("请输入验证码");
                return;
            }
            if (!agreed) {
                // The lambda captures the values read above, so edits made while the dialog is
                // open are not sent.
                showAgreementDialog("同意隐私协议和用户协议,并" + getActionLabel(), (dialog, which, view) -> {
                    dialog.dismiss();
                    if (which == 1) {
                        onClick(agreementBox);
                        showProgressDialog("正在" + getActionLabel());
                        RegisterPresenter presenter = mPresenter;
                        presenter.register2(registerLimitType, pageType, presenter.getCaptchaKey(), extraData, limitValue, accountValue, password1, password2, captcha);
                        BuryingPointAPI.trackClick(new JsonObject().put("page", pageTag).put("element", getTrackElement()));
                    }
                });
            } else {
                showProgressDialog("正在" + getActionLabel());
                mPresenter.register2(registerLimitType, pageType, mPresenter.getCaptchaKey(), extraData, limitValue, accountValue, password1, password2, captcha);
                BuryingPointAPI.trackClick(new JsonObject().put("page", pageTag).put("element", getTrackElement()));
            }
        }
    }

    /**
     * Both submit paths use this, so the tracked element follows the flow.
     */
    public final String getTrackElement() {
        if (registerType == 4) {
            return "registerWx";
        }
        return registerType == 5 ? "registerMibevex" : "registerBtn";
    }

    /**
     * Type 0 starts WeChat login with the broadcast data, after which WxLoginListener may open the
     * registerType 4 follow-up. Other types, including the 1 sent by showAccountBindDialog, are
     * ignored.
     */
    @Override
    public void call(int type, String data) {
        if (type == 0) {
            showProgressDialog(null);
            Account.getInstance().wxLoginAccount(WeChatConfig.appId, data, new WxLoginListener(this));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the argument check, so even an argument-less fragment receives calls;
        // onDestroy removes it.
        PagerNotifyManager.getInstance().addListener(this);
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        rootPageType = args.getInt("rootPageType", 0);
        registerLimitType = args.getInt("registerLimitType");
        registerType = args.getInt("registerType", 1);
        general = args.getBoolean("general", false);
        extraData = args.getString("ext");
        // Limit types 1 and 2 get their own loginMode values but then fall into the default
        // pageType branch below, the same as 0.
        switch (registerLimitType) {
            case 1:
                loginMode = 1;
                break;
            case 2:
                loginMode = 2;
                break;
            case 3:
            case 4:
                loginMode = general ? 4 : 0;
                break;
            case 5:
            case 6:
            case 7:
            case 8:
            case 10:
                loginMode = 3;
                break;
            case 9:
            case 11:
                loginMode = 4;
                break;
            default:
                loginMode = 0;
                break;
        }
        // Binding ignores registerType and picks 15, 14 or 13. Example: limit 5, rootPageType 0
        // and registerType 1 give loginMode 3, then pageType 5, then setupAccountLayout with the
        // limit field hidden.
        switch (loginMode) {
            case 3:
                if (rootPageType == 1) {
                    pageType = 15;
                } else {
                    pageType = getRegisterCode();
                }
                break;
            case 4:
                if (rootPageType == 1) {
                    pageType = 14;
                } else {
                    pageType = getWechatRegisterCode();
                }
                break;
            default:
                if (rootPageType == 1) {
                    pageType = 13;
                } else {
                    pageType = getInitialMode();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PagerNotifyManager.getInstance().removeListener(this);
    }
}
