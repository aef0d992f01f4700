/*
 * Carries a user's avatar, nickname and id, and can be passed between Android components as a
 * Parcelable. writeToParcel writes avatar, nickName, a presence byte and then the id only if one
 * exists. The Parcel constructor, reached through CREATOR, reads these values back in exactly that
 * order. equals and hashCode both look only at id.
 */
package com.selmero.reader.dao.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The author of a comment or note, or a user who liked one (table COMMENT_USER). Two users are
 * equal when their ids are, so a freshly built user finds its copy in a list.
 */
public class CommentUser implements Parcelable {
    private String avatar;
    private String nickName;
    private Long id;

    public CommentUser() {
    }

    public CommentUser(String avatar, String nickName, Long id) {
        this.avatar = avatar;
        this.nickName = nickName;
        this.id = id;
    }

    /**
     * Read order must match writeToParcel exactly; reading in any other order shifts every later
     * value.
     */
    protected CommentUser(Parcel in) {
        avatar = in.readString();
        nickName = in.readString();
        // Presence byte 0 means the id was null and no long follows; any other byte means a long
        // follows. Example: an id of 42 is written as byte 1 and then 42.
        id = in.readByte() == 0 ? null : in.readLong();
    }

    public static final Creator<CommentUser> CREATOR = new Creator<CommentUser>() {
        @Override
        public CommentUser createFromParcel(Parcel in) {
            return new CommentUser(in);
        }

        @Override
        public CommentUser[] newArray(int size) {
            return new CommentUser[size];
        }
    };

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are among the flattened contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(avatar);
        dest.writeString(nickName);
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof also accepts subclasses and rejects null.
        if (!(o instanceof CommentUser)) return false;
        Long other = ((CommentUser) o).id;
        // Two users with null ids compare equal. Differences in avatar or nickname are ignored.
        return id == null ? other == null : id.equals(other);
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, which stays consistent with equals, where two null ids are equal.
        return id == null ? 0 : id.hashCode();
    }
}
