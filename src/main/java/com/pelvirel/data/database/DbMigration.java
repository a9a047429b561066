package com.pelvirel.data.database;

import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Creates a base interface for each Db Migration.
 */
public interface DbMigration
{
	/**
	 * Apply this DbMigration to the given DB. The caller must hold a reference
	 * to the given db.
	 * @param db            DB to migrate.
	 * @param migrateDBFrom DB version to migrate from.
	 * @return DB version after migration.
	 */
	int applyMigration(@NonNull SQLiteDatabase db, int migrateDBFrom);

	/**
	 * Finds the DB Migration that would bring the DB to the version necessary
	 * to migrate to this version. This allows us to chain migrations.
	 * @return previous consecutive DB Migration, or null.
	 */
	@Nullable
	DbMigration getPreviousMigration();

	/**
	 * Retrieves the migrated DB version. This allows us to validate the DB version
	 * being migrated against the version this migration is expecting.
	 * @return DB version.
	 */
	int getMigratedVersion();

	/**
	 * Retrieves the target DB version, which is the previous migrated version.
	 * This allows us to validate the DB version we are migrating from with the
	 * version this migration is expecting.
	 * @return target DB version.
	 */
	int getTargetVersion();
}
