/*
 * Carries the details of an app update (title, force flag, file size, key, download URL, version,
 * change text, progress) and can be passed between Android components through a Parcel.
 * writeToParcel and the Parcel constructor must stay in step field by field, and CREATOR lets the
 * platform rebuild instances.
 */
package com.selmero.reader.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ApkVersionInfo implements Parcelable {

    private String  title;
    private boolean forceUpdate;
    private int     fileSize;
    private String  uniqueKey;
    private String  url;
    private String  version;
    private String  updateContent;
    private int     progress;


    public int getFileSize() {
        return fileSize;
    }

    public int getProgress() {
        return progress;
    }

    public String getTitle() {
        return title;
    }

    public String getUniqueKey() {
        return uniqueKey;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUniqueKey(String uniqueKey) {
        this.uniqueKey = uniqueKey;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersion(String version) {
        this.version = version;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag is written as a single byte, 1 or 0, and the constructor reads any nonzero byte
        // back as true.
        dest.writeByte(this.forceUpdate ? (byte) 1 : (byte) 0);
        dest.writeInt(this.fileSize);
        dest.writeString(this.uniqueKey);
        dest.writeString(this.url);
        dest.writeString(this.version);
        dest.writeString(this.updateContent);
        dest.writeInt(this.progress);
        // Title is written last even though it is declared first, and the read side follows the
        // same order. Any new field must be added at the same position on both sides, or every
        // later value is read into the wrong field.
        dest.writeString(this.title);
    }

    /**
     * Creates an instance with every field at its default: null strings, false and zero.
     */
    public ApkVersionInfo() {
    }

    public ApkVersionInfo(Parcel in) {
        this.forceUpdate = in.readByte() != 0;
        this.fileSize = in.readInt();
        this.uniqueKey = in.readString();
        this.url = in.readString();
        this.version = in.readString();
        this.updateContent = in.readString();
        this.progress = in.readInt();
        this.title = in.readString();
    }

    /**
     * Static field required by Parcelable; the platform calls createFromParcel to rebuild an
     * instance and newArray to allocate typed arrays of it.
     */
    public static final Creator<ApkVersionInfo> CREATOR = new Creator<ApkVersionInfo>() {
        @Override
        public ApkVersionInfo createFromParcel(Parcel source) {
            return new ApkVersionInfo(source);
        }

        @Override
        public ApkVersionInfo[] newArray(int size) {
            return new ApkVersionInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

}
