/*
 * Shows a QR code for a device-return link on a white page with a title text and a back-navigating
 * title bar. The layout is built in code by initViews and added to the inflated root, then a
 * background thread encodes the link, which holds the base path and the device serial, into a
 * bitmap. The bitmap is handed back to the view's thread through view.post and shown by
 * showQrCode, so initViews must run before showQrCode.
 */
package app.returnqr;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmero.reader.common.R;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.ui.titlebar.TitleBar;
import com.selmero.reader.util.BitmapUtil;
import com.selmero.reader.util.Device;
import com.selmero.reader.util.Logger;
import com.selmero.reader.util.Util;

/**
 * The QR code a borrowed device is returned with (page "restitution"); BorrowingManager also draws
 * it off screen for the lock screen, through onCreateView, initViews and showQrCode.
 */
public class ReturnQrFragment extends BaseFragment {

    private ImageView qrView;

    @Override
    public boolean isUseToolbar() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root must be a ViewGroup, because initViews and onViewCreated cast it to
        // one.
        return inflater.inflate(R.layout.fragment_return_qr_layout, container, false);
    }

    public void initViews(View rootView) {
        LinearLayout content = new LinearLayout(rootView.getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setBackgroundColor(Color.WHITE);
        TextView title = new TextView(rootView.getContext());
        title.setText("扫码归还");
        title.setTextColor(Color.BLACK);
        title.setTextSize(22);
        content.addView(title);
        qrView = new ImageView(rootView.getContext());
        // Half of the shorter screen side, e.g. 1080 by 1920 gives a 540-pixel square.
        int size = Math.min(Device.DisplayWidth(), Device.DisplayHeight()) / 2;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
        lp.topMargin = Util.dipToPixel2(rootView.getContext(), 16);
        content.addView(qrView, lp);
        ((ViewGroup) rootView).addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void showQrCode(Bitmap bitmap) {
        // qrView is only set in initViews; calling this earlier throws a NullPointerException.
        qrView.setImageBitmap(bitmap);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title bar is added after the content, so it is drawn on top of it.
        initViews(view);
        TitleBar titleBar = new TitleBar(view.getContext());
        titleBar.setImmersive(true);
        titleBar.setNavigationIconDefault();
        titleBar.setNavigationOnClickListener(v -> finish());
        ((ViewGroup) view).addView(titleBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Measured here and captured, so the thread encodes at the same size the image view uses.
        final int size = Math.min(Device.DisplayWidth(), Device.DisplayHeight()) / 2;
        new Thread(() -> {
            try {
                Bitmap bitmap = BitmapUtil.encodeAsBitmap(UrlManager.getBasePath()
                        + "?scanCode=2&codeVersion=2&deviceCode=" + Device.getSerialNo(), size, size);
                // Posted because the image view may only be changed on the thread that owns the
                // view.
                view.post(() -> showQrCode(bitmap));
            } catch (Throwable e) {
                // no device code (native library) or no encoder: no code is shown
                Logger.e(e);
            }
        }).start();
    }
}
