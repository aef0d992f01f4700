/*
 * A loading indicator built in code: a vertical LinearLayout with a looping Lottie animation above
 * a fixed-width caption, on a rounded translucent background. Every constructor runs init, which
 * builds both children and then applies the day style through show(0). show swaps the animation
 * asset, caption colour and background between day and night. startLoading and stopLoading toggle
 * visibility and playback, and getProgressBar builds a bar with centred layout params of the
 * parent's LayoutParams class.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.selmero.reader.resources.R;
import com.selmero.reader.util.ViewUtil;

public class BallProgressBar extends LinearLayout {
    private LottieAnimationView progressDialog;
    private TextView view;

    public BallProgressBar(@NonNull Context context) {
       super(context);
       init(context);
    }

    public BallProgressBar(@NonNull Context context, @Nullable AttributeSet attrs) {
       super(context, attrs);
       init(context);
    }

    public BallProgressBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
       super(context, attrs, defStyleAttr);
       init(context);
    }

    /**
     * vp must have a public (int, int) constructor. If it is missing or throws, the Throwable is
     * caught and printed, and the bar is returned without layout params. For example,
     * FrameLayout.LayoutParams.class gives wrap_content params with centre gravity.
     */
    public static <VP extends ViewGroup.LayoutParams> BallProgressBar getProgressBar(Context context, Class<VP> vp) {

       BallProgressBar progressBar = new BallProgressBar(context);
       try {
          // Build wrap_content layout params of the parent's type via its (int, int) constructor
          ViewGroup.LayoutParams params = vp.getConstructor(Integer.TYPE, Integer.TYPE).newInstance(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
          // These instanceof checks centre the bar in a FrameLayout or RelativeLayout parent. Any
          // other params type keeps plain wrap_content with no centring.
          if (params instanceof FrameLayout.LayoutParams) {
             ((FrameLayout.LayoutParams) params).gravity = Gravity.CENTER;
          }
          if (params instanceof RelativeLayout.LayoutParams) {
             ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
          }
          progressBar.setLayoutParams(params);
       } catch (Throwable e) {
          e.printStackTrace();
       }
       return progressBar;

    }

    /**
     * Each constructor calls this, so both child views exist before setText, show or the loading
     * methods use them. The bottom padding uses a larger dimension than the other three sides.
     */
    private void init(Context context) {
       setOrientation(VERTICAL);
       int p12 = getResources().getDimensionPixelSize(R.dimen.dp_12);
       setPadding(p12, p12, p12, getResources().getDimensionPixelSize(R.dimen.dp_16));

       int ballSize = getResources().getDimensionPixelSize(R.dimen.dp_50);
       int textWidth = getResources().getDimensionPixelSize(R.dimen.dp_150);

       progressDialog = new LottieAnimationView(context);
       // The animation loops until stopLoading cancels it.
       progressDialog.setRepeatCount(LottieDrawable.INFINITE);
       LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ballSize, ballSize);
       layoutParams1.gravity = Gravity.CENTER_HORIZONTAL;
       addView(progressDialog, layoutParams1);

       view = new TextView(context);
       view.setGravity(Gravity.CENTER);
       view.setTextSize(13);
       view.setText("正在读取内容 请稍等…");
       LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(textWidth, LayoutParams.WRAP_CONTENT);
       textViewParams.gravity = Gravity.CENTER_HORIZONTAL;
       addView(view, textViewParams);

       // Sets an animation asset, caption colour and background in the day style, so startLoading
       // has a composition to play even if show is never called.
       show(0);
    }

    public void setText(CharSequence text) {
       // Null or empty text is ignored, so the current caption stays instead of being blanked.
       if (TextUtils.isEmpty(text)) {
          return;
       }
       view.setText(text);
    }

    // mode 1 is night style; any other value uses the day style
    public void show(int mode) {
       if (mode != 1) {
          progressDialog.setAnimation("loading_day.json");
          view.setTextColor(getResources().getColor(R.color.white));
          setBackground(ViewUtil.normalDrawable(12, Color.parseColor("#80000000")));
          return;
       }
       progressDialog.setAnimation("loading_night.json");
       view.setTextColor(getResources().getColor(R.color.black));
       setBackground(ViewUtil.normalDrawable(12, Color.parseColor("#80FFFFFF")));
    }

    public void startLoading() {
       // The bar is made visible before playback starts.
       setVisibility(View.VISIBLE);
       progressDialog.playAnimation();
    }

    public void stopLoading() {
       // INVISIBLE keeps the bar's space in the parent's layout while it is hidden.
       setVisibility(View.INVISIBLE);
       progressDialog.pauseAnimation();
       progressDialog.cancelAnimation();
    }
}
