/*
 * Moves the schema version from 9 to 10 without altering tables: applyMigration calls
 * prepareMigration, logs and returns 10, and getPreviousMigration returns the V8-to-V9 step, which
 * continues the chain backward.
 */
package com.pelvirel.data.database;

import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

/**
 * Migrate from Db version 9 to 10.
 */
public class DbMigrateV9ToV10 extends DbMigrationImpl
{
	@Override
	public int applyMigration(@NonNull SQLiteDatabase db, final int migrationIndex)
	{
		prepareMigration(db, migrationIndex);

		String tag = "DbMigrateV9ToV10";
		Log.i(tag, "Migrating Db from V9 to V10");
	
		return getMigratedVersion();
	}

	@Nullable
	@Override
	public DbMigration getPreviousMigration()
	{
		return new DbMigrateV8ToV9();
	}

	@Override
	public int getMigratedVersion()
	{
		return 10;
	}

	@Override
	public int getTargetVersion()
	{
		return 9;
	}
}
