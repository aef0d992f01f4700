/*
 * Bundles a BookDetail with the secretkey string, a category list, a toc list and a chapter list,
 * and can travel through an Android Parcel. Only info is written to and read back from the Parcel.
 * The other four fields therefore keep their defaults on an instance rebuilt through CREATOR.
 */
package com.selmero.reader.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.selmero.reader.dao.bean.InnerCategory;

import java.util.List;

public class LocalBookInfo implements Parcelable {

    private BookDetail info;
    private String secretkey;
    private List<InnerCategory> category;
    private List<Chapter> toc;
    private List<Chapter> chapter;

    /**
     * Parcelable requires this factory; createFromParcel hands the parcel to the Parcel
     * constructor, and newArray allocates an empty array of the given size.
     */
    public static final Creator<LocalBookInfo> CREATOR = new Creator<LocalBookInfo>() {
        @Override
        public LocalBookInfo[] newArray(int size) {
            return new LocalBookInfo[size];
        }

        @Override
        public LocalBookInfo createFromParcel(Parcel source) {
            return new LocalBookInfo(source);
        }
    };

    /**
     * Must read fields in the order writeToParcel writes them, which here is just info. Any field
     * added to one side must be added to the other in the same position.
     */
    public LocalBookInfo(Parcel parcel) {
        info = parcel.readParcelable(BookDetail.class.getClassLoader());
    }

    public LocalBookInfo() {
    }

    public List<InnerCategory> getCategory() {
        return category;
    }

    public List<Chapter> getToc() {
        return toc;
    }

    public List<Chapter> getChapter() {
        return chapter;
    }

    public BookDetail getInfo() {
        return info;
    }

    public String getSecretkey() {
        return secretkey;
    }

    public void setCategory(List<InnerCategory> category) {
        this.category = category;
    }

    public void setChapter(List<Chapter> chapter) {
        this.chapter = chapter;
    }

    public void setInfo(BookDetail info) {
        this.info = info;
    }

    public void setSecretkey(String secretkey) {
        this.secretkey = secretkey;
    }

    public void setToc(List<Chapter> toc) {
        this.toc = toc;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(info, flags);
    }
}
