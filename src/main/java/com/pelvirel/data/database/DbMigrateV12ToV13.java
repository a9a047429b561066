/*
 * Migration step from schema 12 to 13 that adds two columns to GPS_HARDWARE. It takes their names
 * from the GpsHardwareDao properties, so the columns match the names that DAO uses. It links back
 * to the 11-to-12 step.
 */
package com.pelvirel.data.database;

import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.pelvirel.greendao.GpsHardwareDao;

public class DbMigrateV12ToV13 extends DbMigrationImpl {

	static final String TAG = "DbMigrateV12ToV13";

    @Nullable
    @Override
    public DbMigration getPreviousMigration() {
        return new DbMigrateV11ToV12();
    }

    @Override
    public int getMigratedVersion() {
        return 13;
    }

    @Override
    public int getTargetVersion() {
        return 12;
    }

    @Override
    public int applyMigration(@NonNull SQLiteDatabase database, int oldVersion) {
        prepareMigration(database, oldVersion);

	    Log.i(TAG, "Migrating Db from V"+getTargetVersion() + " to V" + getMigratedVersion());

	    //flag whether kit is paid for version or not

	    database.execSQL("ALTER TABLE GPS_HARDWARE ADD "
			    + GpsHardwareDao.Properties.KitCloudId.columnName
			    + " LONG");

	    // Neither new column declares a default, so GPS hardware rows that existed before the
	    // upgrade hold NULL in both.
	    database.execSQL("ALTER TABLE GPS_HARDWARE ADD "
			    + GpsHardwareDao.Properties.PaidModel.columnName
			    + " TEXT");

        return getMigratedVersion();
    }
}
