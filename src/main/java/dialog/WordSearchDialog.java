package dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drarovex.sdk.bean.WordSearchContentInfoBean;

/**
 * Pop-up of a dictionary look-up near the selected text: the word, then the answer (or the
 * error), with a copy button.
 */
public class WordSearchDialog extends DialogFragment {
    private final String text;
    private final int backgroundColor;
    private final int textColor;
    private final boolean transparentBackground;
    /**
     * -1 means no position, so onStart keeps the window's default gravity.
     */
    private int x = -1;
    private int y = -1;
    /**
     * Shown until showContent or showError replaces it, even when the answer arrives before the
     * view exists.
     */
    private String result = "查询中...";
    private TextView contentView;

    /**
     * No-argument form for the framework to recreate the fragment: an empty word, a white
     * background and black text.
     */
    public WordSearchDialog() {
        this(null, "", null, null, false);
    }

    public WordSearchDialog(Activity activity, String text, String backgroundColor, String textColor,
                            boolean transparentBackground) {
        this.text = text == null ? "" : text;
        this.backgroundColor = parseColor(backgroundColor, Color.WHITE);
        this.textColor = parseColor(textColor, Color.BLACK);
        this.transparentBackground = transparentBackground;
    }

    /**
     * An empty or unparsable color gives the fallback instead of throwing.
     */
    private static int parseColor(String color, int fallback) {
        if (TextUtils.isEmpty(color)) return fallback;
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void showContent(WordSearchContentInfoBean bean) {
        // A missing bean or body shows an empty answer.
        setResult(bean == null || bean.getBody() == null ? "" : bean.getBody());
    }

    public void showError(int code, String message) {
        setResult("查询失败(" + code + ")：" + message);
    }

    private void setResult(String value) {
        result = value;
        // Before the view exists or after it is gone, only the stored result changes; onCreateView
        // shows it later.
        if (contentView != null) contentView.setText(value);
    }

    private int dp(float value) {
        // Truncated, not rounded: 12dp at density 2.75 is 33.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dp(16), dp(12), dp(16), dp(12));
        // The transparent flag wins over backgroundColor.
        root.setBackgroundColor(transparentBackground ? Color.TRANSPARENT : backgroundColor);

        TextView title = new TextView(context);
        title.setText(text);
        title.setTextColor(textColor);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        root.addView(title);

        ScrollView scroll = new ScrollView(context);
        contentView = new TextView(context);
        contentView.setTextColor(textColor);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        contentView.setTextIsSelectable(true);
        contentView.setText(result);
        scroll.addView(contentView);
        // A fixed 200dp height; longer answers scroll inside it.
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(200)));

        TextView copy = new TextView(context);
        copy.setText("复制");
        copy.setTextColor(textColor);
        copy.setGravity(Gravity.END);
        copy.setPadding(0, dp(8), 0, 0);
        copy.setOnClickListener(v -> {
            ClipboardManager cm = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies the looked-up word, not the answer.
            if (cm != null) cm.setPrimaryClip(ClipData.newPlainText("word", text));
        });
        root.addView(copy);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window == null) return;
        // Clears the window's own background too, or it would show behind the transparent root.
        if (transparentBackground) window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        // Four fifths of the screen width: 1080 px gives 864.
        lp.width = getResources().getDisplayMetrics().widthPixels * 4 / 5;
        if (x >= 0 && y >= 0) {
            // x and y count from the top-left corner only with TOP | START gravity; otherwise the
            // default placement is kept.
            lp.gravity = Gravity.TOP | Gravity.START;
            lp.x = x;
            lp.y = y;
        }
        window.setAttributes(lp);
    }

    @Override
    public void onDestroyView() {
        // Dropped so a late setResult does not touch a view that is gone.
        contentView = null;
        super.onDestroyView();
    }
}
