/*
 * Migration step from schema 5 to 6 that adds the replay file name column to REPLAY and links back
 * to the 4-to-5 step.
 */
package com.pelvirel.data.database;

import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.pelvirel.greendao.ReplayDao;

/**
 * DB migration to add:
 * <ul>
 *  <li>add "ReplayFileName" to ReplayDao</li>
 * </ul>
 */
public class DbMigrateV5ToV6 extends DbMigrationImpl {

    @Nullable
    @Override
    public DbMigration getPreviousMigration() {
        return new DbMigrateV4ToV5();
    }

    @Override
    public int getMigratedVersion() {
        return 6;
    }

    @Override
    public int getTargetVersion() {
        return 5;
    }

    @Override
    public int applyMigration(@NonNull SQLiteDatabase database, int oldVersion) {
        prepareMigration(database, oldVersion);
        Log.i("DbMigrateV4ToV5","Migrating Db from V5 to V6");

        // No default is declared, so replays saved before the upgrade have a NULL file name.
        database.execSQL("ALTER TABLE REPLAY ADD "
                + ReplayDao.Properties.ReplayFileName.columnName
                + " TEXT ");

        // The return goes through getMigratedVersion rather than a literal, so the returned
        // version and the reported version stay the same value, 6.
        return getMigratedVersion();
    }
}
