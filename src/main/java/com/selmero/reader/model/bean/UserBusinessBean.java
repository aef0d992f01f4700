/*
 * Holds a user's activity counters, membership flags and day count, plus nested User and Tenant
 * objects, so the whole record can pass between Android components as a Parcelable. writeToParcel
 * writes the primitive counters first, then the two nested Parcelables, then the remaining flags
 * and vipDays. The Parcel constructor, reached through CREATOR, reads them back in the same order.
 * Booleans are stored as a byte or as an int depending on the field, and each read uses the call
 * that matches its write.
 */
package com.selmero.reader.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;
import com.selmero.reader.dao.bean.Tenant;
import com.selmero.reader.dao.bean.User;

public class UserBusinessBean implements Parcelable {
    private int        allowBindTenantMaxNum;
    private int        bookReviewCount;
    private int        followingCount;
    private int        noteCount;
    private int        readHistoryCount;
    private int        readingFinishCount;
    private int        readingProgressCount;
    private int        readingRanking;
    private int        reviewCount;
    private int        totalLikedCount;
    private int        totalReadingTime;
    private int        unMessageCount;
    private int        readingRankingTime;
    private int        tenantNum;
    private int        userGroupEnabled;
    private boolean    userGroupBind;
    /**
     * A nested Parcelable, written with writeParcelable so it may be null, and rebuilt with User's
     * class loader.
     */
    private User       userInfo;
    /**
     * Handled the same way as userInfo, but rebuilt with Tenant's class loader.
     */
    private Tenant     tenant;
    private boolean    unReceiveCert;
    private boolean    vip;
    private int        vipDays;
    /**
     * A fastjson JSONObject, held and handed out as-is through getAuthInfo and setAuthInfo.
     */
    private JSONObject authInfo;

    public int getAllowBindTenantMaxNum() {
        return allowBindTenantMaxNum;
    }

    public JSONObject getAuthInfo() {
        return authInfo;
    }

    public int getBookReviewCount() {
        return bookReviewCount;
    }

    public int getFollowingCount() {
        return followingCount;
    }

    public int getNoteCount() {
        return noteCount;
    }

    public int getReadHistoryCount() {
        return readHistoryCount;
    }

    public int getReadingFinishCount() {
        return readingFinishCount;
    }

    public int getReadingProgressCount() {
        return readingProgressCount;
    }

    public int getReadingRanking() {
        return readingRanking;
    }

    public int getReadingRankingTime() {
        return readingRankingTime;
    }

    public int getReviewCount() {
        return reviewCount;
    }

    public Tenant getTenant() {
        return tenant;
    }

    public int getTenantNum() {
        return tenantNum;
    }

    public int getTotalLikedCount() {
        return totalLikedCount;
    }

    public int getTotalReadingTime() {
        return totalReadingTime;
    }

    public int getUnMessageCount() {
        return unMessageCount;
    }

    public int getUserGroupEnabled() {
        return userGroupEnabled;
    }

    public User getUserInfo() {
        return userInfo;
    }

    public int getVipDays() {
        return vipDays;
    }

    public boolean isUnReceiveCert() {
        return unReceiveCert;
    }

    public boolean isUserGroupBind() {
        return userGroupBind;
    }

    public boolean isVip() {
        return vip;
    }

    public void setAllowBindTenantMaxNum(int allowBindTenantMaxNum) {
        this.allowBindTenantMaxNum = allowBindTenantMaxNum;
    }

    public void setAuthInfo(JSONObject authInfo) {
        this.authInfo = authInfo;
    }

    public void setBookReviewCount(int bookReviewCount) {
        this.bookReviewCount = bookReviewCount;
    }

    public void setFollowingCount(int followingCount) {
        this.followingCount = followingCount;
    }

    public void setNoteCount(int noteCount) {
        this.noteCount = noteCount;
    }

    public void setReadHistoryCount(int readHistoryCount) {
        this.readHistoryCount = readHistoryCount;
    }

    public void setReadingFinishCount(int readingFinishCount) {
        this.readingFinishCount = readingFinishCount;
    }

    public void setReadingProgressCount(int readingProgressCount) {
        this.readingProgressCount = readingProgressCount;
    }

    public void setReadingRanking(int readingRanking) {
        this.readingRanking = readingRanking;
    }

    public void setReadingRankingTime(int readingRankingTime) {
        this.readingRankingTime = readingRankingTime;
    }

    public void setReviewCount(int reviewCount) {
        this.reviewCount = reviewCount;
    }

    public void setTenant(Tenant tenant) {
        this.tenant = tenant;
    }

    public void setTenantNum(int tenantNum) {
        this.tenantNum = tenantNum;
    }

    public void setTotalLikedCount(int totalLikedCount) {
        this.totalLikedCount = totalLikedCount;
    }

    public void setTotalReadingTime(int totalReadingTime) {
        this.totalReadingTime = totalReadingTime;
    }

    public void setUnMessageCount(int unMessageCount) {
        this.unMessageCount = unMessageCount;
    }

    public void setUnReceiveCert(boolean unReceiveCert) {
        this.unReceiveCert = unReceiveCert;
    }

    public void setUserGroupBind(boolean userGroupBind) {
        this.userGroupBind = userGroupBind;
    }

    public void setUserGroupEnabled(int userGroupEnabled) {
        this.userGroupEnabled = userGroupEnabled;
    }

    public void setUserInfo(User userInfo) {
        this.userInfo = userInfo;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public void setVipDays(int vipDays) {
        this.vipDays = vipDays;
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Values are written by position, with no field names, so this sequence must be mirrored
        // call for call in UserBusinessBean(Parcel). Inserting, removing or reordering one write
        // without the matching read shifts every later value. The fifteen ints come first, in
        // declaration order, with readingRankingTime after unMessageCount.
        dest.writeInt(this.allowBindTenantMaxNum);
        dest.writeInt(this.bookReviewCount);
        dest.writeInt(this.followingCount);
        dest.writeInt(this.noteCount);
        dest.writeInt(this.readHistoryCount);
        dest.writeInt(this.readingFinishCount);
        dest.writeInt(this.readingProgressCount);
        dest.writeInt(this.readingRanking);
        dest.writeInt(this.reviewCount);
        dest.writeInt(this.totalLikedCount);
        dest.writeInt(this.totalReadingTime);
        dest.writeInt(this.unMessageCount);
        dest.writeInt(this.readingRankingTime);
        dest.writeInt(this.tenantNum);
        dest.writeInt(this.userGroupEnabled);
        // Stored as one byte, 1 for true and 0 for false, and read back with readByte() != 0.
        dest.writeByte((byte) (this.userGroupBind ? 1 : 0));
        // writeParcelable records the object's class name before its contents and writes a null
        // marker for null, so userInfo and tenant may be null. Both classes must implement
        // Parcelable for this call to compile.
        dest.writeParcelable(this.userInfo, flags);
        dest.writeParcelable(this.tenant, flags);
        // Unlike userGroupBind, these two flags each take an int. The reader pairs each with
        // readInt and treats only 1 as true.
        dest.writeInt(this.unReceiveCert ? 1 : 0);
        dest.writeInt(this.vip ? 1 : 0);
        dest.writeInt(this.vipDays);
    }

    public UserBusinessBean() {
    }

    /**
     * Mirrors writeToParcel field for field and in the same order.
     */
    public UserBusinessBean(Parcel in) {
        this.allowBindTenantMaxNum = in.readInt();
        this.bookReviewCount = in.readInt();
        this.followingCount = in.readInt();
        this.noteCount = in.readInt();
        this.readHistoryCount = in.readInt();
        this.readingFinishCount = in.readInt();
        this.readingProgressCount = in.readInt();
        this.readingRanking = in.readInt();
        this.reviewCount = in.readInt();
        this.totalLikedCount = in.readInt();
        this.totalReadingTime = in.readInt();
        this.unMessageCount = in.readInt();
        this.readingRankingTime = in.readInt();
        this.tenantNum = in.readInt();
        this.userGroupEnabled = in.readInt();
        // Any nonzero byte reads back as true.
        this.userGroupBind = in.readByte() != 0;
        // Passing the class loaders of User and Tenant lets readParcelable find their CREATOR
        // fields, and a null marker comes back as null.
        this.userInfo = in.readParcelable(User.class.getClassLoader());
        this.tenant = in.readParcelable(Tenant.class.getClassLoader());
        // Only exactly 1 counts as true, which restores the original flag from the 1 or 0 written
        // in writeToParcel.
        this.unReceiveCert = in.readInt() == 1;
        this.vip = in.readInt() == 1;
        this.vipDays = in.readInt();
    }

    /**
     * Parcel looks up this public static field by the name CREATOR, so it must keep that name.
     */
    public static final Creator<UserBusinessBean> CREATOR = new Creator<UserBusinessBean>() {
        @Override
        public UserBusinessBean createFromParcel(Parcel source) {
            return new UserBusinessBean(source);
        }

        @Override
        public UserBusinessBean[] newArray(int size) {
            // Returns an array of nulls of the requested size, used when a typed array of these
            // beans is unparcelled.
            return new UserBusinessBean[size];
        }
    };
}
