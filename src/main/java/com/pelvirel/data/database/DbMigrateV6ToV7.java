/*
 * Upgrades a version 6 SQLite schema to version 7 as one step in a chain of migrations. Each step
 * names the step before it through getPreviousMigration and reports the version it starts from (6)
 * and ends at (7). applyMigration creates five tables, seeds BOUNDARY_TYPE, adds columns to
 * REPLAY, BOUNDARY and ORGANIZATION, and rebuilds PATH and WORK_ORDER. Each rebuild renames the
 * table to a temp table, creates a fresh one, copies the rows across and drops the temp. The
 * statements must run in the written order because each copy reads columns that earlier ALTER
 * statements add.
 */
package com.pelvirel.data.database;

import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.pelvirel.greendao.BoundaryDao;
import com.pelvirel.greendao.OrganizationDao;
import com.pelvirel.greendao.PathDao;
import com.pelvirel.greendao.ReplayDao;
import com.pelvirel.greendao.WorkOrderDao;

/**
 * Migrate from Db version 6 to 7.
 */
public class DbMigrateV6ToV7 extends DbMigrationImpl
{
	/**
	 * Every statement goes through execSQL, which throws on an SQL error, so a failure stops the
	 * remaining steps and the method returns 7 only after every statement has run.
	 */
	@Override
	public int applyMigration(@NonNull SQLiteDatabase db, final int migrationIndex)
	{
		// Hands the database and migrationIndex to the shared base-class step before any schema
		// statement here runs.
		prepareMigration(db, migrationIndex);

		String tag = "DbMigrateV6ToV7";
		Log.i(tag, "Migrating Db from V6 to V7");
	
		// create new table(s).
		db.execSQL("CREATE TABLE \"GPS_HARDWARE\" (\"_id\" INTEGER PRIMARY KEY ,\"CLOUD_ID\" INTEGER NOT NULL ,\"CLOUD_ORG_ID\" TEXT NOT NULL ,\"ORG_ID\" INTEGER NOT NULL ,\"SERIAL_NUMBER\" TEXT,\"MODEL_NUMBER\" TEXT,\"PSN\" TEXT,\"FIRMWARE_VERSION\" TEXT,\"AUTH_CODE\" TEXT,\"RENEWAL_DATE\" INTEGER,\"SUBSCRIPTION_ID\" INTEGER,\"TEST_ACTIVATION_COUNT\" INTEGER,\"KIT_CLOUD_ID\" INTEGER,\"PAID_MODEL\" TEXT);");
		db.execSQL("CREATE TABLE \"SPRAYING_CONFIGURATION\" (\"_id\" INTEGER PRIMARY KEY ,\"CLOUD_ID\" INTEGER,\"CLOUD_ORG_ID\" TEXT NOT NULL ,\"ORG_ID\" INTEGER NOT NULL ,\"ANTENNA_YOFFSET_METERS\" REAL NOT NULL ,\"ANTENNA_XOFFSET_METERS\" REAL NOT NULL ,\"NOZZLE_SPACING_METERS\" REAL NOT NULL ,\"NOZZLE_SPRAY_WIDTH_METERS\" REAL NOT NULL ,\"NUMBER_OF_NOZZLES\" INTEGER NOT NULL ,\"DESCRIPTION\" TEXT NOT NULL ,\"LOOK_AHEAD\" REAL NOT NULL ,\"NOZZLE_DISABLED_MASK\" INTEGER NOT NULL ,\"USE_RATE_CONTROL\" INTEGER NOT NULL ,\"NOZZLE_PERCENTAGE\" INTEGER NOT NULL ,\"CLOUD_CREATED_DATE\" INTEGER,\"CLOUD_MODIFIED_DATE\" INTEGER,\"DEVICE_MODIFIED_DATE\" INTEGER,\"DEVICE_CREATED_DATE\" INTEGER,\"MODIFIED\" INTEGER,\"ENABLED\" INTEGER);");
		db.execSQL("CREATE TABLE \"BOOM_CONFIGURATION\" (\"_id\" INTEGER PRIMARY KEY ,\"SPRAYER_CONFIG_ID\" INTEGER NOT NULL ,\"CLOUD_ID\" INTEGER,\"SPRAYER_CONFIG_CLOUD_ID\" INTEGER NOT NULL ,\"ANTENNA_YOFFSET_METERS\" REAL NOT NULL ,\"DESCRIPTION\" TEXT NOT NULL ,\"NUMBER_OF_NOZZLES\" INTEGER NOT NULL ,\"ORDER\" INTEGER NOT NULL ,\"CLOUD_CREATED_DATE\" INTEGER,\"CLOUD_MODIFIED_DATE\" INTEGER,\"DEVICE_MODIFIED_DATE\" INTEGER,\"DEVICE_CREATED_DATE\" INTEGER,\"MODIFIED\" INTEGER,\"ENABLED\" INTEGER);");
		db.execSQL("CREATE TABLE \"BOUNDARY_TYPE\" (\"_id\" INTEGER PRIMARY KEY ,\"DESCRIPTION\" TEXT NOT NULL ,\"CLOUD_ID\" INTEGER NOT NULL ,\"INDUSTRY_ID\" INTEGER NOT NULL );");
		db.execSQL("CREATE TABLE \"ORGANIZATION_USERS\" (\"_id\" INTEGER PRIMARY KEY ,\"CLOUD_ID\" TEXT,\"FIRST_NAME\" TEXT NOT NULL ,\"LAST_NAME\" TEXT NOT NULL ,\"EMAIL\" TEXT,\"CLOUD_ORG_ID\" TEXT NOT NULL ,\"ORG_ID\" INTEGER NOT NULL );");
	
		// populate BOUNDARY_TYPE table
		db.execSQL("INSERT INTO BOUNDARY_TYPE VALUES (1, 'Green', 1, 1)");
		// VALUES are positional against the BOUNDARY_TYPE columns (_id, DESCRIPTION, CLOUD_ID,
		// INDUSTRY_ID), so this row yields _id 2, DESCRIPTION 'Tee Box', CLOUD_ID 2 and
		// INDUSTRY_ID 1; every seeded row uses INDUSTRY_ID 1 and a CLOUD_ID equal to its _id.
		db.execSQL("INSERT INTO BOUNDARY_TYPE VALUES (2, 'Tee Box', 2, 1)");
		db.execSQL("INSERT INTO BOUNDARY_TYPE VALUES (3, 'Fairway', 3, 1)");
		db.execSQL("INSERT INTO BOUNDARY_TYPE VALUES (4, 'Rough', 4, 1)");
		db.execSQL("INSERT INTO BOUNDARY_TYPE VALUES (5, 'Approach', 5, 1)");
		db.execSQL("INSERT INTO BOUNDARY_TYPE VALUES (6, 'Native', 6, 1)");

		// add a flag to indicate if coverage has been uploaded for this replay.
		db.execSQL("ALTER TABLE REPLAY"
				+ " ADD " + ReplayDao.Properties.CoverageAreasSent.columnName
				+ " INTEGER DEFAULT 0");

		/* Add the new PATH columns, then make a copy of the current PATH table. */
		db.execSQL("ALTER TABLE PATH ADD " + PathDao.Properties.CloudOrgSprayerConfigurationId.columnName + " INTEGER ");
		// Both new PATH columns are added before the rename so the copy below can select them from
		// PATH_TEMP, where they would otherwise be unknown columns; existing rows hold NULL in
		// them because no default is given.
		db.execSQL("ALTER TABLE PATH ADD " + PathDao.Properties.SprayerConfigurationId.columnName + " INTEGER ");
		// Renaming keeps the old rows in PATH_TEMP while PathDao.createTable builds the new
		// layout; the INSERT has no column list, so its SELECT order must match that new table's
		// column order exactly.
		db.execSQL("ALTER TABLE PATH RENAME TO PATH_TEMP");

		/* create the new PATH table. */
		PathDao.createTable(db,true);

		/* copy the old PATH table into the new PATH table. */
		db.execSQL("INSERT INTO PATH"
				+ " SELECT "

				+PathDao.Properties.Id.columnName + ", "
				+PathDao.Properties.CloudId.columnName + ", "
				+PathDao.Properties.CloudOrgVehicleConfigurationId.columnName + ", "
				+PathDao.Properties.CloudOrgSprayerConfigurationId.columnName + ", "
				+PathDao.Properties.OrgVehicleConfigurationId.columnName + ", "
				+PathDao.Properties.SprayerConfigurationId.columnName + ", "
				+PathDao.Properties.SiteId.columnName + ", "
				+PathDao.Properties.CloudSiteId.columnName + ", "
				+PathDao.Properties.CloudBoundaryId.columnName + ", "
				+PathDao.Properties.BoundaryId.columnName + ", "
				+PathDao.Properties.Name.columnName + ", "
				+PathDao.Properties.PathTypeId.columnName + ", "
				+PathDao.Properties.ProductId.columnName + ", "
				+PathDao.Properties.PathJson.columnName + ", "
				+PathDao.Properties.DetailJson.columnName + ", "
				+PathDao.Properties.PathFileUrl.columnName + ", "
				+PathDao.Properties.PathFile.columnName + ", "
				+PathDao.Properties.Notes.columnName + ", "
				+PathDao.Properties.FiledDownloadId.columnName + ", "
				+PathDao.Properties.CloudCreatedDate.columnName + ", "
				+PathDao.Properties.CloudModifiedDate.columnName + ", "
				+PathDao.Properties.DeviceCreatedDate.columnName + ", "
				+PathDao.Properties.DeviceModifiedDate.columnName + ", "
				+PathDao.Properties.Modified.columnName + ", "
				+PathDao.Properties.Enabled.columnName

				+" FROM PATH_TEMP");

		/* remove the temp path table. */
		db.execSQL("DROP TABLE PATH_TEMP");

		/* Add the new WORK_ORDER columns, then make a copy of the current
		   WORK_ORDER table.
	   */
		db.execSQL("ALTER TABLE WORK_ORDER ADD " + WorkOrderDao.Properties.BoundaryId.columnName + " INTEGER");
		// As with PATH, the six WORK_ORDER columns are added before the rename so that
		// WORKORDER_TEMP has every column the copy selects.
		db.execSQL("ALTER TABLE WORK_ORDER ADD " + WorkOrderDao.Properties.CloudBoundaryId.columnName + " INTEGER");
		db.execSQL("ALTER TABLE WORK_ORDER ADD " + WorkOrderDao.Properties.BoundaryTypeId.columnName + " INTEGER");
		db.execSQL("ALTER TABLE WORK_ORDER ADD " + WorkOrderDao.Properties.CloudBoundaryTypeId.columnName + " INTEGER");
		db.execSQL("ALTER TABLE WORK_ORDER ADD " + WorkOrderDao.Properties.BoundaryBuffer.columnName + " DOUBLE");
		db.execSQL("ALTER TABLE WORK_ORDER ADD " + WorkOrderDao.Properties.BoundaryBufferUnit.columnName + " TEXT");

		db.execSQL("ALTER TABLE WORK_ORDER RENAME TO WORKORDER_TEMP");
		// The rebuilt table places BOUNDARY_ID and CLOUD_BOUNDARY_ID right after PATH_ID and the
		// other four new columns last; its NOT NULL columns apply to every copied row, so an old
		// row with NULL in PRODUCT_ID would make the copy fail.
		db.execSQL("CREATE TABLE \"WORK_ORDER\" (\"_id\" INTEGER PRIMARY KEY ,\"CLOUD_ID\" INTEGER,\"PRODUCT_ID\" INTEGER NOT NULL ,\"STATUS\" INTEGER NOT NULL ,\"CLOUD_ORG_ID\" TEXT NOT NULL ,\"SITE_ID\" INTEGER NOT NULL ,\"CLOUD_SITE_ID\" INTEGER,\"CLOUD_ASSIGNED_USER_ID\" TEXT NOT NULL ,\"ASSIGNED_USER_ID\" INTEGER NOT NULL ,\"CLOUD_PATH_ID\" INTEGER,\"PATH_ID\" INTEGER,\"BOUNDARY_ID\" INTEGER,\"CLOUD_BOUNDARY_ID\" INTEGER,\"DUE_DATE\" INTEGER NOT NULL ,\"SEQUENCE_NUMBER\" INTEGER NOT NULL ,\"NOTES\" TEXT,\"DETAIL_JSON\" TEXT,\"ADJUSTED_OVERLAP\" REAL,\"CLOUD_CREATED_DATE\" INTEGER,\"CLOUD_MODIFIED_DATE\" INTEGER,\"DEVICE_MODIFIED_DATE\" INTEGER,\"DEVICE_CREATED_DATE\" INTEGER,\"MODIFIED\" INTEGER,\"ENABLED\" INTEGER,\"BOUNDARY_TYPE_ID\" INTEGER,\"CLOUD_BOUNDARY_TYPE_ID\" INTEGER,\"BOUNDARY_BUFFER\" REAL,\"BOUNDARY_BUFFER_UNIT\" TEXT);");

		// The positional SELECT mirrors the CREATE TABLE order: the twelfth value, BoundaryId,
		// lands in the twelfth column, BOUNDARY_ID, and reordering either list would shift data
		// into the wrong columns.
		db.execSQL("INSERT INTO WORK_ORDER"
				+ " SELECT "

				+WorkOrderDao.Properties.Id.columnName + ", "
				+WorkOrderDao.Properties.CloudId.columnName + ", "
				+WorkOrderDao.Properties.ProductId.columnName + ", "
				+WorkOrderDao.Properties.Status.columnName + ", "
				+WorkOrderDao.Properties.CloudOrgId.columnName + ", "
				+WorkOrderDao.Properties.SiteId.columnName + ", "
				+WorkOrderDao.Properties.CloudSiteId.columnName + ", "
				+WorkOrderDao.Properties.CloudAssignedUserId.columnName + ", "
				+WorkOrderDao.Properties.AssignedUserId.columnName + ", "
				+WorkOrderDao.Properties.CloudPathId.columnName + ", "
				+WorkOrderDao.Properties.PathId.columnName + ", "
				+WorkOrderDao.Properties.BoundaryId.columnName + ", "
				+WorkOrderDao.Properties.CloudBoundaryId.columnName + ", "
				+WorkOrderDao.Properties.DueDate.columnName + ", "
				+WorkOrderDao.Properties.SequenceNumber.columnName + ", "
				+WorkOrderDao.Properties.Notes.columnName + ", "
				+WorkOrderDao.Properties.DetailJson.columnName + ", "
				+WorkOrderDao.Properties.AdjustedOverlap.columnName + ", "
				+WorkOrderDao.Properties.CloudCreatedDate.columnName + ", "
				+WorkOrderDao.Properties.CloudModifiedDate.columnName + ", "
				+WorkOrderDao.Properties.DeviceModifiedDate.columnName + ", "
				+WorkOrderDao.Properties.DeviceCreatedDate.columnName + ", "
				+WorkOrderDao.Properties.Modified.columnName + ", "
				+WorkOrderDao.Properties.Enabled.columnName + ", "
				+WorkOrderDao.Properties.BoundaryTypeId.columnName + ", "
				+WorkOrderDao.Properties.CloudBoundaryTypeId.columnName + ", "
				+WorkOrderDao.Properties.BoundaryBuffer.columnName + ", "
				+WorkOrderDao.Properties.BoundaryBufferUnit.columnName

				+" FROM WORKORDER_TEMP");

		/* remove the temp WorkOrder table. */
		db.execSQL("DROP TABLE WORKORDER_TEMP");

		// BOUNDARY and ORGANIZATION gain their columns in place with no default, so existing rows
		// read NULL until they are rewritten.
		db.execSQL("ALTER TABLE BOUNDARY"
				+ " ADD " + BoundaryDao.Properties.BoundaryTypeId.columnName
				+ " INTEGER");

		db.execSQL("ALTER TABLE ORGANIZATION"
				+ " ADD " + OrganizationDao.Properties.Industries.columnName
				+ " INTEGER");

		return getMigratedVersion();
	}

	/**
	 * Links back to the V5-to-V6 step so a caller can walk the chain down to the step that starts
	 * at the database's current version.
	 */
	@Nullable
	@Override
	public DbMigration getPreviousMigration()
	{
		return new DbMigrateV5ToV6();
	}

	@Override
	public int getMigratedVersion()
	{
		return 7;
	}

	/**
	 * Returns 6, the version applyMigration expects the database to be at before it runs.
	 */
	@Override
	public int getTargetVersion()
	{
		return 6;
	}
}
