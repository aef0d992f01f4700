/*
 * Stores Tenant objects in the TENANT table, one row per tenant, keyed by tenantId. Plain strings,
 * ints and booleans are copied column by column. The menu list, the style object, the three
 * channel-page lists and the resource list instead go through converter fields: bindValues turns
 * them into TEXT with convertToDatabaseValue, and both readEntity methods turn the TEXT back with
 * convertToEntityProperty. Twenty-seven columns keep one order across Properties, createTable, the
 * bind indexes 1 to 27 and the cursor offsets 0 to 26, so a column change must touch all of them.
 * AbstractDao drives these calls on insert, update and load.
 */
package com.selmero.reader.dao.config;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selmero.reader.dao.bean.Tenant;
import com.selmero.reader.model.bean.ChannelPage;
import com.selmero.reader.model.bean.MainTabBean;
import com.selmero.reader.model.bean.TenantStyle;

import java.util.List;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import dao.DaoSession;

import converter.ChannelPageListConverter;
import converter.MainTabListConverter;
import converter.StringListConverter;
import converter.TenantStyleConverter;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TENANT".
 */
public class TenantDao extends AbstractDao<Tenant, Long> {

    /**
     * createTable and dropTable repeat this name as literals, so renaming the constant alone does
     * not change the SQL.
     */
    public static final String TABLENAME = "TENANT";

    /**
     * Properties of entity Tenant.
     */
    public static class Properties {
        /**
         * Maps to "_id". Ordinal 0 means bind index 1 and cursor offset+0, and each later property
         * follows the same rule: bind index is ordinal + 1, cursor offset is offset + ordinal.
         */
        public final static Property TenantId = new Property(0, Long.class, "tenantId", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Abbreviation = new Property(2, String.class, "abbreviation", false, "ABBREVIATION");
        public final static Property Logo = new Property(3, String.class, "logo", false, "LOGO");
        public final static Property StartUrl = new Property(4, String.class, "startUrl", false, "START_URL");
        public final static Property ThemeColor = new Property(5, String.class, "themeColor", false, "THEME_COLOR");
        /**
         * String describes the stored TEXT column; the entity holds a List<MainTabBean>, and
         * menuJsonConverter translates between the two.
         */
        public final static Property MenuJson = new Property(6, String.class, "menuJson", false, "MENU_JSON");
        public final static Property Cipher = new Property(7, String.class, "cipher", false, "CIPHER");
        /**
         * MenuVersion, ThemeVersion and ChannelVersion are primitive ints in NOT NULL columns, so
         * they are bound unconditionally and read without a null check.
         */
        public final static Property MenuVersion = new Property(8, Integer.TYPE, "menuVersion", false, "MENU_VERSION");
        public final static Property ThemeVersion = new Property(9, Integer.TYPE, "themeVersion", false, "THEME_VERSION");
        /**
         * The entity holds a TenantStyle; the column holds the text that styleConverter produces.
         */
        public final static Property Style = new Property(10, String.class, "style", false, "STYLE");
        public final static Property ChannelVersion = new Property(11, Integer.TYPE, "channelVersion", false, "CHANNEL_VERSION");
        /**
         * ChannelsJson, CategoryJson and MetaGroupJson all hold lists of ChannelPage on the entity
         * side, and each has its own converter field.
         */
        public final static Property ChannelsJson = new Property(12, String.class, "channelsJson", false, "CHANNELS_JSON");
        public final static Property AppId = new Property(13, String.class, "appId", false, "APP_ID");
        public final static Property AppName = new Property(14, String.class, "appName", false, "APP_NAME");
        public final static Property QrCode = new Property(15, String.class, "qrCode", false, "QR_CODE");
        public final static Property QrCodeTitle = new Property(16, String.class, "qrCodeTitle", false, "QR_CODE_TITLE");
        public final static Property CategoryJson = new Property(17, String.class, "categoryJson", false, "CATEGORY_JSON");
        public final static Property MetaGroupJson = new Property(18, String.class, "metaGroupJson", false, "META_GROUP_JSON");
        /**
         * A List<String> on the entity, stored as the single string that resourcesConverter
         * returns.
         */
        public final static Property Resources = new Property(19, String.class, "resources", false, "RESOURCES");
        /**
         * FatigueEnabled, Expired, IpFreeLogin, Purchased and Vip are booleans stored as 1 or 0
         * and read back as true for any nonzero value.
         */
        public final static Property FatigueEnabled = new Property(20, Boolean.TYPE, "fatigueEnabled", false, "FATIGUE_ENABLED");
        public final static Property FatigueMinute = new Property(21, Integer.TYPE, "fatigueMinute", false, "FATIGUE_MINUTE");
        public final static Property Expired = new Property(22, Boolean.TYPE, "expired", false, "EXPIRED");
        public final static Property IpFreeLogin = new Property(23, Boolean.TYPE, "ipFreeLogin", false, "IP_FREE_LOGIN");
        public final static Property MibevexUrl = new Property(24, String.class, "mibevexUrl", false, "MIBEVEX_URL");
        public final static Property Purchased = new Property(25, Boolean.TYPE, "purchased", false, "PURCHASED");
        public final static Property Vip = new Property(26, Boolean.TYPE, "vip", false, "VIP");
    }

    /**
     * One converter per converted column, created once per DAO and reused for every row. The three
     * ChannelPageListConverter fields are separate instances of one class, each used in both
     * directions for its own column only.
     */
    public final MainTabListConverter menuJsonConverter = new MainTabListConverter();
    public final TenantStyleConverter styleConverter = new TenantStyleConverter();
    public final ChannelPageListConverter channelsJsonConverter = new ChannelPageListConverter();
    public final ChannelPageListConverter categoryJsonConverter = new ChannelPageListConverter();
    public final ChannelPageListConverter metaGroupJsonConverter = new ChannelPageListConverter();
    public final StringListConverter resourcesConverter = new StringListConverter();

    public TenantDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With true, an existing TENANT table is left as it is, so column changes to the statement
        // below do not reach a database that already has the table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes "_id" SQLite's rowid. A caller-supplied tenantId becomes the
        // row id, and a null one gets the next free id. Without AUTOINCREMENT, the id of a deleted
        // highest row can be handed out again. UNIQUE adds nothing beyond the primary key. Every
        // nullable column is TEXT, and every INTEGER column other than _id is NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"TENANT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY UNIQUE ," + // 0: tenantId
                "\"NAME\" TEXT," + // 1: name
                "\"ABBREVIATION\" TEXT," + // 2: abbreviation
                "\"LOGO\" TEXT," + // 3: logo
                "\"START_URL\" TEXT," + // 4: startUrl
                "\"THEME_COLOR\" TEXT," + // 5: themeColor
                "\"MENU_JSON\" TEXT," + // 6: menuJson
                "\"CIPHER\" TEXT," + // 7: cipher
                "\"MENU_VERSION\" INTEGER NOT NULL ," + // 8: menuVersion
                "\"THEME_VERSION\" INTEGER NOT NULL ," + // 9: themeVersion
                "\"STYLE\" TEXT," + // 10: style
                "\"CHANNEL_VERSION\" INTEGER NOT NULL ," + // 11: channelVersion
                "\"CHANNELS_JSON\" TEXT," + // 12: channelsJson
                "\"APP_ID\" TEXT," + // 13: appId
                "\"APP_NAME\" TEXT," + // 14: appName
                "\"QR_CODE\" TEXT," + // 15: qrCode
                "\"QR_CODE_TITLE\" TEXT," + // 16: qrCodeTitle
                "\"CATEGORY_JSON\" TEXT," + // 17: categoryJson
                "\"META_GROUP_JSON\" TEXT," + // 18: metaGroupJson
                "\"RESOURCES\" TEXT," + // 19: resources
                "\"FATIGUE_ENABLED\" INTEGER NOT NULL ," + // 20: fatigueEnabled
                "\"FATIGUE_MINUTE\" INTEGER NOT NULL ," + // 21: fatigueMinute
                "\"EXPIRED\" INTEGER NOT NULL ," + // 22: expired
                "\"IP_FREE_LOGIN\" INTEGER NOT NULL ," + // 23: ipFreeLogin
                "\"MIBEVEX_URL\" TEXT," + // 24: mibevexUrl
                "\"PURCHASED\" INTEGER NOT NULL ," + // 25: purchased
                "\"VIP\" INTEGER NOT NULL );"); // 26: vip
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Removes every stored tenant; with ifExists false, a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TENANT\"";
        db.execSQL(sql);
    }

    /**
     * Fills the 27 parameters of an insert or update statement in column order. Strings and
     * converted objects are bound only when non-null; primitives and booleans are always bound.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, Tenant entity) {
        // The statement is reused between rows; without this reset, a field that is null on this
        // entity would keep the value bound for the previous tenant.
        stmt.clearBindings();

        Long tenantId = entity.getTenantId();
        // A null tenantId leaves parameter 1 as NULL, so SQLite picks the row id and
        // updateKeyAfterInsert copies it back.
        if (tenantId != null) {
            stmt.bindLong(1, tenantId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String abbreviation = entity.getAbbreviation();
        if (abbreviation != null) {
            stmt.bindString(3, abbreviation);
        }

        String logo = entity.getLogo();
        if (logo != null) {
            stmt.bindString(4, logo);
        }

        String startUrl = entity.getStartUrl();
        if (startUrl != null) {
            stmt.bindString(5, startUrl);
        }

        String themeColor = entity.getThemeColor();
        if (themeColor != null) {
            stmt.bindString(6, themeColor);
        }
 
        // A null list is left unbound and stored as NULL without calling the converter. A non-null
        // list, even an empty one, goes through convertToDatabaseValue and is stored as whatever
        // string that returns.
        List<MainTabBean> menuJson = entity.getMenuJson();
        if (menuJson != null) {
            stmt.bindString(7, menuJsonConverter.convertToDatabaseValue(menuJson));
        }

        String cipher = entity.getCipher();
        if (cipher != null) {
            stmt.bindString(8, cipher);
        }
        // Bound even when zero, since these columns are NOT NULL.
        stmt.bindLong(9, entity.getMenuVersion());
        stmt.bindLong(10, entity.getThemeVersion());
 
        // The style object reaches the database only as styleConverter's string.
        TenantStyle style = entity.getStyle();
        if (style != null) {
            stmt.bindString(11, styleConverter.convertToDatabaseValue(style));
        }
        stmt.bindLong(12, entity.getChannelVersion());
 
        // Each of channelsJson, categoryJson and metaGroupJson uses its own converter field, with
        // the same null rule as menuJson.
        List<ChannelPage> channelsJson = entity.getChannelsJson();
        if (channelsJson != null) {
            stmt.bindString(13, channelsJsonConverter.convertToDatabaseValue(channelsJson));
        }

        String appId = entity.getAppId();
        if (appId != null) {
            stmt.bindString(14, appId);
        }

        String appName = entity.getAppName();
        if (appName != null) {
            stmt.bindString(15, appName);
        }

        String qrCode = entity.getQrCode();
        if (qrCode != null) {
            stmt.bindString(16, qrCode);
        }

        String qrCodeTitle = entity.getQrCodeTitle();
        if (qrCodeTitle != null) {
            stmt.bindString(17, qrCodeTitle);
        }
 
        List<ChannelPage> categoryJson = entity.getCategoryJson();
        if (categoryJson != null) {
            stmt.bindString(18, categoryJsonConverter.convertToDatabaseValue(categoryJson));
        }
 
        List<ChannelPage> metaGroupJson = entity.getMetaGroupJson();
        if (metaGroupJson != null) {
            stmt.bindString(19, metaGroupJsonConverter.convertToDatabaseValue(metaGroupJson));
        }
 
        // Null or converted in the same way as the lists above; the resulting string lands in
        // column 20.
        List<String> resources = entity.getResources();
        if (resources != null) {
            stmt.bindString(20, resourcesConverter.convertToDatabaseValue(resources));
        }
        // Booleans become 1 or 0; for example, fatigueEnabled true binds 1 at index 21.
        stmt.bindLong(21, entity.getFatigueEnabled() ? 1L: 0L);
        // Bound as a plain int whether fatigueEnabled is true or false.
        stmt.bindLong(22, entity.getFatigueMinute());
        stmt.bindLong(23, entity.getExpired() ? 1L: 0L);
        stmt.bindLong(24, entity.getIpFreeLogin() ? 1L: 0L);

        String mibevexUrl = entity.getMibevexUrl();
        if (mibevexUrl != null) {
            stmt.bindString(25, mibevexUrl);
        }
        // purchased and vip are the last two parameters, 26 and 27, matching cursor offsets 25 and
        // 26 in readEntity.
        stmt.bindLong(26, entity.getPurchased() ? 1L: 0L);
        stmt.bindLong(27, entity.getVip() ? 1L: 0L);
    }

    /**
     * Mirrors the DatabaseStatement overload against Android's SQLiteStatement; a change to one
     * overload's indexes or null checks must be copied to the other.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, Tenant entity) {
        // The same reset as in the other overload, for the same reused-statement reason.
        stmt.clearBindings();

        Long tenantId = entity.getTenantId();
        if (tenantId != null) {
            stmt.bindLong(1, tenantId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String abbreviation = entity.getAbbreviation();
        if (abbreviation != null) {
            stmt.bindString(3, abbreviation);
        }

        String logo = entity.getLogo();
        if (logo != null) {
            stmt.bindString(4, logo);
        }

        String startUrl = entity.getStartUrl();
        if (startUrl != null) {
            stmt.bindString(5, startUrl);
        }

        String themeColor = entity.getThemeColor();
        if (themeColor != null) {
            stmt.bindString(6, themeColor);
        }
 
        List<MainTabBean> menuJson = entity.getMenuJson();
        if (menuJson != null) {
            stmt.bindString(7, menuJsonConverter.convertToDatabaseValue(menuJson));
        }

        String cipher = entity.getCipher();
        if (cipher != null) {
            stmt.bindString(8, cipher);
        }
        stmt.bindLong(9, entity.getMenuVersion());
        stmt.bindLong(10, entity.getThemeVersion());
 
        TenantStyle style = entity.getStyle();
        if (style != null) {
            stmt.bindString(11, styleConverter.convertToDatabaseValue(style));
        }
        stmt.bindLong(12, entity.getChannelVersion());
 
        List<ChannelPage> channelsJson = entity.getChannelsJson();
        if (channelsJson != null) {
            stmt.bindString(13, channelsJsonConverter.convertToDatabaseValue(channelsJson));
        }

        String appId = entity.getAppId();
        if (appId != null) {
            stmt.bindString(14, appId);
        }

        String appName = entity.getAppName();
        if (appName != null) {
            stmt.bindString(15, appName);
        }

        String qrCode = entity.getQrCode();
        if (qrCode != null) {
            stmt.bindString(16, qrCode);
        }

        String qrCodeTitle = entity.getQrCodeTitle();
        if (qrCodeTitle != null) {
            stmt.bindString(17, qrCodeTitle);
        }
 
        List<ChannelPage> categoryJson = entity.getCategoryJson();
        if (categoryJson != null) {
            stmt.bindString(18, categoryJsonConverter.convertToDatabaseValue(categoryJson));
        }
 
        List<ChannelPage> metaGroupJson = entity.getMetaGroupJson();
        if (metaGroupJson != null) {
            stmt.bindString(19, metaGroupJsonConverter.convertToDatabaseValue(metaGroupJson));
        }
 
        List<String> resources = entity.getResources();
        if (resources != null) {
            stmt.bindString(20, resourcesConverter.convertToDatabaseValue(resources));
        }
        stmt.bindLong(21, entity.getFatigueEnabled() ? 1L: 0L);
        stmt.bindLong(22, entity.getFatigueMinute());
        stmt.bindLong(23, entity.getExpired() ? 1L: 0L);
        stmt.bindLong(24, entity.getIpFreeLogin() ? 1L: 0L);

        String mibevexUrl = entity.getMibevexUrl();
        if (mibevexUrl != null) {
            stmt.bindString(25, mibevexUrl);
        }
        stmt.bindLong(26, entity.getPurchased() ? 1L: 0L);
        stmt.bindLong(27, entity.getVip() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads just the key at offset; a NULL yields null rather than the 0 that getLong would
        // return.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Tenant readEntity(Cursor cursor, int offset) {
        // The argument order must match Tenant's constructor. Each converted column is
        // null-checked first, so a NULL column gives a null property and the converter never
        // receives null from this path.
        Tenant entity = new Tenant( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // tenantId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // abbreviation
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // logo
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // startUrl
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // themeColor
            cursor.isNull(offset + 6) ? null : menuJsonConverter.convertToEntityProperty(cursor.getString(offset + 6)), // menuJson
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // cipher
            cursor.getInt(offset + 8), // menuVersion
            cursor.getInt(offset + 9), // themeVersion
            cursor.isNull(offset + 10) ? null : styleConverter.convertToEntityProperty(cursor.getString(offset + 10)), // style
            cursor.getInt(offset + 11), // channelVersion
            cursor.isNull(offset + 12) ? null : channelsJsonConverter.convertToEntityProperty(cursor.getString(offset + 12)), // channelsJson
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // appId
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // appName
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // qrCode
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // qrCodeTitle
            cursor.isNull(offset + 17) ? null : categoryJsonConverter.convertToEntityProperty(cursor.getString(offset + 17)), // categoryJson
            cursor.isNull(offset + 18) ? null : metaGroupJsonConverter.convertToEntityProperty(cursor.getString(offset + 18)), // metaGroupJson
            cursor.isNull(offset + 19) ? null : resourcesConverter.convertToEntityProperty(cursor.getString(offset + 19)), // resources
            cursor.getShort(offset + 20) != 0, // fatigueEnabled
            cursor.getInt(offset + 21), // fatigueMinute
            cursor.getShort(offset + 22) != 0, // expired
            cursor.getShort(offset + 23) != 0, // ipFreeLogin
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // mibevexUrl
            cursor.getShort(offset + 25) != 0, // purchased
            cursor.getShort(offset + 26) != 0 // vip
        );
        return entity;
    }
    
    @Override
    public final Long updateKeyAfterInsert(Tenant entity, long rowId) {
        // Because _id is the rowid, a caller-supplied id comes back unchanged (inserting tenantId
        // 7 returns 7), while a null id is replaced by the one SQLite chose.
        entity.setTenantId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Tenant entity) {
        // Tolerates a null entity; hasKey below calls getTenantId without such a check.
        if(entity != null) {
            return entity.getTenantId();
        } else {
            return null;
        }
    }

    @Override    
    public final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao issue UPDATE statements for tenants.
        return true;
    }

    @Override
    public boolean hasKey(Tenant entity) {
        // True whenever tenantId is set, including a caller-set id on a tenant not yet stored, so
        // AbstractDao's save updates such an entity instead of inserting it.
        return entity.getTenantId() != null;
    }

    @Override
    public void readEntity(Cursor cursor, Tenant entity, int offset) {
        // Refills an existing Tenant in place, using the same offsets and converter null checks as
        // the constructor-based readEntity; the two must change together.
        entity.setTenantId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAbbreviation(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLogo(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStartUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setThemeColor(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // As at construction, a NULL column sets null without calling the converter, and other
        // values are parsed back into a list of MainTabBean.
        entity.setMenuJson(cursor.isNull(offset + 6) ? null : menuJsonConverter.convertToEntityProperty(cursor.getString(offset + 6)));
        entity.setCipher(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMenuVersion(cursor.getInt(offset + 8));
        entity.setThemeVersion(cursor.getInt(offset + 9));
        entity.setStyle(cursor.isNull(offset + 10) ? null : styleConverter.convertToEntityProperty(cursor.getString(offset + 10)));
        entity.setChannelVersion(cursor.getInt(offset + 11));
        entity.setChannelsJson(cursor.isNull(offset + 12) ? null : channelsJsonConverter.convertToEntityProperty(cursor.getString(offset + 12)));
        entity.setAppId(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setAppName(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setQrCode(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setQrCodeTitle(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setCategoryJson(cursor.isNull(offset + 17) ? null : categoryJsonConverter.convertToEntityProperty(cursor.getString(offset + 17)));
        entity.setMetaGroupJson(cursor.isNull(offset + 18) ? null : metaGroupJsonConverter.convertToEntityProperty(cursor.getString(offset + 18)));
        entity.setResources(cursor.isNull(offset + 19) ? null : resourcesConverter.convertToEntityProperty(cursor.getString(offset + 19)));
        // getShort followed by != 0 turns the stored 1 or 0 back into a boolean; any other nonzero
        // value also reads as true.
        entity.setFatigueEnabled(cursor.getShort(offset + 20) != 0);
        entity.setFatigueMinute(cursor.getInt(offset + 21));
        entity.setExpired(cursor.getShort(offset + 22) != 0);
        entity.setIpFreeLogin(cursor.getShort(offset + 23) != 0);
        entity.setMibevexUrl(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setPurchased(cursor.getShort(offset + 25) != 0);
        // vip is the last column, at offset+26, the 27th of the row.
        entity.setVip(cursor.getShort(offset + 26) != 0);
    }
}
