/*
 * Needs the activity to forward its permission and activity results into permissionsResult and
 * activityResult, because the permission request and the settings page are started from here.
 * start shows the pre-permission dialog when neither permission is granted, and otherwise goes
 * straight to locate. locate picks a provider, then either reports the last known fix at once or
 * asks for a single update with a 30 second timeout. The locating flag lets only the first of fix,
 * timeout or error reach the listener. destroy drops the listener, so later results are discarded.
 */
package com.selmero.reader.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.selmero.reader.interfaces.IMapLocationListener;
import com.selmero.reader.model.bean.MapLocation;

/**
 * One-shot device location for the registration gate, on the system LocationManager: asks for the
 * location permission through the listener's dialogs, then reports one fix (or an error) to it.
 */
public class LocationHelp {
    private static final int REQUEST_PERMISSION = 7101;
    private static final int REQUEST_SETTINGS = 7102;
    private static final long TIMEOUT = 30 * 1000L;
    private static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IMapLocationListener listener;
    private LocationManager locationManager;
    private boolean locating;
    private boolean askedOnce;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            finish(location, 0, null);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /**
     * A timeout reports error code 4 with no coordinates; finish ignores it if a fix arrived
     * first.
     */
    private final Runnable timeout = () -> finish(null, 4, "定位超时，请稍后重试");

    public LocationHelp(Activity activity) {
        this.activity = activity;
    }

    public void start(IMapLocationListener listener) {
        this.listener = listener;
        if (!hasPermission()) {
            listener.showBeforePermissionDialog();
            return;
        }
        locate();
    }

    /**
     * Asks for the permission; once it was refused for good, opens the app's settings page.
     */
    public void requestEmpower() {
        // Before the first request the rationale check also returns false, so askedOnce separates
        // never-asked from refused. After a refusal with no rationale, the settings page is opened
        // instead of requesting again.
        if (askedOnce && !ActivityCompat.shouldShowRequestPermissionRationale(activity, PERMISSIONS[0])) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivityForResult(intent, REQUEST_SETTINGS);
            return;
        }
        askedOnce = true;
        ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_PERMISSION);
    }

    public boolean activityResult(int requestCode, int resultCode, Intent data) {
        // Returns false for other request codes so the caller can handle them; true means the
        // result was consumed.
        if (requestCode != REQUEST_SETTINGS) return false;
        if (listener != null) {
            // The permission is checked again because the user may or may not have granted it on
            // the settings page.
            if (hasPermission()) locate();
            else listener.showPermissionErrorDialog();
        }
        return true;
    }

    public void permissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_PERMISSION || listener == null) return;
        if (hasPermission()) locate();
        else listener.showPermissionErrorDialog();
    }

    public void destroy() {
        stopUpdates();
        listener = null;
    }

    private boolean hasPermission() {
        for (String permission : PERMISSIONS) {
            // Either fine or coarse location is enough.
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    @SuppressLint("MissingPermission")
    private void locate() {
        // Stops a second request from starting while one is running.
        if (locating) return;
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        String provider = null;
        if (locationManager != null) {
            // Network is tried before GPS. With neither enabled, the error dialog is shown and
            // locating stays false, so a later call can try again.
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                provider = LocationManager.NETWORK_PROVIDER;
            } else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                provider = LocationManager.GPS_PROVIDER;
            }
        }
        if (provider == null) {
            listener.showLocationServerErrorDialog();
            return;
        }
        locating = true;
        listener.startLocation();
        try {
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null) {
                // A cached fix ends the round at once, with no update request or timeout.
                finish(last, 0, null);
                return;
            }
            locationManager.requestSingleUpdate(provider, locationListener, Looper.getMainLooper());
            // The timeout is armed only when waiting for a live update.
            handler.postDelayed(timeout, TIMEOUT);
        } catch (Exception e) {
            // Any failure here ends the round with error code 12 and the exception message.
            finish(null, 12, "定位失败：" + e.getMessage());
        }
    }

    private void stopUpdates() {
        handler.removeCallbacks(timeout);
        if (locationManager != null) {
            try {
                // Exceptions here are ignored so the cleanup always finishes.
                locationManager.removeUpdates(locationListener);
            } catch (Exception ignored) {
            }
        }
    }

    private void finish(Location location, int errorCode, String errorInfo) {
        // The flag is cleared first, so a second call, for example a timeout racing a fix, returns
        // here.
        if (!locating) return;
        locating = false;
        stopUpdates();
        IMapLocationListener l = listener;
        if (l == null) return;
        MapLocation result = new MapLocation();
        result.setErrorCode(errorCode);
        result.setErrorInfo(errorInfo);
        if (location != null) {
            result.setLatitude(location.getLatitude());
            result.setLongitude(location.getLongitude());
        }
        // stopLocation runs before onLocationChanged, so the listener can end its progress state
        // before it handles the result.
        l.stopLocation();
        l.onLocationChanged(result);
    }
}
