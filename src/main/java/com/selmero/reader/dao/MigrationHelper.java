/*
 * Keeps table data across a schema change in three phases, whose order migrate fixes. Every listed
 * table is first copied into a temporary table. The listener then drops and recreates all tables,
 * and each copy is written back into its new table and dropped. Tables missing before the upgrade
 * get no copy and are skipped when restoring.
 */
package com.selmero.reader.dao;

import android.database.Cursor;
import android.text.TextUtils;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Schema upgrade that keeps data: the listed tables are copied to temporary tables, the listener
 * drops and recreates all tables, and the columns that the old and new tables share are copied
 * back. A new NOT NULL column of a primitive type is filled with 0.
 */
public final class MigrationHelper {

    /**
     * Drops and creates every table of the schema.
     */
    public interface ReCreateAllTableListener {
        /**
         * Called with ifNotExists false, as every table was just dropped.
         */
        void onCreateAllTables(Database db, boolean ifNotExists);

        /**
         * Called with ifExists true, so absent tables cause no error.
         */
        void onDropAllTables(Database db, boolean ifExists);
    }

    private static final String TEMP_SUFFIX = "_TEMP";

    private MigrationHelper() {
    }

    /**
     * All copies are made before the drop and restored after the create; restoring earlier would
     * write into tables about to be dropped.
     */
    @SafeVarargs
    public static void migrate(Database db, ReCreateAllTableListener listener,
                               Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<DaoConfig> configs = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            // Each DaoConfig supplies the table name and the property list that restoreFromTemp
            // maps.
            configs.add(new DaoConfig(db, daoClass));
        }
        for (DaoConfig config : configs) {
            copyToTemp(db, config);
        }
        listener.onDropAllTables(db, true);
        listener.onCreateAllTables(db, false);
        for (DaoConfig config : configs) {
            restoreFromTemp(db, config);
        }
    }

    private static void copyToTemp(Database db, DaoConfig config) {
        if (!tableExists(db, false, config.tablename)) {
            return;
        }
        String temp = config.tablename + TEMP_SUFFIX;
        // Drops any leftover copy first so the CREATE below does not fail.
        db.execSQL("DROP TABLE IF EXISTS \"" + temp + "\";");
        // A temporary table lives only in this connection and is listed in sqlite_temp_master, not
        // sqlite_master.
        db.execSQL("CREATE TEMPORARY TABLE \"" + temp + "\" AS SELECT * FROM \"" + config.tablename + "\";");
    }

    private static void restoreFromTemp(Database db, DaoConfig config) {
        String temp = config.tablename + TEMP_SUFFIX;
        if (!tableExists(db, true, temp)) {
            return;
        }
        // Column names of the old table, read from the copy.
        List<String> oldColumns = columns(db, temp);
        List<String> into = new ArrayList<>();
        List<String> from = new ArrayList<>();
        for (Property property : config.properties) {
            String column = "\"" + property.columnName + "\"";
            // Example: an old table with ID and NAME and a new one adding an int COUNT gives (ID,
            // NAME, COUNT) from (ID, NAME, 0 AS COUNT); a new non-primitive column is left out and
            // gets whatever the new table sets.
            if (oldColumns.contains(property.columnName)) {
                into.add(column);
                from.add(column);
            } else if (property.type.isPrimitive()) {
                into.add(column);
                from.add("0 AS " + column);
            }
        }
        // With no shared or primitive column nothing is copied back, but the copy is still
        // dropped.
        if (!into.isEmpty()) {
            // REPLACE lets a copied row overwrite a row with the same key instead of failing.
            db.execSQL("REPLACE INTO \"" + config.tablename + "\" (" + TextUtils.join(",", into)
                    + ") SELECT " + TextUtils.join(",", from) + " FROM \"" + temp + "\";");
        }
        db.execSQL("DROP TABLE \"" + temp + "\";");
    }

    private static boolean tableExists(Database db, boolean temporary, String table) {
        String master = temporary ? "sqlite_temp_master" : "sqlite_master";
        try (Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + master + " WHERE type = ? AND name = ?",
                new String[]{"table", table})) {
            // True when at least one table of that name is listed.
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        }
    }

    private static List<String> columns(Database db, String table) {
        // LIMIT 0 returns no rows but still gives the column names.
        try (Cursor cursor = db.rawQuery("SELECT * FROM \"" + table + "\" LIMIT 0", null)) {
            return new ArrayList<>(Arrays.asList(cursor.getColumnNames()));
        }
    }
}
