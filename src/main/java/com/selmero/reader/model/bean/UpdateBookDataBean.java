/*
 * Parcelable pair of lists sent together: UpdateBookInfo entries under books and ShelfGroup
 * entries under archives. writeToParcel writes books then archives as typed lists, and the Parcel
 * constructor reads them back in that order with each element type's CREATOR.
 */
package com.selmero.reader.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.selmero.reader.dao.bean.ShelfGroup;

import java.util.List;

public class UpdateBookDataBean implements Parcelable {
    /**
     * Lets the Android Parcel framework rebuild instances and arrays, with createFromParcel going
     * through the Parcel constructor.
     */
    public static final Creator<UpdateBookDataBean> CREATOR = new Creator<UpdateBookDataBean>() {
        @Override
        public UpdateBookDataBean[] newArray(int size) {
            return new UpdateBookDataBean[size];
        }

        @Override
        public UpdateBookDataBean createFromParcel(Parcel source) {
            return new UpdateBookDataBean(source);
        }
    };
    private List<UpdateBookInfo> books;
    private List<ShelfGroup> archives;

    /**
     * Leaves both lists null. writeToParcel still works, writing each as a null typed list that
     * reads back as null.
     */
    public UpdateBookDataBean() {

    }

    public UpdateBookDataBean(Parcel in) {
        // Must read books before archives to match the write order, or the second list would be
        // decoded with the wrong CREATOR.
        books = in.createTypedArrayList(UpdateBookInfo.CREATOR);
        archives = in.createTypedArrayList(ShelfGroup.CREATOR);
    }

    /** getter and setter **/
    public List<UpdateBookInfo> getBooks() {
        return books;
    }

    public void setBooks(List<UpdateBookInfo> books) {
        this.books = books;
    }

    public List<ShelfGroup> getArchives() {
        return archives;
    }

    public void setArchives(List<ShelfGroup> archives) {
        this.archives = archives;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(books);
        dest.writeTypedList(archives);
    }
}
