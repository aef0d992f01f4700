/*
 * Works out what kind of network the device is on and gathers network diagnostics.
 * checkNetworkType reads the active NetworkInfo. For mobile data it combines the preferred-APN
 * user column, or the connection's extra info, with isFastMobileNetwork and is4GNetwork to pick
 * one of the int codes below. getNetworkType and isWifiNetWork build on that code. The other
 * static helpers run shell commands (ping, getprop) or query WifiManager and NetworkInterface to
 * report reachability, DNS, gateway and local IPv4 address. Apart from the constants and the
 * public PREFERRED_APN_URI field no state is kept, so the methods can be called in any order.
 */
package com.selmero.reader.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.selmero.reader.app.APP;
import com.selmero.reader.common.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class NetUtil {
    /**
     * Prefix for the log message written when the APN query fails.
     */
    public static final String TAG = "NetUtil";
    
    /**
     * Return codes of checkNetworkType; the 24 values from 0x0 to 0x17 are all distinct, so
     * callers can switch on them.
     */
    public static final int TYPE_NET_WORK_DISABLED = 0x0;
    
    public static final int TYPE_NET_WORK_2G = 0x1;
    
    public static final int TYPE_NET_WORK_3G = 0x2;
    
    public static final int TYPE_NET_WORK_4G = 0x3;
    
    // Wifi
    public static final int TYPE_WIFI = 0x4;
    
    public static final int TYPE_CM_NET_4G = 0x0C;
    
    public static final int TYPE_CM_WAP_4G = 0x0B; 

    public static final int TYPE_CT_NET_4G = 0x6;

    public static final int TYPE_CT_WAP_4G = 0x5; 
      
    public static final int TYPE_CM_WAP_3G = 0x0D; 

    public static final int TYPE_CM_NET_3G = 0x0E;
    
    public static final int TYPE_CT_NET_3G = 0x8;

    public static final int TYPE_CT_WAP_3G = 0x7;
    
    public static final int TYPE_CU_NET_4G = 0x12;
    
    public static final int TYPE_CU_WAP_4G = 0x11;

    public static final int TYPE_CU_NET_3G = 0x14;

    public static final int TYPE_CU_WAP_3G = 0x13;

    /**
     * 移动wap
     */
    public static final String CMWAP = "cmwap";

    /**
     * 移动net
     */
    public static final String CMNET = "cmnet";

    /**
     * 联通wap
     */
    public static final String UNIWAP = "uniwap";
    
    /**
     * 联通3gwap
     */
    public static final String WAP_3G = "3gwap";

    /**
     * 联通net
     */
    public static final String UNINET = "uninet";

    /**
     * 联通3gnet
     */
    public static final String NET_3G = "3gnet";

    /**
     * 电信wap
     */
    public static final String CTWAP = "ctwap";

    /**
     * 电信net
     */
    public static final String CTNET = "ctnet";
    
    /**
     * 其他
     */
    public static final int TYPE_OTHER = 0x17;
    
    
    // APN网络类型的2G网络类型
    public static final int TYPE_CT_NET_2G = 0xA;
    
    public static final int TYPE_CT_WAP_2G = 0x9;

    public static final int TYPE_CM_WAP_2G = 0xF;
    
    public static final int TYPE_CM_NET_2G = 0x10;
    
    public static final int TYPE_CU_WAP_2G = 0x15;

    public static final int TYPE_CU_NET_2G = 0x16;
  
    /** 判断网络类型 */
    public static int checkNetworkType(Context curContext) {
        // A null context or a missing ConnectivityManager gives TYPE_OTHER. No active network, or
        // one that is not available, gives TYPE_NET_WORK_DISABLED. Wi-Fi gives TYPE_WIFI. Mobile
        // data gives a carrier and speed code. Any other connection type, and mobile data whose
        // name matches nothing, gives TYPE_OTHER.
        if (curContext == null) {
            return TYPE_OTHER;
        }
        ConnectivityManager cm = (ConnectivityManager) curContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return TYPE_OTHER;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isAvailable()) {
            int type = info.getType();
            if (type == ConnectivityManager.TYPE_WIFI) {
                return TYPE_WIFI;
            }
            if (type == ConnectivityManager.TYPE_MOBILE) {
				// f is true for 3G-or-faster radio types, and each branch below then asks
				// is4GNetwork, which is true only for LTE, so NR gives a 3G code. Example: extra
				// info "CMNET" gives TYPE_CM_NET_4G on LTE, TYPE_CM_NET_3G on NR and
				// TYPE_CM_NET_2G on EDGE.
				boolean f = isFastMobileNetwork(curContext);
                //电信
                Cursor c = null;
                try {
                    // The preferred APN's user column is checked first, with a prefix match
                    // against CTWAP and CTNET. Only when it matches neither does detection fall
                    // back to the connection's extra info.
                    c = curContext.getContentResolver().query(PREFERRED_APN_URI, null, null, null, null);
                    if (null != c) {
                        c.moveToFirst();
                        String user = c.getString(c.getColumnIndex("user"));
                        if (!TextUtils.isEmpty(user)) {
                            if (user.startsWith(CTWAP)) {
                    			if (f) {
                    				return is4GNetwork(curContext) ? TYPE_CT_WAP_4G : TYPE_CT_WAP_3G;
                    			}
                    			return TYPE_CT_WAP_2G;
                            } else if (user.startsWith(CTNET)){
                    			if (f) {
                    				return is4GNetwork(curContext) ? TYPE_CT_NET_4G : TYPE_CT_NET_3G;
                    			}
                    			return TYPE_CT_NET_2G;
                            }
                        }
                    }
                } catch (Exception e) {
                    // A failed query or read is only logged; the cursor is still closed in finally
                    // and detection goes on with the extra info.
                    Logger.e(TAG + "query CT fail" + e);
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
                
                // A connection with no extra info stops here as TYPE_OTHER. Otherwise the name is
                // lowercased and compared exactly, unlike the prefix test on the APN user, so
                // "CMWAP" matches but "cmwap2" does not.
                String typeName = info.getExtraInfo();
                if (null == typeName) {
                    return TYPE_OTHER;
                }
                typeName = typeName.toLowerCase();

                if (typeName.equals(CMWAP)) {
                    if (f) {
                        return is4GNetwork(curContext) ? TYPE_CM_WAP_4G : TYPE_CM_WAP_3G;
                    }
                    return TYPE_CM_WAP_2G;
                }

                if (typeName.equals(CMNET)) {
                    if (f) {
                        return is4GNetwork(curContext) ? TYPE_CM_NET_4G : TYPE_CM_NET_3G;
                    }
                    return TYPE_CM_NET_2G;
                }
                
                // Two names lead to each CU family: NET_3G or UNINET gives the net codes, and
                // WAP_3G or UNIWAP gives the wap codes.
                if (typeName.equals(NET_3G) || typeName.equals(UNINET)) {
                    if (f) {
                        return is4GNetwork(curContext) ? TYPE_CU_NET_4G : TYPE_CU_NET_3G;
                    }
                    return TYPE_CU_NET_2G;
                }
                
                if (typeName.equals(WAP_3G) || typeName.equals(UNIWAP)) {
                    if (f) {
                        return is4GNetwork(curContext) ? TYPE_CU_WAP_4G : TYPE_CU_WAP_3G;
                    }
                    return TYPE_CU_WAP_2G;
                }
            }
            // Reached for mobile data with no matching name and for connection types other than
            // Wi-Fi and mobile.
            return TYPE_OTHER;
        }
        return TYPE_NET_WORK_DISABLED;
    }
    
    public static String getNetworkType(Context ctx) {
        if (ctx == null) {
            return null;
        }
        // Each code maps to a fixed index of the diagnose_net_type array, which must hold at least
        // 20 entries. Index 19 is the fallback for every code without a case, including TYPE_OTHER
        // and TYPE_NET_WORK_DISABLED.
        String[] mTitles = APP.getResources2().getStringArray(R.array.diagnose_net_type);
        String sType = mTitles[19];
        switch (NetUtil.checkNetworkType(ctx)) {
        case TYPE_CM_WAP_4G:
        {
            sType = mTitles[6];
            break;
        }
        case TYPE_CM_NET_4G:
        {
            sType = mTitles[3];
            break;
        }
        case TYPE_CM_WAP_3G:
        {
            sType = mTitles[5];
            break;
        }
        case TYPE_CM_NET_3G:
        {
            sType = mTitles[2];
            break;
        }
        case TYPE_CM_WAP_2G:
        {
            sType = mTitles[4];
            break;
        }
        case TYPE_CM_NET_2G:
        {
            sType = mTitles[1];
            break;
        }
        case TYPE_CT_NET_4G:
        {
            sType = mTitles[9];
            break;
        }
        case TYPE_CT_WAP_4G:
        { 
            sType = mTitles[12];
            break;
        }
        case TYPE_CT_NET_3G:
        {
            sType = mTitles[8];
            break;
        }
        case TYPE_CT_WAP_3G:
        {
            sType = mTitles[11];
            break;
        }
        case TYPE_CT_NET_2G:
        {
            sType = mTitles[7];
            break;
        }
        case TYPE_CT_WAP_2G:
        {
            sType = mTitles[10];
            break;
        }
        case TYPE_CU_WAP_4G:
        {
            sType = mTitles[18];
            break;
        }
        case TYPE_CU_NET_4G:
        {
            sType = mTitles[15];
            break;
        }
        case TYPE_CU_WAP_3G:
        {
            sType = mTitles[17];
            break;
        }
        case TYPE_CU_NET_3G:
        {
            sType = mTitles[14];
            break;
        }
        case TYPE_CU_NET_2G:
        {
            sType = mTitles[13];
            break;
        }
        case TYPE_CU_WAP_2G:    
        {
            sType = mTitles[16];
            break;
        }
        case TYPE_WIFI:
        {
            sType = mTitles[0];
            break;
        }
        default:
            break;
        }
        return sType;
    }
    
    /**
     * @return {boolean}3g 返回ture 2g false
     */
    public static boolean isFastMobileNetwork(Context context) {
        // 1. 检查参数合法性
        if (null == context) {
            return false;
        }
        // 2. 通过TelephonyManager获取网络类型
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return false;
        }
        // 3. 获取当前的网络类型
        int networkType = telephonyManager.getNetworkType();
        // True for the EVDO, eHRPD, HSPA, UMTS, TD-SCDMA, LTE and NR types listed. Every other
        // value, including unknown, counts as slow and leads to the 2G codes in checkNetworkType.
        switch (networkType) {
        case TelephonyManager.NETWORK_TYPE_EHRPD:
        case TelephonyManager.NETWORK_TYPE_EVDO_0:
        case TelephonyManager.NETWORK_TYPE_EVDO_A:
        case TelephonyManager.NETWORK_TYPE_EVDO_B:
        case TelephonyManager.NETWORK_TYPE_HSDPA:
        case TelephonyManager.NETWORK_TYPE_HSPA:
        case TelephonyManager.NETWORK_TYPE_HSPAP:
        case TelephonyManager.NETWORK_TYPE_HSUPA:
        case TelephonyManager.NETWORK_TYPE_LTE:
        case TelephonyManager.NETWORK_TYPE_UMTS:
        case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
        case TelephonyManager.NETWORK_TYPE_NR:
            return true;
        // 无法判断的或者2G
        default:
            return false;
        }

    }

    /**
     * 判断4G网络
     * @param context Context
     * @return boolean 是否4G网络
     */
    public static boolean is4GNetwork(Context context) {
        if (null == context) {
            return false;
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (null == telephonyManager) {
            return false;
        }

        int networkType = telephonyManager.getNetworkType();
        // Only LTE counts here, so NR is fast in isFastMobileNetwork but not 4G.
        if (networkType == TelephonyManager.NETWORK_TYPE_LTE) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Content URI of the preferred APN row read by checkNetworkType. It is a public non-final
     * static, so reassigning it changes which row that query reads.
     */
    public static Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

    
    /**
     * 判断wifi是否有效
     * @param context
     * @return
     */
    public static boolean isWifiNetWork(Context context) {
        // Only TYPE_WIFI counts, so a null context or no active network gives false.
        return checkNetworkType(context) == TYPE_WIFI;
    }

    /**
     * 判断网络是否连接不存在
     * @return
     */
    public static boolean isNetInvalid() {
        return Device.getNetType() == -1;
    }

    /**
     * 检查网络信号
     * @return
     */
    public static boolean isNetworkAvailable() {
        // Uses the application context and, unlike checkNetworkType, looks at every network and
        // not only the active one; the first in CONNECTED state gives true.
        Context context = APP.getContext();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (null == cm) {
            return false;
        }

        NetworkInfo[] info = cm.getAllNetworkInfo();
        if (info != null && info.length > 0) {
            for (int i = 0; i < info.length; i++) {
                if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }

        return false;
    }

    public static boolean ping(String ip, int pingcount, StringBuffer strBuffer) {
        // -c sets the echo count and -w 5 caps the run at five seconds, so an unreachable host
        // still finishes. For example, ping("host", 3, buf) runs "ping -c 3 -w 5 host".
        String pingCmd = "ping -c " + pingcount + " -w 5 " + ip;
        Process process = null;
        boolean success = false;
        BufferedReader buffReader = null;
        try {
            process = Runtime.getRuntime().exec(pingCmd);
            if (null == process) {
                append(strBuffer, "ping fail:process is null.");
                return false;
            }
            String tempStr;
            buffReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // All output is read before waitFor, so the child can't stall on a full output pipe.
            // Each line goes to strBuffer followed by a newline.
            while ((tempStr = buffReader.readLine()) != null) {
                append(strBuffer, tempStr);
            }
            int status = process.waitFor();
            // An exit status of 0 is the only success.
            if (status == 0) {
                append(strBuffer, "exec cmd success:" + pingCmd);
                success = true;
            } else {
                append(strBuffer, "exec cmd fail.");
            }
            append(strBuffer, "exec finished.");
        } catch (Throwable e) {
            // Any error, including an interrupted waitFor, returns the current success value and
            // skips the status messages; finally still destroys the process and closes the reader.
            return success;
        } finally {
            if (null != process) {
                process.destroy();
            }

            if (null != buffReader) {
                try {
                    buffReader.close();
                } catch (IOException e) {

                }
            }
        }
        return success;
    }

    private static void append(StringBuffer ping, String txt) {
        // A null buffer makes every append a no-op, so callers may pass null to ping when they
        // only want the result.
        if (ping == null) {
            return;
        }
        ping.append(txt + "\n");
    }

    /**
     * 获取本地dns
     * @param linkProperties
     * @return
     */
    public static String getLocalDNS(String linkProperties) {
        String dns = "";
        Process process = null;
        BufferedReader buffereader = null;
        try {
            // Runs getprop on "net." plus the argument, so "dns1" reads net.dns1. Output lines are
            // joined with no separator and then trimmed, and any failure leaves the empty string.
            process = Runtime.getRuntime().exec("getprop net." + linkProperties);
            buffereader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = "";
            while ((line = buffereader.readLine()) != null) {
                dns = dns + line;
            }
            buffereader.close();
            process.waitFor();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (null != process) {
                process.destroy();
            }
            Util.close(buffereader);
        }
        return dns.trim();
    }

    /**
     * 获取网关
     * @param context
     * @return 网关。WifiManager不可用时返回错误说明
     */
    @SuppressLint("DefaultLocale")
    public static String getGateWayInWifi(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            // Failures give different kinds of result: no WifiManager gives this message string,
            // while no DHCP info gives null.
            return "wifiManager not found";
        }

        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();

        if (dhcpInfo != null) {
            int i = dhcpInfo.gateway;
            String gateWay = String.format("%d.%d.%d.%d", (i & 0xFF), (i >> 8 & 0xFF), (i >> 16 & 0xFF), (i >> 24 & 0xFF));
            return gateWay;
        }

        return null;
    }

    @SuppressLint("DefaultLocale")
    public static String getLocalIpByWifi(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return null;
        }

        WifiInfo wifiInfo = null;
        try {
            // An exception here is printed and then handled the same way as a missing WifiInfo.
            wifiInfo = wifiManager.getConnectionInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (wifiInfo == null) {
            // No WifiManager gives null, but no connection info gives this message string. The IP
            // int uses the same low-byte-first order as the gateway.
            return "wifiInfo not found";
        } else {
            int i = wifiInfo.getIpAddress();
            String ipAddress = String.format("%d.%d.%d.%d", (i & 0xFF), (i >> 8 & 0xFF), (i >> 16 & 0xFF), (i >> 24 & 0xFF));
            return ipAddress;
        }
    }

    public static String getLocalIpByMobile() {
        try {
            // Walks every interface, not only mobile ones, and returns the first non-loopback IPv4
            // address in enumeration order. IPv6 addresses are skipped, and no match or any error
            // gives null.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        if (inetAddress instanceof Inet4Address) {
                            return inetAddress.getHostAddress().toString();
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }
}
