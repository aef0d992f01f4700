/*
 * Builds and caches one DeviceIdentity per process. getInstance returns the cached object or
 * builds one with create, which reads the device serial, records the android id, serial number and
 * current time, stores the serial as the token, and then seals the record with an Adler-32
 * checksum. create returns null when the context is null or the serial is blank. In that case
 * getInstance caches nothing, so a later call tries again.
 */
package app.identity;

import android.content.Context;

import java.util.zip.Adler32;

import app.util.IdProvider;
import util.StringUtils;

public class DeviceIdentityFactory
{
    public static DeviceIdentity instance;
    public static final Object LOCK;
    
    /**
     * Because the method is synchronized on the class and the null check and assignment both
     * happen inside it, concurrent calls to getInstance build at most one cached instance.
     */
    public static synchronized DeviceIdentity getInstance(final Context context) {
        if (DeviceIdentityFactory.instance != null) {
            return DeviceIdentityFactory.instance;
        }
        if (context != null) {
            return DeviceIdentityFactory.instance = create(context);
        }
        return null;
    }
    
    public static DeviceIdentity create(final Context context) {
        if (context != null) {
            new DeviceIdentity();
            synchronized (DeviceIdentityFactory.LOCK) {
                String serial = DeviceInfo.getDeviceInfo(context).getSerial();
                if (!StringUtils.isBlank(serial)) {
                    // Only one trailing newline is dropped: "abc\n" becomes "abc", but "abc\n\n"
                    // keeps one newline.
                    if (serial.endsWith("\n")) {
                        serial = serial.substring(0, serial.length() - 1);
                    }
                    final DeviceIdentity deviceIdentity2 = new DeviceIdentity();
                    final long currentTimeMillis = System.currentTimeMillis();
                    final String androidId = IdProvider.androidId(context);
                    final String serialNumber = IdProvider.serialNumber(context);
                    deviceIdentity2.setAndroidId(androidId);
                    deviceIdentity2.setUniqueId(androidId);
                    deviceIdentity2.setTimestamp(currentTimeMillis);
                    deviceIdentity2.setSerialNumber(serialNumber);
                    deviceIdentity2.setToken(serial);
                    deviceIdentity2.setChecksum(computeChecksum(deviceIdentity2));
                    return deviceIdentity2;
                }
            }
        }
        return null;
    }
    
    // Adler-32 over the concatenated identity fields.
    public static long computeChecksum(final DeviceIdentity devId) {
        if (devId != null) {
            // Field order changes the checksum: token, android id, timestamp, serial number,
            // unique id; e.g. token "t", id "a", time 5, serial "s", unique "a" join to "ta5sa".
            final String joined = String.format("%s%s%s%s%s", devId.getToken(), devId.getAndroidId(), Long.valueOf(devId.getTimestamp()), devId.getSerialNumber(), devId.getUniqueId());
            if (!StringUtils.isBlank(joined)) {
                final Adler32 adler32 = new Adler32();
                adler32.reset();
                adler32.update(joined.getBytes());
                return adler32.getValue();
            }
        }
        return 0L;
    }
    
    static {
        LOCK = new Object();
    }
}
