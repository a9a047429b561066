/*
 * Migration step from schema 4 to 5 that adds one integer column to
 * ORGANIZATION_VEHICLE_CONFIGURATION and two to REPLAY, each named from the greenDAO Properties.
 * It links back to the 3-to-4 step.
 */
package com.pelvirel.data.database;

import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.pelvirel.greendao.OrganizationVehicleConfigurationDao;
import com.pelvirel.greendao.ReplayDao;

/**
 * DB migration to add:
 * <ul>
 *  <li>add "IMUType" to OrganizationVehicleConfiguration</li>
 *  <li>add "MessagesSent" to ReplayDao</li>
 *  <li>add "PointsSent" to ReplayDao</li>
 * </ul>
 */
public class DbMigrateV4ToV5 extends DbMigrationImpl {

    @Nullable
    @Override
    public DbMigration getPreviousMigration() {
        return new DbMigrateV3ToV4();
    }

    @Override
    public int getMigratedVersion() {
        return 5;
    }

    @Override
    public int getTargetVersion() {
        return 4;
    }

    @Override
    public int applyMigration(@NonNull SQLiteDatabase database, int oldVersion) {
        prepareMigration(database, oldVersion);
        Log.i("DbMigrateV4ToV5","Migrating Db from V4 to V5");

        // DEFAULT 0, here and in both REPLAY columns, means existing vehicle configurations start
        // with IMU type 0 and existing replays with 0 points and 0 messages sent, not NULL.
        database.execSQL("ALTER TABLE ORGANIZATION_VEHICLE_CONFIGURATION ADD "
                + OrganizationVehicleConfigurationDao.Properties.IMUType.columnName
                + " INTEGER DEFAULT 0");

        database.execSQL("ALTER TABLE REPLAY ADD "
                + ReplayDao.Properties.PointsSent.columnName
                + " INTEGER DEFAULT 0");

        database.execSQL("ALTER TABLE REPLAY ADD "
                + ReplayDao.Properties.MessagesSent.columnName
                + " INTEGER DEFAULT 0");

        return getMigratedVersion();
    }
}
