package hidden;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.util.Device;
import com.selmero.reader.util.Util;

/**
 * Hidden maintenance page (many quick taps on the first tab or the state bar): what is installed
 * on which device, and a way to the system settings.
 */
public class HiddenPageFragment extends BaseFragment {

    @Override
    public boolean isUseToolbar() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // A clickable root takes the taps, so they don't reach whatever lies underneath.
        root.setClickable(true);
        int pad = Util.dipToPixel2(getContext(), 16);
        // The top padding adds the status bar height so the text starts below it.
        root.setPadding(pad, pad + Util.getStatusBarHeight(), pad, pad);
        TextView info = new TextView(getContext());
        info.setTextColor(Color.BLACK);
        // Gathers what identifies this install: app name, version name and code, platform and
        // device serial.
        info.setText(Device.APP_NAME + "\n版本: " + PluginRely.getVersionName() + " (" + PluginRely.getVersionCode()
                + ")\n平台: " + PluginRely.getPlatform() + "\n设备: " + Device.getSerialNo(getContext()));
        root.addView(info);
        // Opens the system settings screen, outside the app.
        root.addView(button("系统设置", v -> startActivity(new Intent(Settings.ACTION_SETTINGS))));
        root.addView(button("返回", v -> finish()));
        return root;
    }

    private Button button(String text, View.OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(listener);
        return button;
    }
}
