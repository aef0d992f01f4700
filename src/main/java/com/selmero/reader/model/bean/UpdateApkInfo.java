/*
 * Parcelable update descriptor holding an ApkVersionInfo for the app, an update text, and lists of
 * ApkVersionInfo for plugins to add and to update. writeToParcel and the Parcel constructor both
 * use the order updateContent, appVersion, addPlugin, updatePlugin. That order differs from the
 * declaration order, so both methods must be edited together.
 */
package com.selmero.reader.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class UpdateApkInfo implements Parcelable {

    /**
     * Lets the Android Parcel framework rebuild instances and arrays, with createFromParcel going
     * through the Parcel constructor.
     */
    public static final Creator<UpdateApkInfo> CREATOR = new Creator<UpdateApkInfo>() {
        @Override
        public UpdateApkInfo[] newArray(int size) {
            return new UpdateApkInfo[size];
        }

        @Override
        public UpdateApkInfo createFromParcel(Parcel source) {
            return new UpdateApkInfo(source);
        }
    };

    private ApkVersionInfo appVersion;
    private String updateContent;
    private List<ApkVersionInfo> addPlugin;
    private List<ApkVersionInfo> updatePlugin;

    public UpdateApkInfo() {

    }

    public UpdateApkInfo(Parcel in) {
        updateContent = in.readString();
        // readParcelable needs a class loader that can find ApkVersionInfo. It pairs with
        // writeParcelable, so a null appVersion comes back as null.
        appVersion = in.readParcelable(ApkVersionInfo.class.getClassLoader());
        Creator<ApkVersionInfo> apkVersionCREATOR = ApkVersionInfo.CREATOR;
        // Both plugin lists are rebuilt with ApkVersionInfo.CREATOR to match writeTypedList, and a
        // list written as null is read back as null.
        addPlugin = in.createTypedArrayList(apkVersionCREATOR);
        updatePlugin = in.createTypedArrayList(apkVersionCREATOR);
    }

    /** getter and setter **/
    public ApkVersionInfo getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(ApkVersionInfo appVersion) {
        this.appVersion = appVersion;
    }

    public List<ApkVersionInfo> getAddPlugin() {
        return addPlugin;
    }

    public void setAddPlugin(List<ApkVersionInfo> addPlugin) {
        this.addPlugin = addPlugin;
    }

    public List<ApkVersionInfo> getUpdatePlugin() {
        return updatePlugin;
    }

    public void setUpdatePlugin(List<ApkVersionInfo> updatePlugin) {
        this.updatePlugin = updatePlugin;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(updateContent);
        // flags is passed on unchanged to the nested parcelable.
        dest.writeParcelable(appVersion, flags);
        dest.writeTypedList(addPlugin);
        dest.writeTypedList(updatePlugin);
    }
}
