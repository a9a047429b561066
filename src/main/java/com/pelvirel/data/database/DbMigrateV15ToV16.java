/*
 * Migration step from schema 15 to 16 that creates the laser hardware table through
 * LaserHardwareDao.createTable with the if-not-exists flag set, so an existing table is left
 * untouched. It links back to the 14-to-15 step.
 */
package com.pelvirel.data.database;

import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pelvirel.greendao.LaserHardwareDao;

public class DbMigrateV15ToV16 extends DbMigrationImpl {

	@Nullable
	@Override
	public DbMigration getPreviousMigration() {
		return new DbMigrateV14ToV15();
	}

	@Override
	public int getMigratedVersion() {
		return 16;
	}

	@Override
	public int getTargetVersion() {
		return 15;
	}

	@Override
	public int applyMigration(@NonNull SQLiteDatabase database, int oldVersion) {
		prepareMigration(database, oldVersion);

		//laser hardware table added
		LaserHardwareDao.createTable(database, true);

		return getMigratedVersion();
	}
}
