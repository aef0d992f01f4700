/*
 * Builds a NotificationChannel by passing id, name and importance straight to its constructor.
 */
package app.download;

import android.app.NotificationChannel;

public final class NotificationChannelFactory {
    public static NotificationChannel create(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
