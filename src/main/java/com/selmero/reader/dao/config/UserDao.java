/*
 * Maps User objects to and from a 49-column SQLite table named USER, holding each entity's id plus
 * tenant, account, profile, location and flag fields. One sequence runs through the Properties
 * ordinals, the column order in createTable, the bind positions in both bindValues methods and the
 * cursor offsets in both readEntity methods: ordinal n is SQL parameter n+1 and cursor column
 * offset+n. The greenDAO AbstractDao base class calls these methods. It binds an entity before
 * running an insert or update statement, and it reads keys and entities back while walking query
 * results. Nullable strings travel as SQL NULL, and booleans are stored as the integers 1 and 0.
 */
package com.selmero.reader.dao.config;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selmero.reader.dao.bean.User;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import dao.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The DAO is keyed by Long, and that key is the same number as the entity's id and the table's _id
 * column.
 */
public class UserDao extends AbstractDao<User, Long> {

    /**
     * This constant is the bare table name; createTable and dropTable write the name in double
     * quotes directly in their SQL rather than reading this field.
     */
    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.
     */
    public static class Properties {
        /**
         * Each Property carries its ordinal, Java type, field name, primary-key flag and column
         * name. Only Id is flagged as primary key, and its column is _id rather than ID. The
         * ordinal must equal the column's position in createTable and in the cursor row, so
         * inserting a property in the middle would shift every later bind index and offset.
         */
        public final static Property Id = new Property(0, Long.TYPE, "id", true, "_id");
        /**
         * Properties typed Long.TYPE, Boolean.TYPE or Integer.TYPE are primitives and line up with
         * NOT NULL columns in createTable. Properties typed String.class line up with nullable
         * TEXT columns.
         */
        public final static Property TenantId = new Property(1, Long.TYPE, "tenantId", false, "TENANT_ID");
        public final static Property TenantName = new Property(2, String.class, "tenantName", false, "TENANT_NAME");
        public final static Property TenantLogo = new Property(3, String.class, "tenantLogo", false, "TENANT_LOGO");
        public final static Property AppId = new Property(4, String.class, "appId", false, "APP_ID");
        public final static Property Token = new Property(5, String.class, "token", false, "TOKEN");
        public final static Property Expiration = new Property(6, Long.TYPE, "expiration", false, "EXPIRATION");
        /**
         * Role is a boolean property kept in an INTEGER column; bindValues writes it as 1 or 0 and
         * readEntity decodes it.
         */
        public final static Property Role = new Property(7, Boolean.TYPE, "role", false, "ROLE");
        public final static Property ReaderAccount = new Property(8, String.class, "readerAccount", false, "READER_ACCOUNT");
        public final static Property BorrowAccount = new Property(9, String.class, "borrowAccount", false, "BORROW_ACCOUNT");
        public final static Property Phone = new Property(10, String.class, "phone", false, "PHONE");
        public final static Property Email = new Property(11, String.class, "email", false, "EMAIL");
        public final static Property NickName = new Property(12, String.class, "nickName", false, "NICK_NAME");
        public final static Property Avatar = new Property(13, String.class, "avatar", false, "AVATAR");
        public final static Property UserSex = new Property(14, String.class, "userSex", false, "USER_SEX");
        public final static Property UserRealName = new Property(15, String.class, "userRealName", false, "USER_REAL_NAME");
        public final static Property UserDesc = new Property(16, String.class, "userDesc", false, "USER_DESC");
        public final static Property ProvinceId = new Property(17, Long.TYPE, "provinceId", false, "PROVINCE_ID");
        public final static Property ProvinceName = new Property(18, String.class, "provinceName", false, "PROVINCE_NAME");
        public final static Property CityId = new Property(19, Long.TYPE, "cityId", false, "CITY_ID");
        public final static Property CityName = new Property(20, String.class, "cityName", false, "CITY_NAME");
        public final static Property DistrictId = new Property(21, Long.TYPE, "districtId", false, "DISTRICT_ID");
        public final static Property DistrictName = new Property(22, String.class, "districtName", false, "DISTRICT_NAME");
        public final static Property UserCompany = new Property(23, String.class, "userCompany", false, "USER_COMPANY");
        public final static Property UserBirthday = new Property(24, String.class, "userBirthday", false, "USER_BIRTHDAY");
        public final static Property UserIndustry = new Property(25, String.class, "userIndustry", false, "USER_INDUSTRY");
        public final static Property UserEdu = new Property(26, String.class, "userEdu", false, "USER_EDU");
        public final static Property UserAddress = new Property(27, String.class, "userAddress", false, "USER_ADDRESS");
        public final static Property UserDepartname = new Property(28, String.class, "userDepartname", false, "USER_DEPARTNAME");
        /**
         * IsEncrypted, ordinal 29, follows the same boolean-as-integer storage as Role.
         */
        public final static Property IsEncrypted = new Property(29, Boolean.TYPE, "isEncrypted", false, "IS_ENCRYPTED");
        public final static Property Secret = new Property(30, String.class, "secret", false, "SECRET");
        public final static Property Cipher = new Property(31, String.class, "cipher", false, "CIPHER");
        public final static Property Apn = new Property(32, String.class, "apn", false, "APN");
        public final static Property Aipn = new Property(33, String.class, "aipn", false, "AIPN");
        public final static Property SyncKey = new Property(34, Long.TYPE, "syncKey", false, "SYNC_KEY");
        public final static Property Time = new Property(35, Long.TYPE, "time", false, "TIME");
        /**
         * TenantNum is an int property; it is bound with bindLong and read back with getInt, while
         * the Long.TYPE properties are read with getLong.
         */
        public final static Property TenantNum = new Property(36, Integer.TYPE, "tenantNum", false, "TENANT_NUM");
        public final static Property IsBase = new Property(37, Boolean.TYPE, "isBase", false, "IS_BASE");
        public final static Property AuthId = new Property(38, String.class, "authId", false, "AUTH_ID");
        public final static Property WxNickName = new Property(39, String.class, "wxNickName", false, "WX_NICK_NAME");
        public final static Property Certified = new Property(40, Boolean.TYPE, "certified", false, "CERTIFIED");
        public final static Property IdNumber = new Property(41, String.class, "idNumber", false, "ID_NUMBER");
        public final static Property RealName = new Property(42, String.class, "realName", false, "REAL_NAME");
        public final static Property RegisterTime = new Property(43, String.class, "registerTime", false, "REGISTER_TIME");
        public final static Property UserCareer = new Property(44, String.class, "userCareer", false, "USER_CAREER");
        public final static Property SchoolName = new Property(45, String.class, "schoolName", false, "SCHOOL_NAME");
        public final static Property HasAddress = new Property(46, Boolean.TYPE, "hasAddress", false, "HAS_ADDRESS");
        public final static Property HasInterestTags = new Property(47, Boolean.TYPE, "hasInterestTags", false, "HAS_INTEREST_TAGS");
        /**
         * LoginType has the last ordinal, 48, so bindValues ends at parameter 49 and readEntity
         * ends at offset+48.
         */
        public final static Property LoginType = new Property(48, Integer.TYPE, "loginType", false, "LOGIN_TYPE");
    }


    /**
     * The class declares no instance fields of its own; the config and session go straight to
     * AbstractDao, which holds them.
     */
    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "USER" (...), so
        // running it against an existing table does nothing. With false, an existing table makes
        // execSQL fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here must match the Properties ordinals, and the trailing comments give
        // each column's ordinal. Columns backed by primitives are declared NOT NULL; bindValues
        // binds every one of them on each call. _id is INTEGER PRIMARY KEY, which in SQLite makes
        // it an alias of the rowid, so the row id an insert returns is the same number stored in
        // _id.
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL UNIQUE ," + // 0: id
                "\"TENANT_ID\" INTEGER NOT NULL ," + // 1: tenantId
                "\"TENANT_NAME\" TEXT," + // 2: tenantName
                "\"TENANT_LOGO\" TEXT," + // 3: tenantLogo
                "\"APP_ID\" TEXT," + // 4: appId
                "\"TOKEN\" TEXT," + // 5: token
                "\"EXPIRATION\" INTEGER NOT NULL ," + // 6: expiration
                "\"ROLE\" INTEGER NOT NULL ," + // 7: role
                "\"READER_ACCOUNT\" TEXT," + // 8: readerAccount
                "\"BORROW_ACCOUNT\" TEXT," + // 9: borrowAccount
                "\"PHONE\" TEXT," + // 10: phone
                "\"EMAIL\" TEXT," + // 11: email
                "\"NICK_NAME\" TEXT," + // 12: nickName
                "\"AVATAR\" TEXT," + // 13: avatar
                "\"USER_SEX\" TEXT," + // 14: userSex
                "\"USER_REAL_NAME\" TEXT," + // 15: userRealName
                "\"USER_DESC\" TEXT," + // 16: userDesc
                "\"PROVINCE_ID\" INTEGER NOT NULL ," + // 17: provinceId
                "\"PROVINCE_NAME\" TEXT," + // 18: provinceName
                "\"CITY_ID\" INTEGER NOT NULL ," + // 19: cityId
                "\"CITY_NAME\" TEXT," + // 20: cityName
                "\"DISTRICT_ID\" INTEGER NOT NULL ," + // 21: districtId
                "\"DISTRICT_NAME\" TEXT," + // 22: districtName
                "\"USER_COMPANY\" TEXT," + // 23: userCompany
                "\"USER_BIRTHDAY\" TEXT," + // 24: userBirthday
                "\"USER_INDUSTRY\" TEXT," + // 25: userIndustry
                "\"USER_EDU\" TEXT," + // 26: userEdu
                "\"USER_ADDRESS\" TEXT," + // 27: userAddress
                "\"USER_DEPARTNAME\" TEXT," + // 28: userDepartname
                "\"IS_ENCRYPTED\" INTEGER NOT NULL ," + // 29: isEncrypted
                "\"SECRET\" TEXT," + // 30: secret
                "\"CIPHER\" TEXT," + // 31: cipher
                "\"APN\" TEXT," + // 32: apn
                "\"AIPN\" TEXT," + // 33: aipn
                "\"SYNC_KEY\" INTEGER NOT NULL ," + // 34: syncKey
                "\"TIME\" INTEGER NOT NULL ," + // 35: time
                "\"TENANT_NUM\" INTEGER NOT NULL ," + // 36: tenantNum
                "\"IS_BASE\" INTEGER NOT NULL ," + // 37: isBase
                "\"AUTH_ID\" TEXT," + // 38: authId
                "\"WX_NICK_NAME\" TEXT," + // 39: wxNickName
                "\"CERTIFIED\" INTEGER NOT NULL ," + // 40: certified
                "\"ID_NUMBER\" TEXT," + // 41: idNumber
                "\"REAL_NAME\" TEXT," + // 42: realName
                "\"REGISTER_TIME\" TEXT," + // 43: registerTime
                "\"USER_CAREER\" TEXT," + // 44: userCareer
                "\"SCHOOL_NAME\" TEXT," + // 45: schoolName
                "\"HAS_ADDRESS\" INTEGER NOT NULL ," + // 46: hasAddress
                "\"HAS_INTEREST_TAGS\" INTEGER NOT NULL ," + // 47: hasInterestTags
                "\"LOGIN_TYPE\" INTEGER NOT NULL );"); // 48: loginType
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true this yields DROP TABLE IF EXISTS "USER", which tolerates a missing
        // table. With false, dropping a table that does not exist makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"";
        db.execSQL(sql);
    }

    /**
     * Binds one entity onto an Android SQLiteStatement. The DatabaseStatement overload below
     * repeats the same steps against greenDAO's statement interface, so any change to indices or
     * null handling must be made in both.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, User entity) {
        // Clearing first matters when a compiled statement is reused across entities. A null
        // string is skipped rather than bound, and without this reset the previous entity's value
        // at that index would be written instead of NULL.
        stmt.clearBindings();

        // Parameter indices are 1-based, one above the property ordinal: id (ordinal 0) goes to
        // index 1 and tenantId (ordinal 1) to index 2. The id is bound as the entity holds it, so
        // that value becomes the row's primary key.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getTenantId());

        // Every String field follows this pattern: bind when non-null, otherwise leave the index
        // unbound so it stays NULL after clearBindings. For example, tenantName has ordinal 2, is
        // bound at index 3, and comes back from cursor column offset+2.
        String tenantName = entity.getTenantName();
        if (tenantName != null) {
            stmt.bindString(3, tenantName);
        }

        String tenantLogo = entity.getTenantLogo();
        if (tenantLogo != null) {
            stmt.bindString(4, tenantLogo);
        }

        String appId = entity.getAppId();
        if (appId != null) {
            stmt.bindString(5, appId);
        }

        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(6, token);
        }
        // Numeric fields are bound without a null check, matching their NOT NULL columns;
        // expiration has ordinal 6 and goes to index 7.
        stmt.bindLong(7, entity.getExpiration());
        // Booleans are written as 1L for true and 0L for false. readEntity treats any nonzero
        // stored value as true, so 1 reads back as true and 0 as false.
        stmt.bindLong(8, entity.getRole() ? 1L : 0L);

        String readerAccount = entity.getReaderAccount();
        if (readerAccount != null) {
            stmt.bindString(9, readerAccount);
        }

        String borrowAccount = entity.getBorrowAccount();
        if (borrowAccount != null) {
            stmt.bindString(10, borrowAccount);
        }

        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(11, phone);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(12, email);
        }

        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(13, nickName);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(14, avatar);
        }

        String userSex = entity.getUserSex();
        if (userSex != null) {
            stmt.bindString(15, userSex);
        }

        String userRealName = entity.getUserRealName();
        if (userRealName != null) {
            stmt.bindString(16, userRealName);
        }

        String userDesc = entity.getUserDesc();
        if (userDesc != null) {
            stmt.bindString(17, userDesc);
        }
        // provinceId, cityId and districtId alternate with their name strings, so the indices run
        // 18 long, 19 string, 20 long, 21 string, 22 long, 23 string.
        stmt.bindLong(18, entity.getProvinceId());

        String provinceName = entity.getProvinceName();
        if (provinceName != null) {
            stmt.bindString(19, provinceName);
        }
        stmt.bindLong(20, entity.getCityId());

        String cityName = entity.getCityName();
        if (cityName != null) {
            stmt.bindString(21, cityName);
        }
        stmt.bindLong(22, entity.getDistrictId());

        String districtName = entity.getDistrictName();
        if (districtName != null) {
            stmt.bindString(23, districtName);
        }

        String userCompany = entity.getUserCompany();
        if (userCompany != null) {
            stmt.bindString(24, userCompany);
        }

        String userBirthday = entity.getUserBirthday();
        if (userBirthday != null) {
            stmt.bindString(25, userBirthday);
        }

        String userIndustry = entity.getUserIndustry();
        if (userIndustry != null) {
            stmt.bindString(26, userIndustry);
        }

        String userEdu = entity.getUserEdu();
        if (userEdu != null) {
            stmt.bindString(27, userEdu);
        }

        String userAddress = entity.getUserAddress();
        if (userAddress != null) {
            stmt.bindString(28, userAddress);
        }

        String userDepartname = entity.getUserDepartname();
        if (userDepartname != null) {
            stmt.bindString(29, userDepartname);
        }
        // isEncrypted, ordinal 29, lands at index 30 as 1 or 0.
        stmt.bindLong(30, entity.getIsEncrypted() ? 1L : 0L);

        String secret = entity.getSecret();
        if (secret != null) {
            stmt.bindString(31, secret);
        }

        String cipher = entity.getCipher();
        if (cipher != null) {
            stmt.bindString(32, cipher);
        }

        String apn = entity.getApn();
        if (apn != null) {
            stmt.bindString(33, apn);
        }

        String aipn = entity.getAipn();
        if (aipn != null) {
            stmt.bindString(34, aipn);
        }
        // syncKey, time and tenantNum take indices 35 to 37; tenantNum is an int property and is
        // passed to bindLong like the long ones.
        stmt.bindLong(35, entity.getSyncKey());
        stmt.bindLong(36, entity.getTime());
        stmt.bindLong(37, entity.getTenantNum());
        // isBase, ordinal 37, goes to index 38 using the 1/0 encoding.
        stmt.bindLong(38, entity.getIsBase() ? 1L : 0L);

        String authId = entity.getAuthId();
        if (authId != null) {
            stmt.bindString(39, authId);
        }

        String wxNickName = entity.getWxNickName();
        if (wxNickName != null) {
            stmt.bindString(40, wxNickName);
        }
        // certified at index 41 uses the same 1/0 encoding as the other booleans.
        stmt.bindLong(41, entity.getCertified() ? 1L : 0L);

        String idNumber = entity.getIdNumber();
        if (idNumber != null) {
            stmt.bindString(42, idNumber);
        }

        String realName = entity.getRealName();
        if (realName != null) {
            stmt.bindString(43, realName);
        }

        String registerTime = entity.getRegisterTime();
        if (registerTime != null) {
            stmt.bindString(44, registerTime);
        }

        String userCareer = entity.getUserCareer();
        if (userCareer != null) {
            stmt.bindString(45, userCareer);
        }

        String schoolName = entity.getSchoolName();
        if (schoolName != null) {
            stmt.bindString(46, schoolName);
        }
        // hasAddress and hasInterestTags take indices 47 and 48 as 1 or 0.
        stmt.bindLong(47, entity.getHasAddress() ? 1L : 0L);
        stmt.bindLong(48, entity.getHasInterestTags() ? 1L : 0L);
        // loginType at index 49 is the last parameter, matching the 49 columns declared in
        // createTable.
        stmt.bindLong(49, entity.getLoginType());
    }

    /**
     * Performs the same binding sequence as the SQLiteStatement overload, written against
     * greenDAO's DatabaseStatement interface instead of the Android class. Indices, null skipping
     * and boolean encoding must stay identical between the two so both paths write the same row.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, User entity) {
        // As in the other overload, resetting every parameter keeps a skipped null from inheriting
        // an earlier entity's value on a reused statement.
        stmt.clearBindings();

        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getTenantId());

        // The index mapping mirrors the other overload, where ordinal n binds at n+1; for example
        // token, ordinal 5, binds at index 6.
        String tenantName = entity.getTenantName();
        if (tenantName != null) {
            stmt.bindString(3, tenantName);
        }

        String tenantLogo = entity.getTenantLogo();
        if (tenantLogo != null) {
            stmt.bindString(4, tenantLogo);
        }

        String appId = entity.getAppId();
        if (appId != null) {
            stmt.bindString(5, appId);
        }

        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(6, token);
        }
        stmt.bindLong(7, entity.getExpiration());
        // role is encoded as 1L or 0L here as well, so the two overloads store identical values.
        stmt.bindLong(8, entity.getRole() ? 1L : 0L);

        String readerAccount = entity.getReaderAccount();
        if (readerAccount != null) {
            stmt.bindString(9, readerAccount);
        }

        String borrowAccount = entity.getBorrowAccount();
        if (borrowAccount != null) {
            stmt.bindString(10, borrowAccount);
        }

        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(11, phone);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(12, email);
        }

        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(13, nickName);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(14, avatar);
        }

        String userSex = entity.getUserSex();
        if (userSex != null) {
            stmt.bindString(15, userSex);
        }

        String userRealName = entity.getUserRealName();
        if (userRealName != null) {
            stmt.bindString(16, userRealName);
        }

        String userDesc = entity.getUserDesc();
        if (userDesc != null) {
            stmt.bindString(17, userDesc);
        }
        // The location ids and names alternate at indices 18 through 23, exactly as in the
        // SQLiteStatement overload.
        stmt.bindLong(18, entity.getProvinceId());

        String provinceName = entity.getProvinceName();
        if (provinceName != null) {
            stmt.bindString(19, provinceName);
        }
        stmt.bindLong(20, entity.getCityId());

        String cityName = entity.getCityName();
        if (cityName != null) {
            stmt.bindString(21, cityName);
        }
        stmt.bindLong(22, entity.getDistrictId());

        String districtName = entity.getDistrictName();
        if (districtName != null) {
            stmt.bindString(23, districtName);
        }

        String userCompany = entity.getUserCompany();
        if (userCompany != null) {
            stmt.bindString(24, userCompany);
        }

        String userBirthday = entity.getUserBirthday();
        if (userBirthday != null) {
            stmt.bindString(25, userBirthday);
        }

        String userIndustry = entity.getUserIndustry();
        if (userIndustry != null) {
            stmt.bindString(26, userIndustry);
        }

        String userEdu = entity.getUserEdu();
        if (userEdu != null) {
            stmt.bindString(27, userEdu);
        }

        String userAddress = entity.getUserAddress();
        if (userAddress != null) {
            stmt.bindString(28, userAddress);
        }

        String userDepartname = entity.getUserDepartname();
        if (userDepartname != null) {
            stmt.bindString(29, userDepartname);
        }
        stmt.bindLong(30, entity.getIsEncrypted() ? 1L : 0L);

        String secret = entity.getSecret();
        if (secret != null) {
            stmt.bindString(31, secret);
        }

        String cipher = entity.getCipher();
        if (cipher != null) {
            stmt.bindString(32, cipher);
        }

        String apn = entity.getApn();
        if (apn != null) {
            stmt.bindString(33, apn);
        }

        String aipn = entity.getAipn();
        if (aipn != null) {
            stmt.bindString(34, aipn);
        }
        stmt.bindLong(35, entity.getSyncKey());
        stmt.bindLong(36, entity.getTime());
        stmt.bindLong(37, entity.getTenantNum());
        // isBase at index 38 keeps the 1/0 encoding shared with the other overload.
        stmt.bindLong(38, entity.getIsBase() ? 1L : 0L);

        String authId = entity.getAuthId();
        if (authId != null) {
            stmt.bindString(39, authId);
        }

        String wxNickName = entity.getWxNickName();
        if (wxNickName != null) {
            stmt.bindString(40, wxNickName);
        }
        stmt.bindLong(41, entity.getCertified() ? 1L : 0L);

        String idNumber = entity.getIdNumber();
        if (idNumber != null) {
            stmt.bindString(42, idNumber);
        }

        String realName = entity.getRealName();
        if (realName != null) {
            stmt.bindString(43, realName);
        }

        String registerTime = entity.getRegisterTime();
        if (registerTime != null) {
            stmt.bindString(44, registerTime);
        }

        String userCareer = entity.getUserCareer();
        if (userCareer != null) {
            stmt.bindString(45, userCareer);
        }

        String schoolName = entity.getSchoolName();
        if (schoolName != null) {
            stmt.bindString(46, schoolName);
        }
        stmt.bindLong(47, entity.getHasAddress() ? 1L : 0L);
        stmt.bindLong(48, entity.getHasInterestTags() ? 1L : 0L);
        // The sequence ends at index 49 with loginType, the same final index as the other
        // overload.
        stmt.bindLong(49, entity.getLoginType());
    }

    /**
     * Reads only the primary key from the row. offset is the column where this entity's fields
     * begin, which lets a User be read from a row whose first columns belong to something else.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No isNull check is made because _id is declared NOT NULL.
        return cursor.getLong(offset + 0);
    }

    /**
     * Builds a new User from the cursor's current row by passing all 49 columns to the constructor
     * in ordinal order. The constructor's parameter order must therefore match Properties exactly.
     */
    @Override
    public User readEntity(Cursor cursor, int offset) {
        // Strings come back as null when the column is SQL NULL, reversing the skip in bindValues,
        // while primitive columns are read directly because they are NOT NULL. Boolean columns are
        // read with getShort and compared with 0, so 1 becomes true and 0 false. tenantNum and
        // loginType use getInt, and the other numbers use getLong.
        User entity = new User( //
                cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // tenantId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // tenantName
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // tenantLogo
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // appId
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // token
                cursor.getLong(offset + 6), // expiration
                cursor.getShort(offset + 7) != 0, // role
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // readerAccount
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // borrowAccount
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // phone
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // email
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // nickName
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // avatar
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // userSex
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // userRealName
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // userDesc
                cursor.getLong(offset + 17), // provinceId
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // provinceName
                cursor.getLong(offset + 19), // cityId
                cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // cityName
                cursor.getLong(offset + 21), // districtId
                cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // districtName
                cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // userCompany
                cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // userBirthday
                cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // userIndustry
                cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // userEdu
                cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // userAddress
                cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // userDepartname
                cursor.getShort(offset + 29) != 0, // isEncrypted
                cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // secret
                cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // cipher
                cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // apn
                cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // aipn
                cursor.getLong(offset + 34), // syncKey
                cursor.getLong(offset + 35), // time
                cursor.getInt(offset + 36), // tenantNum
                cursor.getShort(offset + 37) != 0, // isBase
                cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38), // authId
                cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39), // wxNickName
                cursor.getShort(offset + 40) != 0, // certified
                cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41), // idNumber
                cursor.isNull(offset + 42) ? null : cursor.getString(offset + 42), // realName
                cursor.isNull(offset + 43) ? null : cursor.getString(offset + 43), // registerTime
                cursor.isNull(offset + 44) ? null : cursor.getString(offset + 44), // userCareer
                cursor.isNull(offset + 45) ? null : cursor.getString(offset + 45), // schoolName
                cursor.getShort(offset + 46) != 0, // hasAddress
                cursor.getShort(offset + 47) != 0, // hasInterestTags
                cursor.getInt(offset + 48) // loginType
        );
        // Each call returns a fresh instance; the three-argument readEntity below fills an
        // existing instance instead.
        return entity;
    }


    /**
     * Returns null for a null entity and otherwise the entity's id as a Long. That key identifies
     * which row an update or delete targets.
     */
    @Override
    public Long getKey(User entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Returning true tells AbstractDao that User instances may be modified in place, such as
     * receiving their key through updateKeyAfterInsert.
     */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }



    /**
     * After an insert, writes the new SQLite row id into the entity and returns it as the key.
     * Because _id is the INTEGER PRIMARY KEY, the row id and _id are one number: an insert that
     * gets row id 12 leaves the entity's id at 12.
     */
    @Override
    public final Long updateKeyAfterInsert(User entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public boolean hasKey(User entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /**
     * Refreshes an existing User in place from the current row. It uses the same ordinal-to-offset
     * mapping and the same null and boolean rules as the constructor-based readEntity. Every
     * setter is called, so every field is overwritten.
     */
    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        // The id is overwritten too, so an instance refreshed from a different row takes on that
        // row's key.
        entity.setId(cursor.getLong(offset + 0));
        entity.setTenantId(cursor.getLong(offset + 1));
        // A NULL column sets the field to null rather than leaving its previous value, so stale
        // strings do not survive a refresh.
        entity.setTenantName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTenantLogo(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAppId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setToken(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setExpiration(cursor.getLong(offset + 6));
        // getShort(...) != 0 turns the stored 1 or 0 back into a boolean.
        entity.setRole(cursor.getShort(offset + 7) != 0);
        entity.setReaderAccount(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setBorrowAccount(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPhone(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setEmail(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setNickName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setAvatar(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setUserSex(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setUserRealName(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setUserDesc(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        // The location ids at offsets 17, 19 and 21 alternate with their names, mirroring the bind
        // order.
        entity.setProvinceId(cursor.getLong(offset + 17));
        entity.setProvinceName(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setCityId(cursor.getLong(offset + 19));
        entity.setCityName(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setDistrictId(cursor.getLong(offset + 21));
        entity.setDistrictName(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setUserCompany(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setUserBirthday(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setUserIndustry(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setUserEdu(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setUserAddress(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setUserDepartname(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setIsEncrypted(cursor.getShort(offset + 29) != 0);
        entity.setSecret(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setCipher(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setApn(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setAipn(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setSyncKey(cursor.getLong(offset + 34));
        entity.setTime(cursor.getLong(offset + 35));
        // tenantNum is read with getInt to match its Integer.TYPE property.
        entity.setTenantNum(cursor.getInt(offset + 36));
        entity.setIsBase(cursor.getShort(offset + 37) != 0);
        entity.setAuthId(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
        entity.setWxNickName(cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39));
        entity.setCertified(cursor.getShort(offset + 40) != 0);
        entity.setIdNumber(cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41));
        entity.setRealName(cursor.isNull(offset + 42) ? null : cursor.getString(offset + 42));
        entity.setRegisterTime(cursor.isNull(offset + 43) ? null : cursor.getString(offset + 43));
        entity.setUserCareer(cursor.isNull(offset + 44) ? null : cursor.getString(offset + 44));
        entity.setSchoolName(cursor.isNull(offset + 45) ? null : cursor.getString(offset + 45));
        entity.setHasAddress(cursor.getShort(offset + 46) != 0);
        entity.setHasInterestTags(cursor.getShort(offset + 47) != 0);
        // loginType at offset+48 is the last column. Adding a property means adding matching
        // entries in Properties, createTable, both bindValues methods, both readEntity methods and
        // the User constructor, all at the same position.
        entity.setLoginType(cursor.getInt(offset + 48));
    }
}
