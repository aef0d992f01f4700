/*
 * Carries a bookshelf sync payload between Android components: a sync key plus full, new, updated
 * and removed sets of ShelfBook and ShelfGroup items, with removals kept as Long ids. Being
 * Parcelable, writeToParcel and the Parcel constructor must match field by field. update() reports
 * whether any of the eight lists holds at least one element, so a payload whose lists are all null
 * or empty yields false.
 */
package com.selmero.reader.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.selmero.reader.dao.bean.ShelfBook;
import com.selmero.reader.dao.bean.ShelfGroup;

import java.util.List;

public class ShelfDataBean implements Parcelable {
    /**
     * Lets the Android Parcel framework rebuild instances. createFromParcel goes through the
     * Parcel constructor, so field order must change there and in writeToParcel together.
     */
    public static final Creator<ShelfDataBean> CREATOR = new Creator<ShelfDataBean>() {
        @Override
        public ShelfDataBean[] newArray(int size) {
            return new ShelfDataBean[size];
        }

        @Override
        public ShelfDataBean createFromParcel(Parcel source) {
            return new ShelfDataBean(source);
        }
    };
    private String synckey;
    //书籍
    private List<ShelfBook> books;
    //书籍
    private List<ShelfBook> newBooks;
    private List<ShelfBook> updateBooks;
    /**
     * Removed entries are ids rather than objects, so they travel through writeList and
     * readArrayList instead of the typed-list calls.
     */
    private List<Long> removedBooks;
    //归档
    private List<ShelfGroup> archives;
    private List<ShelfGroup> newArchives;
    private List<ShelfGroup> updateArchives;
    private List<Long> removedArchives;

    /**
     * Leaves every list null, and update() treats null the same as empty.
     */
    public ShelfDataBean() {

    }

    /**
     * Must read fields in exactly the order writeToParcel writes them. removedBooks and
     * removedArchives are read last.
     */
    public ShelfDataBean(Parcel in) {
        synckey = in.readString();
        // Each typed list is rebuilt with its element class's own CREATOR, pairing with
        // writeTypedList on the write side. A list written as null comes back as null.
        Creator<ShelfBook> shelfBookCREATOR = ShelfBook.CREATOR;
        books = in.createTypedArrayList(shelfBookCREATOR);
        newBooks = in.createTypedArrayList(shelfBookCREATOR);
        updateBooks = in.createTypedArrayList(shelfBookCREATOR);
        Creator<ShelfGroup> shelfGroupCREATOR = ShelfGroup.CREATOR;
        archives = in.createTypedArrayList(shelfGroupCREATOR);
        newArchives = in.createTypedArrayList(shelfGroupCREATOR);
        updateArchives = in.createTypedArrayList(shelfGroupCREATOR);
        // readArrayList needs a class loader for its elements, and the Long values written by
        // writeList come back as Long elements.
        removedBooks = in.readArrayList(Long.class.getClassLoader());
        removedArchives = in.readArrayList(Long.class.getClassLoader());
    }

    //判断列表是否非空
    private boolean arrayNoEmpty(List objects) {
        // Null-safe: a null list and an empty list both count as empty.
        return objects != null && objects.size() > 0;
    }

    //是否需要更新
    public boolean update() {
        // The three branches only group the checks. The result is true as soon as any one of the
        // eight lists is non-empty, e.g. when only removedArchives holds [5L].
        if (arrayNoEmpty(books) || arrayNoEmpty(archives))
            return true;
        else if (arrayNoEmpty(newBooks) || arrayNoEmpty(updateBooks) || arrayNoEmpty(removedBooks))
            return true;
        else if (arrayNoEmpty(newArchives) || arrayNoEmpty(updateArchives) || arrayNoEmpty(removedArchives))
            return true;
        return false;
    }

    /** getter and setter **/
    public List<ShelfBook> getBooks() {
        return books;
    }

    public void setBooks(List<ShelfBook> books) {
        this.books = books;
    }

    public String getSynckey() {
        return synckey;
    }

    public void setSynckey(String synckey) {
        this.synckey = synckey;
    }

    public List<ShelfGroup> getArchives() {
        return archives;
    }

    public void setArchives(List<ShelfGroup> archives) {
        this.archives = archives;
    }

    public List<ShelfBook> getNewBooks() {
        return newBooks;
    }

    public void setNewBooks(List<ShelfBook> newBooks) {
        this.newBooks = newBooks;
    }

    public List<ShelfGroup> getNewArchives() {
        return newArchives;
    }

    public void setNewArchives(List<ShelfGroup> newArchives) {
        this.newArchives = newArchives;
    }

    public List<ShelfBook> getUpdateBooks() {
        return updateBooks;
    }

    public void setUpdateBooks(List<ShelfBook> updateBooks) {
        this.updateBooks = updateBooks;
    }

    public List<ShelfGroup> getUpdateArchives() {
        return updateArchives;
    }

    public void setUpdateArchives(List<ShelfGroup> updateArchives) {
        this.updateArchives = updateArchives;
    }

    public List<Long> getRemovedBooks() {
        return removedBooks;
    }

    public void setRemovedBooks(List<Long> removedBooks) {
        this.removedBooks = removedBooks;
    }

    public List<Long> getRemovedArchives() {
        return removedArchives;
    }

    public void setRemovedArchives(List<Long> removedArchives) {
        this.removedArchives = removedArchives;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is synckey, the three book lists, the three group lists, then the two id
        // lists.
        dest.writeString(synckey);
        dest.writeTypedList(books);
        dest.writeTypedList(newBooks);
        dest.writeTypedList(updateBooks);
        dest.writeTypedList(archives);
        dest.writeTypedList(newArchives);
        dest.writeTypedList(updateArchives);
        // writeList accepts a null list, and readArrayList returns null for it, so null survives
        // the round trip.
        dest.writeList(removedBooks);
        dest.writeList(removedArchives);
    }


}
