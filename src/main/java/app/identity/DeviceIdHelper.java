/*
 * Returns the cached device token, or a fixed string of f characters when no identity exists or
 * its token is blank.
 */
package app.identity;

import android.content.Context;

import util.StringUtils;

public class DeviceIdHelper
{
    public static String getUniqueIdOrDefault(final Context context) {
        final DeviceIdentity instance = DeviceIdentityFactory.getInstance(context);
        String s;
        if (instance != null && !StringUtils.isBlank(instance.getToken())) {
            s = instance.getToken();
        }
        else {
            // Also reached when the context is null and no identity has been cached yet.
            s = "ffffffffffffffffffffffff";
        }
        return s;
    }
}
