/*
 * init takes the Application and has an empty body, so calling it has no effect.
 */
package com.selmero.reader.manager;

import android.app.Application;

public class DeviceOnlineManager {
    public static void init(Application ctx) {
    }
}
