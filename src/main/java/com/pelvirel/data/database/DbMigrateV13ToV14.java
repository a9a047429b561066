/*
 * Migration step from schema 13 to 14 that adds columns to WORK_ORDER, SPRAYING_CONFIGURATION and
 * REPLAY and creates the spraying coverage and application log tables. Column names come from the
 * greenDAO Properties, so they match the generated DAOs. The two tables are created through each
 * DAO's createTable with the if-not-exists flag set, so a table that is already present is left as
 * it is. It links back to the 12-to-13 step.
 */
package com.pelvirel.data.database;

import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pelvirel.greendao.ApplicationLogDao;
import com.pelvirel.greendao.ReplayDao;
import com.pelvirel.greendao.SprayingConfigurationDao;
import com.pelvirel.greendao.SprayingCoverageDao;
import com.pelvirel.greendao.WorkOrderDao;

public class DbMigrateV13ToV14 extends DbMigrationImpl {

    @Nullable
    @Override
    public DbMigration getPreviousMigration() {
        return new DbMigrateV12ToV13();
    }

    @Override
    public int getMigratedVersion() {
        return 14;
    }

    @Override
    public int getTargetVersion() {
        return 13;
    }

    @Override
    public int applyMigration(@NonNull SQLiteDatabase database, int oldVersion) {
	    prepareMigration(database, oldVersion);

	    //work order table updates
	    database.execSQL("ALTER TABLE WORK_ORDER ADD "
			    + WorkOrderDao.Properties.AmountSprayed.columnName
			    + " DOUBLE");

	    // Neither amount column has a default, so work orders created before the upgrade read NULL
	    // for both.
	    database.execSQL("ALTER TABLE WORK_ORDER ADD "
			    + WorkOrderDao.Properties.AmountBypassed.columnName
			    + " DOUBLE");


	    //spraying configuration table updates
	    database.execSQL("ALTER TABLE SPRAYING_CONFIGURATION ADD "
			    + SprayingConfigurationDao.Properties.ApplicationRate.columnName
			    + " DOUBLE");

	    database.execSQL("ALTER TABLE SPRAYING_CONFIGURATION ADD "
			    + SprayingConfigurationDao.Properties.NozzlePressure.columnName
			    + " DOUBLE");

	    database.execSQL("ALTER TABLE SPRAYING_CONFIGURATION ADD "
			    + SprayingConfigurationDao.Properties.NozzleFlow.columnName
			    + " DOUBLE");

	    database.execSQL("ALTER TABLE SPRAYING_CONFIGURATION ADD "
			    + SprayingConfigurationDao.Properties.NumOfPwmRateSolenoids.columnName
			    + " INTEGER");

	    database.execSQL("ALTER TABLE SPRAYING_CONFIGURATION ADD "
			    + SprayingConfigurationDao.Properties.RateSolenoidFlow.columnName
			    + " DOUBLE");

	    database.execSQL("ALTER TABLE SPRAYING_CONFIGURATION ADD "
			    + SprayingConfigurationDao.Properties.RateSolenoidPressure.columnName
			    + " DOUBLE");

	    // SQLite has no boolean storage class: a BOOLEAN declaration gets numeric affinity, so
	    // values are stored as numbers, and rows from before the upgrade hold NULL.
	    database.execSQL("ALTER TABLE SPRAYING_CONFIGURATION ADD "
			    + SprayingConfigurationDao.Properties.IncludeDisabledNozzles.columnName
			    + " BOOLEAN");

	    //spraying coverage table added
	    SprayingCoverageDao.createTable(database, true);

	    //replay table updated
	    database.execSQL("ALTER TABLE REPLAY ADD "
			    + ReplayDao.Properties.SiteId.columnName
			    + " INTEGER");

	    // The REPLAY id columns are declared without defaults, so replays recorded before this
	    // version hold NULL for the site and both configuration ids.
	    database.execSQL("ALTER TABLE REPLAY ADD "
			    + ReplayDao.Properties.OrgSprayerConfigurationId.columnName
			    + " INTEGER");

	    database.execSQL("ALTER TABLE REPLAY ADD "
			    + ReplayDao.Properties.OrgVehicleConfigurationId.columnName
			    + " INTEGER");


	    //application log table added
	    ApplicationLogDao.createTable(database, true);

	    //Work order table updated to keep track of application logs
	    database.execSQL("ALTER TABLE WORK_ORDER ADD "
			    + WorkOrderDao.Properties.ApplicationLogId.columnName
			    + " INTEGER");

	    // Both application log ids start as NULL on work orders that existed before the upgrade.
	    database.execSQL("ALTER TABLE WORK_ORDER ADD "
			    + WorkOrderDao.Properties.ApplicationLogCloudId.columnName
			    + " INTEGER");

        // 14 is returned only after every statement above has run; an SQL error in any of them
        // throws before this line is reached.
        return getMigratedVersion();
    }
}
