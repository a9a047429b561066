/*
 * Maps Path objects to rows of the SQLite PATH table through the greenDAO AbstractDao base class.
 * The Properties ordinals, the column order in createTable, the bind indexes in bindValues and the
 * cursor offsets in both readEntity methods must agree: bindValues uses ordinal plus one, and the
 * readers use offset plus ordinal. The deep loads build one SELECT that left-joins the vehicle and
 * spraying configuration tables. They then split each joined row into the Path and its two related
 * objects by column counts. The four relation queries are built once per DAO instance, cached in
 * fields, and rebound with a new parameter on each call.
 */
package com.pelvirel.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.internal.SqlUtils;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The key type is Long, read from the _id column. Deep loading and attachEntity use the session
 * stored by the two-argument constructor.
 */
public class PathDao extends AbstractDao<Path, Long> {

	/**
	 * Must match the quoted table name used in createTable, dropTable and the FROM clause built by
	 * getSelectDeep.
	 */
	public static final String TABLENAME = "PATH";

	/**
	 * Properties of entity Path.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * Ordinals 0 to 24 are the cursor offsets used by readEntity, and each is one less than
		 * its bind index in bindValues. Id is the only property flagged as primary key, mapped to
		 * _id.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property CloudId = new Property(1, Long.class, "cloudId", false, "CLOUD_ID");
		public final static Property CloudOrgVehicleConfigurationId = new Property(2, Long.class, "cloudOrgVehicleConfigurationId", false, "CLOUD_ORG_VEHICLE_CONFIGURATION_ID");
		public final static Property CloudOrgSprayerConfigurationId = new Property(3, Long.class, "cloudOrgSprayerConfigurationId", false, "CLOUD_ORG_SPRAYER_CONFIGURATION_ID");
		public final static Property OrgVehicleConfigurationId = new Property(4, Long.class, "orgVehicleConfigurationId", false, "ORG_VEHICLE_CONFIGURATION_ID");
		public final static Property SprayerConfigurationId = new Property(5, Long.class, "sprayerConfigurationId", false, "SPRAYER_CONFIGURATION_ID");
		/**
		 * SiteId uses primitive long, matching SITE_ID NOT NULL, so it is bound and read without a
		 * null check.
		 */
		public final static Property SiteId = new Property(6, long.class, "siteId", false, "SITE_ID");
		public final static Property CloudSiteId = new Property(7, Long.class, "cloudSiteId", false, "CLOUD_SITE_ID");
		public final static Property CloudBoundaryId = new Property(8, Long.class, "cloudBoundaryId", false, "CLOUD_BOUNDARY_ID");
		public final static Property BoundaryId = new Property(9, Long.class, "boundaryId", false, "BOUNDARY_ID");
		public final static Property Name = new Property(10, String.class, "name", false, "NAME");
		/**
		 * PathTypeId and ProductId are primitive ints backed by NOT NULL columns, so they are
		 * bound and read without null checks.
		 */
		public final static Property PathTypeId = new Property(11, int.class, "pathTypeId", false, "PATH_TYPE_ID");
		public final static Property ProductId = new Property(12, int.class, "productId", false, "PRODUCT_ID");
		public final static Property PathJson = new Property(13, String.class, "pathJson", false, "PATH_JSON");
		public final static Property DetailJson = new Property(14, String.class, "detailJson", false, "DETAIL_JSON");
		public final static Property PathFileUrl = new Property(15, String.class, "pathFileUrl", false, "PATH_FILE_URL");
		public final static Property PathFile = new Property(16, String.class, "pathFile", false, "PATH_FILE");
		public final static Property Notes = new Property(17, String.class, "notes", false, "NOTES");
		public final static Property FiledDownloadId = new Property(18, Long.class, "filedDownloadId", false, "FILED_DOWNLOAD_ID");
		/**
		 * The four Date properties are stored in INTEGER columns as epoch milliseconds.
		 */
		public final static Property CloudCreatedDate = new Property(19, java.util.Date.class, "cloudCreatedDate", false, "CLOUD_CREATED_DATE");
		public final static Property CloudModifiedDate = new Property(20, java.util.Date.class, "cloudModifiedDate", false, "CLOUD_MODIFIED_DATE");
		public final static Property DeviceModifiedDate = new Property(21, java.util.Date.class, "deviceModifiedDate", false, "DEVICE_MODIFIED_DATE");
		public final static Property DeviceCreatedDate = new Property(22, java.util.Date.class, "deviceCreatedDate", false, "DEVICE_CREATED_DATE");
		/**
		 * Modified and Enabled are nullable Booleans stored as 0 or 1 in INTEGER columns.
		 */
		public final static Property Modified = new Property(23, Boolean.class, "modified", false, "MODIFIED");
		public final static Property Enabled = new Property(24, Boolean.class, "enabled", false, "ENABLED");
	}

	/**
	 * Set only by the two-argument constructor. getSelectDeep and loadCurrentDeep dereference it,
	 * so deep loading requires that constructor.
	 */
	private DaoSession daoSession;

	/**
	 * Cached deep SELECT prefix. It is null until getSelectDeep first builds it, and is reused
	 * afterwards.
	 */
	private String selectDeep;

	public PathDao(DaoConfig config) {
		super(config);
	}

	public PathDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
		this.daoSession = daoSession;
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "PATH" (...), so
		// repeating the call does not fail when the table already exists.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// Columns follow property ordinal order. SITE_ID, NAME, PATH_TYPE_ID, PRODUCT_ID,
		// PATH_JSON and DETAIL_JSON are NOT NULL, and they are exactly the ones bindValues binds
		// without a null check.
		db.execSQL("CREATE TABLE " + constraint + "\"PATH\" (" + //
				"\"_id\" INTEGER PRIMARY KEY ," + // 0: id
				"\"CLOUD_ID\" INTEGER," + // 1: cloudId
				"\"CLOUD_ORG_VEHICLE_CONFIGURATION_ID\" INTEGER," + // 2: cloudOrgVehicleConfigurationId
				"\"CLOUD_ORG_SPRAYER_CONFIGURATION_ID\" INTEGER," + // 3: cloudOrgSprayerConfigurationId
				"\"ORG_VEHICLE_CONFIGURATION_ID\" INTEGER," + // 4: orgVehicleConfigurationId
				"\"SPRAYER_CONFIGURATION_ID\" INTEGER," + // 5: sprayerConfigurationId
				"\"SITE_ID\" INTEGER NOT NULL ," + // 6: siteId
				"\"CLOUD_SITE_ID\" INTEGER," + // 7: cloudSiteId
				"\"CLOUD_BOUNDARY_ID\" INTEGER," + // 8: cloudBoundaryId
				"\"BOUNDARY_ID\" INTEGER," + // 9: boundaryId
				"\"NAME\" TEXT NOT NULL ," + // 10: name
				"\"PATH_TYPE_ID\" INTEGER NOT NULL ," + // 11: pathTypeId
				"\"PRODUCT_ID\" INTEGER NOT NULL ," + // 12: productId
				"\"PATH_JSON\" TEXT NOT NULL ," + // 13: pathJson
				"\"DETAIL_JSON\" TEXT NOT NULL ," + // 14: detailJson
				"\"PATH_FILE_URL\" TEXT," + // 15: pathFileUrl
				"\"PATH_FILE\" TEXT," + // 16: pathFile
				"\"NOTES\" TEXT," + // 17: notes
				"\"FILED_DOWNLOAD_ID\" INTEGER," + // 18: filedDownloadId
				"\"CLOUD_CREATED_DATE\" INTEGER," + // 19: cloudCreatedDate
				"\"CLOUD_MODIFIED_DATE\" INTEGER," + // 20: cloudModifiedDate
				"\"DEVICE_MODIFIED_DATE\" INTEGER," + // 21: deviceModifiedDate
				"\"DEVICE_CREATED_DATE\" INTEGER," + // 22: deviceCreatedDate
				"\"MODIFIED\" INTEGER," + // 23: modified
				"\"ENABLED\" INTEGER);"); // 24: enabled
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		// With ifExists true this issues DROP TABLE IF EXISTS "PATH", which does not fail when the
		// table is absent.
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PATH\"";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, Path entity) {
		// The statement is reused across entities, and null fields are simply left unbound.
		// Without clearing, a value bound for the previous entity would be written in place of a
		// null.
		stmt.clearBindings();

		// Bind indexes are 1-based, one above the property ordinal: id has ordinal 0 and is bound
		// at 1. A null id leaves _id NULL, so SQLite assigns the row id, which
		// updateKeyAfterInsert then stores back on the entity.
		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}

		Long cloudId = entity.getCloudId();
		if (cloudId != null) {
			stmt.bindLong(2, cloudId);
		}

		Long cloudOrgVehicleConfigurationId = entity.getCloudOrgVehicleConfigurationId();
		if (cloudOrgVehicleConfigurationId != null) {
			stmt.bindLong(3, cloudOrgVehicleConfigurationId);
		}

		Long cloudOrgSprayerConfigurationId = entity.getCloudOrgSprayerConfigurationId();
		if (cloudOrgSprayerConfigurationId != null) {
			stmt.bindLong(4, cloudOrgSprayerConfigurationId);
		}

		Long orgVehicleConfigurationId = entity.getOrgVehicleConfigurationId();
		if (orgVehicleConfigurationId != null) {
			stmt.bindLong(5, orgVehicleConfigurationId);
		}

		Long sprayerConfigurationId = entity.getSprayerConfigurationId();
		if (sprayerConfigurationId != null) {
			stmt.bindLong(6, sprayerConfigurationId);
		}
		// siteId is primitive and always bound at index 7.
		stmt.bindLong(7, entity.getSiteId());

		Long cloudSiteId = entity.getCloudSiteId();
		if (cloudSiteId != null) {
			stmt.bindLong(8, cloudSiteId);
		}

		Long cloudBoundaryId = entity.getCloudBoundaryId();
		if (cloudBoundaryId != null) {
			stmt.bindLong(9, cloudBoundaryId);
		}

		Long boundaryId = entity.getBoundaryId();
		if (boundaryId != null) {
			stmt.bindLong(10, boundaryId);
		}
		// Android's bindString throws IllegalArgumentException for a null value. name, pathJson
		// and detailJson must therefore be non-null before an insert or update, which matches
		// their NOT NULL columns.
		stmt.bindString(11, entity.getName());
		stmt.bindLong(12, entity.getPathTypeId());
		stmt.bindLong(13, entity.getProductId());
		stmt.bindString(14, entity.getPathJson());
		stmt.bindString(15, entity.getDetailJson());

		String pathFileUrl = entity.getPathFileUrl();
		if (pathFileUrl != null) {
			stmt.bindString(16, pathFileUrl);
		}

		String pathFile = entity.getPathFile();
		if (pathFile != null) {
			stmt.bindString(17, pathFile);
		}

		String notes = entity.getNotes();
		if (notes != null) {
			stmt.bindString(18, notes);
		}

		Long filedDownloadId = entity.getFiledDownloadId();
		if (filedDownloadId != null) {
			stmt.bindLong(19, filedDownloadId);
		}

		// Dates are bound as getTime() milliseconds; for example, a Date whose getTime() is 1000
		// is stored as 1000. readEntity rebuilds it with new Date(1000).
		java.util.Date cloudCreatedDate = entity.getCloudCreatedDate();
		if (cloudCreatedDate != null) {
			stmt.bindLong(20, cloudCreatedDate.getTime());
		}

		java.util.Date cloudModifiedDate = entity.getCloudModifiedDate();
		if (cloudModifiedDate != null) {
			stmt.bindLong(21, cloudModifiedDate.getTime());
		}

		java.util.Date deviceModifiedDate = entity.getDeviceModifiedDate();
		if (deviceModifiedDate != null) {
			stmt.bindLong(22, deviceModifiedDate.getTime());
		}

		java.util.Date deviceCreatedDate = entity.getDeviceCreatedDate();
		if (deviceCreatedDate != null) {
			stmt.bindLong(23, deviceCreatedDate.getTime());
		}

		// true is stored as 1 and false as 0. A null Boolean leaves the column NULL, which the
		// readers turn back into null rather than false.
		Boolean modified = entity.getModified();
		if (modified != null) {
			stmt.bindLong(24, modified ? 1L : 0L);
		}

		Boolean enabled = entity.getEnabled();
		if (enabled != null) {
			stmt.bindLong(25, enabled ? 1L : 0L);
		}
	}

	@Override
	protected void attachEntity(Path entity) {
		super.attachEntity(entity);
		entity.__setDaoSession(daoSession);
	}

	/** @inheritdoc */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		// The key is the first column of this entity's block, so it sits at offset itself. A NULL
		// _id yields null instead of 0.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	/** @inheritdoc */
	@Override
	public Path readEntity(Cursor cursor, int offset) {
		// Reads 25 columns starting at offset, in property order. offset is 0 for plain queries,
		// and greater than 0 when this block follows other columns. Nullable columns are checked
		// with isNull first, because getLong and getInt return 0 for NULL, which could not be told
		// apart from a stored 0.
		Path entity = new Path( //
				cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
				cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // cloudId
				cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // cloudOrgVehicleConfigurationId
				cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // cloudOrgSprayerConfigurationId
				cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // orgVehicleConfigurationId
				cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // sprayerConfigurationId
				cursor.getLong(offset + 6), // siteId
				cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // cloudSiteId
				cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // cloudBoundaryId
				cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // boundaryId
				cursor.getString(offset + 10), // name
				cursor.getInt(offset + 11), // pathTypeId
				cursor.getInt(offset + 12), // productId
				cursor.getString(offset + 13), // pathJson
				cursor.getString(offset + 14), // detailJson
				cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // pathFileUrl
				cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // pathFile
				cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // notes
				cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18), // filedDownloadId
				cursor.isNull(offset + 19) ? null : new java.util.Date(cursor.getLong(offset + 19)), // cloudCreatedDate
				cursor.isNull(offset + 20) ? null : new java.util.Date(cursor.getLong(offset + 20)), // cloudModifiedDate
				cursor.isNull(offset + 21) ? null : new java.util.Date(cursor.getLong(offset + 21)), // deviceModifiedDate
				cursor.isNull(offset + 22) ? null : new java.util.Date(cursor.getLong(offset + 22)), // deviceCreatedDate
				cursor.isNull(offset + 23) ? null : cursor.getShort(offset + 23) != 0, // modified
				cursor.isNull(offset + 24) ? null : cursor.getShort(offset + 24) != 0 // enabled
		);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, Path entity, int offset) {
		// Refreshes an existing instance in place using the same offsets and null handling as the
		// constructor-based reader. When a column changes, both readers must change together.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setCloudId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
		entity.setCloudOrgVehicleConfigurationId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
		entity.setCloudOrgSprayerConfigurationId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
		entity.setOrgVehicleConfigurationId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
		entity.setSprayerConfigurationId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
		entity.setSiteId(cursor.getLong(offset + 6));
		entity.setCloudSiteId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
		entity.setCloudBoundaryId(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
		entity.setBoundaryId(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
		entity.setName(cursor.getString(offset + 10));
		entity.setPathTypeId(cursor.getInt(offset + 11));
		entity.setProductId(cursor.getInt(offset + 12));
		entity.setPathJson(cursor.getString(offset + 13));
		entity.setDetailJson(cursor.getString(offset + 14));
		entity.setPathFileUrl(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
		entity.setPathFile(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
		entity.setNotes(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
		entity.setFiledDownloadId(cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18));
		entity.setCloudCreatedDate(cursor.isNull(offset + 19) ? null : new java.util.Date(cursor.getLong(offset + 19)));
		entity.setCloudModifiedDate(cursor.isNull(offset + 20) ? null : new java.util.Date(cursor.getLong(offset + 20)));
		entity.setDeviceModifiedDate(cursor.isNull(offset + 21) ? null : new java.util.Date(cursor.getLong(offset + 21)));
		entity.setDeviceCreatedDate(cursor.isNull(offset + 22) ? null : new java.util.Date(cursor.getLong(offset + 22)));
		// getShort(...) != 0 treats any nonzero stored value as true: a stored 1 or 2 both read
		// back as true, and only 0 reads as false.
		entity.setModified(cursor.isNull(offset + 23) ? null : cursor.getShort(offset + 23) != 0);
		entity.setEnabled(cursor.isNull(offset + 24) ? null : cursor.getShort(offset + 24) != 0);
	}

	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(Path entity, long rowId) {
		// rowId is the SQLite row id of the inserted row. Because _id is an INTEGER PRIMARY KEY,
		// it equals the stored _id, so the entity now carries its real key.
		entity.setId(rowId);
		return rowId;
	}

	/** @inheritdoc */
	@Override
	public Long getKey(Path entity) {
		// Returns null both for a null entity and for an entity whose id has not been set yet.
		if (entity != null) {
			return entity.getId();
		}
		return null;
	}

	/** @inheritdoc */
	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}

	/**
	 * Builds the shared prefix once. It lists the Path columns under alias T, then the
	 * OrganizationVehicleConfiguration columns as T0, then the SprayingConfiguration columns as
	 * T1, followed by the FROM and LEFT JOIN clauses. This column order fixes the offsets
	 * loadCurrentDeep reads, so the two must change together.
	 */
	protected String getSelectDeep() {
		if (selectDeep == null) {
			StringBuilder builder = new StringBuilder("SELECT ");
			SqlUtils.appendColumns(builder, "T", getAllColumns());
			builder.append(',');

			SqlUtils.appendColumns(builder, "T0", daoSession.getOrganizationVehicleConfigurationDao()
					.getAllColumns());
			builder.append(',');
			SqlUtils.appendColumns(builder, "T1", daoSession.getSprayingConfigurationDao().getAllColumns());

			builder.append(" FROM PATH T");

			// LEFT JOIN keeps a Path row even when its configuration id is NULL or matches no row;
			// the joined T0 or T1 columns are then all NULL.
			builder.append(" LEFT JOIN ORGANIZATION_VEHICLE_CONFIGURATION T0 ON T.\"ORG_VEHICLE_CONFIGURATION_ID\"=T0.\"_id\"");
			builder.append(" LEFT JOIN SPRAYING_CONFIGURATION T1 ON T.\"SPRAYER_CONFIGURATION_ID\"=T1.\"_id\"");

			// The trailing space lets callers append a clause directly, as loadDeep does with
			// "WHERE " and queryDeep does with its where argument.
			builder.append(' ');
			selectDeep = builder.toString();
		}
		return selectDeep;
	}

	/**
	 * Splits one joined row by column counts. Path occupies offsets 0 to 24, so T0 begins at 25,
	 * and T1 begins at 25 plus the vehicle DAO's column count. For example, with 10 vehicle
	 * columns, T1 would begin at 35.
	 */
	protected Path loadCurrentDeep(Cursor cursor, boolean lock) {
		// lock decides whether the identity scope is locked around this single read. loadDeep
		// passes true; loadAllDeepFromCursor passes false because it already holds the lock for
		// the whole loop.
		Path entity = loadCurrent(cursor, 0, lock);
		int offset = getAllColumns().length;

		OrganizationVehicleConfiguration organizationVehicleConfiguration = loadCurrentOther(daoSession
				.getOrganizationVehicleConfigurationDao(), cursor, offset);
		entity.setOrganizationVehicleConfiguration(organizationVehicleConfiguration);
		offset += daoSession.getOrganizationVehicleConfigurationDao().getAllColumns().length;

		SprayingConfiguration sprayingConfiguration = loadCurrentOther(daoSession.getSprayingConfigurationDao(),
				cursor, offset);
		entity.setSprayingConfiguration(sprayingConfiguration);

		return entity;
	}

	/**
	 * Loads one Path together with both configuration objects in a single query, using the primary
	 * key.
	 */
	public Path loadDeep(Long key) {
		// Fails unless the entity has exactly one primary-key column, because the key is bound as
		// a single query argument.
		assertSinglePk();
		if (key == null) {
			return null;
		}

		StringBuilder builder = new StringBuilder(getSelectDeep());
		builder.append("WHERE ");
		// Appends an equality test with a placeholder for the one key column, on alias T, so the
		// key is bound rather than concatenated into the SQL.
		SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
		String sql = builder.toString();

		// rawQuery takes only string arguments, so the key is passed as its decimal text; for
		// example, 42 becomes "42".
		String[] keyArray = new String[] { key.toString() };
		Cursor cursor = db.rawQuery(sql, keyArray);

		try {
			// An empty result returns null. More than one row raises IllegalStateException, with
			// the row count in the message.
			boolean available = cursor.moveToFirst();
			if (!available) {
				return null;
			} else if (!cursor.isLast()) {
				throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
			}
			return loadCurrentDeep(cursor, true);
		} finally {
			// The cursor is closed on every exit: a normal return, the early null return, and the
			// exception.
			cursor.close();
		}
	}

	/** Reads all available rows from the given cursor and returns a list of new Path objects. */
	public List<Path> loadAllDeepFromCursor(Cursor cursor) {
		// Sizes the list for count rows up front. An empty cursor skips the loop and the
		// identity-scope calls, and returns an empty list.
		int count = cursor.getCount();
		List<Path> list = new ArrayList<Path>(count);

		if (cursor.moveToFirst()) {
			if (identityScope != null) {
				// The scope is locked once for the whole loop rather than per row, with room
				// reserved for count entries. The finally releases the lock even if a row fails to
				// load.
				identityScope.lock();
				identityScope.reserveRoom(count);
			}
			try {
				do {
					list.add(loadCurrentDeep(cursor, false));
				} while (cursor.moveToNext());
			} finally {
				if (identityScope != null) {
					identityScope.unlock();
				}
			}
		}
		return list;
	}

	/**
	 * Closes the cursor whether or not loading throws, so callers hand over ownership of the
	 * cursor.
	 */
	protected List<Path> loadDeepAllAndCloseCursor(Cursor cursor) {
		try {
			return loadAllDeepFromCursor(cursor);
		} finally {
			cursor.close();
		}
	}

	/** A raw-style query where you can pass any WHERE clause and arguments. */
	public List<Path> queryDeep(String where, String... selectionArg) {
		// where is appended verbatim after the prefix's trailing space. It must start with a
		// clause such as WHERE and refer to Path columns through alias T, for example
		// queryDeep("WHERE T.SITE_ID=?", "5").
		Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
		return loadDeepAllAndCloseCursor(cursor);
	}

	/** Internal query to resolve the "site_Paths" to-many relationship of Site. */
	public List<Path> _querySite_Paths(long siteId) {
		// The query template is built at most once per DAO, under the DAO's monitor; later calls
		// reuse the cached template.
		synchronized (this) {
			if (site_PathsQuery == null) {
				QueryBuilder<Path> queryBuilder = queryBuilder();
				// eq(null) only creates the single placeholder; setParameter fills it with the
				// real id on each call.
				queryBuilder.where(Properties.SiteId.eq(null));
				queryBuilder.orderRaw("T." + '\'' + PathDao.Properties.Name.columnName + '\'' + " DESC");
				site_PathsQuery = queryBuilder.build();
			}
		}
		// forCurrentThread gives the calling thread its own Query instance, so setting the
		// parameter here does not affect the same query on other threads.
		Query<Path> query = site_PathsQuery.forCurrentThread();
		// Index 0 is the only placeholder in the where clause. siteId is primitive here, so a
		// value is always supplied.
		query.setParameter(0, siteId);
		return query.list();
	}

	/**
	 * Cached template for _querySite_Paths; it stays null until the first call.
	 */
	private Query<Path> site_PathsQuery;

	/** Internal query to resolve the "boundary_Paths" to-many relationship of Boundary. */
	public List<Path> _queryBoundary_Paths(Long boundaryId) {
		synchronized (this) {
			if (boundary_PathsQuery == null) {
				QueryBuilder<Path> queryBuilder = queryBuilder();
				// Same build-once pattern as _querySite_Paths, but filtering on BOUNDARY_ID.
				queryBuilder.where(Properties.BoundaryId.eq(null));
				queryBuilder.orderRaw("T." + '\'' + PathDao.Properties.Name.columnName + '\'' + " DESC");
				boundary_PathsQuery = queryBuilder.build();
			}
		}
		Query<Path> query = boundary_PathsQuery.forCurrentThread();
		// The boundary id is bound into the thread-local copy just before listing.
		query.setParameter(0, boundaryId);
		return query.list();
	}

	/**
	 * Cached template for _queryBoundary_Paths; it stays null until the first call.
	 */
	private Query<Path> boundary_PathsQuery;

	/**
	 * Internal query to resolve the "organizationVehicleConfiguration_Paths" to-many relationship of
	 * OrganizationVehicleConfiguration.
	 */
	public List<Path> _queryOrganizationVehicleConfiguration_Paths(Long orgVehicleConfigurationId) {
		synchronized (this) {
			if (organizationVehicleConfiguration_PathsQuery == null) {
				QueryBuilder<Path> queryBuilder = queryBuilder();
				// Filters on ORG_VEHICLE_CONFIGURATION_ID, the same column that getSelectDeep
				// joins to ORGANIZATION_VEHICLE_CONFIGURATION.
				queryBuilder.where(Properties.OrgVehicleConfigurationId.eq(null));
				queryBuilder.orderRaw("T." + '\'' + PathDao.Properties.Name.columnName + '\'' + " DESC");
				organizationVehicleConfiguration_PathsQuery = queryBuilder.build();
			}
		}
		Query<Path> query = organizationVehicleConfiguration_PathsQuery.forCurrentThread();
		// Each call rebinds the placeholder, so one cached template serves every configuration id.
		query.setParameter(0, orgVehicleConfigurationId);
		return query.list();
	}

	/**
	 * Cached template for _queryOrganizationVehicleConfiguration_Paths; it stays null until the
	 * first call.
	 */
	private Query<Path> organizationVehicleConfiguration_PathsQuery;

	/**
	 * Internal query to resolve the "sprayingConfiguration_Paths" to-many relationship of SprayingConfiguration.
	 */
	public List<Path> _querySprayingConfiguration_Paths(Long sprayerConfigurationId) {
		synchronized (this) {
			if (sprayingConfiguration_PathsQuery == null) {
				QueryBuilder<Path> queryBuilder = queryBuilder();
				// Filters on SPRAYER_CONFIGURATION_ID, the column that getSelectDeep joins to
				// SPRAYING_CONFIGURATION.
				queryBuilder.where(Properties.SprayerConfigurationId.eq(null));
				queryBuilder.orderRaw("T." + '\'' + PathDao.Properties.Name.columnName + '\'' + " DESC");
				sprayingConfiguration_PathsQuery = queryBuilder.build();
			}
		}
		Query<Path> query = sprayingConfiguration_PathsQuery.forCurrentThread();
		// Binds the sprayer configuration id into this thread's query copy before running it.
		query.setParameter(0, sprayerConfigurationId);
		return query.list();
	}

	/**
	 * Cached template for _querySprayingConfiguration_Paths; it stays null until the first call.
	 */
	private Query<Path> sprayingConfiguration_PathsQuery;
}
