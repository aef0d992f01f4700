/*
 * Builds its layout in code and fetches a captcha at construction; the send answer fills token,
 * key, words and image and shows the prompt. Each tap on the picture is scaled into bitmap pixels
 * and added to points. Once there are as many points as words, checkCaptcha posts them, encrypted
 * with the fetched key. A passing check dismisses the dialog and hands the verification to the
 * listener. A failing check shows the message and loads a fresh captcha, which clears the points.
 */
package com.selmero.reader.ui.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.data.action.JsonObject;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.CaptchaCheckIt;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.util.BitmapUtil;
import com.selmero.reader.util.Device;
import com.selmero.reader.util.RsaUtils;

import java.util.List;

/**
 * Word-click captcha: the picture shows scattered characters and the user taps the asked ones in
 * order. The tapped points, in pixels of the picture, go RSA-encoded to the check request. The
 * fetch answer is read as plain JSON for its wordList, the characters to tap.
 */
public class WordCaptchaDialog extends BaseDialog {

    /**
     * token doubles as a ready flag: showError sets it to null, so taps are ignored until a new
     * captcha arrives.
     */
    private String token, key;
    private List<String> words;
    private Bitmap image;
    /**
     * Tapped points in tap order, each an {x, y} object; cleared on every load so a new captcha
     * starts from zero taps.
     */
    private final JSONArray points = new JSONArray();
    private final TextView tipView;
    private final ImageView imageView;
    /**
     * Created on the constructing thread's looper; the check callback posts dismiss through it.
     */
    private final Handler handler = new Handler();
    private BlockPuzzleDialog.OnResultsListener mOnResultsListener;

    public WordCaptchaDialog(@NonNull Context context) {
        super(context);
        setCanceledOnTouchOutside(false);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        tipView = new TextView(context);
        tipView.setTextColor(Color.DKGRAY);
        tipView.setGravity(Gravity.CENTER);
        root.addView(tipView, new LinearLayout.LayoutParams(-1, -2));
        imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        // adjustViewBounds lets the view's height follow the bitmap's aspect ratio, so the single
        // width-based scale in onTap also serves for y.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        root.addView(imageView, new LinearLayout.LayoutParams(-1, -2));
        TextView refresh = new TextView(context);
        refresh.setText("换一张");
        refresh.setTextColor(Color.BLUE);
        refresh.setGravity(Gravity.CENTER);
        refresh.setPadding(0, padding / 2, 0, 0);
        refresh.setOnClickListener(v -> loadCaptcha());
        root.addView(refresh, new LinearLayout.LayoutParams(-1, -2));
        setContentView(root);
        // Only ACTION_UP records a point, so one tap gives one point; returning true consumes
        // ACTION_DOWN so that the UP event is delivered.
        imageView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                onTap(event.getX(), event.getY());
            }
            return true;
        });
        loadCaptcha();
    }

    public void setOnResultsListener(BlockPuzzleDialog.OnResultsListener listener) {
        this.mOnResultsListener = listener;
    }

    @Override
    public int getDialogWidth() {
        // Nine tenths of the display width.
        return Device.DisplayWidth() * 9 / 10;
    }

    @Override
    public int getDialogGravity() {
        return Gravity.CENTER;
    }

    private void onTap(float x, float y) {
        // Drops taps that come before a captcha is loaded, after a failure (token null), or before
        // layout, when a zero width would make the scale divide by zero.
        if (image == null || words == null || token == null || imageView.getWidth() == 0) {
            return;
        }
        // For example, a 310px-wide bitmap shown in a 620px-wide view gives a scale of 0.5, so a
        // tap at (200, 90) is stored as (100, 45). y uses the same width ratio.
        float scale = (float) image.getWidth() / imageView.getWidth();
        points.add(new JsonObject().put("x", Math.round(x * scale)).put("y", Math.round(y * scale)));
        // Reaching the word count starts the check; points is not cleared here, only in
        // loadCaptcha.
        if (points.size() >= words.size()) {
            checkCaptcha();
        } else {
            showTip();
        }
    }

    private void showTip() {
        // The count in brackets shows progress, e.g. 1/3 after the first of three taps.
        tipView.setText("请依次点击【" + String.join(",", words) + "】（" + points.size() + "/" + words.size() + "）");
    }

    private void loadCaptcha() {
        // Clearing first keeps taps made on the previous picture from counting toward this one.
        points.clear();
        new Fetcher.Build<NetInfo<JSONObject>>()
                .setDefHeadContent()
                .setJsonParams(new JsonObject()
                        .put("captchaType", "clickWord")
                        .put("clientUid", System.currentTimeMillis())
                        .put("ts", System.currentTimeMillis())
                        .toString())
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<JSONObject>>() {
                    @Override
                    public void showView(NetInfo<JSONObject> data, boolean fromCache) {
                        JSONObject it = data.getData();
                        JSONArray wordList = it.getJSONArray("wordList");
                        // A missing or empty wordList is treated as a failure as well and goes to
                        // showError with the server's msg.
                        if (it.getBooleanValue("result") && wordList != null && !wordList.isEmpty()) {
                            token = it.getString("token");
                            key = it.getString("secretKey");
                            words = wordList.toJavaList(String.class);
                            image = BitmapUtil.base64ToBitmap(it.getString("originalImageBase64"));
                            imageView.setImageBitmap(image);
                            showTip();
                        } else {
                            showError(-1, it.getString("msg"));
                        }
                    }

                    @Override
                    public void showError(int errCode, String errInfo) {
                        // With token null, onTap does nothing until the next successful load; the
                        // old picture stays on screen.
                        token = null;
                        PluginRely.showToast(errInfo);
                    }
                })
                .build(s -> JSON.parseObject(s, new TypeReference<NetInfo<JSONObject>>() {
                }))
                .fetch_Post(UrlManager.getBasePath() + "/api/front/anyTenant/dynamic/captcha/send");
    }

    private void checkCaptcha() {
        // Uses the key from the latest send answer to RSA-encode the JSON text of all points.
        String pointJson = RsaUtils.encode(points.toJSONString(), key);
        new Fetcher.Build<NetInfo<CaptchaCheckIt>>()
                .setDefHeadContent()
                .setJsonParams(new JsonObject()
                        .put("captchaType", "clickWord")
                        .put("pointJson", pointJson)
                        .put("token", token)
                        .toString())
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<CaptchaCheckIt>>() {
                    @Override
                    public void showError(int errCode, String errInfo) {
                        PluginRely.showToast(errInfo);
                        // Every check failure, including a wrong answer passed on from showView,
                        // loads a new captcha, so the user starts over.
                        loadCaptcha();
                    }

                    @Override
                    public void showView(NetInfo<CaptchaCheckIt> data, boolean fromCache) {
                        if (data.getData().isResult()) {
                            // dismiss is posted, but the listener below is called at once, before
                            // the dismissal has run.
                            handler.post(() -> dismiss());
                            // The listener gets the type "clickWord" and the server's verification
                            // string.
                            if (mOnResultsListener != null)
                                mOnResultsListener.onResultsClick("clickWord", data.getData().getCaptchaVerification());
                        } else {
                            showError(-1, data.getData().getMsg());
                        }
                    }
                })
                .build(s -> JSON.parseObject(s, new TypeReference<NetInfo<CaptchaCheckIt>>() {
                }))
                .fetch_Post(UrlManager.getBasePath() + "/api/front/anyTenant/dynamic/captcha/check");
    }
}
