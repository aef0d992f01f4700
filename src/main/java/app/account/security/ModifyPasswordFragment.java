/*
 * Collects and checks a new password in one of three modes, chosen by the static
 * PhoneVerifyFragment.type, and submits it with the ticket that PhoneVerifyFragment stored after
 * SMS verification. Mode 0 also sends the stored phone. onCreate picks the title and field hints
 * for the mode, onViewCreated binds the views and applies them, and onClick runs that mode's
 * checks, stopping at the first failure with a toast. Every upload reports to uploadListener,
 * which hands the verified phone back to the host and closes it. The fragment reads
 * PhoneVerifyFragment's static type, phone and ticket, so they must be set before this screen is
 * created.
 */
package app.account.security;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selmero.reader.common.R;
import com.selmero.reader.fetcher.PsUploadFetcher;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.ui.titlebar.TitleBar;
import com.selmero.reader.util.StringUtil;
import com.selmero.reader.util.ViewUtil;

import r3.ModifyPasswordPresenter;

public class ModifyPasswordFragment extends BaseFragment<ModifyPasswordPresenter> implements View.OnClickListener {
    public TitleBar titleBar;
    /**
     * In modes 0 and 2 these are the password and its repeat; in mode 1 the first holds the old
     * password and the second the new one.
     */
    public EditText newPasswordInput, confirmPasswordInput;
    public Button confirmButton;
    /**
     * These are set only in onCreate and only for modes 0 to 2; any other mode leaves them null,
     * so the hints and the button text stay empty.
     */
    public String title, firstHint, secondHint;

    public ModifyPasswordFragment() {
        super();
        // The presenter is attached in the constructor, so it exists before any lifecycle callback
        // runs.
        setPresenter(new ModifyPasswordPresenter(this));
    }

    public final void initTitleBar() {
        titleBar.setNavigationIconDefault();
        titleBar.setImmersive(true);
        titleBar.setNavigationOnClickListener(view -> finish());
        titleBar.setTitleCenter(title);
    }

    @Override
    public void onClick(View v) {
        // Both entries are trimmed, so leading and trailing spaces are neither counted by the rule
        // check nor sent.
        String newPassword = newPasswordInput.getText().toString().trim(),
                confirmPassword = confirmPasswordInput.getText().toString().trim();
        // A mode outside 0 to 2 matches no case, so the click sends nothing and shows no toast.
        switch (PhoneVerifyFragment.type) {
            case 0:
                if (TextUtils.isEmpty(newPassword)) {
                    PluginRely.showToast("请输入密码");
                    return;
                }
                // The same limits (8, 20, 3) are repeated in all three modes, so changing the rule
                // means changing every call.
                if (!StringUtil.checkPasswordRule(newPassword, 8, 20, 3)) {
                    PluginRely.showToast("密码最少8位,最多20位,三种字符");
                    return;
                }
                // The rule check runs before the repeat is read, so a bad first entry is reported
                // even when the second field is empty.
                if (TextUtils.isEmpty(confirmPassword)) {
                    PluginRely.showToast("请再次输入密码");
                    return;
                }
                // The comparison runs on trimmed text, so "abc12345 " and "abc12345" count as
                // equal.
                if (!newPassword.equals(confirmPassword)) {
                    PluginRely.showToast("两次输入不相同");
                    return;
                }
                PsUploadFetcher.psUpload0(PhoneVerifyFragment.ticket, PhoneVerifyFragment.phone, newPassword, confirmPassword, uploadListener);
                break;
            case 1:
                // here the first field holds the old password and the second the new one
                if (TextUtils.isEmpty(newPassword)) {
                    PluginRely.showToast("请输入旧密码");
                    return;
                }
                if (TextUtils.isEmpty(confirmPassword)) {
                    PluginRely.showToast("请输入新密码");
                    return;
                }
                // Only the new password is checked against the rule; the old one just has to be
                // non-empty.
                if (!StringUtil.checkPasswordRule(confirmPassword, 8, 20, 3)) {
                    PluginRely.showToast("密码最少8位,最多20位,三种字符");
                    return;
                }
                // The second field (new password) is passed before the first (old password).
                PsUploadFetcher.psUpload1(PhoneVerifyFragment.ticket, confirmPassword, newPassword, uploadListener);
                break;
            case 2:
                if (TextUtils.isEmpty(newPassword)) {
                    PluginRely.showToast("请输入密码");
                    return;
                }
                if (!StringUtil.checkPasswordRule(newPassword, 8, 20, 3)) {
                    PluginRely.showToast("密码最少8位,最多20位,三种字符");
                    return;
                }
                if (TextUtils.isEmpty(confirmPassword)) {
                    PluginRely.showToast("请再次输入密码");
                    return;
                }
                if (!newPassword.equals(confirmPassword)) {
                    PluginRely.showToast("两次输入不相同");
                    return;
                }
                // Mode 2 sends only the ticket and one password, without the phone.
                PsUploadFetcher.psUpload2(PhoneVerifyFragment.ticket, newPassword, uploadListener);
                break;
        }
    }

    /**
     * All three modes share this listener, so a success leaves the screen the same way whichever
     * mode ran.
     */
    public Fetcher.OnFetchFinishListener<NetInfo<Boolean>> uploadListener = new Fetcher.OnFetchFinishListener<NetInfo<Boolean>>() {
        @Override
        public void showError(int code, String errorMessage) {
            // On failure the screen stays open with its entries, so the user can retry.
            PluginRely.showToast(errorMessage);
        }

        @Override
        public void showView(NetInfo<Boolean> data, boolean fromCache) {
            PluginRely.showToast("设置成功");
            // The reply can arrive after the host is gone or closing; in that case only the toast
            // is shown.
            if (getContext() != null && !getContext().isFinishing()) {
                Intent intent = new Intent();
                intent.putExtra("phone", PhoneVerifyFragment.phone);
                // Result code 1 with the "phone" extra lets the caller read back the number that
                // was verified.
                getContext().setResult(1, intent);
                getContext().finish();
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onViewCreated, so these texts are ready when the views apply them.
        switch (PhoneVerifyFragment.type) {
            case 0:
                title = "修改密码";
                firstHint = "请输入新密码";
                secondHint = "请再次输入新密码";
                break;
            case 1:
                title = "修改新密码";
                firstHint = "请输入旧密码";
                secondHint = "请输入新密码";
                break;
            case 2:
                title = "设置密码";
                firstHint = "请输入密码";
                secondHint = "请再次输入密码";
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the layout_ attributes on the layout's root are ignored.
        return inflater.inflate(R.layout.fragment_modify_ps_layout, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        newPasswordInput = (EditText) findViewById(R.id.ps_new_name);
        confirmPasswordInput = (EditText) findViewById(R.id.ps_new_name2);
        confirmButton = (Button) findViewById(R.id.ps_bt_confirm);
        initTitleBar();
        confirmButton.setBackground(ViewUtil.normalDrawable(12, PluginRely.getHighlightColor()));
        confirmButton.setOnClickListener(this);
        newPasswordInput.setHint(firstHint);
        confirmPasswordInput.setHint(secondHint);
        int radius = getResources().getDimensionPixelSize(com.selmero.reader.resources.R.dimen.dp_22);
        // The corner radius is the dp_22 dimension converted to pixels, and the themed gradient
        // runs left to right.
        confirmButton.setBackground(ViewUtil.gradientThemeDrawable(GradientDrawable.Orientation.LEFT_RIGHT, radius));
        // The button shows the mode's title, so its label changes with the mode.
        confirmButton.setText(title);
    }
}
