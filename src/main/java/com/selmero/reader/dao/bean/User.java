/*
 * Holds one user's account, tenant, profile, location and session fields as a mutable bean. It is
 * filled through its setters or all-fields constructor, or by fastjson, whose annotation maps the
 * JSON key userId onto id. It is also flattened to and rebuilt from an Android Parcel.
 * writeToParcel and the Parcel constructor must walk the fields in exactly the same order and with
 * the same primitive types, because a Parcel carries no field names, and CREATOR is the entry
 * point that calls that constructor. Several fields have two accessor names over one field, so a
 * change made through either name is seen by both.
 */
package com.selmero.reader.dao.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class User implements Parcelable {

    /**
     * fastjson reads and writes this field under the JSON key userId rather than id; the field is
     * public, so code can also assign it directly without going through setId.
     */
    @JSONField(name = "userId")
    public long id;
    private long tenantId;
    private String tenantName;
    private String tenantLogo;
    private String appId;
    private String token;
    private long expiration;
    private boolean role;
    private String readerAccount;
    private String borrowAccount;
    private String phone;
    private String email;
    private String nickName;
    private String avatar;
    private String userSex;
    private String userRealName;
    private String userDesc;
    private long provinceId;
    private String provinceName;
    private long cityId;
    private String cityName;
    private long districtId;
    private String districtName;
    private String userCompany;
    private String userBirthday;
    private String userIndustry;
    private String userEdu;
    private String userAddress;
    private String userDepartname;
    private boolean isEncrypted;//加密开关
    private String secret;
    private String cipher;
    private String apn;
    private String aipn;
    private long syncKey;
    private long time;
    private int tenantNum;
    private boolean isBase;
    private String authId;
    private String wxNickName;
    private boolean certified;
    private String idNumber;
    private String realName;
    private String registerTime;
    private String userCareer;
    private String schoolName;
    private boolean hasAddress;
    private boolean hasInterestTags;
    private int loginType;
    private int status;
    private int registerLimit;

    /**
     * Returns 0 because no field holds a file descriptor, which is the only special content this
     * flag marks.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getAipn() {
        return aipn;
    }

    public String getApn() {
        return apn;
    }

    public String getAppId() {
        return appId;
    }

    public String getAuthId() {
        return authId;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBorrowAccount() {
        return borrowAccount;
    }

    /**
     * getCertified and isCertified return the same field, so either name reflects setCertified.
     */
    public boolean getCertified() {
        return certified;
    }

    public String getCipher() {
        return cipher;
    }

    public long getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public long getDistrictId() {
        return districtId;
    }

    public String getDistrictName() {
        return districtName;
    }

    public String getEmail() {
        return email;
    }

    /**
     * getExpiration and getExpire both read the one expiration field, as setExpiration and
     * setExpire both write it.
     */
    public long getExpiration() {
        return expiration;
    }

    public long getExpire() {
        return expiration;
    }

    public boolean getHasAddress() {
        return hasAddress;
    }

    public boolean getHasInterestTags() {
        return hasInterestTags;
    }

    public long getId() {
        return id;
    }

    public String getIdNumber() {
        return idNumber;
    }

    /**
     * getIsBase and isBase return the same field; setIsBase and setBase both write it.
     */
    public boolean getIsBase() {
        return isBase;
    }

    public boolean getIsEncrypted() {
        return isEncrypted;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhone() {
        return phone;
    }

    public long getProvinceId() {
        return provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getReaderAccount() {
        return readerAccount;
    }

    public String getRealName() {
        return realName;
    }

    public int getRegisterLimit() {
        return registerLimit;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public boolean getRole() {
        return role;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getSecret() {
        return secret;
    }

    public int getStatus() {
        return status;
    }

    public long getSyncKey() {
        return syncKey;
    }

    public long getTenantId() {
        return tenantId;
    }

    public String getTenantLogo() {
        return tenantLogo;
    }

    public String getTenantName() {
        return tenantName;
    }

    public int getTenantNum() {
        return tenantNum;
    }

    public long getTime() {
        return time;
    }

    public String getToken() {
        return token;
    }

    public String getUserAddress() {
        return userAddress;
    }

    public String getUserBirthday() {
        return userBirthday;
    }

    public String getUserCareer() {
        return userCareer;
    }

    public String getUserCompany() {
        return userCompany;
    }

    public String getUserDepartname() {
        return userDepartname;
    }

    public String getUserDesc() {
        return userDesc;
    }

    public String getUserEdu() {
        return userEdu;
    }

    public String getUserIndustry() {
        return userIndustry;
    }

    public String getUserRealName() {
        return userRealName;
    }

    public String getUserSex() {
        return userSex;
    }

    public String getWxNickName() {
        return wxNickName;
    }

    public boolean isBase() {
        return isBase;
    }

    public boolean isCertified() {
        return certified;
    }

    /**
     * isHasAddress and getHasAddress read the same field; isHasInterestTags and getHasInterestTags
     * below do the same for hasInterestTags.
     */
    public boolean isHasAddress() {
        return hasAddress;
    }

    public boolean isHasInterestTags() {
        return hasInterestTags;
    }

    public void setAipn(String aipn) {
        this.aipn = aipn;
    }

    public void setApn(String apn) {
        this.apn = apn;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAuthId(String authId) {
        this.authId = authId;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Writes the same field as setIsBase, so the last of the two calls wins.
     */
    public void setBase(boolean base) {
        isBase = base;
    }

    public void setBorrowAccount(String borrowAccount) {
        this.borrowAccount = borrowAccount;
    }

    public void setCertified(boolean certified) {
        this.certified = certified;
    }

    public void setCipher(String cipher) {
        this.cipher = cipher;
    }

    public void setCityId(long cityId) {
        this.cityId = cityId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setDistrictId(long districtId) {
        this.districtId = districtId;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setExpiration(long expiration) {
        this.expiration = expiration;
    }

    /**
     * Second name for setExpiration; both overwrite the single expiration field.
     */
    public void setExpire(long expiration) {
        this.expiration = expiration;
    }

    public void setHasAddress(boolean hasAddress) {
        this.hasAddress = hasAddress;
    }

    public void setHasInterestTags(boolean hasInterestTags) {
        this.hasInterestTags = hasInterestTags;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public void setIsBase(boolean isBase) {
        this.isBase = isBase;
    }

    public void setIsEncrypted(boolean encrypted) {
        isEncrypted = encrypted;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setProvinceId(long provinceId) {
        this.provinceId = provinceId;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public void setReaderAccount(String readerAccount) {
        this.readerAccount = readerAccount;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setRegisterLimit(int registerLimit) {
        this.registerLimit = registerLimit;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }

    public void setRole(boolean role) {
        this.role = role;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSyncKey(long syncKey) {
        this.syncKey = syncKey;
    }

    public void setTenantId(long tenantId) {
        this.tenantId = tenantId;
    }

    public void setTenantLogo(String tenantLogo) {
        this.tenantLogo = tenantLogo;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    public void setTenantNum(int tenantNum) {
        this.tenantNum = tenantNum;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserAddress(String userAddress) {
        this.userAddress = userAddress;
    }

    public void setUserBirthday(String userBirthday) {
        this.userBirthday = userBirthday;
    }

    public void setUserCareer(String userCareer) {
        this.userCareer = userCareer;
    }

    public void setUserCompany(String userCompany) {
        this.userCompany = userCompany;
    }

    public void setUserDepartname(String userDepartname) {
        this.userDepartname = userDepartname;
    }

    public void setUserDesc(String userDesc) {
        this.userDesc = userDesc;
    }

    public void setUserEdu(String userEdu) {
        this.userEdu = userEdu;
    }

    public void setUserIndustry(String userIndustry) {
        this.userIndustry = userIndustry;
    }

    public void setUserRealName(String userRealName) {
        this.userRealName = userRealName;
    }

    public void setUserSex(String userSex) {
        this.userSex = userSex;
    }

    public void setWxNickName(String wxNickName) {
        this.wxNickName = wxNickName;
    }

    /**
     * Writes all 51 fields in a fixed order that User(Parcel) must read back identically. Adding,
     * removing or reordering a write without the matching read moves every later value to the
     * wrong position, so the fields after it come back scrambled. The flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.tenantId);
        // writeString accepts null, and readString gives null back, so unset text fields come back
        // as null rather than empty strings.
        dest.writeString(this.tenantName);
        dest.writeString(this.tenantLogo);
        dest.writeString(this.appId);
        dest.writeString(this.token);
        dest.writeLong(this.expiration);
        // A boolean goes out as one byte, 1 for true and 0 for false. The constructor turns any
        // nonzero byte back into true, and the same pattern applies to isEncrypted, isBase,
        // certified, hasAddress and hasInterestTags.
        dest.writeByte((byte) (this.role ? 1 : 0));
        dest.writeString(this.readerAccount);
        dest.writeString(this.borrowAccount);
        dest.writeString(this.phone);
        dest.writeString(this.email);
        dest.writeString(this.nickName);
        dest.writeString(this.avatar);
        dest.writeString(this.userSex);
        dest.writeString(this.userRealName);
        dest.writeString(this.userDesc);
        dest.writeLong(this.provinceId);
        dest.writeString(this.provinceName);
        dest.writeLong(this.cityId);
        dest.writeString(this.cityName);
        dest.writeLong(this.districtId);
        dest.writeString(this.districtName);
        dest.writeString(this.userCompany);
        dest.writeString(this.userBirthday);
        dest.writeString(this.userIndustry);
        dest.writeString(this.userEdu);
        dest.writeString(this.userAddress);
        dest.writeString(this.userDepartname);
        dest.writeByte((byte) (this.isEncrypted ? 1 : 0));
        dest.writeString(this.secret);
        dest.writeString(this.cipher);
        dest.writeString(this.apn);
        dest.writeString(this.aipn);
        dest.writeLong(this.syncKey);
        dest.writeLong(this.time);
        dest.writeInt(this.tenantNum);
        dest.writeByte((byte) (this.isBase ? 1 : 0));
        // status and registerLimit sit here, between isBase and authId, not at the end where they
        // are declared; the constructor reads them at this same position.
        dest.writeInt(this.status);
        dest.writeInt(this.registerLimit);
        dest.writeString(this.authId);
        dest.writeString(this.wxNickName);
        dest.writeByte((byte) (this.certified ? 1 : 0));
        dest.writeString(this.idNumber);
        dest.writeString(this.realName);
        dest.writeString(this.registerTime);
        dest.writeString(this.userCareer);
        dest.writeString(this.schoolName);
        dest.writeByte((byte) (this.hasAddress ? 1 : 0));
        dest.writeByte((byte) (this.hasInterestTags ? 1 : 0));
        dest.writeInt(this.loginType);
    }

    /**
     * Leaves every field at its Java default (0, false or null), for code that fills the bean
     * through setters afterwards.
     */
    public User() {
    }

    /**
     * Rebuilds a User from a Parcel written by writeToParcel, reading the same 51 values in the
     * same order. The Parcel's read position must already be at the start of that block, since
     * each read advances it.
     */
    public User(Parcel in) {
        this.id = in.readLong();
        this.tenantId = in.readLong();
        this.tenantName = in.readString();
        this.tenantLogo = in.readString();
        this.appId = in.readString();
        this.token = in.readString();
        this.expiration = in.readLong();
        // Any nonzero byte becomes true, matching the 1 or 0 that writeToParcel wrote for role.
        this.role = in.readByte() != 0;
        this.readerAccount = in.readString();
        this.borrowAccount = in.readString();
        this.phone = in.readString();
        this.email = in.readString();
        this.nickName = in.readString();
        this.avatar = in.readString();
        this.userSex = in.readString();
        this.userRealName = in.readString();
        this.userDesc = in.readString();
        this.provinceId = in.readLong();
        this.provinceName = in.readString();
        this.cityId = in.readLong();
        this.cityName = in.readString();
        this.districtId = in.readLong();
        this.districtName = in.readString();
        this.userCompany = in.readString();
        this.userBirthday = in.readString();
        this.userIndustry = in.readString();
        this.userEdu = in.readString();
        this.userAddress = in.readString();
        this.userDepartname = in.readString();
        this.isEncrypted = in.readByte() != 0;
        this.secret = in.readString();
        this.cipher = in.readString();
        this.apn = in.readString();
        this.aipn = in.readString();
        this.syncKey = in.readLong();
        this.time = in.readLong();
        this.tenantNum = in.readInt();
        this.isBase = in.readByte() != 0;
        // Read here, after isBase, to match the write order rather than the declaration order.
        this.status = in.readInt();
        this.registerLimit = in.readInt();
        this.authId = in.readString();
        this.wxNickName = in.readString();
        this.certified = in.readByte() != 0;
        this.idNumber = in.readString();
        this.realName = in.readString();
        this.registerTime = in.readString();
        this.userCareer = in.readString();
        this.schoolName = in.readString();
        this.hasAddress = in.readByte() != 0;
        this.hasInterestTags = in.readByte() != 0;
        this.loginType = in.readInt();
    }

    /**
     * Sets every field except status and registerLimit, which stay 0. The parameters follow the
     * declaration order of the fields, not the Parcel order, so the two orders cannot be swapped
     * for each other.
     */
    public User(long id, long tenantId, String tenantName, String tenantLogo, String appId, String token, long expiration, boolean role, String readerAccount, String borrowAccount, String phone, String email, String nickName, String avatar, String userSex, String userRealName, String userDesc, long provinceId, String provinceName, long cityId, String cityName, long districtId, String districtName, String userCompany, String userBirthday, String userIndustry, String userEdu, String userAddress, String userDepartname, boolean isEncrypted, String secret, String cipher, String apn, String aipn, long syncKey, long time, int tenantNum, boolean isBase, String authId, String wxNickName, boolean certified, String idNumber, String realName, String registerTime, String userCareer, String schoolName, boolean hasAddress, boolean hasInterestTags, int loginType) {
        this.id = id;
        this.tenantId = tenantId;
        this.tenantName = tenantName;
        this.tenantLogo = tenantLogo;
        this.appId = appId;
        this.token = token;
        this.expiration = expiration;
        this.role = role;
        this.readerAccount = readerAccount;
        this.borrowAccount = borrowAccount;
        this.phone = phone;
        this.email = email;
        this.nickName = nickName;
        this.avatar = avatar;
        this.userSex = userSex;
        this.userRealName = userRealName;
        this.userDesc = userDesc;
        this.provinceId = provinceId;
        this.provinceName = provinceName;
        this.cityId = cityId;
        this.cityName = cityName;
        this.districtId = districtId;
        this.districtName = districtName;
        this.userCompany = userCompany;
        this.userBirthday = userBirthday;
        this.userIndustry = userIndustry;
        this.userEdu = userEdu;
        this.userAddress = userAddress;
        this.userDepartname = userDepartname;
        this.isEncrypted = isEncrypted;
        this.secret = secret;
        this.cipher = cipher;
        this.apn = apn;
        this.aipn = aipn;
        this.syncKey = syncKey;
        this.time = time;
        this.tenantNum = tenantNum;
        this.isBase = isBase;
        this.authId = authId;
        this.wxNickName = wxNickName;
        this.certified = certified;
        this.idNumber = idNumber;
        this.realName = realName;
        this.registerTime = registerTime;
        this.userCareer = userCareer;
        this.schoolName = schoolName;
        this.hasAddress = hasAddress;
        this.hasInterestTags = hasInterestTags;
        this.loginType = loginType;
    }

    /**
     * Android's Parcel machinery finds this public static field by the name CREATOR to rebuild
     * User objects. createFromParcel simply delegates to User(Parcel).
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            // Returns an array of the requested size whose slots all start as null.
            return new User[size];
        }
    };
}
