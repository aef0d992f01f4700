/*
 * Runs each flow as a step machine over type, step and first: checking a password compares it with
 * the stored one, and setting one needs the same four digits entered twice in a row. showStep
 * picks the prompt from these fields, and next moves them on after each button press. A mismatch
 * on the second entry clears the first, so setting starts over. A success stores or checks the
 * password, switches the mode where needed, and done closes the page with RESULT_OK.
 */
package app.teen;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmero.reader.data.SmallDataManager;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.util.Util;

/**
 * The teen-mode password: argument "type" 0 sets one and turns the mode on, 1 changes it (old one
 * first), 2 turns the mode off with it.
 */
public class TeenPasswordFragment extends BaseFragment {

    /**
     * Key of the stored password in SmallDataManager.
     */
    private static final String KEY = "teen_mode_ps";

    private int type;
    /**
     * Used only by type 1: 0 while the old password is asked, 1 after it matched.
     */
    private int step;
    /**
     * First entry of a new password, null until given.
     */
    private String first;
    private TextView tip;
    private EditText input;

    @Override
    public boolean isUseToolbar() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Missing arguments fall back to type 0.
        type = getArguments() == null ? 0 : getArguments().getInt("type", 0);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        // A clickable root consumes touches so they don't reach views beneath it.
        root.setClickable(true);
        int pad = Util.dipToPixel2(getContext(), 24);
        root.setPadding(pad, pad + Util.getStatusBarHeight(), pad, pad);
        tip = new TextView(getContext());
        tip.setTextColor(Color.BLACK);
        tip.setTextSize(18);
        root.addView(tip);
        input = new EditText(getContext());
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        input.setGravity(Gravity.CENTER);
        root.addView(input, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Button next = new Button(getContext());
        next.setText("确定");
        next.setOnClickListener(v -> next());
        root.addView(next);
        showStep();
        return root;
    }

    private void showStep() {
        input.setText("");
        if (type == 2) {
            tip.setText("输入密码，关闭未成年人模式");
        } else if (type == 1 && step == 0) {
            tip.setText("输入原密码");
        } else if (first == null) {
            tip.setText("设置4位数字密码");
        } else {
            tip.setText("再次输入密码");
        }
    }

    private void next() {
        String ps = input.getText().toString();
        if (ps.length() != 4) {
            PluginRely.showToast("请输入4位数字密码");
            return;
        }
        // Null when no password is stored; TextUtils.equals then fails, so a check cannot pass.
        String saved = SmallDataManager.getInstance().getString(KEY, null);
        if (type == 2 || (type == 1 && step == 0)) {
            if (!TextUtils.equals(ps, saved)) {
                PluginRely.showToast("密码错误");
                input.setText("");
                return;
            }
            if (type == 2) {
                PluginRely.setTeenMode(false);
                PluginRely.showToast("未成年人模式已关闭");
                done();
                return;
            }
            // Moves on to setting the new one: first is still null, so showStep asks for it.
            step = 1;
        } else if (first == null) {
            first = ps;
        } else if (!first.equals(ps)) {
            PluginRely.showToast("两次密码不一致");
            // Clears the first entry, so the next press starts setting again.
            first = null;
        } else {
            SmallDataManager.getInstance().putString(KEY, ps);
            if (type == 0) {
                PluginRely.setTeenMode(true);
                PluginRely.showToast("未成年人模式已开启");
            } else {
                PluginRely.showToast("密码已修改");
            }
            done();
            return;
        }
        showStep();
    }

    /** back to the teen-mode page, which shows the new state */
    private void done() {
        setResult(Activity.RESULT_OK);
        finish();
    }
}
