/*
 * Maps Obstacle objects to and from rows of the OBSTACLE SQLite table for greenDAO's AbstractDao.
 * It follows the same pattern as LaserHardwareDao: Property ordinals, createTable column order,
 * bind index (ordinal + 1) and cursor position (offset + ordinal) must change together. Booleans
 * are stored as 1/0 and a null field as SQL NULL. There is no DaoSession field or attachEntity
 * override here, so the session is not passed to Obstacle instances. _queryBoundary_Obstacles
 * caches one query and runs it per thread to list the obstacles with a given BOUNDARY_ID.
 */
package com.pelvirel.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * DAO for table "OBSTACLE".
*/
public class ObstacleDao extends AbstractDao<Obstacle, Long> {

    public static final String TABLENAME = "OBSTACLE";

    /**
     * Properties of entity Obstacle.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 10 give each column's position. Id is the only property flagged as primary
         * key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CloudObstacleId = new Property(1, String.class, "cloudObstacleId", false, "CLOUD_OBSTACLE_ID");
        public final static Property PointDataJson = new Property(2, String.class, "pointDataJson", false, "POINT_DATA_JSON");
        public final static Property PathFileUrl = new Property(3, String.class, "pathFileUrl", false, "PATH_FILE_URL");
        public final static Property PathFile = new Property(4, String.class, "pathFile", false, "PATH_FILE");
        public final static Property FiledDownloadId = new Property(5, Long.class, "filedDownloadId", false, "FILED_DOWNLOAD_ID");
        public final static Property Uploaded = new Property(6, Boolean.class, "uploaded", false, "UPLOADED");
        public final static Property CreatedOnDevice = new Property(7, Boolean.class, "createdOnDevice", false, "CREATED_ON_DEVICE");
        public final static Property CloudBoundaryId = new Property(8, Long.class, "cloudBoundaryId", false, "CLOUD_BOUNDARY_ID");
        public final static Property Enabled = new Property(9, Boolean.class, "enabled", false, "ENABLED");
        public final static Property BoundaryId = new Property(10, Long.class, "boundaryId", false, "BOUNDARY_ID");
    };


    /**
     * Starts as null and is built on the first call to _queryBoundary_Obstacles, then shared by
     * later calls.
     */
    private Query<Obstacle> boundary_ObstaclesQuery;

    public ObstacleDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session is passed only to the base class and is not stored here.
     */
    public ObstacleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, running this against an existing OBSTACLE table succeeds instead
        // of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only CLOUD_OBSTACLE_ID and POINT_DATA_JSON are NOT NULL. _id is INTEGER PRIMARY KEY, so
        // SQLite uses it as the rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"OBSTACLE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CLOUD_OBSTACLE_ID\" TEXT NOT NULL ," + // 1: cloudObstacleId
                "\"POINT_DATA_JSON\" TEXT NOT NULL ," + // 2: pointDataJson
                "\"PATH_FILE_URL\" TEXT," + // 3: pathFileUrl
                "\"PATH_FILE\" TEXT," + // 4: pathFile
                "\"FILED_DOWNLOAD_ID\" INTEGER," + // 5: filedDownloadId
                "\"UPLOADED\" INTEGER," + // 6: uploaded
                "\"CREATED_ON_DEVICE\" INTEGER," + // 7: createdOnDevice
                "\"CLOUD_BOUNDARY_ID\" INTEGER," + // 8: cloudBoundaryId
                "\"ENABLED\" INTEGER," + // 9: enabled
                "\"BOUNDARY_ID\" INTEGER);"); // 10: boundaryId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, dropping a missing table is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"OBSTACLE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Obstacle entity) {
        // Bindings from the previous entity are cleared, so every index skipped below is written
        // as NULL. With no id bound, SQLite assigns the rowid on insert.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Both strings are bound without a null check, so they must be non-null; Android's
        // bindString rejects null and both columns are NOT NULL.
        stmt.bindString(2, entity.getCloudObstacleId());
        stmt.bindString(3, entity.getPointDataJson());
 
        String pathFileUrl = entity.getPathFileUrl();
        if (pathFileUrl != null) {
            stmt.bindString(4, pathFileUrl);
        }
 
        String pathFile = entity.getPathFile();
        if (pathFile != null) {
            stmt.bindString(5, pathFile);
        }
 
        Long filedDownloadId = entity.getFiledDownloadId();
        if (filedDownloadId != null) {
            stmt.bindLong(6, filedDownloadId);
        }
 
        Boolean uploaded = entity.getUploaded();
        if (uploaded != null) {
            // true is stored as 1 and false as 0 at index 7, which is the uploaded ordinal 6 plus
            // 1.
            stmt.bindLong(7, uploaded ? 1L: 0L);
        }
 
        Boolean createdOnDevice = entity.getCreatedOnDevice();
        if (createdOnDevice != null) {
            stmt.bindLong(8, createdOnDevice ? 1L: 0L);
        }
 
        Long cloudBoundaryId = entity.getCloudBoundaryId();
        if (cloudBoundaryId != null) {
            stmt.bindLong(9, cloudBoundaryId);
        }
 
        Boolean enabled = entity.getEnabled();
        if (enabled != null) {
            stmt.bindLong(10, enabled ? 1L: 0L);
        }
 
        Long boundaryId = entity.getBoundaryId();
        if (boundaryId != null) {
            // Index 11 is the last column, so an entity that sets every field fills indexes 1 to
            // 11.
            stmt.bindLong(11, boundaryId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's slice of the cursor row, and it is null
        // when _id is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Obstacle readEntity(Cursor cursor, int offset) {
        // Only columns 1 and 2 are read without an isNull check, because the schema forbids NULL
        // in them. A Boolean is true for any nonzero short, and NULL gives a null Boolean.
        Obstacle entity = new Obstacle( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // cloudObstacleId
            cursor.getString(offset + 2), // pointDataJson
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // pathFileUrl
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // pathFile
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // filedDownloadId
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // uploaded
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // createdOnDevice
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // cloudBoundaryId
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // enabled
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10) // boundaryId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Obstacle entity, int offset) {
        // Refills an existing instance in place, using the same mapping as the constructor form
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCloudObstacleId(cursor.getString(offset + 1));
        entity.setPointDataJson(cursor.getString(offset + 2));
        entity.setPathFileUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPathFile(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFiledDownloadId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setUploaded(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setCreatedOnDevice(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setCloudBoundaryId(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setEnabled(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setBoundaryId(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Obstacle entity, long rowId) {
        // The insert's rowId becomes the id, because _id aliases the SQLite rowid.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Obstacle entity) {
        // A null entity gives a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class update existing rows.
        return true;
    }

    /** Internal query to resolve the "obstacles" to-many relationship of Boundary. */
    public List<Obstacle> _queryBoundary_Obstacles(Long boundaryId) {
        // Locks on the DAO so that only one thread builds the shared query.
        synchronized (this) {
            if (boundary_ObstaclesQuery == null) {
                QueryBuilder<Obstacle> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0. Each call fills it with setParameter below.
                queryBuilder.where(Properties.BoundaryId.eq(null));
                boundary_ObstaclesQuery = queryBuilder.build();
            }
        }
        // Each thread works on its own copy, so setting the parameter here cannot change a query
        // running on another thread.
        Query<Obstacle> query = boundary_ObstaclesQuery.forCurrentThread();
        // For example, boundaryId 12 runs the query as WHERE BOUNDARY_ID = 12.
        query.setParameter(0, boundaryId);
        // Returns every matching row, in no order set by this query.
        return query.list();
    }

}
