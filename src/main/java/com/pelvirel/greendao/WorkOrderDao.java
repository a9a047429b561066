/*
 * Maps WorkOrder entities to and from the WORK_ORDER SQLite table through greenDAO's AbstractDao,
 * keyed by a Long row id. Properties fixes each column's ordinal, which is both the zero-based
 * cursor offset used by the readEntity methods and, plus one, the statement index used by
 * bindValues, so the schema, binding and reading must all keep the same column order. Two lazily
 * built queries fetch work orders by assigned user or by application log id. The deep-load methods
 * build one SELECT that LEFT JOINs six related tables and then slice each cursor row by column
 * counts to fill the entity and its related objects, which needs the DaoSession given to the
 * two-argument constructor.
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
 * DAO for table "WORK_ORDER".
*/
public class WorkOrderDao extends AbstractDao<WorkOrder, Long> {

    /**
     * Must match the quoted table name in createTable, dropTable and the FROM clause built by
     * getSelectDeep.
     */
    public static final String TABLENAME = "WORK_ORDER";

    /**
     * Properties of entity WorkOrder.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, mapped to SQLite's "_id" column; the true flag marks it as
         * the key, so readKey and getKey both work on this column alone.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CloudId = new Property(1, Long.class, "cloudId", false, "CLOUD_ID");
        public final static Property ProductId = new Property(2, long.class, "productId", false, "PRODUCT_ID");
        public final static Property Status = new Property(3, int.class, "status", false, "STATUS");
        public final static Property CloudOrgId = new Property(4, String.class, "cloudOrgId", false, "CLOUD_ORG_ID");
        public final static Property SiteId = new Property(5, long.class, "siteId", false, "SITE_ID");
        public final static Property CloudSiteId = new Property(6, Long.class, "cloudSiteId", false, "CLOUD_SITE_ID");
        public final static Property CloudAssignedUserId = new Property(7, String.class, "cloudAssignedUserId", false, "CLOUD_ASSIGNED_USER_ID");
        public final static Property AssignedUserId = new Property(8, long.class, "assignedUserId", false, "ASSIGNED_USER_ID");
        public final static Property CloudPathId = new Property(9, Long.class, "cloudPathId", false, "CLOUD_PATH_ID");
        public final static Property PathId = new Property(10, Long.class, "pathId", false, "PATH_ID");
        public final static Property BoundaryId = new Property(11, Long.class, "boundaryId", false, "BOUNDARY_ID");
        public final static Property CloudBoundaryId = new Property(12, Long.class, "cloudBoundaryId", false, "CLOUD_BOUNDARY_ID");
        /**
         * Dates are stored as INTEGER epoch milliseconds via Date.getTime and rebuilt with new
         * Date(long); a due date 1000 ms after the epoch is stored as 1000.
         */
        public final static Property DueDate = new Property(13, Date.class, "dueDate", false, "DUE_DATE");
        public final static Property SequenceNumber = new Property(14, long.class, "sequenceNumber", false, "SEQUENCE_NUMBER");
        public final static Property Notes = new Property(15, String.class, "notes", false, "NOTES");
        public final static Property DetailJson = new Property(16, String.class, "detailJson", false, "DETAIL_JSON");
        public final static Property AdjustedOverlap = new Property(17, Double.class, "adjustedOverlap", false, "ADJUSTED_OVERLAP");
        public final static Property CloudCreatedDate = new Property(18, Date.class, "cloudCreatedDate", false, "CLOUD_CREATED_DATE");
        public final static Property CloudModifiedDate = new Property(19, Date.class, "cloudModifiedDate", false, "CLOUD_MODIFIED_DATE");
        public final static Property DeviceModifiedDate = new Property(20, Date.class, "deviceModifiedDate", false, "DEVICE_MODIFIED_DATE");
        public final static Property DeviceCreatedDate = new Property(21, Date.class, "deviceCreatedDate", false, "DEVICE_CREATED_DATE");
        /**
         * Booleans are stored as INTEGER 1 or 0 and read back as true for any nonzero value; a
         * null Boolean stays NULL.
         */
        public final static Property Modified = new Property(22, Boolean.class, "modified", false, "MODIFIED");
        public final static Property Enabled = new Property(23, Boolean.class, "enabled", false, "ENABLED");
        public final static Property BoundaryTypeId = new Property(24, Long.class, "boundaryTypeId", false, "BOUNDARY_TYPE_ID");
        public final static Property CloudBoundaryTypeId = new Property(25, Long.class, "cloudBoundaryTypeId", false, "CLOUD_BOUNDARY_TYPE_ID");
        public final static Property BoundaryBuffer = new Property(26, Double.class, "boundaryBuffer", false, "BOUNDARY_BUFFER");
        public final static Property BoundaryBufferUnit = new Property(27, String.class, "boundaryBufferUnit", false, "BOUNDARY_BUFFER_UNIT");
        public final static Property ApplicationLogCloudId = new Property(28, Long.class, "applicationLogCloudId", false, "APPLICATION_LOG_CLOUD_ID");
        public final static Property ApplicationLogId = new Property(29, Long.class, "applicationLogId", false, "APPLICATION_LOG_ID");
        public final static Property AmountSprayed = new Property(30, Double.class, "amountSprayed", false, "AMOUNT_SPRAYED");
        public final static Property AmountBypassed = new Property(31, Double.class, "amountBypassed", false, "AMOUNT_BYPASSED");
    };

    /**
     * Set only by the two-argument constructor; after the one-argument constructor it stays null,
     * so attachEntity hands null to entities and the deep-load methods fail when they ask the
     * session for the related DAOs.
     */
    private DaoSession daoSession;

    /**
     * Built once on first use and then reused, with only its bind parameter changed per call.
     */
    private Query<WorkOrder> user_WorkOrdersQuery;
    private Query<WorkOrder> applicationLog_WorkOrdersQuery;

    public WorkOrderDao(DaoConfig config) {
        super(config);
    }
    
    public WorkOrderDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Passing ifNotExists true makes the statement do nothing when the table already exists,
        // so repeated schema setup does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals; NOT NULL appears on exactly the
        // primitive-typed columns plus CLOUD_ORG_ID, CLOUD_ASSIGNED_USER_ID and DUE_DATE.
        db.execSQL("CREATE TABLE " + constraint + "\"WORK_ORDER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CLOUD_ID\" INTEGER," + // 1: cloudId
                "\"PRODUCT_ID\" INTEGER NOT NULL ," + // 2: productId
                "\"STATUS\" INTEGER NOT NULL ," + // 3: status
                "\"CLOUD_ORG_ID\" TEXT NOT NULL ," + // 4: cloudOrgId
                "\"SITE_ID\" INTEGER NOT NULL ," + // 5: siteId
                "\"CLOUD_SITE_ID\" INTEGER," + // 6: cloudSiteId
                "\"CLOUD_ASSIGNED_USER_ID\" TEXT NOT NULL ," + // 7: cloudAssignedUserId
                "\"ASSIGNED_USER_ID\" INTEGER NOT NULL ," + // 8: assignedUserId
                "\"CLOUD_PATH_ID\" INTEGER," + // 9: cloudPathId
                "\"PATH_ID\" INTEGER," + // 10: pathId
                "\"BOUNDARY_ID\" INTEGER," + // 11: boundaryId
                "\"CLOUD_BOUNDARY_ID\" INTEGER," + // 12: cloudBoundaryId
                "\"DUE_DATE\" INTEGER NOT NULL ," + // 13: dueDate
                "\"SEQUENCE_NUMBER\" INTEGER NOT NULL ," + // 14: sequenceNumber
                "\"NOTES\" TEXT," + // 15: notes
                "\"DETAIL_JSON\" TEXT," + // 16: detailJson
                "\"ADJUSTED_OVERLAP\" REAL," + // 17: adjustedOverlap
                "\"CLOUD_CREATED_DATE\" INTEGER," + // 18: cloudCreatedDate
                "\"CLOUD_MODIFIED_DATE\" INTEGER," + // 19: cloudModifiedDate
                "\"DEVICE_MODIFIED_DATE\" INTEGER," + // 20: deviceModifiedDate
                "\"DEVICE_CREATED_DATE\" INTEGER," + // 21: deviceCreatedDate
                "\"MODIFIED\" INTEGER," + // 22: modified
                "\"ENABLED\" INTEGER," + // 23: enabled
                "\"BOUNDARY_TYPE_ID\" INTEGER," + // 24: boundaryTypeId
                "\"CLOUD_BOUNDARY_TYPE_ID\" INTEGER," + // 25: cloudBoundaryTypeId
                "\"BOUNDARY_BUFFER\" REAL," + // 26: boundaryBuffer
                "\"BOUNDARY_BUFFER_UNIT\" TEXT," + // 27: boundaryBufferUnit
                "\"APPLICATION_LOG_CLOUD_ID\" INTEGER," + // 28: applicationLogCloudId
                "\"APPLICATION_LOG_ID\" INTEGER," + // 29: applicationLogId
                "\"AMOUNT_SPRAYED\" REAL," + // 30: amountSprayed
                "\"AMOUNT_BYPASSED\" REAL);"); // 31: amountBypassed
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, SQLite raises an error if the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WORK_ORDER\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, WorkOrder entity) {
        // The statement is reused across entities, so clearing first makes every nullable field
        // skipped below bind as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        // Bind indexes are one-based, so each column's index is its Properties ordinal plus one; a
        // null id is left unbound and becomes NULL, which lets SQLite assign the row id of this
        // INTEGER PRIMARY KEY on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long cloudId = entity.getCloudId();
        if (cloudId != null) {
            stmt.bindLong(2, cloudId);
        }
        // Non-nullable columns are bound without checks; cloudOrgId and cloudAssignedUserId must
        // be non-null because Android's bindString rejects null, and status widens from int to
        // long.
        stmt.bindLong(3, entity.getProductId());
        stmt.bindLong(4, entity.getStatus());
        stmt.bindString(5, entity.getCloudOrgId());
        stmt.bindLong(6, entity.getSiteId());
 
        Long cloudSiteId = entity.getCloudSiteId();
        if (cloudSiteId != null) {
            stmt.bindLong(7, cloudSiteId);
        }
        stmt.bindString(8, entity.getCloudAssignedUserId());
        stmt.bindLong(9, entity.getAssignedUserId());
 
        Long cloudPathId = entity.getCloudPathId();
        if (cloudPathId != null) {
            stmt.bindLong(10, cloudPathId);
        }
 
        Long pathId = entity.getPathId();
        if (pathId != null) {
            stmt.bindLong(11, pathId);
        }
 
        Long boundaryId = entity.getBoundaryId();
        if (boundaryId != null) {
            stmt.bindLong(12, boundaryId);
        }
 
        Long cloudBoundaryId = entity.getCloudBoundaryId();
        if (cloudBoundaryId != null) {
            stmt.bindLong(13, cloudBoundaryId);
        }
        // dueDate must be set before insert or update, since getTime is called on it directly; its
        // epoch milliseconds go into DUE_DATE.
        stmt.bindLong(14, entity.getDueDate().getTime());
        stmt.bindLong(15, entity.getSequenceNumber());
 
        String notes = entity.getNotes();
        if (notes != null) {
            stmt.bindString(16, notes);
        }
 
        String detailJson = entity.getDetailJson();
        if (detailJson != null) {
            stmt.bindString(17, detailJson);
        }
 
        Double adjustedOverlap = entity.getAdjustedOverlap();
        if (adjustedOverlap != null) {
            stmt.bindDouble(18, adjustedOverlap);
        }
 
        java.util.Date cloudCreatedDate = entity.getCloudCreatedDate();
        if (cloudCreatedDate != null) {
            stmt.bindLong(19, cloudCreatedDate.getTime());
        }
 
        java.util.Date cloudModifiedDate = entity.getCloudModifiedDate();
        if (cloudModifiedDate != null) {
            stmt.bindLong(20, cloudModifiedDate.getTime());
        }
 
        java.util.Date deviceModifiedDate = entity.getDeviceModifiedDate();
        if (deviceModifiedDate != null) {
            stmt.bindLong(21, deviceModifiedDate.getTime());
        }
 
        java.util.Date deviceCreatedDate = entity.getDeviceCreatedDate();
        if (deviceCreatedDate != null) {
            stmt.bindLong(22, deviceCreatedDate.getTime());
        }
 
        Boolean modified = entity.getModified();
        if (modified != null) {
            // True binds 1 and false binds 0, matching the getShort != 0 test used when reading.
            stmt.bindLong(23, modified ? 1l: 0l);
        }
 
        Boolean enabled = entity.getEnabled();
        if (enabled != null) {
            stmt.bindLong(24, enabled ? 1l: 0l);
        }
 
        Long boundaryTypeId = entity.getBoundaryTypeId();
        if (boundaryTypeId != null) {
            stmt.bindLong(25, boundaryTypeId);
        }
 
        Long cloudBoundaryTypeId = entity.getCloudBoundaryTypeId();
        if (cloudBoundaryTypeId != null) {
            stmt.bindLong(26, cloudBoundaryTypeId);
        }
 
        Double boundaryBuffer = entity.getBoundaryBuffer();
        if (boundaryBuffer != null) {
            stmt.bindDouble(27, boundaryBuffer);
        }
 
        String boundaryBufferUnit = entity.getBoundaryBufferUnit();
        if (boundaryBufferUnit != null) {
            stmt.bindString(28, boundaryBufferUnit);
        }
 
        Long applicationLogCloudId = entity.getApplicationLogCloudId();
        if (applicationLogCloudId != null) {
            stmt.bindLong(29, applicationLogCloudId);
        }
 
        Long applicationLogId = entity.getApplicationLogId();
        if (applicationLogId != null) {
            stmt.bindLong(30, applicationLogId);
        }
 
        Double amountSprayed = entity.getAmountSprayed();
        if (amountSprayed != null) {
            stmt.bindDouble(31, amountSprayed);
        }
 
        Double amountBypassed = entity.getAmountBypassed();
        if (amountBypassed != null) {
            stmt.bindDouble(32, amountBypassed);
        }
    }

    /**
     * Hands the DAO's session to each entity greenDAO attaches; after the one-argument constructor
     * this passes null.
     */
    @Override
    protected void attachEntity(WorkOrder entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's slice of the row, so offset alone locates
        // it, both in plain and in joined rows; a NULL id yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public WorkOrder readEntity(Cursor cursor, int offset) {
        // Reads each column at offset plus its ordinal, so the same code reads a plain WORK_ORDER
        // row at offset 0 or this table's block inside a wider joined row. Nullable columns go
        // through isNull so they come back as null rather than 0 or 0.0, while the NOT NULL
        // columns are read directly.
        WorkOrder entity = new WorkOrder( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // cloudId
            cursor.getLong(offset + 2), // productId
            cursor.getInt(offset + 3), // status
            cursor.getString(offset + 4), // cloudOrgId
            cursor.getLong(offset + 5), // siteId
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // cloudSiteId
            cursor.getString(offset + 7), // cloudAssignedUserId
            cursor.getLong(offset + 8), // assignedUserId
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // cloudPathId
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // pathId
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // boundaryId
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // cloudBoundaryId
            new java.util.Date(cursor.getLong(offset + 13)), // dueDate
            cursor.getLong(offset + 14), // sequenceNumber
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // notes
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // detailJson
            cursor.isNull(offset + 17) ? null : cursor.getDouble(offset + 17), // adjustedOverlap
            cursor.isNull(offset + 18) ? null : new java.util.Date(cursor.getLong(offset + 18)), // cloudCreatedDate
            cursor.isNull(offset + 19) ? null : new java.util.Date(cursor.getLong(offset + 19)), // cloudModifiedDate
            cursor.isNull(offset + 20) ? null : new java.util.Date(cursor.getLong(offset + 20)), // deviceModifiedDate
            cursor.isNull(offset + 21) ? null : new java.util.Date(cursor.getLong(offset + 21)), // deviceCreatedDate
            cursor.isNull(offset + 22) ? null : cursor.getShort(offset + 22) != 0, // modified
            cursor.isNull(offset + 23) ? null : cursor.getShort(offset + 23) != 0, // enabled
            cursor.isNull(offset + 24) ? null : cursor.getLong(offset + 24), // boundaryTypeId
            cursor.isNull(offset + 25) ? null : cursor.getLong(offset + 25), // cloudBoundaryTypeId
            cursor.isNull(offset + 26) ? null : cursor.getDouble(offset + 26), // boundaryBuffer
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // boundaryBufferUnit
            cursor.isNull(offset + 28) ? null : cursor.getLong(offset + 28), // applicationLogCloudId
            cursor.isNull(offset + 29) ? null : cursor.getLong(offset + 29), // applicationLogId
            cursor.isNull(offset + 30) ? null : cursor.getDouble(offset + 30), // amountSprayed
            cursor.isNull(offset + 31) ? null : cursor.getDouble(offset + 31) // amountBypassed
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, WorkOrder entity, int offset) {
        // Refills an existing entity in place with the same column order and null handling as the
        // constructor-based readEntity above, so a new column must be added to both.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCloudId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setProductId(cursor.getLong(offset + 2));
        entity.setStatus(cursor.getInt(offset + 3));
        entity.setCloudOrgId(cursor.getString(offset + 4));
        entity.setSiteId(cursor.getLong(offset + 5));
        entity.setCloudSiteId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setCloudAssignedUserId(cursor.getString(offset + 7));
        entity.setAssignedUserId(cursor.getLong(offset + 8));
        entity.setCloudPathId(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setPathId(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setBoundaryId(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setCloudBoundaryId(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        // DUE_DATE is NOT NULL, so there is no null check; a stored 0 comes back as the epoch
        // date.
        entity.setDueDate(new java.util.Date(cursor.getLong(offset + 13)));
        entity.setSequenceNumber(cursor.getLong(offset + 14));
        entity.setNotes(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setDetailJson(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setAdjustedOverlap(cursor.isNull(offset + 17) ? null : cursor.getDouble(offset + 17));
        entity.setCloudCreatedDate(cursor.isNull(offset + 18) ? null : new java.util.Date(cursor.getLong(offset + 18)));
        entity.setCloudModifiedDate(cursor.isNull(offset + 19) ? null : new java.util.Date(cursor.getLong(offset + 19)));
        entity.setDeviceModifiedDate(cursor.isNull(offset + 20) ? null : new java.util.Date(cursor.getLong(offset + 20)));
        entity.setDeviceCreatedDate(cursor.isNull(offset + 21) ? null : new java.util.Date(cursor.getLong(offset + 21)));
        entity.setModified(cursor.isNull(offset + 22) ? null : cursor.getShort(offset + 22) != 0);
        entity.setEnabled(cursor.isNull(offset + 23) ? null : cursor.getShort(offset + 23) != 0);
        entity.setBoundaryTypeId(cursor.isNull(offset + 24) ? null : cursor.getLong(offset + 24));
        entity.setCloudBoundaryTypeId(cursor.isNull(offset + 25) ? null : cursor.getLong(offset + 25));
        entity.setBoundaryBuffer(cursor.isNull(offset + 26) ? null : cursor.getDouble(offset + 26));
        entity.setBoundaryBufferUnit(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setApplicationLogCloudId(cursor.isNull(offset + 28) ? null : cursor.getLong(offset + 28));
        entity.setApplicationLogId(cursor.isNull(offset + 29) ? null : cursor.getLong(offset + 29));
        entity.setAmountSprayed(cursor.isNull(offset + 30) ? null : cursor.getDouble(offset + 30));
        entity.setAmountBypassed(cursor.isNull(offset + 31) ? null : cursor.getDouble(offset + 31));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(WorkOrder entity, long rowId) {
        // Copies SQLite's row id back into the entity so later updates and deletes address the
        // inserted row; when the entity already carried an id, that id was the one inserted and
        // the same value is set again.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(WorkOrder entity) {
        // Returns null both for a null entity and for an entity not yet inserted, whose id is
        // still null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Tells AbstractDao that WorkOrder entities are not read-only and may be updated.
        return true;
    }
    
    /** Internal query to resolve the "workOrders" to-many relationship of User. */
    public List<WorkOrder> _queryUser_WorkOrders(long assignedUserId) {
        // The lock lets only one thread build and store the shared query; the eq(null) condition
        // creates bind parameter 0, which each call sets before running.
        synchronized (this) {
            if (user_WorkOrdersQuery == null) {
                QueryBuilder<WorkOrder> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.AssignedUserId.eq(null));
                // Results come back latest due date first; T is the alias greenDAO's query builder
                // gives this table.
                queryBuilder.orderRaw("T.'DUE_DATE' DESC");
                user_WorkOrdersQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a query instance owned by the calling thread, so setting
        // parameter 0 here cannot clash with another thread using the same cached query.
        Query<WorkOrder> query = user_WorkOrdersQuery.forCurrentThread();
        query.setParameter(0, assignedUserId);
        // Gives an empty list when no row has this ASSIGNED_USER_ID.
        return query.list();
    }

    /** Internal query to resolve the "workOrders" to-many relationship of ApplicationLog. */
    public List<WorkOrder> _queryApplicationLog_WorkOrders(Long applicationLogId) {
        // Same lock-guarded, build-once pattern as the user query, but with no ordering, so rows
        // come in whatever order SQLite returns them.
        synchronized (this) {
            if (applicationLog_WorkOrdersQuery == null) {
                QueryBuilder<WorkOrder> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.ApplicationLogId.eq(null));
                applicationLog_WorkOrdersQuery = queryBuilder.build();
            }
        }
        Query<WorkOrder> query = applicationLog_WorkOrdersQuery.forCurrentThread();
        // Each call sets the boxed applicationLogId as parameter 0 on the calling thread's own
        // query instance.
        query.setParameter(0, applicationLogId);
        return query.list();
    }

    /**
     * Deep SELECT text cached by getSelectDeep and never rebuilt, so it keeps the related DAOs'
     * column lists as they were on first use.
     */
    private String selectDeep;

    /**
     * Selects this table's columns under alias T, then those of Path, Boundary, Site, User,
     * BoundaryType and ApplicationLog under T0 to T5, in exactly the order loadCurrentDeep
     * consumes them. LEFT JOIN keeps work orders whose foreign key is NULL or matches no row,
     * filling that table's columns with NULL. The trailing space lets callers append a WHERE
     * clause directly.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getPathDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getBoundaryDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getSiteDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T3", daoSession.getUserDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T4", daoSession.getBoundaryTypeDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T5", daoSession.getApplicationLogDao().getAllColumns());
            builder.append(" FROM WORK_ORDER T");
            // Each join matches a foreign-key column of WORK_ORDER to the related table's _id; for
            // example PATH_ID 5 pulls the PATH row whose _id is 5.
            builder.append(" LEFT JOIN PATH T0 ON T.\"PATH_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN BOUNDARY T1 ON T.\"BOUNDARY_ID\"=T1.\"_id\"");
            builder.append(" LEFT JOIN SITE T2 ON T.\"SITE_ID\"=T2.\"_id\"");
            builder.append(" LEFT JOIN USER T3 ON T.\"ASSIGNED_USER_ID\"=T3.\"_id\"");
            builder.append(" LEFT JOIN BOUNDARY_TYPE T4 ON T.\"BOUNDARY_TYPE_ID\"=T4.\"_id\"");
            builder.append(" LEFT JOIN APPLICATION_LOG T5 ON T.\"APPLICATION_LOG_ID\"=T5.\"_id\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    /**
     * Walks one joined row left to right: the WorkOrder block starts at 0, and each related DAO
     * reads its block at the running offset, which then grows by that DAO's column count. With
     * WORK_ORDER's 32 columns, the Path block starts at offset 32 and the Boundary block at 32
     * plus Path's column count.
     */
    protected WorkOrder loadCurrentDeep(Cursor cursor, boolean lock) {
        // lock says whether loadCurrent should take the identity scope lock itself;
        // loadAllDeepFromCursor passes false because it already holds it.
        WorkOrder entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        // When the LEFT JOIN found no PATH row this block is all NULL and yields null, which is
        // stored on the entity as is.
        Path path = loadCurrentOther(daoSession.getPathDao(), cursor, offset);
        entity.setPath(path);
        offset += daoSession.getPathDao().getAllColumns().length;

        Boundary boundary = loadCurrentOther(daoSession.getBoundaryDao(), cursor, offset);
        entity.setBoundary(boundary);
        offset += daoSession.getBoundaryDao().getAllColumns().length;

        // Site and User are set only when found, so an unmatched SITE_ID or ASSIGNED_USER_ID
        // leaves those entity fields untouched, while Path, Boundary, BoundaryType and
        // ApplicationLog are set even when null.
        Site site = loadCurrentOther(daoSession.getSiteDao(), cursor, offset);
        if (site != null) {
            entity.setSite(site);
        }
        // The offset advances past the Site block whether or not a Site was found, because the
        // block occupies the row either way.
        offset += daoSession.getSiteDao().getAllColumns().length;

        User user = loadCurrentOther(daoSession.getUserDao(), cursor, offset);
        if (user != null) {
            entity.setUser(user);
        }
        offset += daoSession.getUserDao().getAllColumns().length;

        BoundaryType boundaryType = loadCurrentOther(daoSession.getBoundaryTypeDao(), cursor, offset);
        entity.setBoundaryType(boundaryType);
        offset += daoSession.getBoundaryTypeDao().getAllColumns().length;

        // ApplicationLog is the last block, so the offset is not advanced further.
        ApplicationLog applicationLog = loadCurrentOther(daoSession.getApplicationLogDao(), cursor, offset);
        entity.setApplicationLog(applicationLog);

        return entity;    
    }

    public WorkOrder loadDeep(Long key) {
        // Deep loading needs a single-column primary key; a null key returns null without touching
        // the database.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends the primary key condition on alias T with one ? parameter, filled below from
        // keyArray with the key's decimal text, so key 42 binds "42".
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row gives null; more than one row raises IllegalStateException reporting the row
            // count.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true because this single load does not already hold the identity scope lock;
            // the finally closes the cursor on every path, including the early null return and the
            // exception.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new WorkOrder objects. */
    public List<WorkOrder> loadAllDeepFromCursor(Cursor cursor) {
        // The list is sized to the row count up front; an empty cursor skips locking entirely and
        // returns an empty list.
        int count = cursor.getCount();
        List<WorkOrder> list = new ArrayList<WorkOrder>(count);
        
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // Holding the identity scope lock across the whole loop and reserving room for
                // count entries avoids locking per row; the finally releases it even if reading a
                // row throws.
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    // lock is false since the surrounding code already holds the identity scope
                    // lock.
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
     * Closes the cursor after reading, even when reading fails, so callers such as queryDeep need
     * not manage it.
     */
    protected List<WorkOrder> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<WorkOrder> queryDeep(String where, String... selectionArg) {
        // where is appended verbatim after the deep SELECT's trailing space, so it must begin with
        // a clause keyword such as WHERE or ORDER BY and name columns through the aliases T and T0
        // to T5; selectionArg fills its ? parameters in order, as in queryDeep("WHERE
        // T.\"STATUS\"=?", "2").
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
