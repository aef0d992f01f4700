/*
 * Maps UserPermission entities to rows of the USER_PERMISSION SQLite table for greenDAO's
 * AbstractDao, which calls these methods when it inserts, updates, loads or refreshes entities.
 * The ordinals in Properties, the column order in createTable, the 1-based bind indexes and the
 * 0-based cursor offsets all follow the same eight-column order. A new column must therefore go in
 * at the same position in every one of them. The three list fields are stored as TEXT, each
 * through its own StringListConverter, and a null list is kept as a NULL column in both
 * directions.
 */
package com.selmero.reader.dao.config;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selmero.reader.dao.bean.UserPermission;

import java.util.List;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import dao.DaoSession;

import converter.StringListConverter;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

import org.greenrobot.greendao.internal.DaoConfig;

public class UserPermissionDao extends AbstractDao<UserPermission,Long> {
  public static final String TABLENAME="USER_PERMISSION";
  
  /**
   * Column metadata used for queries; each Property's first argument is its column position, and
   * it matches createTable and the cursor offsets used below.
   */
  public static class Properties{
    public static final Property _id=new Property(0,Long.class,"_id",true,"_id");
    public static final Property UserId=new Property(1,long.class,"userId",false,"USER_ID");
    public static final Property TenantId=new Property(2,long.class,"tenantId",false,"TENANT_ID");
    public static final Property Identity=new Property(3,String.class,"identity",false,"IDENTITY");
    public static final Property Books=new Property(4,String.class,"books",false,"BOOKS");
    public static final Property HidePermissions=new Property(5,String.class,"hidePermissions",false,"HIDE_PERMISSIONS");
    public static final Property ShowPermissions=new Property(6,String.class,"showPermissions",false,"SHOW_PERMISSIONS");
    public static final Property UpdateTime=new Property(7,long.class,"updateTime",false,"UPDATE_TIME");
  }
  
  /**
   * Each list column has its own converter; bindValues writes through it and both readEntity
   * methods read back through the same one.
   */
  public final StringListConverter booksConverter=new StringListConverter();
  public final StringListConverter hidePermissionsConverter=new StringListConverter();
  public final StringListConverter showPermissionsConverter=new StringListConverter();
  
  public UserPermissionDao(DaoConfig config, DaoSession daoSession) {
    super(config, daoSession);
  }
  
  
  /** Creates the underlying database table. */
  public static void createTable(Database db,boolean ifNotExists){
      // With ifNotExists the same prefix is also put before the index name, so both statements can
      // be rerun against an existing schema.
      String constraint=ifNotExists?"IF NOT EXISTS ":"";
      db.execSQL("CREATE TABLE "+constraint+"\"USER_PERMISSION\" (" +
              "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
              "\"USER_ID\" INTEGER NOT NULL ," + // 1: userId
              "\"TENANT_ID\" INTEGER NOT NULL ," + // 2: tenantId
              "\"IDENTITY\" TEXT," + // 3: identity
              "\"BOOKS\" TEXT," + // 4: books
              "\"HIDE_PERMISSIONS\" TEXT," + // 5: hidePermissions
              "\"SHOW_PERMISSIONS\" TEXT," + // 6: showPermissions
              "\"UPDATE_TIME\" INTEGER NOT NULL );");
      // The unique index allows at most one row per (USER_ID, TENANT_ID) pair, so a plain insert
      // of a second row for the same user and tenant fails with a constraint error.
      db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_USER_PERMISSION_USER_ID_DESC_TENANT_ID_DESC ON \"USER_PERMISSION\"" +
              " (\"USER_ID\" DESC,\"TENANT_ID\" DESC);");
  }
  
  /** Drops the underlying database table. */
  public static void dropTable(Database db,boolean ifExists){
      String sql="DROP TABLE "+(ifExists?"IF EXISTS ":"")+"\"USER_PERMISSION\"";
      db.execSQL(sql);
  }
  
  @Override
  public final void bindValues(SQLiteStatement stmt, UserPermission entity){
      // Clearing first matters because greenDAO reuses the statement: a skipped null field must
      // end up as NULL, not as the previous entity's value.
      stmt.clearBindings();
      Long _id=entity.get_id();
      // A null _id leaves column 1 unbound, so the AUTOINCREMENT key assigns a new id, which
      // updateKeyAfterInsert then stores back into the entity.
      if(_id!=null){
          stmt.bindLong(1,_id);
      }
      stmt.bindLong(2, entity.getUserId());
      stmt.bindLong(3, entity.getTenantId());
      String identity=entity.getIdentity();
      if(identity!=null){
          stmt.bindString(4,identity);
      }
      
      List<String> books=entity.getBooks();
      // Null lists are skipped and stored as NULL, and readEntity turns NULL back into null rather
      // than into a list.
      if(books!=null){
          stmt.bindString(5,booksConverter.convertToDatabaseValue(books));
      }
      
      List<String> hidePermissions=entity.getHidePermissions();
      if(hidePermissions!=null){
          stmt.bindString(6,hidePermissionsConverter.convertToDatabaseValue(hidePermissions));
      }
      
      List<String> showPermissions=entity.getShowPermissions();
      if(showPermissions!=null){
          stmt.bindString(7,showPermissionsConverter.convertToDatabaseValue(showPermissions));
      }
      // userId, tenantId and updateTime are primitive longs that match their NOT NULL columns, so
      // they are bound without a null check.
      stmt.bindLong(8, entity.getUpdateTime());
  }
  
  @Override
  public final void bindValues(DatabaseStatement stmt, UserPermission entity) {
      stmt.clearBindings();
      Long _id=entity.get_id();
      if(_id!=null){
          stmt.bindLong(1,_id);
      }
      stmt.bindLong(2,entity.getUserId());
      stmt.bindLong(3,entity.getTenantId());
      String identity=entity.getIdentity();
      if(identity!=null){
          stmt.bindString(4,identity);
      }
      
      List<String> books=entity.getBooks();
      if(books!=null){
          stmt.bindString(5,booksConverter.convertToDatabaseValue(books));
      }
      List<String> hidePermissions=entity.getHidePermissions();
      if(hidePermissions!=null){
          stmt.bindString(6,hidePermissionsConverter.convertToDatabaseValue(hidePermissions));
      }
      List<String> showPermissions=entity.getShowPermissions();
      if(showPermissions!=null){
          stmt.bindString(7,showPermissionsConverter.convertToDatabaseValue(showPermissions));
      }
      stmt.bindLong(8,entity.getUpdateTime());
  }
  
  @Override
  public Long readKey(Cursor cursor,int offset){
      // offset is where this table's columns start in the cursor, 0 for a plain query on this
      // table, so the key comes from column offset+0.
      return cursor.isNull(offset+0)?null:cursor.getLong(offset+0);
  }
  
  @Override
  public UserPermission readEntity(Cursor cursor,int offset){
      // Constructor arguments follow column order. With offset 0, column 4 (BOOKS) becomes the
      // books list, and a NULL there yields null without calling the converter.
      UserPermission entity=new UserPermission(
          cursor.isNull(offset+0)?null:cursor.getLong(offset+0),
          cursor.getLong(offset+1),
          cursor.getLong(offset+2),
          cursor.isNull(offset+3)?null:cursor.getString(offset+3),
          cursor.isNull(offset+4)?null:booksConverter.convertToEntityProperty(cursor.getString(offset+4)),
          cursor.isNull(offset+5)?null:hidePermissionsConverter.convertToEntityProperty(cursor.getString(offset+5)),
          cursor.isNull(offset+6)?null:showPermissionsConverter.convertToEntityProperty(cursor.getString(offset+6)),
          cursor.getLong(offset+7));
      return entity;
  }
  
  @Override
  public final Long updateKeyAfterInsert(UserPermission entity,long rowId){
      // Copies the row id that SQLite assigned into the entity, so that later updates and deletes
      // can find the row by key.
      entity.set_id(rowId);
      return rowId;
  }
  
  @Override
  public Long getKey(UserPermission entity){
      // Returns null for a null entity, whereas hasKey below expects a non-null one.
      if(entity!=null){
          return entity.get_id();
      }else{
          return null;
      }
  }
  
  @Override
  public final boolean isEntityUpdateable(){
      // Returning true lets greenDAO update existing rows of this entity type.
      return true;
  }

    @Override
    public boolean hasKey(UserPermission entity) {
        // An entity without an _id counts as not yet inserted.
        return entity.get_id() != null;
    }

    @Override
    public void readEntity(Cursor cursor, UserPermission entity, int offset) {
        // Refreshes an existing entity in place, using the same column layout and null rules as
        // the readEntity that builds a new entity.
        entity.set_id(cursor.isNull(offset+0)?null:cursor.getLong(offset+0));
        entity.setUserId(cursor.getLong(offset+1));
        entity.setTenantId(cursor.getLong(offset+2));
        entity.setIdentity(cursor.isNull(offset+3)?null:cursor.getString(offset+3));
        entity.setBooks(cursor.isNull(offset+4)?null:booksConverter.convertToEntityProperty(cursor.getString(offset+4)));
        entity.setHidePermissions(cursor.isNull(offset+5)?null:hidePermissionsConverter.convertToEntityProperty(cursor.getString(offset+5)));
        entity.setShowPermissions(cursor.isNull(offset+6)?null:showPermissionsConverter.convertToEntityProperty(cursor.getString(offset+6)));
        entity.setUpdateTime(cursor.getLong(offset+7));
    }
}
