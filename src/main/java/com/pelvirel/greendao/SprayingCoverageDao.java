/*
 * Maps SprayingCoverage entities to the SPRAYING_COVERAGE table and adds deep loading, which
 * fetches a coverage row together with its work order and site in one joined query. The plain
 * hooks keep the same contract as SiteDao: Properties ordinals, CREATE TABLE columns, bind indexes
 * (ordinal plus one) and cursor offsets must stay aligned. Deep loading builds one cached SELECT
 * with LEFT JOINs, then splits each result row by column counts: coverage columns first, then the
 * work order's, then the site's. Every deep method reads through daoSession, so it needs the DAO
 * built with a session.
 */
package com.pelvirel.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.internal.SqlUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for table "SPRAYING_COVERAGE".
*/
public class SprayingCoverageDao extends AbstractDao<SprayingCoverage, Long> {

    public static final String TABLENAME = "SPRAYING_COVERAGE";

    /**
     * Properties of entity SprayingCoverage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CloudId = new Property(1, Long.class, "cloudId", false, "CLOUD_ID");
        /**
         * WorkOrderId is primitive and NOT NULL while SiteId is boxed and may be null;
         * getSelectDeep joins on both.
         */
        public final static Property WorkOrderId = new Property(2, long.class, "workOrderId", false, "WORK_ORDER_ID");
        public final static Property SiteId = new Property(3, Long.class, "siteId", false, "SITE_ID");
        public final static Property FileName = new Property(4, String.class, "fileName", false, "FILE_NAME");
        public final static Property PointsSent = new Property(5, int.class, "pointsSent", false, "POINTS_SENT");
        public final static Property PercentComplete = new Property(6, double.class, "percentComplete", false, "PERCENT_COMPLETE");
        public final static Property PercentCompleteForLastUpdate = new Property(7, double.class, "percentCompleteForLastUpdate", false, "PERCENT_COMPLETE_FOR_LAST_UPDATE");
    };

    /**
     * Used by getSelectDeep and loadCurrentDeep to reach WorkOrderDao and SiteDao; null when the
     * one-argument constructor was used.
     */
    private DaoSession daoSession;

    public SprayingCoverageDao(DaoConfig config) {
        super(config);
    }
    
    public SprayingCoverageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SPRAYING_COVERAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CLOUD_ID\" INTEGER," + // 1: cloudId
                "\"WORK_ORDER_ID\" INTEGER NOT NULL ," + // 2: workOrderId
                "\"SITE_ID\" INTEGER," + // 3: siteId
                "\"FILE_NAME\" TEXT," + // 4: fileName
                "\"POINTS_SENT\" INTEGER NOT NULL ," + // 5: pointsSent
                "\"PERCENT_COMPLETE\" REAL NOT NULL ," + // 6: percentComplete
                "\"PERCENT_COMPLETE_FOR_LAST_UPDATE\" REAL NOT NULL );"); // 7: percentCompleteForLastUpdate
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SPRAYING_COVERAGE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, SprayingCoverage entity) {
        // Clearing first turns the nullable fields skipped below into SQL NULL instead of values
        // left from the last bound entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long cloudId = entity.getCloudId();
        if (cloudId != null) {
            stmt.bindLong(2, cloudId);
        }
        // workOrderId, pointsSent and both percentages are primitives and always bound, matching
        // their NOT NULL columns.
        stmt.bindLong(3, entity.getWorkOrderId());

        Long siteId = entity.getSiteId();
        if (siteId != null) {
            stmt.bindLong(4, siteId);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(5, fileName);
        }
        stmt.bindLong(6, entity.getPointsSent());
        stmt.bindDouble(7, entity.getPercentComplete());
        stmt.bindDouble(8, entity.getPercentCompleteForLastUpdate());
    }

    @Override
    protected void attachEntity(SprayingCoverage entity) {
        super.attachEntity(entity);
        // Gives the attached entity this DAO's session after the base class has registered it.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SprayingCoverage readEntity(Cursor cursor, int offset) {
        // Offsets 0 to 7 follow the Properties ordinals; loadCurrentDeep reads this part of a
        // joined row at offset 0.
        SprayingCoverage entity = new SprayingCoverage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // cloudId
            cursor.getLong(offset + 2), // workOrderId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // siteId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // fileName
            cursor.getInt(offset + 5), // pointsSent
            cursor.getDouble(offset + 6), // percentComplete
            cursor.getDouble(offset + 7) // percentCompleteForLastUpdate
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SprayingCoverage entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCloudId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setWorkOrderId(cursor.getLong(offset + 2));
        entity.setSiteId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setFileName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPointsSent(cursor.getInt(offset + 5));
        entity.setPercentComplete(cursor.getDouble(offset + 6));
        entity.setPercentCompleteForLastUpdate(cursor.getDouble(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(SprayingCoverage entity, long rowId) {
        // The generated rowid becomes the id, since _id is declared INTEGER PRIMARY KEY.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SprayingCoverage entity) {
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

    /**
     * Joined SELECT text, built once on first use and then shared by loadDeep and queryDeep.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        // Built lazily because it needs the column lists of the other DAOs in the session.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // The alias order T, T0, T1 fixes the column order of each result row, which
            // loadCurrentDeep relies on when it computes offsets.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getWorkOrderDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getSiteDao().getAllColumns());
            builder.append(" FROM SPRAYING_COVERAGE T");
            // LEFT JOIN keeps a coverage row even when no matching work order or site row exists;
            // those columns then come back NULL.
            builder.append(" LEFT JOIN WORK_ORDER T0 ON T.\"WORK_ORDER_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN SITE T1 ON T.\"SITE_ID\"=T1.\"_id\"");
            // The trailing space lets callers append a clause directly, such as the WHERE of
            // loadDeep or the where argument of queryDeep.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected SprayingCoverage loadCurrentDeep(Cursor cursor, boolean lock) {
        // Reads the coverage columns at offset 0; lock says whether this call must take the
        // identity scope lock itself.
        SprayingCoverage entity = loadCurrent(cursor, 0, lock);
        // The work order columns start right after the coverage columns, so with the 8 coverage
        // properties the offset here is 8.
        int offset = getAllColumns().length;

        // A join that found no work order gives null here, and then setWorkOrder is skipped.
        WorkOrder workOrder = loadCurrentOther(daoSession.getWorkOrderDao(), cursor, offset);
         if(workOrder != null) {
            entity.setWorkOrder(workOrder);
        }
        // The site columns follow the work order's; if WorkOrderDao reported 10 columns, the site
        // would start at offset 18 and span SiteDao's 14 columns.
        offset += daoSession.getWorkOrderDao().getAllColumns().length;

        Site site = loadCurrentOther(daoSession.getSiteDao(), cursor, offset);
        // The site is set even when the join found none, so a coverage without a site gets a null
        // site.
        entity.setSite(site);

        return entity;    
    }

    public SprayingCoverage loadDeep(Long key) {
        // Loading by key needs exactly one primary key column, which assertSinglePk checks before
        // any SQL is built.
        assertSinglePk();
        // A null key cannot match a row, so it returns null without querying.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends the primary key condition on alias T with a ? placeholder, which is bound to the
        // key's text form below.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row gives null and more than one row throws, since a key lookup must be unique.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true because this single load does not run inside an already locked identity
            // scope.
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every path, including the early null return and the
            // exception.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new SprayingCoverage objects. */
    public List<SprayingCoverage> loadAllDeepFromCursor(Cursor cursor) {
        // The count sizes both the list and the identity scope in advance.
        int count = cursor.getCount();
        List<SprayingCoverage> list = new ArrayList<SprayingCoverage>(count);
        
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // The scope is locked once for the whole loop, so each row below is loaded with
                // lock false instead of locking per row.
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    // Unlocking in finally releases the scope even if a row fails to load.
                    identityScope.unlock();
                }
            }
        }
        // An empty cursor yields an empty list, not null.
        return list;
    }
    
    /**
     * Closes the cursor whether loading succeeds or throws, so callers hand over a cursor they no
     * longer need.
     */
    protected List<SprayingCoverage> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<SprayingCoverage> queryDeep(String where, String... selectionArg) {
        // where is appended as is after the joined SELECT, so it must start with its keyword, such
        // as WHERE, and name columns through the aliases T, T0 and T1; selectionArg fills its ?
        // placeholders in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
