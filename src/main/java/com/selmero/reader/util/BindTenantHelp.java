/*
 * Runs the location check that comes before registration, for a host screen reached through
 * BindListener. register stores the type, which every later listener call passes back. Depending
 * on that type it checks the network at once (types 1 and 3, with zero coordinates), starts
 * locating (types 2 and 4) or goes straight to registration. Locating runs through a lazily made
 * LocationHelp, whose callbacks show permission dialogs, a progress dialog and toasts and pass on
 * the coordinates on success. The host must forward activity results, permission results and
 * onDestroy to it. showErrorDialog reports a refused region, showing either the IP or the
 * coordinates depending on the type.
 */
package com.selmero.reader.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import app.region.dialog.RegionDeniedDialog;

import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.interfaces.IMapLocationListener;
import com.selmero.reader.model.bean.MapLocation;
import com.selmero.reader.model.bean.RegisterInfo;
import com.selmero.reader.ui.dialog.BaseDialog;
import com.selmero.reader.ui.dialog.CenterCommentDialog;

public class BindTenantHelp {

    /**
     * The permission dialog on screen, if any; gotoRegister dismisses it, so a link tapped inside
     * it closes the dialog first.
     */
    private BaseDialog dialog;
    private BindListener listener;
    private LocationHelp util; //位置信息工具
    /**
     * Set by register and read later by the listener calls, the dialog wording and
     * showErrorDialog, so register must run before any of them.
     */
    private int registerType;

    public interface BindListener {
        void gotoRegister(int registerType, boolean cancelGeographicLocation);
        void judgeNet(int registerType, double lg, double lt);
        void showProgressDialog(String msg);
        void hideProgressDialog();
        Activity getActivity();
    }


    public BindTenantHelp(BindListener bindLister) {
        this.listener = bindLister;
    }

    private Context getContext() {
        return listener.getActivity();
    }


    /**
     * Only judgeLocation passes true. Every other caller passes false and does nothing until
     * locating has started, so no helper is made just to forward a result or to destroy it.
     */
    private LocationHelp getLocation(boolean autoCreate) {
        if (util == null && autoCreate) {
            util = new LocationHelp((Activity) getContext());
        }
        return util;
    }


    private void gotoRegister(boolean cancelGeographicLocation) {
        if (dialog != null){
            dialog.dismiss();
            dialog = null;
        }
        listener.gotoRegister(registerType,cancelGeographicLocation);
    }


    private void judgeNet(double lg, double lt) {
        listener.judgeNet(registerType, lg, lt);
    }

    private void hideProgressDialog() {
        listener.hideProgressDialog();
    }



    //开始定位
    private void judgeLocation() {
        getLocation(true).start(new IMapLocationListener() {
            @Override
            public void onLocationChanged(MapLocation location) {
                // An error code of 0 means success; coordinates are passed longitude first,
                // matching the lg, lt order of judgeNet.
                if (location.getErrorCode() == 0) {
                    //成功获取定位
                    judgeNet(location.getLongitude(), location.getLatitude());
                } else {
                    PluginRely.showToast(location.getErrorInfo());
                }
            }

            @Override
            public void showBeforePermissionDialog() {
                showEmpowerDialog();
            }

            @Override
            public void showPermissionErrorDialog() {
                showNoEmpowerDialog();
            }

            @Override
            public void showLocationServerErrorDialog() {
                PluginRely.showToast("需要开启位置服务才能获取位置");
            }

            @Override
            public void startLocation() {
                showProgressDialog("定位中...");
            }

            @Override
            public void stopLocation() {
                hideProgressDialog();
            }
        });
    }

    //请求权限弹窗
    private void showEmpowerDialog() {
        dialog = new CenterCommentDialog(getContext())
                .setTitle("是否允许访问位置权限")
                .content(tv -> {
                    CharSequence text;
                    // Only type 4 adds the extra link. Its span uses fixed character offsets 22 to
                    // 27 into the literal, so editing the sentence means recomputing them; offsets
                    // beyond its length make setSpan throw.
                    if (registerType == 4) {
                        SpannableStringBuilder content = new SpannableStringBuilder("地理位置在许可范围内才允许注册.您也可以使用通行码注册.");
                        text = content;
                        content.setSpan(new RegisterLinkSpan(), 22, 27, 0);
                    } else {
                        text = "地理位置在许可范围内才允许注册";
                    }
                    tv.setText(text);
                    // LinkMovementMethod makes the ClickableSpan react to taps; without it the
                    // link is only styled text.
                    tv.setMovementMethod(LinkMovementMethod.getInstance());
                })
                .setLeft("不允许")
                .right(v -> {
                    v.setText("允许");
                    v.setTextColor(PluginRely.getHighlightColor());
                })
                .setOnDialogClickListener((dialog, which, view) -> {
                    if (which == 0) {
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                        if (getLocation(false) != null) {
                            getLocation(false).requestEmpower();
                        }
                    }
                });
        dialog.show();
    }

    //显示授权失败弹窗
    private void showNoEmpowerDialog() {
        dialog = new CenterCommentDialog(getContext())
                .setTitle("位置权限授权失败")
                .content(tv -> {
                    CharSequence text;
                    if (registerType == 4) {
                        SpannableStringBuilder content = new SpannableStringBuilder(
                                "限制了允许注册的地理位置，因未获取地理位置授权，无法完成注册.您也可以使用通行码注册.");
                        text = content;
                        // The same fixed-offset rule applies here, with offsets 37 to 41.
                        content.setSpan(new RegisterLinkSpanPlain(),
                                37, 41, 0);
                    } else {
                        text = "限制了允许注册的地理位置，因未获取地理位置授权，无法完成注册！";
                    }
                    tv.setText(text);
                    tv.setMovementMethod(LinkMovementMethod.getInstance());
                })
                .setLeft("取消")
                .right(v -> {
                    v.setText("重新授权");
                    v.setTextColor(PluginRely.getHighlightColor());
                })
                .setOnDialogClickListener((dialog, which, view) -> {
                    if (which == 0) {
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                        if (getLocation(false) != null) {
                            getLocation(false).requestEmpower();
                        }
                    }
                });
        dialog.show();
    }


    /**
     * Taps go to registration with cancelGeographicLocation true; unlike RegisterLinkSpanPlain it
     * also clears the link's background colour.
     */
    private class RegisterLinkSpan extends ClickableSpan {

        @Override
        public void onClick(@NonNull View widget) {
            gotoRegister(true);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(PluginRely.getHighlightColor());
            ds.bgColor = Color.TRANSPARENT;
        }
    }


    private class RegisterLinkSpanPlain extends ClickableSpan {
        @Override
        public void onClick(@NonNull View widget) {
            gotoRegister(true);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(PluginRely.getHighlightColor());
        }
    }


    private void showProgressDialog(String msg) {
        listener.showProgressDialog(msg);
    }


    /**
     * Types 1 and 3 need no position, so judgeNet gets 0, 0. Types 2 and 4 locate first. Any other
     * value, such as 0, goes to registration with cancelGeographicLocation false.
     */
    public void register(int type) {
        this.registerType = type;
        switch (type) {
            case 1:
            case 3:
                judgeNet(0, 0);
                break;
            case 2:
                judgeLocation();
                break;
            case 4:
                judgeLocation();
                break;
            default:
                gotoRegister(false);
                break;
        }
    }

    /**
     * Returns false while no helper exists, so results are only handled after locating has
     * started.
     */
    public boolean activityResult(int requestCode, int resultCode, Intent data) {
        if (getLocation(false) != null) {
            return getLocation(false).activityResult(requestCode, resultCode, data);
        }
        return false;
    }

    public void permissionsResult(int code, String[] permissions, int[] grantResults) {
        if (getLocation(false) != null) {
            getLocation(false).permissionsResult(code, permissions, grantResults);
        }
    }

    public void onDestroy() {
        if (getLocation(false) != null) {
            getLocation(false).destroy();
        }
    }

    /**
     * Types 1 and 3 show the IP from result; every other type shows lg and lt joined by a comma,
     * plus the condition. isAd is passed to hideConfirm, and the dialog's click goes to
     * registration with location cancelled.
     */
    public void showErrorDialog(RegisterInfo result,boolean isAd){
        switch (registerType) {
            case 1: //ip
            case 3:
                new RegionDeniedDialog(getContext()).setIpText(result.getIp()).hideConfirm(isAd)
                        .setClickListener((dialog, which, confirm) -> gotoRegister(true)).show();
                break;
            default:
                new RegionDeniedDialog(getContext()).setGeoInfo(result.getLg() + "," + result.getLt(),result.getCondition())
                        .hideConfirm(isAd)
                        .setClickListener((dialog, which, confirm) -> gotoRegister(true)).show();
                break;
        }
    }
    /**
     * Same as above, with isAd false.
     */
    public void showErrorDialog(RegisterInfo result){
        showErrorDialog(result,false);
    }
}
