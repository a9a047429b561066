/*
 * First migration step, from schema 1 to 2, which adds five text columns to KIT. Each column
 * defaults to an empty string, so kits stored before the upgrade read '' rather than NULL.
 * getPreviousMigration returns null because no step comes before version 1, and that null ends the
 * chain of previous migrations.
 */
package com.pelvirel.data.database;

import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.pelvirel.greendao.KitDao;

public class DbMigrateV1ToV2 extends DbMigrationImpl {

    @Nullable
    @Override
    public DbMigration getPreviousMigration() {
        return null; //first version of DB so no applicable migration
    }

    @Override
    public int getMigratedVersion() {
        return 2;
    }

    @Override
    public int getTargetVersion() {
        // Reports the version this step starts from; the version it produces comes from
        // getMigratedVersion.
        return 1;
    }

    @Override
    public int applyMigration(@NonNull SQLiteDatabase database, int oldVersion) {
        prepareMigration(database, oldVersion);
        Log.i("DbMigrateV1ToV2", "Migrating Db from V1 to V2");

        // kit table updates
        database.execSQL("ALTER TABLE KIT ADD "
                + KitDao.Properties.CellModemImei.columnName
                + " TEXT DEFAULT ''");

        database.execSQL("ALTER TABLE KIT ADD "
                + KitDao.Properties.Msisdn.columnName
                + " TEXT DEFAULT ''");

        database.execSQL("ALTER TABLE KIT ADD "
                + KitDao.Properties.CellCarrierApn.columnName
                + " TEXT DEFAULT ''");

        database.execSQL("ALTER TABLE KIT ADD "
                + KitDao.Properties.CellCarrierApnId.columnName
                + " TEXT DEFAULT ''");

        database.execSQL("ALTER TABLE KIT ADD  "
                + KitDao.Properties.CellCarrierApnPassword.columnName
                + " TEXT DEFAULT ''");

        return getMigratedVersion();
    }
}
