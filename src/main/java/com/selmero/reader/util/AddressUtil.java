/*
 * Picks a DNS server address that is not private or loopback. It reads up to four system DNS
 * properties through reflection on android.os.SystemProperties. Each dotted IPv4 string is
 * converted to a long so it can be compared against the 10/8, 172.16/12 and 192.168/16 ranges.
 */
package com.selmero.reader.util;

import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AddressUtil {
    private static final String TAG = "AddressUtil";
    private static final String[] DNS_LIST = {"net.dns1", "net.dns2", "net.dns3", "net.dns4"};


    private static long getIpNum(String ip){
        String[] ips = ip.split("\\.");
        long num = Integer.parseInt(ips[0]) * 16777216L + Integer.parseInt(ips[1]) * 65536L + Integer.parseInt(ips[2]) * 256L + Integer.parseInt(ips[3]);
        return num;
    }
    //获取第一个非内网的dns server
    public  static String getRadomDNSServer(){
        // Tries net.dns1 to net.dns4 in order and returns the first non-empty address outside the
        // private ranges. Returns null if none qualify or if reflection fails. A malformed number
        // throws NumberFormatException, which is an IllegalArgumentException, so it is logged and
        // the later entries are not tried.
        try {
            Method localMethod = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            for (String str : DNS_LIST) {
                String ip = (String) localMethod.invoke(null, str);
                if(!TextUtils.isEmpty(ip) && !isInnerIP(ip)){
                    return ip;
                }
            }
        } catch (IllegalArgumentException e) {
            Logger.E(TAG, "getRadomDNSServer::", e);
        } catch (ClassNotFoundException e) {
            Logger.E(TAG, "getRadomDNSServer::", e);
        } catch (NoSuchMethodException e) {
            Logger.E(TAG, "getRadomDNSServer::", e);
        } catch (IllegalAccessException e) {
            Logger.E(TAG, "getRadomDNSServer::", e);
        } catch (InvocationTargetException e) {
            Logger.E(TAG, "getRadomDNSServer::", e);
        }

        return null;
    }

    /**
     * Inclusive on both ends.
     */
    private static boolean isInner(long ipNum, long first, long last){
        return ipNum >= first && ipNum <= last ? true : false;
    }

    public static boolean isInnerIP(String ip) {
        long ipNum = getIpNum(ip);

        /**
         私有IP：A类  10.0.0.0-10.255.255.255
         B类  172.16.0.0-172.31.255.255
         C类  192.168.0.0-192.168.255.255
         当然，还有127这个网段是环回地址
         **/

        long aBegin = getIpNum("10.0.0.0");
        long aEnd = getIpNum("10.255.255.255");

        long bBegin = getIpNum("172.16.0.0");
        long bEnd = getIpNum("172.31.255.255");

        long cBegin = getIpNum("192.168.0.0");
        long cEnd = getIpNum("192.168.255.255");

        // Loopback is matched only as the exact string 127.0.0.1.
        return isInner(ipNum, aBegin, aEnd) || isInner(ipNum, bBegin, bEnd) || isInner(ipNum, cBegin, cEnd) || ip.equals("127.0.0.1");
    }
}
