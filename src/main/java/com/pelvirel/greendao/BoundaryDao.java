/*
 * Maps Boundary objects to the BOUNDARY SQLite table. It creates and drops the schema, binds
 * entity fields to statement parameters 1 to 18 for writes, and reads cursor columns offset+0 to
 * offset+17 back into entities. It also serves the Site-to-boundaries relation through a cached
 * parameterized query. Its "deep" loads join BOUNDARY_TYPE so that each boundary's type arrives in
 * the same row. Column order in Properties, createTable, bindValues and readEntity must stay
 * identical, because all of them address columns by position. Attaching entities and deep loading
 * depend on the DaoSession given to the two-argument constructor.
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
import java.util.List;

/**
 * DAO for table "BOUNDARY".
*/
public class BoundaryDao extends AbstractDao<Boundary, Long> {

    /**
     * The same table name also appears literally in the SQL strings below, so a rename has to
     * change all of them.
     */
    public static final String TABLENAME = "BOUNDARY";

    /**
     * Properties of entity Boundary.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column ordinal that readEntity adds to its offset. Id maps to
         * the "_id" INTEGER PRIMARY KEY column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CloudId = new Property(1, Long.class, "cloudId", false, "CLOUD_ID");
        /**
         * long.class, not Long, marks the only non-nullable Boundary column apart from the key.
         */
        public final static Property SiteId = new Property(2, long.class, "siteId", false, "SITE_ID");
        public final static Property CloudSiteId = new Property(3, Long.class, "cloudSiteId", false, "CLOUD_SITE_ID");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property Description = new Property(5, String.class, "description", false, "DESCRIPTION");
        public final static Property PointDataJson = new Property(6, String.class, "pointDataJson", false, "POINT_DATA_JSON");
        public final static Property PathFileUrl = new Property(7, String.class, "pathFileUrl", false, "PATH_FILE_URL");
        public final static Property PathFile = new Property(8, String.class, "pathFile", false, "PATH_FILE");
        public final static Property FiledDownloadId = new Property(9, Long.class, "filedDownloadId", false, "FILED_DOWNLOAD_ID");
        public final static Property SqMeters = new Property(10, Double.class, "sqMeters", false, "SQ_METERS");
        public final static Property CloudCreatedDate = new Property(11, java.util.Date.class, "cloudCreatedDate", false, "CLOUD_CREATED_DATE");
        public final static Property CloudModifiedDate = new Property(12, java.util.Date.class, "cloudModifiedDate", false, "CLOUD_MODIFIED_DATE");
        public final static Property DeviceModifiedDate = new Property(13, java.util.Date.class, "deviceModifiedDate", false, "DEVICE_MODIFIED_DATE");
        public final static Property DeviceCreatedDate = new Property(14, java.util.Date.class, "deviceCreatedDate", false, "DEVICE_CREATED_DATE");
        /**
         * Boolean is stored as INTEGER 1 or 0.
         */
        public final static Property Enabled = new Property(15, Boolean.class, "enabled", false, "ENABLED");
        public final static Property BoundaryTypeId = new Property(16, Long.class, "boundaryTypeId", false, "BOUNDARY_TYPE_ID");
        public final static Property Source = new Property(17, String.class, "source", false, "SOURCE");
    };

    /**
     * Set only by the two-argument constructor. attachEntity, getSelectDeep and loadCurrentDeep
     * all read it.
     */
    private DaoSession daoSession;

    /**
     * Built once on first use and shared, while each thread works on its own copy from
     * forCurrentThread.
     */
    private Query<Boundary> site_BoundariesQuery;

    public BoundaryDao(DaoConfig config) {
        super(config);
    }
    
    public BoundaryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only SITE_ID is NOT NULL. Dates are INTEGER milliseconds, ENABLED is INTEGER 0 or 1, and
        // SQ_METERS is REAL.
        db.execSQL("CREATE TABLE " + constraint + "\"BOUNDARY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CLOUD_ID\" INTEGER," + // 1: cloudId
                "\"SITE_ID\" INTEGER NOT NULL ," + // 2: siteId
                "\"CLOUD_SITE_ID\" INTEGER," + // 3: cloudSiteId
                "\"NAME\" TEXT," + // 4: name
                "\"DESCRIPTION\" TEXT," + // 5: description
                "\"POINT_DATA_JSON\" TEXT," + // 6: pointDataJson
                "\"PATH_FILE_URL\" TEXT," + // 7: pathFileUrl
                "\"PATH_FILE\" TEXT," + // 8: pathFile
                "\"FILED_DOWNLOAD_ID\" INTEGER," + // 9: filedDownloadId
                "\"SQ_METERS\" REAL," + // 10: sqMeters
                "\"CLOUD_CREATED_DATE\" INTEGER," + // 11: cloudCreatedDate
                "\"CLOUD_MODIFIED_DATE\" INTEGER," + // 12: cloudModifiedDate
                "\"DEVICE_MODIFIED_DATE\" INTEGER," + // 13: deviceModifiedDate
                "\"DEVICE_CREATED_DATE\" INTEGER," + // 14: deviceCreatedDate
                "\"ENABLED\" INTEGER," + // 15: enabled
                "\"BOUNDARY_TYPE_ID\" INTEGER," + // 16: boundaryTypeId
                "\"SOURCE\" TEXT);"); // 17: source
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOUNDARY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Boundary entity) {
        // The statement is reused between entities, and null fields skip binding below. Without
        // clearing, a previous entity's value would stay in those slots, whereas cleared slots
        // bind as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so on insert SQLite assigns a new rowid to the
        // INTEGER PRIMARY KEY.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long cloudId = entity.getCloudId();
        if (cloudId != null) {
            stmt.bindLong(2, cloudId);
        }
        // Bound unconditionally because the value is primitive and the column is NOT NULL.
        stmt.bindLong(3, entity.getSiteId());

        Long cloudSiteId = entity.getCloudSiteId();
        if (cloudSiteId != null) {
            stmt.bindLong(4, cloudSiteId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(6, description);
        }

        String pointDataJson = entity.getPointDataJson();
        if (pointDataJson != null) {
            stmt.bindString(7, pointDataJson);
        }

        String pathFileUrl = entity.getPathFileUrl();
        if (pathFileUrl != null) {
            stmt.bindString(8, pathFileUrl);
        }

        String pathFile = entity.getPathFile();
        if (pathFile != null) {
            stmt.bindString(9, pathFile);
        }

        Long filedDownloadId = entity.getFiledDownloadId();
        if (filedDownloadId != null) {
            stmt.bindLong(10, filedDownloadId);
        }

        Double sqMeters = entity.getSqMeters();
        if (sqMeters != null) {
            stmt.bindDouble(11, sqMeters);
        }

        java.util.Date cloudCreatedDate = entity.getCloudCreatedDate();
        if (cloudCreatedDate != null) {
            // Stored as epoch milliseconds. Example: a Date 1500 ms after the epoch is stored as
            // 1500.
            stmt.bindLong(12, cloudCreatedDate.getTime());
        }

        java.util.Date cloudModifiedDate = entity.getCloudModifiedDate();
        if (cloudModifiedDate != null) {
            stmt.bindLong(13, cloudModifiedDate.getTime());
        }

        java.util.Date deviceModifiedDate = entity.getDeviceModifiedDate();
        if (deviceModifiedDate != null) {
            stmt.bindLong(14, deviceModifiedDate.getTime());
        }

        java.util.Date deviceCreatedDate = entity.getDeviceCreatedDate();
        if (deviceCreatedDate != null) {
            stmt.bindLong(15, deviceCreatedDate.getTime());
        }

        Boolean enabled = entity.getEnabled();
        if (enabled != null) {
            // true is stored as 1 and false as 0.
            stmt.bindLong(16, enabled ? 1L: 0L);
        }

        Long boundaryTypeId = entity.getBoundaryTypeId();
        if (boundaryTypeId != null) {
            stmt.bindLong(17, boundaryTypeId);
        }

        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(18, source);
        }
    }

    @Override
    protected void attachEntity(Boundary entity) {
        super.attachEntity(entity);
        // Hands the session to the entity after the base attach, so that its relation getters and
        // active methods work. A DAO built without a session passes null, which leaves the entity
        // detached.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the first column of this entity's block, wherever that block starts in
        // the row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Boundary readEntity(Cursor cursor, int offset) {
        // Arguments are passed positionally in column order 0 to 17. Nullable columns are tested
        // with isNull first, so NULL becomes null rather than 0 or an empty value.
        Boundary entity = new Boundary( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // cloudId
            cursor.getLong(offset + 2), // siteId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // cloudSiteId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // description
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // pointDataJson
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // pathFileUrl
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // pathFile
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // filedDownloadId
            cursor.isNull(offset + 10) ? null : cursor.getDouble(offset + 10), // sqMeters
            cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)), // cloudCreatedDate
            cursor.isNull(offset + 12) ? null : new java.util.Date(cursor.getLong(offset + 12)), // cloudModifiedDate
            cursor.isNull(offset + 13) ? null : new java.util.Date(cursor.getLong(offset + 13)), // deviceModifiedDate
            cursor.isNull(offset + 14) ? null : new java.util.Date(cursor.getLong(offset + 14)), // deviceCreatedDate
            cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0, // enabled
            cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16), // boundaryTypeId
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17) // source
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Boundary entity, int offset) {
        // Fills an existing object in place, used when reloading a known entity. Every field is
        // overwritten, including those that are null in the row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCloudId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setSiteId(cursor.getLong(offset + 2));
        entity.setCloudSiteId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDescription(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPointDataJson(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPathFileUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPathFile(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setFiledDownloadId(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setSqMeters(cursor.isNull(offset + 10) ? null : cursor.getDouble(offset + 10));
        entity.setCloudCreatedDate(cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)));
        entity.setCloudModifiedDate(cursor.isNull(offset + 12) ? null : new java.util.Date(cursor.getLong(offset + 12)));
        entity.setDeviceModifiedDate(cursor.isNull(offset + 13) ? null : new java.util.Date(cursor.getLong(offset + 13)));
        entity.setDeviceCreatedDate(cursor.isNull(offset + 14) ? null : new java.util.Date(cursor.getLong(offset + 14)));
        // Any non-zero stored value reads as true, and only 0 reads as false.
        entity.setEnabled(cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0);
        entity.setBoundaryTypeId(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
        entity.setSource(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Boundary entity, long rowId) {
        // Because _id is an INTEGER PRIMARY KEY, the rowid SQLite returns is the new _id, and it
        // is copied into the entity.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Boundary entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "boundaries" to-many relationship of Site. */
    public List<Boundary> _querySite_Boundaries(long siteId) {
        // The lock on the DAO ensures only one thread builds and stores the shared query.
        synchronized (this) {
            if (site_BoundariesQuery == null) {
                QueryBuilder<Boundary> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0, which is filled on every call below.
                queryBuilder.where(Properties.SiteId.eq(null));
                site_BoundariesQuery = queryBuilder.build();
            }
        }
        // Each thread gets its own copy, so setting the parameter does not race with other
        // threads.
        Query<Boundary> query = site_BoundariesQuery.forCurrentThread();
        // Example: siteId 42 makes this run as WHERE SITE_ID = 42.
        query.setParameter(0, siteId);
        return query.list();
    }

    /**
     * Cached SELECT ... FROM ... LEFT JOIN prefix shared by every deep query.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Boundary columns under alias T come first and BoundaryType columns under T0 follow.
            // The boundary therefore fills columns 0 to 17 and its type fills columns 18 onwards
            // of each row.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getBoundaryTypeDao().getAllColumns());
            builder.append(" FROM BOUNDARY T");
            // A LEFT JOIN keeps boundaries whose BOUNDARY_TYPE_ID is null or matches no row; their
            // T0 columns are NULL.
            builder.append(" LEFT JOIN BOUNDARY_TYPE T0 ON T.\"BOUNDARY_TYPE_ID\"=T0.\"_id\"");
            // The trailing space lets callers append "WHERE ..." directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Boundary loadCurrentDeep(Cursor cursor, boolean lock) {
        // Reads the boundary from column 0, and passes lock through to the base loader.
        Boundary entity = loadCurrent(cursor, 0, lock);
        // Equals 18, the index where the joined BoundaryType columns start.
        int offset = getAllColumns().length;

        BoundaryType boundaryType = loadCurrentOther(daoSession.getBoundaryTypeDao(), cursor, offset);
        // Goes through setBoundaryType, so the type becomes the cached relation with a matching
        // resolved key, and getBoundaryType then needs no extra query.
        entity.setBoundaryType(boundaryType);

        return entity;    
    }

    public Boundary loadDeep(Long key) {
        // Checks that the entity has exactly one primary-key column before a single-key lookup.
        assertSinglePk();
        // A null key returns null without touching the database.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends T."_id"=? so the key selects exactly one boundary.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as a string selection argument to fill the ? placeholder.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row gives null. More than one row throws with the row count, which should not
            // happen because _id is unique and the join goes to a single type row by its _id.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // A single row is loaded with lock set to true, unlike the batch path, which locks
            // once around the whole loop.
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every path, including returns and exceptions.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new Boundary objects. */
    public List<Boundary> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        // Sized to the row count up front, and an empty cursor yields this empty list without any
        // locking.
        List<Boundary> list = new ArrayList<Boundary>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole loop and pre-sized for count
            // entries, which is why each row is loaded with lock set to false. The finally block
            // always releases the lock.
            if (identityScope != null) {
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
    
    protected List<Boundary> loadDeepAllAndCloseCursor(Cursor cursor) {
        // Closes the cursor even when reading a row throws.
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Boundary> queryDeep(String where, String... selectionArg) {
        // where is appended right after the prefix, so it must start with WHERE and name columns
        // through the aliases. Example: "WHERE T.\"SITE_ID\"=?" with argument "42".
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
