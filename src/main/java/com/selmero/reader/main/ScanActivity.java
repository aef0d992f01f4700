/*
 * Provides a scanning screen that reads barcodes and QR codes two ways: continuously from the
 * camera through DecoratedBarcodeView and CaptureManager, or from a picture the user picks. A
 * camera hit goes from the decode callback straight to returnResult. A picked image goes through
 * onActivityResult and handleImageResult, then onto a background executor. There decodeImageUri
 * prepares the bitmap and decodeBitmap tries zxing and then Quote at four rotations, and the
 * answer comes back to the UI thread. returnResult finishes with RESULT_OK and the text in
 * "resultStr" on success, or shows a failure dialog on null. captureManager must receive the
 * activity's lifecycle and permission callbacks, which the overrides below forward.
 */
package com.selmero.reader.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;

import com.journeyapps.barcodescanner.CameraPreview;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.selmero.reader.app.PermissionHelper;
import com.selmero.reader.common.R;
import com.selmero.reader.data.action.BuryingPointAPI;
import com.selmero.reader.data.action.JsonObject;
import com.selmero.reader.mvp.BaseActivity;
import com.selmero.reader.router.Router;
import com.selmero.reader.ui.dialog.CenterCommentDialog;
import com.selmero.reader.ui.titlebar.TitleBar;
import com.selmero.reader.ui.widget.Quote;
import com.selmero.reader.ui.widget.ScanFrameLayout;
import com.selmero.reader.util.BitmapUtil;
import com.selmero.reader.util.Util;
import com.selmero.reader.util.ViewUtil;

import java.util.EnumSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;


import com.google.zxing.common.HybridBinarizer;

public class ScanActivity extends BaseActivity {

    public ScanFrameLayout scanFrameLayout;
    public DecoratedBarcodeView barcodeView;
    public CaptureManager captureManager;
    public TitleBar titleBar;
    public AppCompatImageButton flashButton;
    public AppCompatImageButton albumButton;
    public TextView tipsView;
    public String[] permissions;
    public ExecutorService executor;

    public static void showInvalidDialog(int type, Activity context) {
        // left() hides the left button, so the dialog offers only the confirm button, which
        // dismisses it; a show event for the scan page is then reported.
        CenterCommentDialog centerCommentDialog = new CenterCommentDialog(context)
            .setTitle("提示")
            .setContent("图片识别失败，请重新扫描或上传书籍条形码、二维码")
            .left(t -> {t.setVisibility(View.GONE);})
            .setRight("确认").setOnDialogClickListener((b, a, v) -> b.dismiss());
        centerCommentDialog.show();
        BuryingPointAPI.trackShow(new JsonObject()
            .put("page", "bookScanPage")
            .put("data", "bookInvalidScan"));
    }

    @NonNull
    public final Intent buildScanIntent(Intent srcIntent) {
        Intent intent = srcIntent == null ? new Intent() : srcIntent;
        intent.setAction("com.google.zxing.client.android.SCAN");
        intent.putExtra("BEEP_ENABLED", true);

        // 支持的条码格式，以逗号分隔
        String[] supportedFormats = { "QR_CODE", "UPC_A", "UPC_E", "EAN_8", "EAN_13", "RSS_14", "CODE_39", "CODE_93", "CODE_128", "ITF", "RSS_14", "RSS_EXPANDED"};
        StringBuilder sb = new StringBuilder();

        // Puts a comma before every entry except the first, so {"QR_CODE","UPC_A"} becomes
        // "QR_CODE,UPC_A".
        for (String format : supportedFormats) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(format);
        }
        intent.putExtra("SCAN_FORMATS", sb.toString());
        return intent;
    }

    public final void startScanning() {
        // Called once the permission notice is dismissed, so the capture manager resumes only
        // after the user has read it.
        captureManager.onResume();
    }

    /**
     * A null result, from the camera or from a picked image, leaves the activity open with the
     * failure dialog. Any non-null result ends the activity and returns its text to the caller.
     */
    public final void returnResult(int type, Result rawResult) {
        if (rawResult == null) {
            showInvalidDialog(type, this);
        } else {
            Intent newIntent = new Intent();
            newIntent.putExtra("resultStr", rawResult.getText());
            setResult(RESULT_OK, newIntent);
            finish();
        }
    }

    /** Decode entrance */
    public final Result decodeBitmap(Bitmap bMap, MultiFormatReader multiFormatReader) {
        // Tries 0, 90, 180 and 270 degrees in that order, stopping at the first hit. At each angle
        // zxing decodes a HybridBinarizer view of the pixels. If zxing returns null or throws
        // NotFoundException, Quote.zBarDecode is tried on the same rotated bitmap. After four
        // misses the method returns null.
        Result rawResult = null;
        int width, height, degree;
        for (degree = 0; degree < 360; degree += 90) {
            Bitmap newBitmap = BitmapUtil.rotateBitmap(bMap, degree);
            width = newBitmap.getWidth();
            height = newBitmap.getHeight();
            // One ARGB int per pixel: a 500x375 bitmap needs 187,500 ints, re-read at each
            // rotation.
            int[] pixels = new int[width * height];
            newBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            RGBLuminanceSource source = new RGBLuminanceSource(newBitmap.getWidth(), newBitmap.getHeight(), pixels);
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            try {
                rawResult = multiFormatReader.decodeWithState(bitmap);
                if (rawResult != null) {
                    break;
                } else {
                    String zbarResult = Quote.zBarDecode(newBitmap);
                    if (zbarResult != null) {
                        // A Quote hit is wrapped as a Result holding only the text; it has no raw
                        // bytes, points or format.
                        rawResult = new Result(zbarResult, null, null, null);
                        break;
                    }
                }
            } catch (NotFoundException ex) {
                String zbarResult = Quote.zBarDecode(newBitmap);
                if (zbarResult != null) {
                    rawResult = new Result(zbarResult, null, null, null);
                    break;
                }
            }
        }
        return rawResult;
    }

    public Result decodeImageUri(Uri uri) {
        // A null uri or an undecodable bitmap returns null, which returnResult turns into the
        // failure dialog.
        if (uri == null) {
            return null;
        }
        int reqWidth = 500;
        int reqHeight = 500;
        Bitmap bitmap = BitmapUtil.decodeUri(this, uri, reqWidth, reqHeight);
        if (bitmap == null) {
            return null;
        } else {
            // Grayscale conversion and then contrast enhancement run before any decoding attempt.
            bitmap = toGrayscale(bitmap);
            bitmap = BitmapUtil.enhanceContrast(bitmap);
            MultiFormatReader multiFormatReader = new MultiFormatReader();
            Map<DecodeHintType, Object> hints = new Hashtable<>();
            // TRY_HARDER trades speed for accuracy, and PURE_BARCODE tells zxing the image holds
            // only the code. POSSIBLE_FORMATS limits picked images to four formats, fewer than the
            // camera list built in buildScanIntent.
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            hints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
            hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.UPC_A, BarcodeFormat.EAN_13, BarcodeFormat.CODE_128));
            multiFormatReader.setHints(hints);
            return decodeBitmap(bitmap, multiFormatReader);
        }
    }

    public void showCameraPermissionDialog() {
        // Shown on resume while the camera permission is missing; its single button dismisses it
        // and resumes capture.
        CenterCommentDialog centerCommentDialog = new CenterCommentDialog(getContext()).setTitle("扫描需要你的授权")
                .setContent("扫描二维码、条形码需要使用相机功能,请在后续的授权对话框选择[允许],否则将无法扫描")
                .left(t -> t.setVisibility(View.GONE))
                .right(t -> t.setText("我知道了"))
                .setOnDialogClickListener((b, a, v) -> {
                    b.dismiss();
                    startScanning();
                });
        centerCommentDialog.show();
    }

    /**
     * Converts the bitmap to grayscale.
     */
    public final Bitmap toGrayscale(final Bitmap bm) {
        // Draws the source through a zero-saturation color matrix into a new RGB_565 bitmap of the
        // same size, so colour and alpha are dropped. The input bitmap is left as it was.
        int width = bm.getWidth();
        int height = bm.getHeight();
        Bitmap bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas c = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        c.drawBitmap(bm, 0, 0, paint);
        return bmpGrayscale;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 获取选中图片
        if (requestCode == 777 && resultCode != RESULT_CANCELED) {
            handleImageResult(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 始终为false
        getIntent().putExtra("isShowOutAni", false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_continuous_capture);

        scanFrameLayout = findViewById(R.id.scanView);
        barcodeView = findViewById(R.id.barcode_scanner);
        titleBar = findViewById(R.id.title_bar);
        tipsView = findViewById(R.id.tv_tips);
        // 扫一扫 TitleBar
        titleBar.setTitleColor(Color.WHITE);
        titleBar.setTitleCenter("扫一扫");
        titleBar.setNavigationIconDefault();
        titleBar.setNavigationOnClickListener(t -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(t);
        });
        FrameLayout.LayoutParams marginLayoutParams = (FrameLayout.LayoutParams) titleBar.getLayoutParams();
        // Pushes the title bar below the status bar by the status bar's height.
        marginLayoutParams.topMargin = Util.getStatusBarHeight();
        // 设置识别框比例
        barcodeView.getBarcodeView().setMarginFraction(0.2);
        // 设置状态提示
        barcodeView.getStatusView().setTextSize(12);
        barcodeView.getStatusView().setText("将需要识别的条形码、二维码放入框内即可自动扫描");
        // 设置默认相机
        barcodeView.getCameraSettings().setRequestedCameraId(0);
        // 处理二维码回调
        barcodeView.decodeContinuous(new BarcodeCallback() {
            @Override
            public void possibleResultPoints(List<ResultPoint> resultPoints) {
            }

            @Override
            public void barcodeResult(BarcodeResult result) {
                // Every continuous-decode hit is routed with type 0; a non-null result finishes
                // the activity.
                returnResult(0, result == null ? null : result.getResult());
            }
        });
        // 二维码识别器
        captureManager = new CaptureManager(this, barcodeView);
        // The formats and beep flag captureManager uses come from the intent built here.
        Intent intent = buildScanIntent(getIntent());
        captureManager.initializeFromIntent(intent, savedInstanceState);
        // 闪光灯打开和关闭回调
        barcodeView.setTorchListener(new DecoratedBarcodeView.TorchListener() {
            @Override
            public void onTorchOff() {
                // 关闭
                flashButton.setTag(false);
                flashButton.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_off));
            }

            @Override
            public void onTorchOn() {
                // 开启
                flashButton.setTag(true);
                flashButton.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_on));
            }
        });
        // 设置针对识别框的scanFrameLayout
        barcodeView.getBarcodeView().addStateListener(new CameraPreview.StateListener() {
            @Override
            public void previewSized() {
                // The framing rect is known only once the preview is sized, so the overlays are
                // placed here. The status text goes dp_20 below the frame's bottom and the tips
                // dp_40 below that. For example, a bottom of 900px with 60px and 120px dimensions
                // gives tops of 960 and 1080.
                Rect framingRect = barcodeView.getBarcodeView().getFramingRect();
                int top = framingRect.bottom + getResources().getDimensionPixelSize(R.dimen.dp_20);
                ((FrameLayout.LayoutParams)barcodeView.getStatusView().getLayoutParams()).topMargin = top;
                scanFrameLayout.setRect(framingRect);
                top += getResources().getDimensionPixelSize(R.dimen.dp_40);
                ((FrameLayout.LayoutParams)tipsView.getLayoutParams()).topMargin = top;
            }

            @Override
            public void cameraClosed() {
                // The remaining state callbacks only log.
                Log.e("测试测试测试", "cameraClosed");
            }

            @Override
            public void previewStarted() {
                Log.e("测试测试测试", "previewStarted");
            }

            @Override
            public void previewStopped() {
                Log.e("测试测试测试", "previewStopped");
            }

            @Override
            public void cameraError(Exception error) {
                Log.e("测试测试测试", "cameraError");
            }
        });
        flashButton = (AppCompatImageButton)findViewById(R.id.bt1);
        albumButton = (AppCompatImageButton)findViewById(R.id.bt2);
        // 闪光灯开关监听事件
        flashButton.setOnClickListener(view -> {
            // A null tag (the torch never toggled) or false turns the torch on; true turns it off.
            // The tag changes only through the torch listener.
            if (flashButton.getTag() == null
                || (flashButton.getTag() instanceof Boolean && !((Boolean)flashButton.getTag()))) {
                // 打开
                barcodeView.setTorchOn();
            } else {
                // 关闭
                barcodeView.setTorchOff();
            }
            BuryingPointAPI.trackClick(new JsonObject()
                .put("page", "bookScanPage")
                .put("element", "flashlightClick"));
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        // 相册上传图片
        albumButton.setOnClickListener(view -> {
            // Opens the picture screen in a new activity with no animations and no cropping. It
            // uses request code 777, whose result arrives in onActivityResult.
            String url = Router.makePluginUrl("meta_mine") + "/OperPictureFragment";
            Bundle bundle = new Bundle();
            bundle.putBoolean("newActivity", true);
            bundle.putBoolean("isShowOutAni", false);
            bundle.putBoolean("isShowInAni", false);
            bundle.putBoolean("crop", false);
            bundle.putInt("from", 1);
            Router.startActivityOrFragmentForResult(this, url, bundle, 777);
            BuryingPointAPI.trackClick(new JsonObject()
                .put("page", "bookScanPage")
                .put("element", "upPicturesClick"));
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        tipsView.setBackground(ViewUtil.normalDrawable(8, Color.WHITE));
        // The tips start hidden; hideTipsTask reveals them once the delay posted in onResume runs
        // out.
        tipsView.setVisibility(View.GONE);

        // Called once at creation, before any picked image is decoded.
        Quote.initCVLoader();

        // Checked in onResume. The capture manager's own missing-permission dialog is turned off,
        // since this activity shows its own notice.
        permissions = new String[]{Manifest.permission.CAMERA};
        captureManager.setShowMissingCameraPermissionDialog(false, "");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        captureManager.onDestroy();
        if (executor != null) {
            // shutdown lets a queued decode still run, but the executor accepts no new work.
            executor.shutdown();
            executor = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // barcodeView gets the first chance at each key; default handling runs only if it
        // declines.
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        captureManager.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        captureManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A non-empty array from checkPermission is taken to mean a permission is missing. In that
        // case the notice is shown instead of resuming capture.
        if (PermissionHelper.checkPermission(permissions).length > 0) {
            showCameraPermissionDialog();
        } else {
            captureManager.onResume();
        }
        // Each resume posts hideTipsTask to run after 10,000 ms.
        getHandler().postDelayed(hideTipsTask, 10 * 1000);
        BuryingPointAPI.pageShow("bookScanPage");
        BuryingPointAPI.trackClick(new JsonObject()
            .put("page", "bookStore")
            .put("element", "bookScanClick"));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        captureManager.onSaveInstanceState(outState);
    }

    public final Runnable hideTipsTask = () -> {
        tipsView.setText("未识别到内容，请换个角度重试");
        tipsView.setVisibility(View.VISIBLE);
    };

    /**
     * Decoding runs off the main thread on a single-thread executor that is created lazily and
     * reused, so successive picks are decoded one at a time in order. The result is posted back
     * with runOnUiThread because returnResult shows dialogs or finishes the activity.
     */
    public final void handleImageResult(Intent intent) {
        Uri uri = intent.getData();
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(() -> {
            Result rawResult = decodeImageUri(uri);
            runOnUiThread(() -> {
                returnResult(1, rawResult);
            });
        });
    }
}
