/*
 * Holds one message record that fastjson fills from a JSON object and that Android can pass
 * between components as a Parcelable. The @JSONField annotations bind the JSON keys author,
 * content, dataId, dataName, jumpType, linkUrl and title to their fields. A Parcel carries no
 * field names, so writeToParcel and the Parcel constructor must handle the sixteen fields in
 * exactly the same order and with the same primitive types. The nested Tenant and the CommentUser
 * author travel inside the same Parcel as nested parcelables.
 */
package com.selmero.reader.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.selmero.reader.dao.bean.CommentUser;

public class MsgInfo implements Parcelable {

    /**
     * author : string
     * content : string
     * dataId : 0
     * dataName : string
     * jumpType : string
     * linkUrl : string
     * title : string
     */

    //发送人
    @JSONField(name = "author")
    private String author_name;
    //内容
    @JSONField(name = "content")
    private String content;
    //对应 id
    @JSONField(name = "dataId")
    private long dataId;
    //名字
    @JSONField(name = "dataName")
    private String dataName;
    /**
     * Kept as the raw string from the JSON key jumpType; nothing in this class interprets or
     * checks it.
     */
    @JSONField(name = "jumpType")
    private String jumpType;
    //超链接
    @JSONField(name = "linkUrl")
    private String linkUrl;
    //标题
    @JSONField(name = "title")
    private String title;
    private long id;
    /**
     * Crosses a Parcel as one byte: 1 for true and 0 for false.
     */
    private boolean isRead;
    private long msgId;
    private String time;
    //书源
    private Tenant tenant;
    private String bizType;
    private String desc;
    /**
     * Not the target of the JSON key author, which the annotation above binds to author_name. This
     * CommentUser is parcelled as a nested object and read back with CommentUser's class loader.
     */
    private CommentUser author;
    /**
     * A single byte written and read with writeByte/readByte, so its range is -128 to 127 and no
     * conversion happens on either side.
     */
    private byte ext_type;

    /**
     * Rebuilds a message in the order writeToParcel wrote it. Adding, removing or reordering a
     * field in one of the two without the other shifts every later read onto the wrong bytes.
     */
    public MsgInfo(Parcel source) {
        this.author_name = source.readString();
        this.content = source.readString();
        this.dataId = source.readLong();
        this.dataName = source.readString();
        this.jumpType = source.readString();
        this.linkUrl = source.readString();
        this.title = source.readString();
        this.id = source.readLong();
        // Any non-zero byte becomes true, which matches the 1/0 that writeToParcel writes.
        this.isRead = source.readByte() != 0;
        this.msgId = source.readLong();
        this.time = source.readString();
        // The class loader lets the Parcel resolve the Tenant class while reading. A tenant that
        // was null when written with writeParcelable comes back as null.
        this.tenant = source.readParcelable(Tenant.class.getClassLoader());
        this.bizType =source.readString();
        this.desc = source.readString();
        this.author = source.readParcelable(CommentUser.class.getClassLoader());
        this.ext_type = source.readByte();
    }

    public MsgInfo(){}

    public String getAuthor_name() {
        return author_name;
    }

    public void setAuthor_name(String author_name) {
        this.author_name = author_name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getDataId() {
        return dataId;
    }

    public void setDataId(long dataId) {
        this.dataId = dataId;
    }

    public String getDataName() {
        return dataName;
    }

    public void setDataName(String dataName) {
        this.dataName = dataName;
    }

    public String getJumpType() {
        return jumpType;
    }

    public void setJumpType(String jumpType) {
        this.jumpType = jumpType;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Tenant getTenant() {
        return tenant;
    }

    public void setTenant(Tenant tenant) {
        this.tenant = tenant;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public CommentUser getAuthor() {
        return author;
    }

    public void setAuthor(CommentUser author) {
        this.author = author;
    }

    public byte getExt_type() {
        return ext_type;
    }

    public void setExt_type(byte ext_type) {
        this.ext_type = ext_type;
    }


    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.author_name);
        dest.writeString(this.content);
        dest.writeLong(this.dataId);
        dest.writeString(this.dataName);
        dest.writeString(this.jumpType);
        dest.writeString(this.linkUrl);
        dest.writeString(this.title);
        dest.writeLong(this.id);
        dest.writeByte((byte) (this.isRead ? 1 : 0));
        dest.writeLong(this.msgId);
        dest.writeString(this.time);
        // The incoming flags are passed on, so the nested Tenant, and later the CommentUser, write
        // themselves under the same flags as this object.
        dest.writeParcelable(this.tenant, flags);
        dest.writeString(this.bizType);
        dest.writeString(this.desc);
        dest.writeParcelable(this.author, flags);
        dest.writeByte(this.ext_type);
    }

    /**
     * Android finds this static field by name to rebuild MsgInfo objects. createFromParcel
     * delegates to the Parcel constructor, and newArray allocates an array of nulls.
     */
    public static final Parcelable.Creator<MsgInfo> CREATOR = new Parcelable.Creator<MsgInfo>() {

        @Override
        public MsgInfo[] newArray(int size) {
            return new MsgInfo[size];
        }

        @Override
        public MsgInfo createFromParcel(Parcel source) {
            return new MsgInfo(source);
        }
    };
    /**
     * A nested parcelable written as three strings followed by an int. Its Parcel constructor
     * reads them back in the same order, and MsgInfo embeds it with
     * writeParcelable/readParcelable.
     */
    public static class Tenant implements Parcelable {
        /**
         * abbreviation : string
         * logo : string
         * name : string
         */

        private String abbreviation;
        private String logo;
        private String name;
        /**
         * Sent as a 4-byte int with writeInt, so the reading side must use readInt at the same
         * position.
         */
        private int tenantId;

        public Tenant(){}
        public String getAbbreviation() {
            return abbreviation;
        }

        public void setAbbreviation(String abbreviation) {
            this.abbreviation = abbreviation;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getTenantId() {
            return tenantId;
        }

        public void setTenantId(int tenantId) {
            this.tenantId = tenantId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.abbreviation);
            dest.writeString(this.logo);
            dest.writeString(this.name);
            dest.writeInt(this.tenantId);
        }

        public static final Creator<Tenant> CREATOR = new Creator<Tenant>() {
            @Override
            public Tenant createFromParcel(Parcel in) {
                return new Tenant(in);
            }

            @Override
            public Tenant[] newArray(int size) {
                return new Tenant[size];
            }
        };


        /**
         * Must read abbreviation, logo, name and tenantId in exactly the order writeToParcel
         * writes them.
         */
        public Tenant(Parcel in) {
            this.abbreviation = in.readString();
            this.logo = in.readString();
            this.name = in.readString();
            this.tenantId = in.readInt();
        }
    }
}
