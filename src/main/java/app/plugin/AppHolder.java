/*
 * Keeps one static Application reference that other code assigns and reads back.
 */
package app.plugin;

import android.app.Application;

public class AppHolder {
    public static Application application;

    public static Application getApplication() {
        return application;
    }
}
