/*
 * Builds a full-screen user-notice page: a title bar whose 进入 menu forwards clicks to the caller's
 * listener, above scrolling text with two tappable links. If the network is unavailable, a dialog
 * first asks whether to open Wi-Fi settings. Building goes through showPageDelayed, which runs at
 * once when online and one second after a dialog button when offline.
 */
package com.selmero.reader.main.pages;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.selmero.reader.common.R;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.main.constant.Constants;
import com.selmero.reader.ui.dialog.CenterCommentDialog;
import com.selmero.reader.ui.titlebar.Menu;
import com.selmero.reader.ui.titlebar.TitleBar;
import com.selmero.reader.util.Device;
import com.selmero.reader.util.NetUtil;

public class BigScreenPage extends LinearLayout {
  /**
   * Set in the constructor before initPage runs, so it is already in place when buildContent
   * attaches it to the 进入 menu.
   */
  public View.OnClickListener clickListener;

  public BigScreenPage(Context context, View.OnClickListener listener) {
    super(context);

    clickListener = listener;

    initPage(context);
  }

  public final void initPage(Context context) {
    setOrientation(LinearLayout.VERTICAL);

    if (NetUtil.isNetInvalid()) {
      CenterCommentDialog dialog = new CenterCommentDialog(context);
      dialog.setTitle("连接网络");
      dialog.setContent("是否连接网络");
      dialog.setLeft("取消");
      dialog.setRight("连接");
      // Either button dismisses the dialog, and only position 1 opens Wi-Fi settings; both paths
      // then build the page after 1000 ms.
      dialog.setOnDialogClickListener((dialog1, position, tag) -> {
        dialog1.dismiss();

        if (position == 1) {
          PluginRely.gotoWifiSetting();
        }

        showPageDelayed(getContext(), 1000);
      });
      dialog.show();
    } else {
      showPageDelayed(getContext(), 0);
    }
  }

  /**
   * A delay of 0 builds synchronously on the caller's thread; any other value posts buildContent
   * to this view's message queue to run after that many milliseconds.
   */
  public final void showPageDelayed(Context context, long delay) {
    if (delay != 0) {
      postDelayed(() -> buildContent(context), delay);
    } else {
      buildContent(context);
    }
  }

  /**
   * Appends children rather than replacing them, so each call adds another title bar and scroll
   * view.
   */
  public final void buildContent(Context context) {
    setBackgroundColor(getResources().getColor(R.color.app_theme_color));

    TitleBar bar = new TitleBar(context);
    bar.setBackgroundColor(getResources().getColor(R.color.title_bar_bg_color));
    bar.setImmersive(true);
    bar.setTitleCenter("用户须知");
    bar.addMenu(new Menu<TextView>() {
      @Override
      public TextView getMenuView() {
        int paddingH = getResources().getDimensionPixelSize(R.dimen.dp_8);

        TextView nextText = new TextView(getContext());
        nextText.setText("进入");
        nextText.setTextSize(14);
        nextText.setGravity(Gravity.CENTER);
        nextText.setTextColor(getResources().getColor(R.color.text_one_level_color));
        nextText.setPadding(paddingH, 0, paddingH, 0);
        nextText.setLayoutParams(new TitleBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        nextText.setOnClickListener(clickListener);
        return nextText;
      }
    });
    addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.title_bar_height)));

    TextView text = new TextView(context);
    text.setTextSize(15);
    text.setTextColor(getResources().getColor(R.color.text_one_level_color));
    // Adds dp_5 pixels of extra spacing and doubles the line height, following
    // TextView.setLineSpacing(add, mult).
    text.setLineSpacing(getResources().getDimensionPixelSize(R.dimen.dp_5), 2.0f);

    String strase = getResources().getString(R.string.txt_user_trust_content, Device.APP_NAME);
    SpannableStringBuilder ssb = new SpannableStringBuilder(strase);
    // The spans use fixed character offsets 39 to 45 and 46 to 52 of the formatted string. The
    // txt_user_trust_content resource, after APP_NAME is substituted, must keep both link words at
    // exactly those positions, or the underline and links land on the wrong text; setSpan throws
    // if the string is shorter than 52 characters.
    ssb.setSpan(new UnderlineSpan(), 39, 39 + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    ssb.setSpan(new UnderlineSpan(), 46, 46 + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    ssb.setSpan(new ClickableSpan() {
      @Override
      @SensorsDataInstrumented
      public void onClick(@NonNull View widget) {
        Intent intent = new Intent();
        intent.putExtra("title", "用户协议");
        intent.putExtra(Constants.START_NEW_ACTIVITY, true);
        // Both links go to the same jump target 102 and differ only in their title extra.
        PluginRely.jump(102, intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(widget);
      }

      @Override
      public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        // Replaces the link color with a fixed blue, while super still applies the default
        // underline.
        ds.setColor(Color.parseColor("#198CFF"));
      }
    }, 39, 39 + 6, 0);
    ssb.setSpan(new ClickableSpan() {
      @Override
      @SensorsDataInstrumented
      public void onClick(@NonNull View widget) {
        Intent intent = new Intent();
        intent.putExtra("title", "隐私协议");
        intent.putExtra(Constants.START_NEW_ACTIVITY, true);
        PluginRely.jump(102, intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(widget);
      }

      @Override
      public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(Color.parseColor("#198CFF"));
      }
    }, 46, 46 + 6, 0);

    // Without LinkMovementMethod the TextView would not route touches to the ClickableSpans, so
    // neither link would respond.
    text.setMovementMethod(LinkMovementMethod.getInstance());
    text.setText(ssb);

    ScrollView scrollView = new ScrollView(context);
    int hPadding = getResources().getDimensionPixelOffset(R.dimen.page_left_margin);
    FrameLayout.LayoutParams fLParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    // Side margins are twice page_left_margin and top and bottom margins are once. ScrollView
    // extends FrameLayout, so FrameLayout params apply.
    fLParams.leftMargin = fLParams.rightMargin = hPadding * 2;
    fLParams.topMargin = fLParams.bottomMargin = hPadding;
    scrollView.addView(text, fLParams);
    addView(scrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
  }
}
