/*
 * Returns the stored device id; when the stored value is empty, it makes one with
 * JD.genDistinctId, saves it through DeviceIdStore and returns it.
 */
package app.dictionary;

import android.content.Context;
import android.text.TextUtils;

import com.drarovex.auth.JD;

public final class DeviceIdProvider {
    public static String getDeviceId(Context ctx) {
        if (DeviceIdStore.load(ctx) == null || TextUtils.isEmpty(DeviceIdStore.load(ctx))) {
            String id = JD.genDistinctId();
            DeviceIdStore.save(ctx, id);
            return id;
        }
        return DeviceIdStore.load(ctx);
    }
}
