/*
 * Moves the schema version from 8 to 9 with no table changes: applyMigration calls
 * prepareMigration, logs and returns 9, and getPreviousMigration points back to the V7-to-V8 step
 * so the chain reaches earlier versions.
 */
package com.pelvirel.data.database;

import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

/**
 * Migrate from Db version 8 to 9.
 */
public class DbMigrateV8ToV9 extends DbMigrationImpl
{
	@Override
	public int applyMigration(@NonNull SQLiteDatabase db, final int migrationIndex)
	{
		prepareMigration(db, migrationIndex);

		String tag = "DbMigrateV8ToV9";
		Log.i(tag, "Migrating Db from V8 to V9");
	
		return getMigratedVersion();
	}

	@Nullable
	@Override
	public DbMigration getPreviousMigration()
	{
		return new DbMigrateV7ToV8();
	}

	@Override
	public int getMigratedVersion()
	{
		return 9;
	}

	@Override
	public int getTargetVersion()
	{
		return 8;
	}
}
