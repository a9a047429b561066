/*
 * Opens the database and chooses between building it fresh and migrating it: SQLiteOpenHelper
 * calls onCreate for a database with no version yet and onUpgrade when the stored version is
 * older. onCreate lets the base helper create the schema before seeding rows, and onUpgrade hands
 * the entire upgrade to one migration object given the old version.
 */
package com.pelvirel.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.pelvirel.data.database.DbMigrateV16ToV17;
import com.pelvirel.data.database.DbMigration;

/**
 * Opens the app's database. A new install gets every table of the current schema, with the
 * boundary types the migrations seed; an older database is brought to the current version through
 * the DbMigrate*.java chain, keeping its rows (unlike DevOpenHelper, which drops every table).
 */
public class SmartGuideOpenHelper extends DaoMaster.OpenHelper {

    private static final String TAG = "SmartGuideOpenHelper";

    /**
     * The boundary types DbMigrateV6ToV7 seeds, in id order: local id and cloud id are both the
     * position from 1, industry id 1.
     */
    private static final String[] BOUNDARY_TYPES = {"Green", "Tee Box", "Fairway", "Rough", "Approach", "Native"};

    public SmartGuideOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        super.onCreate(db);
        for (int i = 0; i < BOUNDARY_TYPES.length; i++) {
            // Each row is (id, name, cloud id, industry id), so the first pass, i = 0, inserts (1,
            // Green, 1, 1); the BOUNDARY_TYPE table must already exist, hence the super call
            // first.
            db.execSQL("INSERT INTO BOUNDARY_TYPE VALUES (?, ?, ?, ?)", new Object[]{i + 1, BOUNDARY_TYPES[i], i + 1, 1});
        }
    }

    /**
     * Runs inside the transaction SQLiteOpenHelper opens for the upgrade, so a failing step leaves
     * the database at its old version.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i(TAG, "Upgrading schema from version " + oldVersion + " to " + newVersion + " by migrating tables");
        // The last migration of the chain prepares the database by applying the earlier ones first.
        DbMigration migration = new DbMigrateV16ToV17();
        migration.applyMigration(db, oldVersion);
    }
}
