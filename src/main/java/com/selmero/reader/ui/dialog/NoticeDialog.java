/*
 * Shows a centered, 300dp notice card filled from a CommonDialogInfo: a title, an optional
 * subtitle, body text and one confirm button. When the configured theme color parses, the card is
 * styled with it. initData must run before the dialog is shown, because it stores the info, fills
 * the views and sets the backgrounds. The close icon only dismisses. The confirm button dismisses
 * and then calls startPager, which uses the stored info to report a click and jump to a target
 * chosen by the confirm button's type.
 */
package com.selmero.reader.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.selmero.reader.common.R;
import com.selmero.reader.data.action.BuryingPointAPI;
import com.selmero.reader.data.action.JsonObject;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.CommonDialogInfo;
import com.selmero.reader.ui.widget.IconView;
import com.selmero.reader.util.Util;
import com.selmero.reader.util.ViewUtil;

public class NoticeDialog extends BaseDialog {


    private TextView mNoticeTitle;
    private TextView mNoticeConfirm;
    private TextView mNoticeSubTitle;
    private TextView mNoticeContent;
    private RelativeLayout mNoticeContentRoot;
    private ImageView mNoticeIcon;
    private IconView mNoticeClose;
    /**
     * Set by initData and read when confirm is tapped; while it is still null, confirm only
     * dismisses.
     */
    private CommonDialogInfo info;
    private View rootView;

    private void build(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_notice_layout_layout, null);
        setContentView(rootView);
        // A tap outside the card cancels the notice.
        setCanceledOnTouchOutside(true);
        mNoticeTitle = rootView.findViewById(R.id.notice_title);
        mNoticeContentRoot = rootView.findViewById(R.id.notice_content_root);
        mNoticeSubTitle = rootView.findViewById(R.id.notice_sub_title);
        mNoticeContent = rootView.findViewById(R.id.notice_content);
        mNoticeConfirm = rootView.findViewById(R.id.notice_confirm);
        mNoticeIcon = rootView.findViewById(R.id.notice_icon);
        mNoticeClose = rootView.findViewById(R.id.notice_close);
        NoticeDialog dialog = this;
        mNoticeClose.setOnClickListener(view -> {
            dialog.dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        mNoticeConfirm.setOnClickListener(view -> {
            // Dismissing comes before navigating, so the notice is gone even when startPager
            // returns early.
            dialog.dismiss();
            startPager();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

    }

    /**
     * The confirm button's type must be an integer string; it selects the jump target passed to
     * PluginRely.jump. The button's value travels as the "href" extra.
     */
    private void startPager() {
        if (info == null) return;
        CommonDialogInfo.Button confirm = info.getConfirm();
        String type = confirm.getType();
        int t;
        try {
            // A non-numeric type shows a toast and returns before tracking or jumping, so a
            // misconfigured button reports no click event.
            t = Integer.parseInt(type);
        } catch (Throwable e) {
            PluginRely.showToast("配置参数错误!");
            return;
        }
        // The click is tracked before the jump, with the info's router as page, its model as
        // element and the confirm value as data.
        BuryingPointAPI.trackClick(new JsonObject()
                .put("page", info.getRouter())
                .put("element", info.getModel())
                .put("data", confirm.getValue()));
        String href = confirm.getValue();
        Intent intent = new Intent();
        intent.putExtra("href", href);
        PluginRely.jump(t, intent);

    }

    public NoticeDialog(Context context) {
        super(context);
        build(context);
    }

    public NoticeDialog(Context context, int themeResId) {
        super(context, themeResId);
        build(context);
    }

    @Override
    public int getDialogWidth() {
        return Util.dipToPixel(getContext(), 300);
    }

    @Override
    public int getDialogGravity() {
        return Gravity.CENTER;
    }


    public NoticeDialog initData(CommonDialogInfo info) {
        this.info = info;
        mNoticeTitle.setText(info.getTitle());
        // An empty or null subtitle sets its view to GONE so it takes no space; otherwise the text
        // is set.
        if (TextUtils.isEmpty(info.getSubTitle())) {
            mNoticeSubTitle.setVisibility(View.GONE);
        } else {
            mNoticeSubTitle.setText(info.getSubTitle());
        }
        mNoticeContent.setText(info.getIntro());
        mNoticeConfirm.setText(info.getConfirm().getText());
        // Corner radii are read from dimension resources in pixels, and both styling branches
        // below use them.
        int radius10 = (getContext().getResources().getDimensionPixelSize(com.selmero.reader.resources.R.dimen.dp_10));
        int radius22 = (getContext().getResources().getDimensionPixelSize(com.selmero.reader.resources.R.dimen.dp_22));
        // The theme color must be a string that Color.parseColor accepts. Otherwise the default
        // theme backgrounds are used.
        Integer themeColor = null;
        if (info.getStyles() != null) {
            try {
                themeColor = Color.parseColor(info.getStyles().getThemeColor());
            } catch (RuntimeException e) {
                themeColor = null;
            }
        }
        // Both branches style the same three views. When parsing succeeded, the parsed color is
        // passed, plus a second gradient stop that ViewUtil.alphaColor derives with 166. Otherwise
        // ViewUtil's theme defaults apply.
        if (themeColor != null) {
            int start_color = themeColor;
            int end_color = ViewUtil.alphaColor(start_color, 166);
            mNoticeTitle.setBackground(ViewUtil.radiusThemeDrawable(radius10, radius10, 0, 0, start_color));
            mNoticeContentRoot.setBackground(ViewUtil.normalDrawable(10, Color.WHITE));
            mNoticeConfirm.setBackground(ViewUtil.gradientThemeDrawable(GradientDrawable.Orientation.LEFT_RIGHT, radius22, new int[]{start_color, end_color}));
        } else {
            mNoticeTitle.setBackground(ViewUtil.radiusThemeDrawable(radius10, radius10, 0, 0));
            mNoticeContentRoot.setBackground(ViewUtil.normalDrawable(10, Color.WHITE));
            mNoticeConfirm.setBackground(ViewUtil.gradientThemeDrawable(GradientDrawable.Orientation.LEFT_RIGHT, radius22));
        }
        return this;
    }


}
