/*
 * Moves the schema version from 7 to 8 without changing any table: applyMigration calls
 * prepareMigration, logs and returns 8, and getPreviousMigration links back to the V6-to-V7 step
 * to keep the chain unbroken.
 */
package com.pelvirel.data.database;

import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

/**
 * Migrate from Db version 7 to 8.
 */
public class DbMigrateV7ToV8 extends DbMigrationImpl
{
	@Override
	public int applyMigration(@NonNull SQLiteDatabase db, final int migrationIndex)
	{
		prepareMigration(db, migrationIndex);

		String tag = "DbMigrateV7ToV8";
		Log.i(tag, "Migrating Db from V7 to V8");
	
		return getMigratedVersion();
	}

	@Nullable
	@Override
	public DbMigration getPreviousMigration()
	{
		return new DbMigrateV6ToV7();
	}

	@Override
	public int getMigratedVersion()
	{
		return 8;
	}

	@Override
	public int getTargetVersion()
	{
		return 7;
	}
}
