/*
 * Maps Replay to the REPLAY table for the greenDAO AbstractDao base class and adds deep loading,
 * where a single query also brings the referenced WORK_ORDER and SITE rows. The plain hooks
 * (bindValues, readEntity, readKey, updateKeyAfterInsert) follow the column layout in Properties
 * and createTable. attachEntity hands every managed Replay the DaoSession, so its relations and
 * active-entity methods work. The deep path builds a cached SELECT with two LEFT JOINs, and
 * loadCurrentDeep then reads the Replay, the WorkOrder and the Site from consecutive column ranges
 * of one cursor row. The column order in getSelectDeep and the offsets in loadCurrentDeep must
 * therefore agree.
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
 * DAO for table "REPLAY".
*/
public class ReplayDao extends AbstractDao<Replay, Long> {

    public static final String TABLENAME = "REPLAY";

    /**
     * Properties of entity Replay.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 14 are the cursor offsets in readEntity and, plus one, the bind indexes in
         * bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property WorkOrderId = new Property(1, long.class, "workOrderId", false, "WORK_ORDER_ID");
        public final static Property CloudWorkOrderId = new Property(2, Long.class, "cloudWorkOrderId", false, "CLOUD_WORK_ORDER_ID");
        public final static Property DurationInSeconds = new Property(3, Integer.class, "durationInSeconds", false, "DURATION_IN_SECONDS");
        public final static Property PercentComplete = new Property(4, Double.class, "percentComplete", false, "PERCENT_COMPLETE");
        public final static Property PercentCompleteForLastUpdate = new Property(5, Double.class, "percentCompleteForLastUpdate", false, "PERCENT_COMPLETE_FOR_LAST_UPDATE");
        public final static Property ReplayJson = new Property(6, String.class, "replayJson", false, "REPLAY_JSON");
        public final static Property Notes = new Property(7, String.class, "notes", false, "NOTES");
        public final static Property PointsSent = new Property(8, int.class, "pointsSent", false, "POINTS_SENT");
        public final static Property MessagesSent = new Property(9, int.class, "messagesSent", false, "MESSAGES_SENT");
        public final static Property ReplayFileName = new Property(10, String.class, "replayFileName", false, "REPLAY_FILE_NAME");
        public final static Property CoverageAreasSent = new Property(11, int.class, "coverageAreasSent", false, "COVERAGE_AREAS_SENT");
        public final static Property SiteId = new Property(12, Long.class, "siteId", false, "SITE_ID");
        public final static Property OrgSprayerConfigurationId = new Property(13, Long.class, "orgSprayerConfigurationId", false, "ORG_SPRAYER_CONFIGURATION_ID");
        public final static Property OrgVehicleConfigurationId = new Property(14, Long.class, "orgVehicleConfigurationId", false, "ORG_VEHICLE_CONFIGURATION_ID");
    };

    /**
     * Set only by the two-argument constructor; attachEntity and the deep queries use it to reach
     * the Replay, WorkOrder and Site DAOs.
     */
    private DaoSession daoSession;

    public ReplayDao(DaoConfig config) {
        super(config);
    }
    
    public ReplayDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Apart from the key, only WORK_ORDER_ID and the three sent counters are NOT NULL; every
        // other column accepts NULL and is read back as null.
        db.execSQL("CREATE TABLE " + constraint + "\"REPLAY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"WORK_ORDER_ID\" INTEGER NOT NULL ," + // 1: workOrderId
                "\"CLOUD_WORK_ORDER_ID\" INTEGER," + // 2: cloudWorkOrderId
                "\"DURATION_IN_SECONDS\" INTEGER," + // 3: durationInSeconds
                "\"PERCENT_COMPLETE\" REAL," + // 4: percentComplete
                "\"PERCENT_COMPLETE_FOR_LAST_UPDATE\" REAL," + // 5: percentCompleteForLastUpdate
                "\"REPLAY_JSON\" TEXT," + // 6: replayJson
                "\"NOTES\" TEXT," + // 7: notes
                "\"POINTS_SENT\" INTEGER NOT NULL ," + // 8: pointsSent
                "\"MESSAGES_SENT\" INTEGER NOT NULL ," + // 9: messagesSent
                "\"REPLAY_FILE_NAME\" TEXT," + // 10: replayFileName
                "\"COVERAGE_AREAS_SENT\" INTEGER NOT NULL ," + // 11: coverageAreasSent
                "\"SITE_ID\" INTEGER," + // 12: siteId
                "\"ORG_SPRAYER_CONFIGURATION_ID\" INTEGER," + // 13: orgSprayerConfigurationId
                "\"ORG_VEHICLE_CONFIGURATION_ID\" INTEGER);"); // 14: orgVehicleConfigurationId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true the statement gains IF EXISTS, so dropping a missing table does
        // nothing instead of failing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REPLAY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Replay entity) {
        // Bindings persist on a reused statement, so they are cleared first; each null field below
        // is then simply left unbound and written as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // workOrderId and the three counters are primitives and always bound, as 0 if never set.
        stmt.bindLong(2, entity.getWorkOrderId());

        Long cloudWorkOrderId = entity.getCloudWorkOrderId();
        if (cloudWorkOrderId != null) {
            stmt.bindLong(3, cloudWorkOrderId);
        }

        Integer durationInSeconds = entity.getDurationInSeconds();
        if (durationInSeconds != null) {
            // bindLong widens the Integer; readEntity reads it back with getInt.
            stmt.bindLong(4, durationInSeconds);
        }

        Double percentComplete = entity.getPercentComplete();
        if (percentComplete != null) {
            stmt.bindDouble(5, percentComplete);
        }

        Double percentCompleteForLastUpdate = entity.getPercentCompleteForLastUpdate();
        if (percentCompleteForLastUpdate != null) {
            stmt.bindDouble(6, percentCompleteForLastUpdate);
        }

        String replayJson = entity.getReplayJson();
        if (replayJson != null) {
            stmt.bindString(7, replayJson);
        }

        String notes = entity.getNotes();
        if (notes != null) {
            stmt.bindString(8, notes);
        }
        stmt.bindLong(9, entity.getPointsSent());
        stmt.bindLong(10, entity.getMessagesSent());

        String replayFileName = entity.getReplayFileName();
        if (replayFileName != null) {
            stmt.bindString(11, replayFileName);
        }
        stmt.bindLong(12, entity.getCoverageAreasSent());

        Long siteId = entity.getSiteId();
        if (siteId != null) {
            stmt.bindLong(13, siteId);
        }

        Long orgSprayerConfigurationId = entity.getOrgSprayerConfigurationId();
        if (orgSprayerConfigurationId != null) {
            stmt.bindLong(14, orgSprayerConfigurationId);
        }

        Long orgVehicleConfigurationId = entity.getOrgVehicleConfigurationId();
        if (orgVehicleConfigurationId != null) {
            stmt.bindLong(15, orgVehicleConfigurationId);
        }
    }

    @Override
    protected void attachEntity(Replay entity) {
        // The base class registers the entity first, then the session is handed over so
        // getWorkOrder, getSite, delete, update and refresh can work on it.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at the start of this entity's range, letting the base class
        // look the row up by key without building a Replay.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Replay readEntity(Cursor cursor, int offset) {
        // Nullable columns go through isNull because the primitive getters cannot return null; the
        // NOT NULL columns are read directly into int and long fields.
        Replay entity = new Replay( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // workOrderId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // cloudWorkOrderId
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // durationInSeconds
            cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4), // percentComplete
            cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5), // percentCompleteForLastUpdate
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // replayJson
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // notes
            cursor.getInt(offset + 8), // pointsSent
            cursor.getInt(offset + 9), // messagesSent
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // replayFileName
            cursor.getInt(offset + 11), // coverageAreasSent
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // siteId
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13), // orgSprayerConfigurationId
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14) // orgVehicleConfigurationId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Replay entity, int offset) {
        // Refills an existing object in place, as the base class does for refresh; the relation
        // caches are not touched, but the getters reload them when the foreign keys have changed.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setWorkOrderId(cursor.getLong(offset + 1));
        entity.setCloudWorkOrderId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setDurationInSeconds(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setPercentComplete(cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4));
        entity.setPercentCompleteForLastUpdate(cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5));
        entity.setReplayJson(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setNotes(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPointsSent(cursor.getInt(offset + 8));
        entity.setMessagesSent(cursor.getInt(offset + 9));
        entity.setReplayFileName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCoverageAreasSent(cursor.getInt(offset + 11));
        entity.setSiteId(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setOrgSprayerConfigurationId(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        entity.setOrgVehicleConfigurationId(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Replay entity, long rowId) {
        // Stores the SQLite row id on the entity so later update and delete calls find the row by
        // key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Replay entity) {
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
     * Lazily built text of the deep SELECT, shared by loadDeep and queryDeep; it ends with a space
     * so a WHERE clause can be appended directly.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // The prefixes T, T0 and T1 match the aliases in the FROM and JOIN clauses below, and
            // the three column lists appear in this order, which loadCurrentDeep relies on when it
            // computes offsets.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getWorkOrderDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getSiteDao().getAllColumns());
            builder.append(" FROM REPLAY T");
            // LEFT JOIN keeps a replay even when its work order or site row is missing or its
            // SITE_ID is NULL; the joined columns are then NULL.
            builder.append(" LEFT JOIN WORK_ORDER T0 ON T.\"WORK_ORDER_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN SITE T1 ON T.\"SITE_ID\"=T1.\"_id\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Replay loadCurrentDeep(Cursor cursor, boolean lock) {
        // The replay's columns start at offset 0; lock is passed on to the base class for its
        // identity-scope handling.
        Replay entity = loadCurrent(cursor, 0, lock);
        // The work order columns start right after the replay's own, for example at 15, since
        // REPLAY has 15 columns.
        int offset = getAllColumns().length;

        WorkOrder workOrder = loadCurrentOther(daoSession.getWorkOrderDao(), cursor, offset);
         // The WorkOrder may be null when the join found no row; setWorkOrder throws on null, so
         // in that case the relation is left unresolved and getWorkOrder tries again later by
         // workOrderId.
         if(workOrder != null) {
            entity.setWorkOrder(workOrder);
        }
        // Skips past the work order's columns to where the site columns begin, for example 15 plus
        // the WORK_ORDER column count.
        offset += daoSession.getWorkOrderDao().getAllColumns().length;

        Site site = loadCurrentOther(daoSession.getSiteDao(), cursor, offset);
        // setSite accepts null, so unlike the work order no null check is needed here.
        entity.setSite(site);

        return entity;    
    }

    public Replay loadDeep(Long key) {
        // Deep loading by key needs a single-column primary key, which the base class checks here.
        assertSinglePk();
        // A null key cannot match any row, so no query runs.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends T."_id"=? for the key column; the key goes in as a string argument for that
        // placeholder.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row returns null; more than one row throws rather than silently picking the
            // first.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true because this single load does not run under the identity-scope lock
            // that the list loop takes.
            return loadCurrentDeep(cursor, true);
        } finally {
            // Closing in finally releases the cursor on the null return and on the exception as
            // well.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new Replay objects. */
    public List<Replay> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<Replay> list = new ArrayList<Replay>(count);
        
        if (cursor.moveToFirst()) {
            // For a list, the identity scope is locked once and sized for count entries instead of
            // being locked per row, which is why loadCurrentDeep gets lock false below.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocking in finally keeps a failing row from leaving the identity scope locked.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        // An empty cursor yields an empty list, never null.
        return list;
    }
    
    protected List<Replay> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Replay> queryDeep(String where, String... selectionArg) {
        // where is appended straight after the deep SELECT, so it must start with the clause
        // keyword and use the T, T0 and T1 aliases, for example "WHERE T.\"WORK_ORDER_ID\"=?" with
        // the id as the argument.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
