/*
 * Shows full-screen content in one of four modes, chosen from intent extras in onCreate: a
 * screensaver view when type is 1, a cached bitmap held by APP, a single network image, or a
 * swipeable pager over a list of URL strings or local Uris. If none of these applies, the activity
 * finishes. Once the screensaver field is set, that view takes over key and touch dispatch. Photo
 * views share one setup: zoomable, a translucent black backdrop, tap to close, and long press to
 * reach showShareDialog. Fullscreen flags are set on resume and partly lifted on stop, and the
 * cached bitmap is cleared on destroy.
 */
package com.selmero.reader.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.selmero.reader.app.APP;
import com.selmero.reader.common.R;
import com.selmero.reader.global.image.GlideLoader;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.ui.dialog.ShareOrMoreDialog;
import com.selmero.reader.ui.view.ScreensaverView;
import com.selmero.reader.util.DefaultThemeColorUtil;
import com.selmero.reader.util.Logger;
import com.selmero.reader.util.photo.PhotoView;

import cutout.CutoutHelper;

import java.util.ArrayList;
import java.util.List;

public class PhotoActivity extends AppCompatActivity {
    //照片浏览
    public PhotoView photoView;
    //屏幕保护
    public ScreensaverView screensaverView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme and window flags are applied before super.onCreate, so they are in place when
        // the window is created.
        setTheme(R.style.Theme_Application);
        configWindowChanged();
        // Both animation extras are written onto the launching intent before super.onCreate runs,
        // so they already read false during creation.
        getIntent().putExtra("isShowInAni",false);
        getIntent().putExtra("isShowOutAni",false);
        super.onCreate(savedInstanceState);
        try {
            // Clearing the window and decor backgrounds leaves only the photo view's translucent
            // backdrop over what lies behind. A failure here is logged and the activity carries
            // on.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().getDecorView().setBackgroundDrawable(null);
        } catch (Throwable throwable) {
           Logger.e(throwable);
        }
        //0 表示显示照片，1表示屏幕保护
        int showType = getIntent().getIntExtra("type", 0);
        // Type 1 returns before any photo branch, so screensaverView is set only here. Every input
        // override below checks it to decide who handles the event.
        if (showType == 1) {
            screensaverView = new ScreensaverView(this);
            screensaverView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
            setContentView(screensaverView);
            return;
        }
        //若缓存的图片帧不为空，仅展示图片帧
        if (APP.getCachedBitmap() != null && !APP.getCachedBitmap().isRecycled()) {
            initPhotoView();
            int scaleType = getIntent().getIntExtra("scaleType", 0);
            ImageView.ScaleType fitType;
            // A value of 1 stretches the bitmap to the view with FIT_XY. Any other value,
            // including the default 0 for a missing extra, keeps the aspect ratio with FIT_CENTER.
            if (scaleType == 1) {
                fitType = ImageView.ScaleType.FIT_XY;
            } else {
                fitType = ImageView.ScaleType.FIT_CENTER;
            }
            photoView.setScaleType(fitType);
            photoView.setImageBitmap(APP.getCachedBitmap());
            return;
        }
        //网络图片
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            initPhotoView();
            GlideLoader.setCover(photoView, url);
            return;
        }
        //网络图片列表
        ArrayList<String> urls = (ArrayList<String>) getIntent().getSerializableExtra("urls");
        //从哪张图片开始
        int showIndex = getIntent().getIntExtra("showIndex", 0);
        // An empty or missing list falls through to the Uri check. showIndex is read once and used
        // by both list forms.
        if (null != urls && urls.size() > 0) {
            showPhotos(urls, showIndex);
            return;
        }
        //本地图片列表
        ArrayList<Uri> uris = getIntent().getParcelableArrayListExtra("uris");
        if (null != uris && uris.size() > 0) {
            showPhotos(uris, showIndex);
            return;
        }
        // This is reached only when no extra picked a mode, so the activity closes instead of
        // showing an empty window.
        finish();
    }

    @Override
    public void onStop() {
        super.onStop();
        quitFullScreen();
    }

    @Override
    public void onResume() {
        super.onResume();
        enterFullScreen();
        if (screensaverView!=null){
            screensaverView.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the shared bitmap here means a later launch without a new bitmap falls through
        // to the url and list extras rather than showing the old frame.
        APP.setCachedBitmap(null);
    }

    /**
     * The cutout mode is written into the window attributes only on API 28 and above, where
     * display cutouts are supported.
     */
    public void configWindowChanged() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            CutoutHelper.setCutoutMode(lp, 1);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the screensaver is active, its view alone decides the key result and the
        // activity's default handling is skipped.
        if (screensaverView!=null){
            return  screensaverView.onKeyDown(keyCode,event);
        }
        return super.onKeyDown(keyCode, event);
    }

    //1.退出全屏
    public void quitFullScreen() {
        // Unlike enterFullScreen, this leaves out FULLSCREEN and LAYOUT_FULLSCREEN, so the status
        // bar comes back while navigation stays hidden.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    //2.进入全屏
    public void enterFullScreen() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches go straight to the screensaver view and bypass the window's normal dispatch, so
        // no other view receives them in this mode.
        if (screensaverView!=null){
            return screensaverView.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (screensaverView!=null){
            return screensaverView.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }
    /**
     * 看图页
     */
    public final void showPhotos(ArrayList<?> datas, int index) {
        // Builds the pager in code and makes it the whole content view. datas may hold Strings or
        // Uris, and the adapter picks the loader for each item.
        ViewPager photoPager = new ViewPager(this);
        photoPager.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        setContentView(photoPager);
        photoPager.setAdapter(new PhotoPagerAdapter(this, datas));
        // ViewPager clamps an index outside the list, so a bad showIndex lands on the first or
        // last page.
        photoPager.setCurrentItem(index);
    }

    /**
     * 初始化图片查看控件
     */
    public final void initPhotoView() {
        // Replaces the content view on each call and stores the new view in photoView, which the
        // long-press lambda reads back to get the current drawable.
        photoView = new PhotoView(this);
        photoView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        setContentView(photoView);
        photoView.setZoomable(true);
        // #D9000000 is black with alpha 0xD9 (217 of 255, about 85 percent), drawn over the
        // transparent window.
        photoView.setBackgroundColor(Color.parseColor("#D9000000"));
        photoView.setOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        photoView.setOnLongClickListener(v -> {
            if (!PluginRely.isComic() && photoView.getDrawable() instanceof BitmapDrawable) {
                // Sharing runs only once the drawable is a BitmapDrawable. A long press is ignored in
                // comic builds.
                showShareDialog(((BitmapDrawable) photoView.getDrawable()).getBitmap());
            }
            // PhotoView sends no click after a long press, whatever is returned here.
            return false;
        });
    }

    /**
     * 展示分享弹窗
     */
    public final void showShareDialog(Bitmap bitmap) {
        // On the builds named by these two checks it returns without showing anything. Otherwise
        // it offers share channels 1, 2 and 3 on a dialog themed with the default colours.
        if (PluginRely.isIReader() || PluginRely.isBigScreen()) {
            return;
        }
        new ShareOrMoreDialog(this, bitmap)
        .setOnThemeListener(new DefaultThemeColorUtil(getResources()))
        .showShare(1,2,3)
        .show();
    }
    /**
     * Each page is a bare PhotoView returned as its own key object, which is why isViewFromObject
     * compares by identity and destroyItem casts the object back to a View. The context must be a
     * PhotoActivity, because tap and long press cast it in order to finish or share.
     */
    public static class PhotoPagerAdapter extends PagerAdapter {
        public final Context context;
        public final List<?> items;

        public PhotoPagerAdapter(Context context, List<?> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null list yields zero pages instead of throwing.
            return items == null ? 0 : items.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(context);
            photoView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
            photoView.setZoomable(true);
            photoView.setBackgroundColor(Color.parseColor("#D9000000"));
            photoView.setOnClickListener(v -> {
                ((PhotoActivity) context).finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            photoView.setOnLongClickListener(v -> {
                // This long press has no isComic check, unlike the single-image view;
                // showShareDialog still applies its own build checks.
                if (photoView.getDrawable() instanceof BitmapDrawable) {
                    shareBitmap((PhotoActivity) context, ((BitmapDrawable) photoView.getDrawable()).getBitmap());
                }
                return false;
            });
            ((ViewGroup) container).addView(photoView);
            // An item that is neither a String nor a Uri leaves the page attached but with no
            // image loaded.
            Object item = items.get(position);
            if (item instanceof String) {
                GlideLoader.setCover(photoView, (String) item);
            }
            if (item instanceof Uri) {
                GlideLoader.setCover(photoView, (Uri) item);
            }
            return photoView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the same view that instantiateItem added, since that view is the page's key
            // object.
            container.removeView((View) object);
        }
    }
    /**
     * Static bridge used by the adapter, which holds only a Context, to reach the instance method.
     */
    public static void shareBitmap(PhotoActivity activity, Bitmap bitmap) {
        activity.showShareDialog(bitmap);
    }
}
