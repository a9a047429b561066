/*
 * Migration step from schema 14 to 15 that creates the intel sprayer config table through its
 * greenDAO DAO. The true argument asks for an if-not-exists create, so a table that is already
 * present is kept instead of causing an error.
 */
package com.pelvirel.data.database;

import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pelvirel.greendao.IntelSprayerConfigEntityDao;

public class DbMigrateV14ToV15 extends DbMigrationImpl {

    @Nullable
    @Override
    public DbMigration getPreviousMigration() {
        return new DbMigrateV13ToV14();
    }

    @Override
    public int getMigratedVersion() {
        return 15;
    }

    @Override
    public int getTargetVersion() {
        return 14;
    }

    @Override
    public int applyMigration(@NonNull SQLiteDatabase database, int oldVersion) {
	    prepareMigration(database, oldVersion);

	    //intel sprayer config table added
	    IntelSprayerConfigEntityDao.createTable(database, true);

        return getMigratedVersion();
    }
}
