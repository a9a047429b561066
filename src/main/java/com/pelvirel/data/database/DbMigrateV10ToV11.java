/*
 * Migration step that takes the schema from version 10 to 11 without changing any table, so the
 * stored version still advances. getPreviousMigration returns the 9-to-10 step, one link in a
 * chain of steps that runs back to the first migration.
 */
package com.pelvirel.data.database;

import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

public class DbMigrateV10ToV11 extends DbMigrationImpl {

    @Nullable
    @Override
    public DbMigration getPreviousMigration() {
        return new DbMigrateV9ToV10();
    }

    @Override
    public int getMigratedVersion() {
        return 11;
    }

    @Override
    public int getTargetVersion() {
        return 10;
    }

    @Override
    public int applyMigration(@NonNull SQLiteDatabase database, int oldVersion) {
        prepareMigration(database, oldVersion);
        Log.i("DbMigrateV10ToV11","Migrating Db from V10 to V11");

        //note no table/column changes for version 11

        return getMigratedVersion();
    }
}
