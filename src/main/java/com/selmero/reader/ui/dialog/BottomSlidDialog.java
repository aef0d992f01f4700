/*
 * Wraps a caller's content view in a BottomSlidViewGroup, gives that group's content frame a fixed
 * height and a background, and installs the wrapper as the dialog's content. The window itself
 * asks for full height, while the panel's size comes from dialogHeight(), which subclasses can
 * override. A custom background must be set before setContentView, because it is read only while
 * the content is wrapped.
 */
package com.selmero.reader.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.selmero.reader.resources.R;
import com.selmero.reader.ui.widget.BottomSlidViewGroup;
import com.selmero.reader.util.Util;
import com.selmero.reader.util.ViewUtil;

public class BottomSlidDialog extends BaseDialog {
    private Drawable bgDrawable;
    private int dp20;

    public BottomSlidDialog(Context context) {
        super(context);
        build(context);
    }

    public BottomSlidDialog(Context context, int themeResId) {
        super(context, themeResId);
        build(context);
    }

    private void build(Context context) {
        setCanceledOnTouchOutside(false);
        // Radius for the default rounded top corners, read once from resources at construction.
        dp20 = context.getResources().getDimensionPixelSize(R.dimen.dp_20);
    }

    @Override
    public int getDialogHeight() {
        // The window fills the screen height so the wrapper can place the panel inside it; the
        // visible panel height is dialogHeight(), not this value.
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    public int dialogHeight() {
        // Height given to the content frame; it is public and non-final, so subclasses can return
        // a different size.
        return Util.dipToPixel2(500);
    }

    @NonNull
    private BottomSlidViewGroup getContentView(View contentView) {
        BottomSlidViewGroup bottomSlidViewGroup = new BottomSlidViewGroup(getContext(), this);
        // This expects contentFrame to already carry layout params; only their height is replaced
        // here.
        bottomSlidViewGroup
                .contentFrame
                .getLayoutParams()
                .height = dialogHeight();
        FrameLayout frameLayout = bottomSlidViewGroup.contentFrame;
        frameLayout.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Without a custom background, use a white drawable with rounded top corners
        frameLayout.setBackground(bgDrawable == null ? ViewUtil.radiusThemeDrawable(dp20, dp20,0,0,Color.WHITE):bgDrawable);
        return bottomSlidViewGroup;
    }

    @Override
    public void setContentView(@NonNull View view) {
        super.setContentView(getContentView(view));
    }

    public void setDialogBackground(Drawable drawable) {
        // Read only in getContentView, so it has no effect on content that is already set.
        bgDrawable = drawable;
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated with a null parent, so the layout root's own params are dropped; getContentView
        // then adds it at MATCH_PARENT in both directions.
        super.setContentView(getContentView(LayoutInflater.from(getContext()).inflate(layoutResID, null)));
    }
}
