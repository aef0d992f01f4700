/*
 * Plain holder for one device's identity fields, filled by setters and read by getters. The
 * constructor starts every string at empty and both longs at zero, so a fresh object's getters
 * never return null.
 */
package app.identity;

public class DeviceIdentity
{
    /**
     * DeviceIdentityFactory.create fills this with the same value as androidId.
     */
    public String uniqueId;
    public String serialNumber;
    public String androidId;
    public String token;
    public long timestamp;
    /**
     * Has no getter here; create sets it from computeChecksum over the other five fields.
     */
    public long checksum;
    
    public DeviceIdentity() {
        this.uniqueId = "";
        this.serialNumber = "";
        this.androidId = "";
        this.token = "";
        this.timestamp = 0L;
        this.checksum = 0L;
    }
    
    public void setChecksum(final long checksum) {
        this.checksum = checksum;
    }
    
    public void setAndroidId(final String androidId) {
        this.androidId = androidId;
    }
    
    public void setToken(final String token) {
        this.token = token;
    }
    
    public void setUniqueId(final String uniqueId) {
        this.uniqueId = uniqueId;
    }
    
    public void setSerialNumber(final String serialNumber) {
        this.serialNumber = serialNumber;
    }
    
    public void setTimestamp(final long timestamp) {
        this.timestamp = timestamp;
    }
    
    public long getTimestamp() {
        return this.timestamp;
    }
    
    public String getAndroidId() {
        return this.androidId;
    }
    
    public String getSerialNumber() {
        return this.serialNumber;
    }
    
    public String getToken() {
        return this.token;
    }
    
    public String getUniqueId() {
        return this.uniqueId;
    }
}
