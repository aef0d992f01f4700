/*
 * Holds one tenant's app configuration as a plain data object that fastjson fills from JSON and
 * that Android passes between components as a Parcelable. Several fields carry @JSONField names,
 * so the JSON keys differ from the Java field and getter names. Parceling runs through
 * writeToParcel and the Tenant(Parcel) constructor, which must read each value in exactly the
 * order it was written, and only some of the fields take part. No method checks or derives a
 * value, and each getter returns the stored reference itself.
 */
package com.selmero.reader.dao.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.selmero.reader.model.bean.ChannelPage;
import com.selmero.reader.model.bean.MainTabBean;
import com.selmero.reader.model.bean.TenantStyle;

import java.util.List;

public class Tenant implements Parcelable {
    /**
     * Android uses this creator to rebuild instances from a Parcel. createFromParcel hands all
     * decoding to Tenant(Parcel), so a change to the parcel layout only touches that constructor
     * and writeToParcel.
     */
    public static final Creator<Tenant> CREATOR = new Creator<Tenant>() {
        @Override
        public Tenant[] newArray(int size) {
            // Only allocates the array; every slot stays null.
            return new Tenant[size];
        }

        @Override
        public Tenant createFromParcel(Parcel in) {
            return new Tenant(in);
        }
    };
    /**
     * Boxed so it can be null. writeToParcel covers that case with a flag byte before the value.
     */
    private Long tenantId;//租户ID
    private String name;//租户名称
    private String abbreviation;//租户简称
    private String logo;//租户logo图片地址
    /**
     * fastjson reads the JSON key "startImageUrl" into startUrl, so the annotation name, not the
     * field name, has to match the incoming JSON.
     */
    @JSONField(name = "startImageUrl")
    private String startUrl;//启动图地址
    private String themeColor;//主题色。用于菜单等配色
    private String cipher; //book key
    /**
     * The JSON key "menus" fills menuJson. This list is not parceled.
     */
    @JSONField(name = "menus")
    private List<MainTabBean> menuJson;//一级菜单
    /**
     * The JSON key "appVersion" fills menuVersion, so renaming either side changes which value
     * lands here.
     */
    @JSONField(name = "appVersion")
    private int menuVersion;//一级菜单版本
    /**
     * The JSON key "configVersion" fills themeVersion.
     */
    @JSONField(name = "configVersion")
    private int themeVersion;//配色版本
    private TenantStyle style;//租户风格
    /**
     * The JSON key "registerLimit" fills channelVersion. Check the annotation, not the field name,
     * before renaming either one.
     */
    @JSONField(name = "registerLimit")
    private int channelVersion;//栏目配置版本
    /**
     * The JSON key "channels" fills channelsJson. It is read back through both getChannels and
     * getChannelsJson.
     */
    @JSONField(name = "channels")
    private List<ChannelPage> channelsJson;//主题频道及子栏目
    private String appId;
    private String appName;
    @JSONField(name = "qrcode")
    private String qrCode;//二维码
    @JSONField(name = "qrcodeTitle")
    private String qrCodeTitle;//二维码标题

    @JSONField(name = "category")
    private List<ChannelPage> categoryJson;

    @JSONField(name = "metaGroup")
    private List<ChannelPage> metaGroupJson;

    /**
     * The only list that writeToParcel writes, as a string list.
     */
    private List<String> resources; //用户对接的资源提供商

    private boolean fatigueEnabled;
    /**
     * No range check. Any int, including 0 or a negative, is stored and parceled unchanged,
     * whatever fatigueEnabled holds.
     */
    private int fatigueMinute;
    /**
     * Set only through setUnBind or by parceling. The long constructor leaves it false.
     */
    private boolean isUnBind;

    private int userGroupEnabled; //用户是否需要绑定分组，0 不需要绑定，1需要绑定
    /**
     * Stores any int as given, with no check that it is 0 or 1.
     */
    public void setUserGroupEnabled(int userGroupEnabled) {
        this.userGroupEnabled = userGroupEnabled;
    }
    public int  getUserGroupEnabled() {
        return this.userGroupEnabled;
    }

    /**
     * userGroupBind and groupName are parceled right after userGroupEnabled, but the long
     * constructor sets neither.
     */
    private boolean userGroupBind;
    private String groupName; //多级组名，标识用户分组
    public boolean isUserGroupBind() {
        return userGroupBind;
    }
    public void setUserGroupBind(boolean userGroupBind) {
        this.userGroupBind = userGroupBind;
    }
    public String getGroupName() {
        return groupName;
    }
    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * These flags default to false. The long constructor sets expired, ipFreeLogin, purchased and
     * vip, but never isJoinTenant.
     */
    private boolean expired;
    private boolean isJoinTenant;
    private boolean ipFreeLogin;
    private boolean purchased;
    private boolean vip;
    private String mibevexUrl;
    /**
     * Sets every field except isUnBind, isJoinTenant, userGroupEnabled, userGroupBind and
     * groupName, which keep their defaults (false, 0, null). The argument order differs from the
     * field order: menuJson comes before cipher, and mibevexUrl comes before purchased and vip, so
     * positional calls need care.
     */
    public Tenant(Long tenantId, String name, String abbreviation, String logo, String startUrl,
            String themeColor, List<MainTabBean> menuJson, String cipher, int menuVersion, int themeVersion,
            TenantStyle style, int channelVersion, List<ChannelPage> channelsJson, String appId, String appName,
            String qrCode, String qrCodeTitle, List<ChannelPage> categoryJson, List<ChannelPage> metaGroupJson,
            List<String> resources, boolean fatigueEnabled, int fatigueMinute, boolean expired, boolean ipFreeLogin,
            String mibevexUrl, boolean purchased, boolean vip) {
        this.tenantId = tenantId;
        this.name = name;
        this.abbreviation = abbreviation;
        this.logo = logo;
        this.startUrl = startUrl;
        this.themeColor = themeColor;
        this.menuJson = menuJson;
        this.cipher = cipher;
        this.menuVersion = menuVersion;
        this.themeVersion = themeVersion;
        this.style = style;
        this.channelVersion = channelVersion;
        this.channelsJson = channelsJson;
        this.appId = appId;
        this.appName = appName;
        this.qrCode = qrCode;
        this.qrCodeTitle = qrCodeTitle;
        this.categoryJson = categoryJson;
        this.metaGroupJson = metaGroupJson;
        this.resources = resources;
        this.fatigueEnabled = fatigueEnabled;
        this.fatigueMinute = fatigueMinute;
        this.expired = expired;
        this.ipFreeLogin = ipFreeLogin;
        this.mibevexUrl = mibevexUrl;
        this.purchased = purchased;
        this.vip = vip;
    }
    /**
     * Leaves every field at its Java default (null, 0 or false) until the setters fill it.
     */
    public Tenant() {
    }
    public Long getTenantId() {
        return this.tenantId;
    }
    public void setTenantId(Long tenantId) {
        this.tenantId = tenantId;
    }
    public String getName() {
        return this.name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getAbbreviation() {
        return this.abbreviation;
    }
    public void setAbbreviation(String abbreviation) {
        this.abbreviation = abbreviation;
    }
    public String getLogo() {
        return this.logo;
    }
    public void setLogo(String logo) {
        this.logo = logo;
    }
    public String getStartUrl() {
        return this.startUrl;
    }
    public void setStartUrl(String startUrl) {
        this.startUrl = startUrl;
    }
    public String getThemeColor() {
        return this.themeColor;
    }
    public void setThemeColor(String themeColor) {
        this.themeColor = themeColor;
    }
    public String getCipher() {
        return this.cipher;
    }
    public void setCipher(String cipher) {
        this.cipher = cipher;
    }

    public List<MainTabBean> getMenuJson() {
        return menuJson;
    }

    public void setMenuJson(List<MainTabBean> menuJson) {
        this.menuJson = menuJson;
    }

    public int getMenuVersion() {
        return menuVersion;
    }

    public void setMenuVersion(int menuVersion) {
        this.menuVersion = menuVersion;
    }

    public int getThemeVersion() {
        return this.themeVersion;
    }
    public void setThemeVersion(int themeVersion) {
        this.themeVersion = themeVersion;
    }

    public TenantStyle getStyle() {
        return style;
    }

    public void setStyle(TenantStyle style) {
        this.style = style;
    }

    public int getChannelVersion() {
        return this.channelVersion;
    }
    public void setChannelVersion(int channelVersion) {
        this.channelVersion = channelVersion;
    }
    public String getAppId() {
        return this.appId;
    }
    public void setAppId(String appId) {
        this.appId = appId;
    }
    public String getAppName() {
        return appName;
    }
    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public String getQrCodeTitle() {
        return qrCodeTitle;
    }

    public void setQrCodeTitle(String qrCodeTitle) {
        this.qrCodeTitle = qrCodeTitle;
    }

    public List<ChannelPage> getCategoryJson() {
        return categoryJson;
    }

    public void setCategoryJson(List<ChannelPage> categoryJson) {
        this.categoryJson = categoryJson;
    }

    /**
     * Returns the same list as getCategoryJson. Only setCategoryJson writes it.
     */
    public List<ChannelPage> getCategory() {
        return categoryJson;
    }

    public List<ChannelPage> getMetaGroupJson() {
        return metaGroupJson;
    }

    public void setMetaGroupJson(List<ChannelPage> metaGroupJson) {
        this.metaGroupJson = metaGroupJson;
    }

    /**
     * Returns the same list as getChannelsJson. setChannelsJson writes the one field behind both
     * getters.
     */
    public List<ChannelPage> getChannels() {
        return channelsJson;
    }

    public void setChannelsJson(List<ChannelPage> channelsJson) {
        this.channelsJson = channelsJson;
    }

    public List<ChannelPage> getChannelsJson() {
        return channelsJson;
    }

    /**
     * Reads the same field as isExpired.
     */
    public boolean getExpired() {
        return this.expired;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }
    public boolean getIpFreeLogin() {
        return this.ipFreeLogin;
    }

    public void setIpFreeLogin(boolean ipFreeLogin) {
        this.ipFreeLogin = ipFreeLogin;
    }

    public String getMibevexUrl() {
        return mibevexUrl;
    }

    public void setMibevexUrl(String mibevexUrl) {
        this.mibevexUrl = mibevexUrl;
    }

    public boolean isPurchased() {
        return purchased;
    }

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    /**
     * Duplicates isPurchased, just as getVip below duplicates isVip. Each pair reads one field.
     */
    public boolean getPurchased() {
        return this.purchased;
    }

    public boolean getVip() {
        return this.vip;
    }

    public List<String> getResources() {
        return resources;
    }

    public boolean getFatigueEnabled() {
        return fatigueEnabled;
    }

    public int getFatigueMinute() {
        return fatigueMinute;
    }

    public void setResources(List<String> resources) {
        this.resources = resources;
    }

    public void setFatigueEnabled(boolean fatigueEnabled) {
        this.fatigueEnabled = fatigueEnabled;
    }

    public void setFatigueMinute(int fatigueMinute) {
        this.fatigueMinute = fatigueMinute;
    }

    @Override
    public String toString() {
        // Prints only the identity, visual, version, app and QR fields. appName, cipher, style,
        // resources, categoryJson, metaGroupJson, groupName and all boolean flags are left out.
        // menuJson and channelsJson print through their lists' own toString, wrapped in quotes.
        return "Tenant{" +
                "tenantId=" + tenantId +
                ", name='" + name + '\'' +
                ", abbreviation='" + abbreviation + '\'' +
                ", logo='" + logo + '\'' +
                ", startUrl='" + startUrl + '\'' +
                ", themeColor='" + themeColor + '\'' +
                ", menuJson='" + menuJson + '\'' +
                ", menuVersion=" + menuVersion +
                ", themeVersion=" + themeVersion +
                ", channelVersion=" + channelVersion +
                ", channelsJson='" + channelsJson + '\'' +
                ", appId='" + appId + '\'' +
                ", qrCode='" + qrCode + '\'' +
                ", qrCodeTitle='" + qrCodeTitle + '\'' +
                '}';
    }

    public boolean isUnBind() {
        return isUnBind;
    }

    public void setUnBind(boolean unBind) {
        isUnBind = unBind;
    }

    public boolean isExpired() {
        return expired;
    }

    public boolean isJoinTenant() {
        return isJoinTenant;
    }

    public void setJoinTenant(boolean joinTenant) {
        isJoinTenant = joinTenant;
    }

    public boolean isIpFreeLogin() {
        return ipFreeLogin;
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null Long cannot go through writeLong, so a presence byte comes first and the long
        // follows only when present. For example, tenantId 42 writes 1 then 42, while null writes
        // just 0. The reader checks the same byte.
        if (tenantId == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeLong(tenantId);
        }
        dest.writeString(name);
        dest.writeString(abbreviation);
        dest.writeString(logo);
        dest.writeString(startUrl);
        dest.writeString(themeColor);
        dest.writeString(cipher);
        dest.writeInt(menuVersion);
        dest.writeInt(themeVersion);
        dest.writeInt(channelVersion);
        dest.writeString(appId);
        dest.writeString(appName);
        dest.writeString(qrCode);
        dest.writeString(qrCodeTitle);
        // Only the fields written here survive parceling. menuJson, style, channelsJson,
        // categoryJson, metaGroupJson and mibevexUrl are never written, so a Tenant rebuilt from a
        // Parcel has them null.
        dest.writeStringList(resources);
        // Booleans are written as single bytes, 1 for true and 0 for false. The reader takes any
        // nonzero byte as true.
        dest.writeByte(fatigueEnabled ? (byte)1 : 0);
        dest.writeInt(fatigueMinute);
        dest.writeByte(isUnBind ? (byte)1 : 0);
        // userGroupEnabled goes out as a full int, so values other than 0 and 1 also survive the
        // round trip.
        dest.writeInt(userGroupEnabled);
        dest.writeByte(userGroupBind ? (byte)1 : 0);
        dest.writeString(groupName);
        dest.writeByte(expired ? (byte)1 : 0);
        dest.writeByte(isJoinTenant ? (byte)1 : 0);
        dest.writeByte(ipFreeLogin ? (byte)1 : 0);
        dest.writeByte(purchased ? (byte)1 : 0);
        dest.writeByte(vip ? (byte)1 : 0);
    }

    /**
     * Reads in exactly the order writeToParcel writes. One skipped or swapped read shifts every
     * later value into the wrong field. Fields that writeToParcel omits keep their defaults here.
     */
    public Tenant(Parcel in) {
        if (in.readByte() == 0) {
            tenantId = null;
        } else {
            tenantId = in.readLong();
        }
        name = in.readString();
        abbreviation = in.readString();
        logo = in.readString();
        startUrl = in.readString();
        themeColor = in.readString();
        cipher = in.readString();
        menuVersion = in.readInt();
        themeVersion = in.readInt();
        channelVersion = in.readInt();
        appId = in.readString();
        appName = in.readString();
        qrCode = in.readString();
        qrCodeTitle = in.readString();
        // Pairs with writeStringList in writeToParcel. Reading this slot with a different method
        // would misalign every later read.
        resources = in.createStringArrayList();
        // The same nonzero-is-true rule applies to each byte flag that follows, in the order
        // fatigueEnabled, isUnBind, userGroupBind, expired, isJoinTenant, ipFreeLogin, purchased,
        // vip.
        fatigueEnabled = in.readByte() != 0;
        fatigueMinute = in.readInt();
        isUnBind = in.readByte() != 0;
        userGroupEnabled = in.readInt();
        userGroupBind = in.readByte() != 0;
        groupName = in.readString();
        expired = in.readByte() != 0;
        isJoinTenant = in.readByte() != 0;
        ipFreeLogin = in.readByte() != 0;
        purchased = in.readByte() != 0;
        vip = in.readByte() != 0;
    }
}
