/*
 * Migration step from schema 11 to 12 that alters no table; it runs the shared preparation, logs
 * the step and returns 12 so the version still moves on.
 */
package com.pelvirel.data.database;

import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

public class DbMigrateV11ToV12 extends DbMigrationImpl {

    @Nullable
    @Override
    public DbMigration getPreviousMigration() {
        return new DbMigrateV10ToV11();
    }

    @Override
    public int getMigratedVersion() {
        return 12;
    }

    @Override
    public int getTargetVersion() {
        return 11;
    }

    @Override
    public int applyMigration(@NonNull SQLiteDatabase database, int oldVersion) {
        prepareMigration(database, oldVersion);
	    // The message is built from the two version getters, so it prints "Migrating Db from V11
	    // to V12".
	    Log.i("DbMigrateV11ToV12", "Migrating Db from V"+getTargetVersion() + " to V" + getMigratedVersion());

        //version 12 database upgrades

	    //note no table/column changes this time around

        return getMigratedVersion();
    }
}
