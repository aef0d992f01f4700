/*
 * Full-screen slideshow that shows screensaver images one at a time and slides each new one in
 * from the right. On creation it picks the newest downloaded image folder, or the built-in images
 * when that folder has no image files, and decodes the first page. onResume starts a cycle on a
 * background handler thread that preloads the next bitmap and, after the page interval, starts a
 * one-second scroll. computeScroll tracks that scroll and, when it ends, swaps bitmaps, advances
 * the index and schedules the next cycle. Each cycle also refreshes the image list from the server
 * in the background, and any key press or touch down closes the hosting Activity.
 */
package com.selmero.reader.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import androidx.annotation.NonNull;

import app.download.BitmapCache;

import com.alibaba.fastjson.JSON;
import com.selmero.reader.app.PathHelper;
import com.selmero.reader.data.SmallDataManager;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.HttpHandler;
import com.selmero.reader.global.net.model.CacheMode;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.model.bean.ScreensaverServiceInfo;
import com.selmero.reader.resources.R;
import com.selmero.reader.ui.widget.Quote;
import com.selmero.reader.util.Device;
import com.selmero.reader.util.ThreadUtils;

import java.io.File;

public class ScreensaverView extends View {
    /**
     * Display time per page in milliseconds, from the stored "ssit" seconds with a default of 5.
     */
    private int pageShowTime;
    private final int[] defaultImages = Quote.screensaver();
    /**
     * Image files found in the version folder; null or empty means the built-in images are used,
     * and both getPageCount and loadBitmap switch on this.
     */
    private File[] files = null;

    private Bitmap currentBitmap;
    private Bitmap nextBitmap;
    /**
     * Index of the page on screen; nextIndex is the page sliding in next and stays -1 when there
     * is only one page, in which case no cycle is scheduled.
     */
    private int currentIndex = 0;
    private int nextIndex = -1;

    private Handler handler;
    private float screenWidth;
    private float screenHeight;

    private Scroller scroller;
    /**
     * Horizontal offset of the slide, from 0 up to screenWidth, read by onDraw; 0 means no
     * transition is in progress.
     */
    private int scrollX = 0;
    /**
     * Reused on every draw to place a bitmap, so no new matrix is created per frame.
     */
    final Matrix matrix = new Matrix();

    private void initView(Context context) {
        setBackgroundColor(getResources().getColor(R.color.app_theme_color));
        // A dedicated thread runs the handler, so preloading the next bitmap does not decode on
        // the UI thread.
        HandlerThread handlerThread = new HandlerThread("t_screensaver");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                // Message 1 starts the slide from 0 to the full screen width over 1000 ms;
                // postInvalidate is needed because this runs on the handler thread, not the UI
                // thread.
                if (msg.what == 1) {
                    scroller.startScroll(0, 0, (int) screenWidth, 0
                            , 1000);
                    postInvalidate();
                }
                // Message 2 decodes the upcoming page ahead of the slide, and only when it has not
                // been loaded yet.
                if (msg.what == 2) {
                    // 这里做异步加载图片
                    if (nextBitmap == null) {
                        nextBitmap = loadBitmap(nextIndex);
                    }
                }
            }
        };
        scroller = new Scroller(context, new LinearInterpolator());
        // 页面显示时间
        pageShowTime = SmallDataManager.getInstance().getInt("ssit", 5) * 1000;
        // A stored number above 0 means the fetch listener has created a "v" folder; with 0 the
        // base screensaver folder is read.
        int version = SmallDataManager.getInstance().getInt("ssv", 0);
        String path = PathHelper.getScreensaverPath();
        if (version > 0) {
            path = PathHelper.getScreensaverPath() + "/v" + version;
        }
        File dir = new File(path);
        if (dir.isDirectory()) {
            //只取图片文件
            files = dir.listFiles(pathname -> {
                return pathname.getName().endsWith(".png")
                        || pathname.getName().endsWith(".jpg")
                        || pathname.getName().endsWith(".jpeg")
                        || pathname.getName().endsWith(".webp");
            });
        }

        currentIndex = 0;
        // A single page needs no successor, so nextIndex stays -1.
        if (getPageCount() > 1) {
            nextIndex = computeNextIndex();
        }
        screenWidth = Device.DisplayRealWidth();
        screenHeight = Device.DisplayRealHeight();

        // Must run after the screen size is read, since decoding scales the image to screenWidth
        // and screenHeight.
        currentBitmap = loadBitmap(currentIndex);
    }


    private int getPageCount() {
        if (files != null && files.length > 0) {
            return files.length;
        } else {
            return defaultImages.length;
        }
    }

    /**
     * Wraps to the first page after the last, e.g. with 3 pages index 2 is followed by 0.
     */
    private int computeNextIndex() {
        int nextIndex = currentIndex + 1;
        if (nextIndex > getPageCount() - 1) {
            nextIndex = 0;
        }
        return nextIndex;
    }


    public ScreensaverView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * The slideshow does not start by itself; the host must call this to schedule the first slide.
     */
    public void onResume() {
        Log.e("测试view轴承", "onResume");
        scheduleNextPage();
    }

    private void scheduleNextPage() {
        // With one page or none nothing is scheduled, so the image stays still and no list refresh
        // runs.
        if (getPageCount() <= 1) {
            return;
        }
        // Removing pending messages first keeps a repeated call from queueing two slides or two
        // preloads.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, pageShowTime);
        handler.removeMessages(2);
        //提前加载下一页图片
        handler.sendEmptyMessage(2);
        //后台异步下载最新的屏保图片
        fetchScreensaverList();
    }

    /**
     * Runs the request on a pool thread as a sync, network-only fetch, sends the stored sync key
     * ("0" when none), and hands the parsed result to ScreensaverFetchListener.
     */
    public static void fetchScreensaverList() {
        ThreadUtils.getStartThreadPool().execute(() -> {
            Fetcher fetcher = new Fetcher.Build<NetInfo<ScreensaverServiceInfo>>().setCacheType(CacheMode.NET_ONLY).setSync(true).setParams("synckey", SmallDataManager.getInstance().getString("sssk", "0")).setOnFetchListener(
                    new ScreensaverFetchListener()).build(json -> JSON.parseObject(json, new ScreensaverTypeReference()));
            fetcher.fetch(UrlManager.getBasePath() + "/api/front/devices/screen/saver");
        });
    }

    // 同步下载文件到指定路径
    static void queueDownload(String url, String savePath) {
        HttpHandler httpHandler = new HttpHandler();
        httpHandler.sync = true;
        httpHandler.sendRequestForFile(url, savePath);
    }

    /**
     * Looks the page up in BitmapCache, by absolute path for files or by resource id for built-in
     * images, decodes it on a miss or when the cached one was recycled, and caches the result
     * unless decoding returned null.
     */
    private Bitmap loadBitmap(int index) {
        Bitmap bitmap;
        String key;
        if (files != null && files.length > 0) {
            File file = files[index];
            key = file.getAbsolutePath();
            bitmap = BitmapCache.getInstance().getBitmap(key);
            // 缓存中有，就直接用缓存的当前页了
            if (bitmap == null || bitmap.isRecycled()) {
                Log.e("保存测试屏保", "没有找到缓存中：key=" + key);
                bitmap = decodeFileBitmap(key, file);
            } else {
                return bitmap;
            }
        } else {
            int id = defaultImages[index];
            key = String.valueOf(id);
            bitmap = BitmapCache.getInstance().getBitmap(key);
            // 缓存中有，就直接用缓存的当前页了
            if (bitmap == null || bitmap.isRecycled()) {
                Log.e("保存测试屏保", "没有找到缓存中：key=" + key);
                bitmap = decodeResourceBitmap(key, id);
            } else {
                return bitmap;
            }
        }
        if (bitmap != null) {
            BitmapCache.getInstance().putBitmap(key, bitmap);
        }
        return bitmap;
    }


    /**
     * Decodes a built-in image scaled to fit the screen with its aspect ratio kept, by setting
     * inDensity against inTargetDensity, and lets the decoder reuse a bitmap from BitmapCache.
     */
    private Bitmap decodeResourceBitmap(String key, int resourceId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode only fills outWidth and outHeight.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), resourceId, options);
        // An unset source density is made equal to the target, so the image keeps its size when
        // neither branch below applies.
        if (options.inDensity == 0) {
            options.inDensity = options.inTargetDensity;
        }
        //如果图片的宽高大于控件的宽高，就会去进行缩放
        if (options.outWidth > screenWidth || options.outHeight > screenHeight) {
            options.inScaled = true;// 对位图进行缩放
            float scaleW = options.outWidth / screenWidth; // 计算宽缩放系数
            float scaleH = options.outHeight / screenHeight; // 计算高缩放系数
            options.inDensity = (int) (options.inTargetDensity * Math.max(scaleW, scaleH));//取最大值，等比例缩放
        }
        //如果图片的宽高小于控件的宽高，就会进行放大
        if (options.outWidth < screenWidth && options.outHeight < screenHeight) {
            options.inScaled = true;// 对位图进行缩放
            float scaleW = screenWidth / options.outWidth; // 计算宽缩放系数
            float scaleH = screenHeight / options.outHeight;// 计算高缩放系数
            options.inDensity = (int) (options.inTargetDensity / Math.min(scaleW, scaleH));//取最小值，等比例放大
        }
        int bmpWidth = options.outWidth * (options.inTargetDensity / options.inDensity);
        int bmpHeight = options.outHeight * (options.inTargetDensity / options.inDensity);
        // The expected decoded size is used to ask the cache for a bitmap that can serve as the
        // decode target.
        Bitmap reuseBitmap = BitmapCache.getInstance().findReusableBitmap(bmpWidth, bmpHeight);
        if (reuseBitmap != null) {
            Log.e("保存测试屏保", "找到回收缓存：bmp=" + reuseBitmap.hashCode() + "," + key + "使用");
        }
        // inBitmap only takes effect on a mutable decode, so inMutable is set along with it.
        options.inMutable = true;//必须设置
        options.inBitmap = reuseBitmap;
        // Leaving bounds-only mode makes this second call decode the pixels.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(getResources(), resourceId, options);
    }

    /**
     * Same scaling and reuse steps as decodeResourceBitmap, applied to a downloaded file.
     */
    private Bitmap decodeFileBitmap(String key, File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        // A file carries no resource density, so the target density is filled from the screen when
        // unset.
        if (options.inTargetDensity == 0) {
            //密度,getResources().getConfiguration().densityDpi为获取屏幕的像素密度也可用此方法获取
            options.inTargetDensity = getResources().getConfiguration().densityDpi;
        }
        if (options.inDensity == 0) {
            options.inDensity = options.inTargetDensity;
        }
        //如果图片的宽高大于控件的宽高，就会去进行缩放
        if (options.outWidth > screenWidth || options.outHeight > screenHeight) {
            options.inScaled = true;// 对位图进行缩放
            float scaleW = options.outWidth / screenWidth; // 计算宽缩放系数
            float scaleH = options.outHeight / screenHeight; // 计算高缩放系数
            options.inDensity = (int) (options.inTargetDensity * Math.max(scaleW, scaleH));//取最大值，等比例缩放
        }
        //如果图片的宽高小于控件的宽高，就会进行放大
        if (options.outWidth < screenWidth && options.outHeight < screenHeight) {
            options.inScaled = true;// 对位图进行缩放
            float scaleW = screenWidth / options.outWidth; // 计算宽缩放系数
            float scaleH = screenHeight / options.outHeight;// 计算高缩放系数
            options.inDensity = (int) (options.inTargetDensity / Math.min(scaleW, scaleH));//取最小值，等比例放大
        }
        int bmpWidth = options.outWidth * (options.inTargetDensity / options.inDensity);
        int bmpHeight = options.outHeight * (options.inTargetDensity / options.inDensity);
        Bitmap reuseBitmap = BitmapCache.getInstance().findReusableBitmap(bmpWidth, bmpHeight);
        if (reuseBitmap != null) {
            Log.e("保存测试屏保", "找到回收缓存：bmp=" + reuseBitmap.hashCode() + "," + key + "使用");
        }
        options.inMutable = true;//必须设置
        options.inBitmap = reuseBitmap;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    /**
     * Stops any running slide, drops all pending messages, ends the handler thread with quitSafely
     * and drops the bitmap references; after this the handler thread no longer processes messages.
     */
    private void release() {
        if (scroller.computeScrollOffset()) {
            scroller.abortAnimation();
            scroller = null;
        }
        handler.removeMessages(1);
        handler.removeCallbacksAndMessages(null);
        handler.getLooper().quitSafely();
        scrollX = 0;
        currentBitmap = null;
        nextBitmap = null;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releasing on detach stops the handler thread once the view leaves the window.
        release();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int currX = scroller.getCurrX();
            scrollX = currX;
            Log.e("测试动画编制", "value0=" + scrollX);
            invalidate();
            // When the slide reaches screenWidth, the next bitmap becomes current, the indices
            // advance and a new cycle is scheduled, which keeps the slideshow looping.
            if (scrollX == scroller.getFinalX()) {
                //切换完成之后scrollX要重置为0
                scroller.abortAnimation();
                scrollX = 0;
                //可以先销毁currentBitmap，不过刚好currentBitmap和nextBitmap做快速交换
                currentBitmap = nextBitmap;
                // Clearing nextBitmap lets message 2 of the next cycle decode the following page.
                nextBitmap = null;
                currentIndex = nextIndex;
                nextIndex = computeNextIndex();
                scheduleNextPage();

            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (currentBitmap != null && !currentBitmap.isRecycled()) {
            float y = (screenHeight - currentBitmap.getHeight()) / 2;
            float x = (screenWidth - currentBitmap.getWidth()) / 2;
            matrix.setTranslate(-scrollX + x, y);
            canvas.drawBitmap(currentBitmap, matrix, null);
        }
        if (scrollX != 0 && nextBitmap != null && !nextBitmap.isRecycled()) {
            float y = (screenHeight - nextBitmap.getHeight()) / 2;
            float x = (screenWidth - nextBitmap.getWidth()) / 2;
            matrix.setTranslate(screenWidth - scrollX + x, y);
            canvas.drawBitmap(nextBitmap, matrix, null);

        }

    }

    /**
     * Requires the view to have been created with an Activity context, since the context is cast
     * to Activity.
     */
    private void finishActivity() {
        ((Activity) getContext()).finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        finishActivity();
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Any key event, not only a key down, closes the screen before normal dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        finishActivity();
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN closes the screen; the event is still passed on to the superclass.
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                finishActivity();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }
}
