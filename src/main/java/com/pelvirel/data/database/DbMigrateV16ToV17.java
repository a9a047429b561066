/*
 * Migration step from schema 16 to 17 that adds the source column, named from BoundaryDao, to
 * BOUNDARY.
 */
package com.pelvirel.data.database;

import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pelvirel.greendao.BoundaryDao;

public class DbMigrateV16ToV17 extends DbMigrationImpl {

	@Nullable
	@Override
	public DbMigration getPreviousMigration() {
		return new DbMigrateV15ToV16();
	}

	@Override
	public int getMigratedVersion() {
		return 17;
	}

	@Override
	public int getTargetVersion() {
		return 16;
	}

	@Override
	public int applyMigration(@NonNull SQLiteDatabase database, int oldVersion) {
		prepareMigration(database, oldVersion);

		//addition of source field on boundaries

		database.execSQL("ALTER TABLE BOUNDARY ADD "
				+ BoundaryDao.Properties.Source.columnName
				+ " TEXT");


		// The new TEXT column has no default, so boundaries stored before the upgrade read a NULL
		// source.
		return getMigratedVersion();
	}
}
