// Plain stand-in for AMap's location client (com.amap.api.location): it keeps the privacy consent the app reports.
package com.amap.api.location;

import android.content.Context;

public class AMapLocationClient {
    static boolean privacyShown;
    static boolean privacyContained;
    static boolean privacyAgreed;

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyContained = isContains;
        privacyShown = isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }
}
