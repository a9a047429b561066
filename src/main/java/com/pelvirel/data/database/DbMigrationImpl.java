/*
 * Implements the step shared by every migration. prepareMigration checks the start version and
 * returns at once when the database already has getTargetVersion. Otherwise it runs
 * getPreviousMigration's applyMigration and checks that the result is getTargetVersion.
 */
package com.pelvirel.data.database;

import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

/**
 * Base of the DbMigrate*.java chain. Each migration calls prepareMigration before its own schema
 * changes, which first applies the earlier migrations the database still lacks, so a database of
 * any older version reaches the version this migration starts from.
 */
public abstract class DbMigrationImpl implements DbMigration
{
	/**
	 * Brings the database from the given version up to getTargetVersion by applying the previous
	 * migration of the chain, which prepares itself the same way.
	 * @param db             DB to migrate.
	 * @param currentVersion DB version to migrate from.
	 */
	protected void prepareMigration(@NonNull SQLiteDatabase db, int currentVersion)
	{
		if (currentVersion < 1)
		{
			throw new IllegalArgumentException("Lowest supported schema version is 1, unable to prepare for migration from version: " + currentVersion);
		}
		// Example: with getTargetVersion 3 and currentVersion 1, the previous migration runs from
		// 1 and must return 3; with currentVersion 3 nothing runs.
		if (currentVersion == getTargetVersion())
		{
			return;
		}

		DbMigration previousMigration = getPreviousMigration();
		// A null previous migration means the chain has nothing below this version, so any lower
		// start is rejected.
		if (previousMigration == null)
		{
			throw new IllegalStateException("No migration brings version " + currentVersion + " to version " + getTargetVersion());
		}

		int migratedVersion = previousMigration.applyMigration(db, currentVersion);
		if (migratedVersion != getTargetVersion())
		{
			throw new IllegalStateException("Previous migration left version " + migratedVersion + ", expected " + getTargetVersion());
		}
	}
}
