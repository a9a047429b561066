/*
 * Migration step from schema 2 to 3 that adds software and steering version text columns to KIT.
 * Both default to an empty string, so existing kits read '' instead of NULL. It links back to the
 * 1-to-2 step.
 */
package com.pelvirel.data.database;

import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.pelvirel.greendao.KitDao;

public class DbMigrateV2ToV3 extends DbMigrationImpl {

    @Nullable
    @Override
    public DbMigration getPreviousMigration() {
        return new DbMigrateV1ToV2();
    }

    @Override
    public int getMigratedVersion() {
        return 3;
    }

    @Override
    public int getTargetVersion() {
        return 2;
    }

    @Override
    public int applyMigration(@NonNull SQLiteDatabase database, int oldVersion) {
        prepareMigration(database, oldVersion);
        Log.i("DbMigrateV2ToV3","Migrating Db from V2 to V3");

        // kit table updates
        database.execSQL("ALTER TABLE KIT ADD "
                + KitDao.Properties.SoftwareVersion.columnName
                + " TEXT DEFAULT ''");

        // ALTER TABLE ADD fails when the column already exists, so this step can only run on a
        // database that does not yet have these columns.
        database.execSQL("ALTER TABLE KIT ADD "
                + KitDao.Properties.SteeringVersion.columnName
                + " TEXT DEFAULT ''");

        return getMigratedVersion();
    }
}
