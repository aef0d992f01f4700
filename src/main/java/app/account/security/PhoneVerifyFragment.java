/*
 * Verifies a phone number with an SMS code and then, depending on the mode read from the "type"
 * argument, does one of three things: gets a ticket for the password screen, registers an account
 * through a WeChat grant, or uploads the number to bind it. onCreate picks the mode, its texts and
 * the verifyType that is sent with the SMS requests; onViewCreated binds the views; onClick
 * handles both buttons. Sending a code locks the number field and starts a 60-second countdown,
 * driven by a Handler that re-posts message 1 to itself. Error code 4001075 instead opens a dialog
 * that offers a different number or logging in with this one. The static type, phone and ticket
 * outlive the instance and are read by ModifyPasswordFragment.
 */
package app.account.security;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.selmero.reader.account.Account;
import com.selmero.reader.app.ActivityStack;
import com.selmero.reader.callback.PagerNotifyManager;
import com.selmero.reader.common.R;
import com.selmero.reader.fetcher.VerifyFetcher;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.ui.dialog.CenterTwoListDialog;
import com.selmero.reader.ui.titlebar.TitleBar;
import com.selmero.reader.util.Device;
import com.selmero.reader.util.Util;
import com.selmero.reader.util.ViewUtil;

import r3.PhoneVerifyPresenter;
import u3.JsonUtil;

public class PhoneVerifyFragment extends BaseFragment<PhoneVerifyPresenter> implements View.OnClickListener {
    public TitleBar titleBar;
    public TextView titleText;
    public TextView phoneText;
    public EditText nameInput, passwordInput;
    public Button confirmButton;
    public Button getCodeButton;

    /**
     * verifyType is passed to both sendSMS and checkSMS, so the code is requested and checked
     * under the same purpose.
     */
    public String title, subtitle, verifyType, buttonText;
    /**
     * While countingDown is true, further code requests are ignored; countdown holds the seconds
     * left and is reset to 60 after each successful send.
     */
    public boolean countingDown = false;
    public int countdown = 60;
    /**
     * The handler is nulled in onDestroyView, which is why the send path checks it for null.
     */
    public Handler countdownHandler;
    /**
     * These are static and shared with ModifyPasswordFragment. phone is set when confirm is
     * pressed in modes 0 to 2, and ticket is set only when checkSMS returns a String.
     */
    public static String phone, ticket;
    /**
     * Mode 0 to 5. It is static and changes only when arguments are present, so a fragment created
     * without arguments inherits the previous mode.
     */
    public static int type;

    public PhoneVerifyFragment() {
        super();
        setPresenter(new PhoneVerifyPresenter(this));
        // The handler is bound to the looper of the thread that constructs the fragment, and
        // handleMessage writes to getCodeButton, so that thread must own the views.
        this.countdownHandler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                switch (msg.what) {
                    // one tick of the verification code resend countdown
                    case 1:
                        // The button shows the value, then it is decremented. Starting at 60, it
                        // shows (60) and moves to 59; after (1) is shown it reaches 0, and the
                        // tick one second later restores the label and clears countingDown.
                        if (countdown <= 0) {
                            countingDown = false;
                            getCodeButton.setText("发送验证码");
                            // Dropping any pending tick here ends the chain.
                            removeMessages(1);
                        } else {
                            countingDown = true;
                            getCodeButton.setText("(" + countdown + ")秒");
                            sendEmptyMessageDelayed(1, 1000);
                            countdown--;
                        }
                        break;
                }
            }
        };
    }

    private void initViews() {
        titleBar.setImmersive(true);
        titleBar.setNavigationIconDefault();
        titleBar.setNavigationOnClickListener(view -> finish());
        titleBar.setTitleCenter(title);
        titleText.setText(subtitle);
    }

    /**
     * This is the counterpart of lockEditText. Together they move input between the number field
     * and the code field.
     */
    private void focusEditText(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.findFocus();
    }

    /**
     * The lambda's type parameter shadows the static mode field, so inside it type is the clicked
     * item index. The phone parameter likewise shadows the static phone.
     */
    private void showRebindDialog(String phone) {
        new CenterTwoListDialog(getContext())
                .setTitle("当前手机号以绑定其他账号")
                .content1(textView -> {
                    textView.setText("换个手机号绑定");
                    textView.setTextColor(PluginRely.getHighlightColor());
                })
                .content2(textView -> {
                    textView.setText("用改手机号登录");
                    textView.setTextColor(PluginRely.getHighlightColor());
                })
                .left(textView -> {
                    textView.setText("取消");
                    textView.setTextColor(PluginRely.getHighlightColor());
                })
                .setOnDialogClickListener((baseDialog, type, view) -> {
                    baseDialog.dismiss();
                    // Index 0 re-enables the number field, which a successful send had locked, and
                    // clears it so that another number can be typed.
                    if (type == 0) {
                        lockEditText(passwordInput);
                        focusEditText(nameInput);
                        nameInput.setText("");
                    }
                    if (type == 1) {
                        // Index 1 closes this screen and passes the number to page listeners under
                        // code 1. Any other index only dismisses the dialog.
                        finish();
                        PagerNotifyManager.getInstance().call(1, phone);
                    }
                })
                .show();
    }

    public final void lockEditText(EditText editText) {
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
        editText.clearFocus();
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this handler and are told apart by identity; the two checks are
        // independent ifs.
        if (v == getCodeButton) {
            if (TextUtils.isEmpty(nameInput.getText().toString())) {
                PluginRely.showToast("请输入手机号码");
                return;
            }
            String phoneNumber = nameInput.getText().toString();
            if (!Util.isPhoneNumber(phoneNumber)) {
                PluginRely.showToast("请输入正确手机号");
                return;
            }
            // The countdown check comes after validation, so an invalid number still gets its
            // toast during the countdown.
            if (countingDown) {
                return;
            }
            VerifyFetcher.sendSMS(phoneNumber, verifyType, new Fetcher.OnFetchFinishListener<NetInfo<Object>>() {
                @Override
                public void showError(int code, String errorMessage) {
                    // the number is already bound to another account
                    if (code == 4001075) {
                        showRebindDialog(phoneNumber);
                        return;
                    }
                    PluginRely.showToast(errorMessage);
                }

                @Override
                public void showView(NetInfo<Object> data, boolean fromCache) {
                    // The same code can also arrive in a successful reply, and it is handled
                    // exactly like the error case.
                    if (data.getCode() == 4001075) {
                        showRebindDialog(phoneNumber);
                        return;
                    }
                    // Locking the number keeps it fixed while the code sent to it is pending.
                    lockEditText(nameInput);
                    focusEditText(passwordInput);
                    countdown = 60;
                    if (countdownHandler != null) {
                        // A second reply restarts the one tick chain instead of running another.
                        countdownHandler.removeMessages(1);
                        countdownHandler.sendEmptyMessage(1);
                    }
                }
            });
        }
        if (v == confirmButton) {
            String phoneNumber = nameInput.getText().toString(), password = passwordInput.getText().toString();
            if (TextUtils.isEmpty(nameInput.getText().toString())) {
                PluginRely.showToast("请输入手机号");
                return;
            }
            if (!Util.isPhoneNumber(phoneNumber)) {
                PluginRely.showToast("请输入正确手机号");
                return;
            }
            if (TextUtils.isEmpty(passwordInput.getText().toString())) {
                PluginRely.showToast("请输入验证码");
                return;
            }
            // Modes 0 to 2 verify the code for a ticket, mode 5 registers an account, and every
            // other mode binds the number directly.
            switch (type) {
                case 0:
                case 1:
                case 2:
                    // phone is stored before the check answers, so it keeps the new number even
                    // when the check fails.
                    phone = phoneNumber;
                    VerifyFetcher.checkSMS(phoneNumber, password, verifyType, new Fetcher.OnFetchFinishListener<NetInfo<Object>>() {
                        @Override
                        public void showError(int code, String errorMessage) {
                            PluginRely.showToast(errorMessage);
                        }

                        @Override
                        public void showView(NetInfo<Object> data, boolean fromCache) {
                            // Only a String payload is treated as a ticket; anything else is
                            // reported through showError with code -1 and Fetcher.NO_WEB.
                            if (data.getData() instanceof String) {
                                // The ticket is stored before the presenter is notified, so the
                                // next step can read it.
                                ticket = (String) data.getData();
                                ((PhoneVerifyPresenter) mPresenter).onPhoneVerified();
                            } else showError(-1, Fetcher.NO_WEB);
                        }
                    });
                    break;
                case 5:
                    // The registration body holds the grant type, the SMS code, the device IMEI,
                    // the number and the "authId" argument, so mode 5 needs arguments that carry
                    // authId.
                    JSONObject jsonObject = new JSONObject();
                    JsonUtil.put(jsonObject, "grantType", "FRONT_WECHAT_REGISTER");
                    JsonUtil.put(jsonObject, "code", password);
                    JsonUtil.put(jsonObject, "imei", Device.getIMEI());
                    JsonUtil.put(jsonObject, "phone", phoneNumber);
                    JsonUtil.put(jsonObject, "authId", getArguments().getString("authId"));
                    Account.getInstance().register(jsonObject, new Fetcher.OnFetchFinishListener<NetInfo<?>>() {
                        @Override
                        public void showError(int i, String s) {
                            PluginRely.showToast(s);
                        }

                        @Override
                        public void showView(NetInfo<?> data, boolean fromCache) {
                            // A successful registration closes the other screens.
                            ActivityStack.getInstance().finishOthers();
                        }
                    });
                    break;
                case 3:
                case 4:
                default:
                    // Modes 3 and 4 both send UPDATE_PHONE codes. An unknown mode also lands here,
                    // but with a null verifyType.
                    VerifyFetcher.uploadPhone(phoneNumber, password, new Fetcher.OnFetchFinishListener<NetInfo<Object>>() {
                        @Override
                        public void showError(int code, String errorMessage) {
                            PluginRely.showToast(errorMessage);
                        }

                        @Override
                        public void showView(NetInfo<Object> data, boolean fromCache) {
                            PluginRely.showToast("完成操作");
                            finish();
                        }
                    });
                    break;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When there are no arguments, the static type keeps whatever value it had before.
        if (getArguments() != null)
            type = getArguments().getInt("type", 0);
        // Modes 0 to 2 share their texts and differ only in verifyType.
        switch (type) {
            case 0:
                title = "安全验证";
                subtitle = "为了您的帐号安全，请先验证所绑定的手机";
                verifyType = "FORGET_PASSWORD";
                buttonText = "下一步";
                break;
            case 1:
                title = "安全验证";
                subtitle = "为了您的帐号安全，请先验证所绑定的手机";
                verifyType = "UPDATE_PASSWORD";
                buttonText = "下一步";
                break;
            case 2:
                title = "安全验证";
                subtitle = "为了您的帐号安全，请先验证所绑定的手机";
                verifyType = "BINDING_PASSWORD";
                buttonText = "下一步";
                break;
            case 3:
                title = "更换绑定的手机号";
                subtitle = "通过手机号验证码更改绑定";
                verifyType = "UPDATE_PHONE";
                buttonText = "确定";
                break;
            case 4:
                title = "绑定手机号";
                subtitle = "通过手机号验证码绑定";
                verifyType = "UPDATE_PHONE";
                buttonText = "确定";
                break;
            case 5:
                title = "绑定手机号";
                subtitle = "通过手机号验证码绑定";
                verifyType = "WECHAT_MOBILE";
                buttonText = "确定";
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the layout_ attributes on the layout's root are ignored.
        return inflater.inflate(R.layout.fragment_ps_layout, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (countdownHandler != null) {
            // Removing every pending tick stops the countdown from touching views after they are
            // destroyed; nulling the handler makes later sends skip it.
            countdownHandler.removeCallbacksAndMessages(null);
            countdownHandler = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleText = (TextView) findViewById(R.id.ps_txt);
        phoneText = (TextView) findViewById(R.id.ps_phone_txt);
        nameInput = (EditText) findViewById(R.id.ps_name);
        passwordInput = (EditText) findViewById(R.id.ps_password);
        confirmButton = (Button) findViewById(R.id.ps_bt_confirm);
        getCodeButton = (Button) findViewById(R.id.ps_bt_get_number);
        initViews();
        titleText.setText(subtitle);
        getCodeButton.setTextColor(PluginRely.getHighlightColor());
        confirmButton.setBackground(ViewUtil.normalDrawable(12, PluginRely.getHighlightColor()));
        getCodeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        super.onViewCreated(view, savedInstanceState);
        int radius = getResources().getDimensionPixelSize(com.selmero.reader.resources.R.dimen.dp_22);
        // The corner radius is the dp_22 dimension in pixels, and the themed gradient runs left to
        // right.
        confirmButton.setBackground(ViewUtil.gradientThemeDrawable(GradientDrawable.Orientation.LEFT_RIGHT, radius));
        getCodeButton.setTextColor(PluginRely.getHighlightColor());
        // The confirm label comes from the mode: the modes 0 to 2 value or the modes 3 to 5 value
        // set in onCreate.
        confirmButton.setText(buttonText);
    }
}
