/*
 * Shows a full-area placeholder over a screen for four states: loading, no data, network error and
 * success. handleEmptyView is the entry point. It records the state, switches between the centered
 * content column built in init (icon, tip text, optional pill button) and the loading ball, and
 * fills the column through setChildView and setContent. Per-state tip styling lives in
 * childViewParam; extTips edits it and setChildView applies it. handleEmptyView sets the click
 * listener only in the no-data and net-error states, where onClick either opens login or switches
 * to loading and notifies the OnReloadListener.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.selmero.reader.account.NetState;
import com.selmero.reader.app.APP;
import com.selmero.reader.global.image.IconLoader;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.resources.R;
import com.selmero.reader.util.Util;
import com.selmero.reader.util.ViewUtil;

import java.util.HashMap;
import java.util.Map;

public class EmptyViewGroup extends RelativeLayout implements View.OnClickListener {
    /**
     * State codes passed to handleEmptyView and kept in mState. Any other value still makes the
     * group visible but matches no switch branch, so the children keep whatever they showed
     * before.
     */
    public static final int EMPTY_VIEW_STATE_NET_ERROR = -1;
    public static final int EMPTY_VIEW_STATE_NO_DATA = -2;
    public static final int EMPTY_VIEW_STATE_LOADING = -3;
    public static final int EMPTY_VIEW_STATE_SUCCESS = 0;
    public ImageView mIvIcon;
    public TextView mTips;
    public BallProgressBar mLoadingBall;
    /**
     * Style overrides for each child TextView, keyed by state code. init seeds mTips with NO_DATA
     * and NET_ERROR entries only, so setChildView leaves the tip unchanged for any other state.
     */
    private Map<View, Map<Integer, TextParam>> childViewParam = new HashMap<>();
    private int mState;
    private LinearLayout llContent;
    private OnReloadListener mOnReloadListener;
    private LinearLayout mBts;

    public EmptyViewGroup(Context context) {
        this(context, null);
    }

    public EmptyViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Builds the tree once. llContent is a vertical column centered in this layout, holding the
     * icon at index 0, the tip at index 1 and then the button row. The loading ball is a sibling
     * of llContent, and both are handed to Util.hideViews at the end.
     */
    private void init(Context context) {
        Resources resources = getResources();
        // The dp_15 size is used as the tip's margin on all four sides.
        int margins = resources.getDimensionPixelSize(R.dimen.dp_15);
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mLoadingBall = BallProgressBar.getProgressBar(context, LayoutParams.class);
        Map<Integer, TextParam> map = new HashMap<>();
        map.put(EMPTY_VIEW_STATE_NO_DATA, new TextParam(getResources().getColor(R.color.text_two_level_color), 14, Typeface.DEFAULT));
        map.put(EMPTY_VIEW_STATE_NET_ERROR, new TextParam(getResources().getColor(R.color.text_two_level_color), 14, Typeface.DEFAULT));
        mTips = new TextView(context);
        mTips.setTextSize(14);
        mTips.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ((LinearLayout.LayoutParams) mTips.getLayoutParams()).topMargin = margins;
        ((LinearLayout.LayoutParams) mTips.getLayoutParams()).bottomMargin = margins;
        ((LinearLayout.LayoutParams) mTips.getLayoutParams()).leftMargin = margins;
        ((LinearLayout.LayoutParams) mTips.getLayoutParams()).rightMargin = margins;
        mTips.setGravity(Gravity.CENTER);
        childViewParam.put(mTips, map);
        mIvIcon = new ImageView(context);
        mIvIcon.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        llContent = new LinearLayout(getContext());
        llContent.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        llContent.setOrientation(LinearLayout.VERTICAL);
        llContent.setGravity(Gravity.CENTER_HORIZONTAL);
        llContent.addView(mIvIcon, 0);
        llContent.addView(mTips, 1);


        // Button row: child 0 is the label TextView and child 1 the arrow IconView. setContent and
        // extBtTips reach them by these indexes, so reordering or inserting children here breaks
        // both methods.
        mBts = new LinearLayout(context);
        mBts.setOrientation(LinearLayout.HORIZONTAL);
        TextView btUpText = new TextView(context);
        btUpText.setTextSize(14);
        btUpText.setTextColor(getResources().getColor(R.color.text_one_level_color));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        mBts.addView(btUpText, params);
        IconView iconView = new IconView(context);
        iconView.setTextSize(14);
        iconView.setTextColor(getResources().getColor(R.color.text_one_level_color));
        iconView.setText(getResources().getString(R.string.icon_arrow_right));
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        mBts.addView(iconView, params);

        int corner = getResources().getDimensionPixelSize(R.dimen.dp_22);
        mBts.setBackground(ViewUtil.frameDrawable2(
                1f,
                corner,
                getResources().getColor(R.color.text_one_level_color), Color.TRANSPARENT));
        int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.dp_28);
        int dimensionPixelSize1 = getResources().getDimensionPixelSize(R.dimen.dp_8);
        mBts.setPadding(dimensionPixelSize, dimensionPixelSize1, dimensionPixelSize, dimensionPixelSize1);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_12);
        llContent.addView(mBts, params);
        // Stays gone until setContent receives a non-empty button label.
        mBts.setVisibility(View.GONE);
        ((LayoutParams) llContent.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        addView(llContent);
        addView(mLoadingBall);
        Util.hideViews(llContent, mLoadingBall);
    }

    /**
     * A 0 color or size, or a null typeface, means "not set" and keeps the view's current value,
     * so a color of 0 cannot be applied this way. For example, the NO_DATA entry from init sets
     * text_two_level_color, size 14 and Typeface.DEFAULT.
     */
    private void setChildView(TextView view, int state) {
        Map<Integer, TextParam> param = childViewParam.get(view);
        if (param == null) return;
        TextParam textParam = param.get(state);
        if (textParam == null) return;
        if (textParam.textColor != 0) view.setTextColor(textParam.textColor);
        if (textParam.textSize != 0) view.setTextSize(textParam.textSize);
        if (textParam.typeface != null) view.setTypeface(textParam.typeface);

    }

    /**
     * Stops the ball, then shows each part only when it has input: the icon for a non-null bitmap,
     * the tip for non-empty text, and the button row for a non-empty label. canClick toggles only
     * the arrow at index 1.
     */
    private void setContent(Bitmap bitmap, String tips, String btText, boolean canClick) {
        if (mLoadingBall != null)
            mLoadingBall.stopLoading();
        if (mIvIcon != null) {
            if (bitmap != null) {
                mIvIcon.setVisibility(View.VISIBLE);
                mIvIcon.setImageBitmap(bitmap);
                // 1 means night mode
                if (APP.darkMode == 1) {
                    mIvIcon.setColorFilter(Util.getNightShadowColor());
                }
            } else
                mIvIcon.setVisibility(GONE);
        }
        if (mTips != null) {
            if (TextUtils.isEmpty(tips))
                mTips.setVisibility(GONE);
            else {
                mTips.setVisibility(VISIBLE);
                mTips.setText(tips);
            }
        }
        if (mBts != null) {
            if (!TextUtils.isEmpty(btText)) {
                mBts.setVisibility(View.VISIBLE);
                ((TextView) mBts.getChildAt(0)).setText(btText);
                mBts.getChildAt(1).setVisibility(canClick ? VISIBLE : GONE);
            } else {
                mBts.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置加载状态或防止数据时的 布局信息
     */
    public void extBtTips(int textColor, int textSize, Typeface typeface, Drawable drawable, Rect rect) {
        // textColor and textSize go to both the label and the arrow, but typeface only to the
        // label; 0 or null leaves that property unchanged. drawable replaces the outlined
        // background from init, and rect's four sides map directly to padding.
        if (textColor != 0) {
            ((TextView) mBts.getChildAt(0)).setTextColor(textColor);
            ((TextView) mBts.getChildAt(1)).setTextColor(textColor);
        }
        if (textSize != 0) {
            ((TextView) mBts.getChildAt(0)).setTextSize(textSize);
            ((TextView) mBts.getChildAt(1)).setTextSize(textSize);
        }
        if (typeface != null) {
            ((TextView) mBts.getChildAt(0)).setTypeface(typeface);
        }
        if (drawable != null)
            mBts.setBackground(drawable);
        if (rect != null)
            mBts.setPadding(rect.left, rect.top, rect.right, rect.bottom);

    }

    /**
     * 设置加载状态或防止数据时的 布局信息
     *
     * @param state     view 状态
     * @param textColor 字体颜色
     * @param textSize  子体大小
     */
    public void extTips(int state, int textColor, int textSize, Typeface typeface) {
        // An existing entry for state is changed through update, which also clears its background
        // and padding. The style takes effect the next time NO_DATA or NET_ERROR is shown, since
        // only those branches call setChildView.
        Map<Integer, TextParam> param = childViewParam.get(mTips);
        if (param == null) {
            new HashMap<Integer, TextParam>().put(state, new TextParam(textColor, textSize, typeface));
        } else {
            TextParam textParam = param.get(state);
            if (textParam == null) {
                param.put(state, new TextParam(textColor, textSize, typeface));
            } else {
                textParam.update(textColor, textSize, typeface);
            }
        }
    }

    public View getBtView() {
        return mBts;
    }

    public int getState() {
        return mState;
    }

    public TextView getTips() {
        return mTips;
    }

    /**
     * The shorter overloads fill defaults down the chain: btText null, canClickUp false, then
     * isRecommend and setArrow both true.
     */
    public void handleEmptyView(int state, String tips) {
        handleEmptyView(state, tips, null);
    }

    public void handleEmptyView(int state, String tips, String btText) {
        handleEmptyView(state, tips, btText, false);
    }

    public void handleEmptyView(int state, String tips, String btText, boolean canClickUp) {
        handleEmptyView(state, tips, btText, canClickUp, true, true);
    }

    public void handleEmptyView(int state, String tips, String btText, boolean canClickUp, boolean isRecommend, boolean setArrow) {
        // mState is saved first so that onClick sees the state currently on screen.
        mState = state;
        setVisibility(VISIBLE);
        switch (state) {
            case EmptyViewGroup.EMPTY_VIEW_STATE_LOADING:
                // Only the ball is driven here. A non-empty tips replaces the ball's text;
                // otherwise the earlier loading text stays.
                mLoadingBall.startLoading();
                if (!TextUtils.isEmpty(tips)) {
                    mLoadingBall.setText(tips);
                }
                // The loading state hides llContent, so content left from an earlier error does
                // not stay visible under the spinner.
                llContent.setVisibility(View.GONE);
                setOnClickListener(null);
                break;
            case EmptyViewGroup.EMPTY_VIEW_STATE_NO_DATA:
                Util.showViews(llContent);
                // isRecommend decides whether the no-data picture appears; false passes null, so
                // setContent hides the icon.
                Bitmap bitmapNoData = isRecommend ? IconLoader.get(PluginRely.getAppContext(), com.selmero.reader.common.R.mipmap.default_no_data) : null;
                setChildView(mTips, state);
                // setArrow, not canClickUp, controls the arrow's visibility; canClickUp only
                // decides whether the whole group reacts to clicks.
                setContent(bitmapNoData, tips, btText, setArrow);
                setOnClickListener(canClickUp ? this : null);
                break;
            case EmptyViewGroup.EMPTY_VIEW_STATE_NET_ERROR:
                Util.showViews(llContent);
                // A network error always shows its picture, hides the button row by passing a null
                // label, and makes the whole group clickable for a retry.
                Bitmap bitmap = IconLoader.get(PluginRely.getAppContext(), com.selmero.reader.common.R.mipmap.default_net_error);
                setChildView(mTips, state);
                setContent(bitmap, tips, null, true);
                setOnClickListener(this);
                break;
            case EmptyViewGroup.EMPTY_VIEW_STATE_SUCCESS:
                mLoadingBall.stopLoading();
                // Passes both the column and this group itself to Util.hideViews.
                Util.hideViews(llContent, this);
                setOnClickListener(null);
                break;
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Acts only in NO_DATA or NET_ERROR. When NetState.USER_STATE equals 1, it calls
        // PluginRely.openLogin(0) instead of reloading. Otherwise it hides the column and starts
        // the ball before onReload, and the ball keeps running until handleEmptyView is called
        // with a non-loading state.
        if (mState == EMPTY_VIEW_STATE_NO_DATA || mState == EMPTY_VIEW_STATE_NET_ERROR) {
            if (NetState.USER_STATE == 1) {
                PluginRely.openLogin(0);
            } else {
                llContent.setVisibility(View.GONE);
                mLoadingBall.startLoading();
                if (mOnReloadListener != null)
                    mOnReloadListener.onReload();
            }
        }
        // Analytics click tracking runs on every click, including clicks ignored because of the
        // state.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }


    public void setOnReloadListener(OnReloadListener onReloadListener) {
        this.mOnReloadListener = onReloadListener;
    }


    public interface OnReloadListener {
        void onReload();
    }

    /**
     * Mutable style holder for one state. setChildView never reads background or padding, and
     * update resets them to null.
     */
    public static class TextParam {
        public int textColor;
        public Drawable background;
        public Rect padding;
        public int textSize;
        public Typeface typeface;

        public TextParam(int textColor, int textSize, Typeface typeface) {
            this.textColor = textColor;
            this.textSize = textSize;
            this.typeface = typeface;
        }

        public void update(int textColor, int textSize, Typeface typeface) {
            this.textColor = textColor;
            this.textSize = textSize;
            this.typeface = typeface;
            this.background = null;
            this.padding = null;
        }
    }
}
