/*
 * Shows a slider-puzzle captcha in a centered dialog and reports a verification string once the
 * user solves it. Construction finds the views, puts a placeholder image into the drag view and
 * requests a puzzle from the server. A successful load decodes the base and piece images into the
 * drag view and routes drops to checkCaptcha. checkCaptcha encrypts the dropped x position with
 * the key from the last successful load and posts it with that load's token. Success dismisses the
 * dialog and calls the listener; any failure shows the fail state and loads a fresh puzzle.
 */
package com.selmero.reader.ui.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.Gravity;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.selmero.reader.common.R;
import com.selmero.reader.data.action.JsonObject;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.CaptchaCheckIt;
import com.selmero.reader.model.bean.CaptchaGetIt;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.ui.widget.DragImageView;
import com.selmero.reader.ui.widget.IconView;
import com.selmero.reader.util.BitmapUtil;
import com.selmero.reader.util.Device;
import com.selmero.reader.util.RsaUtils;

public class BlockPuzzleDialog extends BaseDialog {
    /**
     * token and key are set together by each successful load and stay null until the first one;
     * checkCaptcha reads them at call time, so it uses the most recently loaded puzzle.
     */
    private String baseImageBase64, slideImageBase64, token, key;
    private DragImageView dragView;
    private IconView tvDelete, tvRefresh;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that built
     * the dialog.
     */
    private final Handler handler = new Handler();
    /**
     * May be null, in which case a solved puzzle only closes the dialog.
     */
    private OnResultsListener mOnResultsListener;

    public void setOnResultsListener(OnResultsListener mOnResultsListener) {
        this.mOnResultsListener = mOnResultsListener;
    }

    public BlockPuzzleDialog(@NonNull Context context) {
        super(context);
        build(context);
    }

    private void build(Context context) {
        setContentView(R.layout.dialog_block_puzzle);
        setCanceledOnTouchOutside(false);

        // Must run before loadCaptcha, because the fetch callbacks dereference dragView.
        initView();
        loadCaptcha();

        // Closing here does not call the results listener.
        tvDelete.setOnClickListener(v -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        tvRefresh.setOnClickListener(v -> {
            // A new puzzle replaces token and key only if the load succeeds; otherwise the old
            // ones stay in place.
            loadCaptcha();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public int getDialogWidth() {
        // Multiplies before dividing so integer division loses less, e.g. a 1080 px display gives
        // 9720 / 10 = 972 px.
        return Device.DisplayWidth() * 9 / 10;
    }

    @Override
    public int getDialogGravity() {
        return Gravity.CENTER;
    }

    private void loadCaptcha() {
        // Posts the captcha type, with the current time in milliseconds as both clientUid and ts,
        // and parses the reply with fastjson into NetInfo<CaptchaGetIt>.
        new Fetcher.Build<NetInfo<CaptchaGetIt>>()
                .setDefHeadContent()
                .setJsonParams(new JsonObject()
                        .put("captchaType", "blockPuzzle")
                        .put("clientUid", System.currentTimeMillis())
                        .put("ts", System.currentTimeMillis())
                        .toString())
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<CaptchaGetIt>>() {
                    @Override
                    public void showView(NetInfo<CaptchaGetIt> data, boolean fromCache) {
                        // A reply whose result flag is false goes through the same error path as a
                        // network failure, with code -1 and the server's message.
                        if (data.getData().isResult()) {
                            CaptchaGetIt it = data.getData();
                            baseImageBase64 = it.getOriginalImageBase64();
                            slideImageBase64 = it.getJigsawImageBase64();
                            token = it.getToken();
                            key = it.getSecretKey();


                            dragView.setUp(BitmapUtil.base64ToBitmap(baseImageBase64),
                                    BitmapUtil.base64ToBitmap(slideImageBase64));

                            // setSBUnMove is true only while a loaded puzzle is shown; initView
                            // and showError set it to false.
                            dragView.setSBUnMove(true);
                            // Runs after every successful load, re-registering the same method
                            // reference as the drag listener.
                            initEvent();
                        } else {
                            showError(-1, data.getData().getMsg());
                        }
                    }

                    @Override
                    public void showError(int errCode, String errInfo) {
                        dragView.setSBUnMove(false);
                        PluginRely.showToast(errInfo);
                    }
                })
                .build(s -> JSON.parseObject(s, new TypeReference<NetInfo<CaptchaGetIt>>() {
                }))
                .fetch_Post(UrlManager.getBasePath() + "/api/front/anyTenant/dynamic/captcha/send");
    }

    private void initEvent() {
        // The drag listener's double argument becomes the x coordinate sent to the server.
        dragView.setDragListenner(this::checkCaptcha);
    }

    /**
     * The point is built as JSON with x = pointX and y fixed at 5.0, encrypted with
     * RsaUtils.encode using the stored key, then sent alongside the stored token.
     */
    private void checkCaptcha(double pointX) {
        new Fetcher.Build<NetInfo<CaptchaCheckIt>>()
                .setDefHeadContent()
                .setJsonParams(new JsonObject()
                        .put("captchaType", "blockPuzzle")
                        .put("pointJson", RsaUtils.encode(new JsonObject().put("x", pointX).put("y", 5d).toString(), key))
                        .put("token", token)
                        .toString())
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<CaptchaCheckIt>>() {

                    @Override
                    public void showError(int errCode, String errInfo) {
                        // Every failed check, whether a network error or a rejected position,
                        // shows the fail state and then requests a new puzzle with a new token.
                        dragView.fail();
                        loadCaptcha();
                    }

                    @Override
                    public void showView(NetInfo<CaptchaCheckIt> data, boolean fromCache) {
                        if (data.getData().isResult()) {
                            dragView.ok();
                            // The dismiss is queued on the handler rather than run inline; the
                            // listener call below runs right away in this callback.
                            handler.post(() -> dismiss());

                            if (mOnResultsListener != null)
                                mOnResultsListener.onResultsClick("blockPuzzle",
                                        data.getData().getCaptchaVerification());
                        } else {
                            showError(-1, data.getData().getMsg());
                        }
                    }
                })
                .build(s -> JSON.parseObject(s, new TypeReference<NetInfo<CaptchaCheckIt>>() {
                }))
                .fetch_Post(UrlManager.getBasePath() + "/api/front/anyTenant/dynamic/captcha/check");
    }

    public interface OnResultsListener {
        void onResultsClick(String type, String result);
    }

    private void initView() {
        tvDelete = findViewById(R.id.tv_delete);
        tvRefresh = findViewById(R.id.tv_refresh);

        dragView = findViewById(R.id.dragView);

        // The same placeholder bitmap fills both the base layer and the piece until a real puzzle
        // is loaded.
        Bitmap empty = BitmapUtil.getBitmap(getContext(), R.drawable.bg_default);

        dragView.setUp(empty, empty);
        dragView.setSBUnMove(false);
    }
}
