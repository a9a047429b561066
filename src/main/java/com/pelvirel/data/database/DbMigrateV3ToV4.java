/*
 * Migration step from schema 3 to 4 that adds one integer column to KIT; it links back to the
 * 2-to-3 step and returns 4.
 */
package com.pelvirel.data.database;

import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.pelvirel.greendao.KitDao;

/**
 * DB migration to add:
 * <ul>
 *  <li>add AccessType to Kit</li>
 * </ul>
 */
public class DbMigrateV3ToV4 extends DbMigrationImpl {

    @Nullable
    @Override
    public DbMigration getPreviousMigration() {
        return new DbMigrateV2ToV3();
    }

    @Override
    public int getMigratedVersion() {
        return 4;
    }

    @Override
    public int getTargetVersion() {
        return 3;
    }

    @Override
    public int applyMigration(@NonNull SQLiteDatabase database, int oldVersion) {
        prepareMigration(database, oldVersion);
        Log.i("DbMigrateV3ToV4","Migrating Db from V3 to V4");

        // DEFAULT 0 gives each kit stored before the upgrade an access type of 0 instead of NULL.
        database.execSQL("ALTER TABLE KIT ADD "
                + KitDao.Properties.AccessType.columnName
                + " INTEGER DEFAULT 0");

        return getMigratedVersion();
    }
}
