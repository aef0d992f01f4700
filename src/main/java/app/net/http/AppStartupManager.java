/*
 * Watches network changes through a ConnectivityManager callback and, once a connection exists,
 * runs a startup sequence exactly once. That sequence dismisses the no-network dialog, loads the
 * account, starts the borrowing service and sends a request. Losing the connection clears the
 * static flag, so the next connection runs the sequence again. register must be called before any
 * callbacks arrive, and unregister allows a later register to subscribe again.
 */
package app.net.http;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.selmero.reader.account.Account;
import com.selmero.reader.app.MetaApplication;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.request.RequestManager;
import com.selmero.reader.util.Device;

public class AppStartupManager {
    /**
     * Created eagerly and shared through getInstance.
     */
    public static final AppStartupManager mAppStartupManager = new AppStartupManager();
    public ConnectivityManager mConnectivityManager;
    /**
     * Static flag that guards the startup sequence; it is shared by every caller and cleared
     * whenever the net type reads -1.
     */
    public static boolean requirementsChecked = false;

    public NetworkStateCallback networkCallback;

    public static AppStartupManager getInstance() {
        return mAppStartupManager;
    }

    public static void onNetworkChange() {
        checkRequirements();
    }

    public static void checkRequirements() {
        Log.d("wifiInfo------1","checkRequirements");
        // A net type of -1 is treated as having no connection here, which re-arms the sequence for
        // the next connected call.
        if (Device.getNetType() == -1) {
            requirementsChecked = false;
        } else {
            if (requirementsChecked) {
                return;
            }
            PluginRely.noNetDialogDismiss();
            Log.d("wifiInfo------1","checkRequirements2");
            Account.getInstance().loadAccount(3, null);
            PluginRely.startBorrowingService(PluginRely.getAppContext());
            RequestManager.getInstance().sendRequest(-1);
            // Set only after every step completes, so if a step throws, the flag stays false and
            // the next network event retries.
            requirementsChecked = true;
        }
    }

    public void register() {
        int apiLevel = Build.VERSION.SDK_INT;
        // Registers only once until unregister.
        if (mConnectivityManager == null) {
            mConnectivityManager = MetaApplication.getInstance().getSystemService(ConnectivityManager.class);
            // An empty builder asks for any network with the builder's default capabilities.
            NetworkRequest request = new NetworkRequest
                    .Builder()
                    .build();
            // On API 31 and above, FLAG_INCLUDE_LOCATION_INFO asks the platform to include
            // location-sensitive WiFi fields in the transport info.
            if (apiLevel >= 31){
                networkCallback = new NetworkStateCallback(ConnectivityManager.NetworkCallback.FLAG_INCLUDE_LOCATION_INFO);
            }else {
                networkCallback = new NetworkStateCallback();
            }
            // Registration failures are swallowed, but mConnectivityManager stays set, so register
            // will not try again until unregister runs.
            try {
                if (mConnectivityManager != null) {
                    mConnectivityManager.registerNetworkCallback(request, networkCallback);
                }
            } catch (Throwable ignored) {
            }

        }
    }

    public void unregister() {
        if (mConnectivityManager != null) {
            mConnectivityManager.unregisterNetworkCallback(networkCallback);
            // Clearing the manager lets a later register create a new callback.
            mConnectivityManager = null;
        }
    }


 /**
  * Passes each gain and loss of a network to onNetworkChange, and logs WiFi details when
  * capabilities change.
  */
 public static final class NetworkStateCallback extends ConnectivityManager.NetworkCallback {
        public NetworkStateCallback() {
            Log.d("wifiInfo------1","CapabilityValidatedCallback");
        }

        @RequiresApi(api = Build.VERSION_CODES.S)
        public NetworkStateCallback(int flags) {
            super(flags);
            Log.d("wifiInfo------1","CapabilityValidatedCallback1");
        }

        /**
         * 当建立网络连接时回调，连接已建立，可通信
         *
         * @param network 可用的网络
         */
        @Override
        public void onAvailable(Network network) {
            Log.d("wifiInfo------1","连接");
            onNetworkChange();
        }

        // 打印当前所连接的 Wifi 信息
        @Override
        public void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);
            WifiInfo wifiInfo = null;
            // getTransportInfo exists only from API 29, so older devices skip the WiFi logging.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    && networkCapabilities.getTransportInfo() instanceof WifiInfo){
                wifiInfo = (WifiInfo) networkCapabilities.getTransportInfo();
            }
            if (wifiInfo!=null){
                Log.d("wifiInfo------1",wifiInfo.toString());
            }

        }
        /**
         * 当网络连接丢失时回调
         *
         * @param network 丢失的网络
         */
        @Override
        public void onLost(Network network) {
            Log.d("wifiInfo------1","断开");
            // If another network is still connected, the net type is not -1 and the flag stays
            // set, so nothing reruns.
            onNetworkChange();
        }
    }

}
