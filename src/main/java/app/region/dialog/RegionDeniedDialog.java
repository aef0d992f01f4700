/*
 * Shows a centered dialog, which an outside touch cannot close, telling the user that their IP or
 * location is outside the current tenant's authorized area. The constructor inflates the layout,
 * finds its views and binds the current tenant from UserDataManager, which sets channelVersion.
 * The chained setters branch on that value, so they only take effect after binding. Confirm
 * dismisses the dialog and forwards index 0 to the optional listener, close only dismisses it, and
 * both report the click to Sensors Data tracking.
 */
package app.region.dialog;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.selmero.reader.callback.OnDialogClickListener;
import com.selmero.reader.common.R;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.dao.bean.Tenant;
import com.selmero.reader.global.image.GlideLoader;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.ui.dialog.BaseDialog;
import com.selmero.reader.util.Util;

public class RegionDeniedDialog extends BaseDialog {
    public OnDialogClickListener clickListener;
    public View contentView;
    public ImageView logoView;
    public TextView nameView;
    public View dividerView;
    public TextView tipView;
    public TextView hintView;
    public TextView infoView;
    public TextView confirmButton;
    public TextView closeButton;
    // 1 and 3 check by IP, 2 and 4 by location; 3 and 4 show the confirm button
    public int channelVersion;

    public RegionDeniedDialog(Context context) {
        super(context);
        init(context);
    }

    /**
     * Only ever hides. Passing false keeps the current visibility, and a later bindTenant resets
     * it from channelVersion.
     */
    public RegionDeniedDialog hideConfirm(boolean hide) {
        if (confirmButton != null && hide) {
            confirmButton.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * A no-op unless channelVersion is 1 or 3.
     */
    public RegionDeniedDialog setIpText(String ip) {
        if (channelVersion == 1 || channelVersion == 3) {
            infoView.setText("您的Ip:" + ip);
        }

        return this;
    }

    /**
     * For versions 2 and 4 this fills both the coordinates line and the region hint. Other values
     * leave both views untouched.
     */
    public RegionDeniedDialog setGeoInfo(String geo, String region) {
        if (channelVersion == 2 || channelVersion == 4) {
            infoView.setText("您的经纬度:" + geo);
            hintView.setText("请在图书馆服务辖区 [" + region + "]内注册");
        }

        return this;
    }


    /**
     * Can be called again to rebind, and each call replaces the confirm listener rather than
     * adding one.
     */
    public RegionDeniedDialog bindTenant(Tenant tenant) {
        String logo = tenant.getLogo();
        if (TextUtils.isEmpty(logo)) {
            logoView.setImageDrawable(PluginRely.getLogo());
        } else {
            GlideLoader.setCover(logoView, logo);
        }
        nameView.setText(tenant.getName());
        // Set before the visibility and text choices below, and before setIpText and setGeoInfo,
        // all of which branch on it.
        channelVersion = tenant.getChannelVersion();

        confirmButton.setVisibility(channelVersion == 3 || channelVersion == 4 ? View.VISIBLE : View.GONE);
        confirmButton.setTextColor(PluginRely.getHighlightColor());
        // Any value other than 1 or 3, such as 0 or an unknown version, gets the location wording.
        if (channelVersion == 1 || channelVersion == 3) {
            SpannableStringBuilder ipTip = new SpannableStringBuilder("您的IP不在授权范围内");
            // Colors the characters at indices 2 and 3, the "IP" letters, because the end index 4
            // is exclusive.
            ipTip.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.msg_point_out)), 2, 4, 0);
            tipView.setText(ipTip);

        } else {
            SpannableStringBuilder geoTip = new SpannableStringBuilder("您的 地理位置 不在授权范围内");
            // Indices 3 to 7 skip the spaces at 2 and 7, coloring just the four characters between
            // them.
            geoTip.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.msg_point_out)), 3, 7, 0);
            tipView.setText(geoTip);
        }

        confirmButton.setOnClickListener(view -> {
            // The dialog is dismissed first, so the listener runs with it already closed.
            dismiss();
            if (clickListener != null) {
                clickListener.onClick(this, 0, view);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        return this;
    }

    public RegionDeniedDialog setClickListener(OnDialogClickListener listener) {
        this.clickListener = listener;
        return this;
    }

    @Override
    public <T extends View> T findViewById(int id) {
        // Searches the inflated content rather than the window, so contentView must be assigned
        // before any lookup, as init does first.
        return contentView.findViewById(id);
    }

    @Override
    public int getDialogGravity() {
        return Gravity.CENTER;
    }

    @Override
    public int getDialogWidth() {
        return Util.dipToPixel(getContext(), 300);
    }


    public void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.dialog_register_ip_layout, null, false);
        setContentView(contentView);
        setCanceledOnTouchOutside(false);

        logoView = findViewById(R.id.iv_logo);
        nameView = findViewById(R.id.tv_name);
        dividerView = findViewById(R.id.view_line);
        tipView = findViewById(R.id.tv_txt1);
        hintView = findViewById(R.id.tv_txt2);
        infoView = findViewById(R.id.tv_txt3);
        confirmButton = findViewById(R.id.tv_txt4);

        closeButton = findViewById(R.id.bt_close);
        closeButton.setOnClickListener(v -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        UserDataManager manager = UserDataManager.getInstance();
        Tenant tenant = manager.getCurrentTenant();
        // Binding in the constructor path means every new dialog already shows the current
        // tenant's logo, name and wording.
        bindTenant(tenant);
    }
}
