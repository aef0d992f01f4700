/*
 * Root container for the main tab screen. It inflates a layout holding a page area, exposed
 * through getFragmentRoot, and a row of tab items, and it manages a banner about institution
 * binding. refreshTenantTip chooses among a not-bound prompt, an expiry notice with a details
 * link, or hiding the banner, and binds the banner views lazily the first time they are needed.
 */
package com.selmero.reader.main.tab;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.selmero.reader.R;
import com.selmero.reader.app.APP;
import com.selmero.reader.dao.AccountPermissionManager;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.ui.drawable.TwoColorDrawable;
import com.selmero.reader.util.ViewUtil;

public class MainTabFrameLayout extends FrameLayout {

  public ViewGroup itemParent;
  public ViewGroup pageParent;

  public TextView textView;//显示content
  public TextView tipView;//显示提示
  public TextView buttonView;//显示按钮
  public View contentView;

  public MainTabFrameLayout(@NonNull Context context) {
    super(context);

    initViews();
  }

  public final void initViews() {
    inflate(getContext(), R.layout.layout_main_tab, this);
    pageParent = findViewById(R.id.main_tab_page_parent);
    itemParent = findViewById(R.id.main_tab_item_parent);
  }

  /**
   * Empty hook for subclasses; this class does nothing when the tab changes.
   */
  public void onTabChanged(int index) {

  }

  /**
   * Returns null for an index at or past the child count. A negative index also yields null,
   * because ViewGroup.getChildAt range-checks.
   */
  public View getTabItem(int index) {
    if (index < itemParent.getChildCount()) {
      return itemParent.getChildAt(index);
    }
    return null;
  }

  /**
   * contentView doubles as the already-bound flag, so listeners are attached once however often
   * refreshTenantTip calls this.
   */
  public final void bindTipViews() {
    if (contentView != null) {
      return;
    }
    contentView = findViewById(R.id.tab_show_content);
    tipView = findViewById(R.id.tab_show_tip);
    buttonView = findViewById(R.id.tab_show_button);
    textView = findViewById(R.id.tab_show_text);
    buttonView.setOnClickListener((view) -> {
      // tipView is hidden in the not-bound state and shown in the expiry state. Closing the
      // not-bound prompt therefore sets APP.sdkReady, which refreshTenantTip checks to keep that
      // prompt hidden afterwards; closing the expiry notice sets nothing, so it can reappear.
      if (tipView.getVisibility() == GONE) {
        APP.sdkReady = true;
      }
      contentView.setVisibility(GONE);
      SensorsDataAutoTrackHelper.trackViewOnClick(view);
    });
    contentView.setOnClickListener((view) -> {
      // Tapping the banner opens the binding flow only when the permission check allows the
      // meta_mine/bindTenant function.
      if (AccountPermissionManager.getInstance().runFunction("meta_mine/bindTenant")) {// 检测机构绑定功能
        PluginRely.openBindTenant(false);
      }
      SensorsDataAutoTrackHelper.trackViewOnClick(view);
    });
  }

  /**
   * The not-bound prompt takes priority over the expiry check. If neither applies, the banner is
   * hidden, or left untouched when it was never bound.
   */
  public void refreshTenantTip() {
    if (UserDataManager.getInstance().isNoBindTenant() && !APP.sdkReady) {
      bindTipViews();
      tipView.setVisibility(GONE);
      textView.setTextColor(PluginRely.getHighlightColor());
      textView.setText("您还未绑定机构，快去绑定机构体验更多精彩功能吧");
      contentView.setBackground(new TwoColorDrawable(0xffffffff, ViewUtil.alphaThemeColor(38)));
      contentView.setVisibility(VISIBLE);
    } else {
      if (UserDataManager.getInstance().tenantExpired()) {
        bindTipViews();
        String tenantName = UserDataManager.getInstance().getCurrentTenantName();
        // With an empty tenant name the text starts with 此机构. The link covers the last five
        // characters, 查看详情>, so this tail must stay exactly five characters long.
        String contentStr = (TextUtils.isEmpty(tenantName) ? "此机构" : tenantName) + "已到期，请联系管理员续费。\n部分权益将无法继续享受； 查看详情>";
        SpannableStringBuilder ssb = new SpannableStringBuilder(contentStr);
        ssb.setSpan(new ClickableSpan() {//设置点击回调时用到ClickSpan
          @Override
          @SensorsDataInstrumented
          public void onClick(@NonNull View widget) {//点击事件回调方法
            String path = UrlManager.getBaseH5Path() + "/pages/mine/interest?wx=true";
            Intent intent1 = new Intent();
            intent1.putExtra("href", path);
            intent1.putExtra("carryTitle", false);
            PluginRely.jump(6, intent1);
            SensorsDataAutoTrackHelper.trackViewOnClick(widget);
          }

          @Override
          public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);

            //修改链接文字背景颜色(非设置系统的默认颜色，ds.bgColor作用是改变链接文字的背景颜色)
            ds.bgColor = 0x00000000;//设置背景颜色为透明
            //修改链接文字颜色(非设置系统的默认颜色)
            ds.setColor(getResources().getColor(R.color.text_activity_color));//这里设置字体颜色
            //修改链接下划线(非设置系统的默认下划线，设置其可见性)
            ds.setUnderlineText(false);//为fasle不显示下划线，为true显示下划线
          }
        }, contentStr.length() - 5, contentStr.length(), 0);

        tipView.setVisibility(VISIBLE);
        tipView.setTextColor(getResources().getColor(R.color.text_activity_color));

        textView.setTextColor(getResources().getColor(R.color.text_one_level_color));
        // A transparent highlight stops the pressed link from flashing a colored background,
        // matching the transparent bgColor set in the span.
        textView.setHighlightColor(0x00000000);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(ssb);

        // Uses the alphaThemeColor overload with text_activity_color, while the not-bound banner
        // uses the single-argument form; both pass 38.
        contentView.setBackground(new TwoColorDrawable(0xffffffff, ViewUtil.alphaThemeColor(getResources().getColor(R.color.text_activity_color), 38)));
        contentView.setVisibility(VISIBLE);
      } else {
        if (contentView != null) {
          contentView.setVisibility(GONE);
        }
      }
    }
  }

  public ViewGroup getFragmentRoot() {
    return pageParent;
  }
}
