/*
 * Extends the Material bottom sheet dialog with options for full-screen height, a non-fitted
 * expanded layout, a rounded or transparent sheet background, dragging and a night-mode overlay.
 * Constructors only store the options. onCreate makes the window immersive and sets it to the real
 * display height, and onStart applies the options to the sheet's BottomSheetBehavior. Each
 * setContentView goes through dark, which may wrap the content with a DarkView, and then through
 * settingBg, which styles the sheet container.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.selmero.reader.app.APP;
import com.selmero.reader.common.R;
import com.selmero.reader.util.Device;
import com.selmero.reader.util.ViewUtil;

public class BottomSheetDialog extends com.google.android.material.bottomsheet.BottomSheetDialog {
    private boolean isFullScreen = false ;
    private boolean isTopMargin = false ;
    private boolean isShowBg = true ;
    private boolean isDraggable = true ;
    private boolean isDark = false ;
    private int bgColor;

    public BottomSheetDialog(@NonNull Context context) {
        // Defaults are not full screen, no top margin, background shown and draggable; the chain
        // then passes a bgColor of -1 and isDark false.
        this(context,false,false,true,true);
    }

    public BottomSheetDialog(@NonNull Context context, boolean isFullScreen, boolean isTopMargin,boolean isShowBg,boolean isDraggable) {
        this(context,isFullScreen,isTopMargin,isShowBg,-1,isDraggable);
    }

    public BottomSheetDialog(@NonNull Context context, boolean isFullScreen, boolean isTopMargin,boolean isShowBg,int bgColor,boolean isDraggable) {
        this(context,isFullScreen,isTopMargin,isShowBg,bgColor,isDraggable,false);
    }

    public BottomSheetDialog(@NonNull Context context, boolean isFullScreen, boolean isTopMargin,boolean isShowBg,int bgColor,boolean isDraggable,boolean isDark) {
        super(context, R.style.BottomSheetDialogStyle);
        this.isFullScreen = isFullScreen ;
        this.isTopMargin = isTopMargin ;
        this.isShowBg = isShowBg;
        this.bgColor = bgColor ;
        this.isDraggable = isDraggable ;
        this.isDark = isDark ;
    }

    /**
     * These two constructors skip the option chain, so bgColor stays 0 and the other options keep
     * their field defaults.
     */
    public BottomSheetDialog(@NonNull Context context, int theme) {
        super(context, theme);
    }

    public BottomSheetDialog(@NonNull Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * The setters only change fields, so they take effect only if called before onStart or
     * setContentView reads the fields.
     */
    public void setTopMargin(boolean topMargin) {
        this.isTopMargin = topMargin;
    }

    public void setFullScreen(boolean fullScreen) {
        this.isFullScreen = fullScreen;
    }

    public void setShowBg(boolean showBg){
        this.isShowBg = showBg ;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 允许窗口延伸到屏幕范围之外
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // The no-limits flag is on the window before the base dialog's onCreate runs.
        super.onCreate(savedInstanceState);
        //隐藏虚拟按键
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        // The real display height is written into the window's attribute object.
        int height = Device.DisplayRealHeight() ;
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes() ;
        layoutParams.height = height ;
    }

    @Override
    public void onStart() {
        super.onStart();
        FrameLayout bottomSheetInternal = findViewById(com.google.android.material.R.id.design_bottom_sheet);
        // design_bottom_sheet is the Material container that holds the content, and its behavior
        // is fetched after super.onStart.
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheetInternal);
        behavior.setDraggable(isDraggable);
        // Full screen stretches the sheet to MATCH_PARENT, opens it expanded and skips the
        // collapsed state, so dragging down hides it directly. Top margin applies only in this
        // mode and turns off fit-to-contents.
        if(isFullScreen){
            bottomSheetInternal.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT ;
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            behavior.setHideable(true);
            behavior.setSkipCollapsed(true);
            if(isTopMargin){
                behavior.setFitToContents(false);
            }
        }
    }

    @Override
    public void setContentView(int layoutResId) {
        // Inflating with a null parent drops the root's XML layout params; after that the view is
        // handled like setContentView(View).
        View other = View.inflate(getContext(),layoutResId,null);
        dark(other);
        // settingBg runs after dark, so the sheet container it looks up by id already holds the
        // content.
        settingBg();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // The params are set on the view itself, and the non-dark path's
        // super.setContentView(view) then uses them.
        view.setLayoutParams(params);
        dark(view);
        settingBg();
    }


    @Override
    public void setContentView(View view) {
        dark(view);
        settingBg();
    }

    // 夜间模式下在内容上覆盖一层 DarkView
    private void dark(View view){
        // Wrapping happens only when the dialog was built with isDark and the app's darkMode is
        // nonzero; otherwise the view goes straight to the base dialog.
        if(isDark && APP.darkMode != 0){
            ConstraintLayout constraintLayout = new ConstraintLayout(getContext()) ;
            int id = view.getId() ;
            // -1 is View.NO_ID. The content is given dialog_real as its id so the overlay's
            // constraints can anchor to it.
            if(-1 == view.getId()){
                id = R.id.dialog_real;
                view.setId(id);
            }
            constraintLayout.addView(view) ;
            // A size of 0 by 0 means match constraints, so with all four edges tied to the content
            // the DarkView covers exactly its bounds.
            ConstraintLayout.LayoutParams dLayoutParams = new ConstraintLayout.LayoutParams(0,0) ;
            dLayoutParams.leftToLeft = id ;
            dLayoutParams.rightToRight = id ;
            dLayoutParams.topToTop = id ;
            dLayoutParams.bottomToBottom = id ;
            constraintLayout.addView(new DarkView(getContext()),dLayoutParams) ;
            super.setContentView(constraintLayout,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        }else {
            super.setContentView(view);
        }
    }

    private void settingBg(){
        if(isShowBg){
            // The radius is dp_15 in pixels for the first two corner arguments and zero for the
            // other two. bgColor is -1 from the chained constructors and 0 from the theme and
            // cancel constructors.
            float radius = getContext().getResources().getDimensionPixelSize(com.selmero.reader.resources.R.dimen.dp_15) ;
            Drawable drawable = ViewUtil.radiusThemeDrawable(radius,radius,0,0,bgColor);
            FrameLayout frameLayout = getWindow().findViewById(com.google.android.material.R.id.design_bottom_sheet);
            frameLayout.setBackground(drawable);
        }else {
            FrameLayout frameLayout = getWindow().findViewById(com.google.android.material.R.id.design_bottom_sheet);
            frameLayout.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
