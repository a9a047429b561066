/*
 * Maps LaserHardware objects to and from rows of the LASER_HARDWARE SQLite table for greenDAO's
 * AbstractDao, which calls bindValues when writing and readKey/readEntity when reading. Four
 * things must stay aligned column by column: the Properties ordinals, the column order in
 * createTable, the bind indexes (ordinal + 1) and the cursor positions (offset + ordinal). Dates
 * are stored as epoch milliseconds and Booleans as 1/0 integers, and a null field is stored as SQL
 * NULL. The DAO also passes its DaoSession to each entity it attaches, and it serves a cached,
 * per-thread query that lists rows by ORG_ID.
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

import java.util.Date;
import java.util.List;

/**
 * DAO for table "LASER_HARDWARE".
*/
public class LaserHardwareDao extends AbstractDao<LaserHardware, Long> {

    /**
     * Same name that createTable and dropTable quote in their SQL.
     */
    public static final String TABLENAME = "LASER_HARDWARE";

    /**
     * Properties of entity LaserHardware.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column position, 0 to 13, which readEntity reads at offset +
         * ordinal and bindValues binds at ordinal + 1. Id is the only property flagged as primary
         * key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CloudId = new Property(1, Long.class, "cloudId", false, "CLOUD_ID");
        public final static Property CloudOrgId = new Property(2, String.class, "cloudOrgId", false, "CLOUD_ORG_ID");
        /**
         * Typed as primitive long, so the entity can never hold null here; this matches the NOT
         * NULL ORG_ID column and is the value _queryOrganization_LaserHardware filters on.
         */
        public final static Property OrgId = new Property(3, long.class, "orgId", false, "ORG_ID");
        public final static Property SerialNumber = new Property(4, String.class, "serialNumber", false, "SERIAL_NUMBER");
        public final static Property FirmwareVersion = new Property(5, String.class, "firmwareVersion", false, "FIRMWARE_VERSION");
        /**
         * Each Date property maps to an INTEGER column that holds milliseconds since the epoch.
         */
        public final static Property SubscriptionEndDate = new Property(6, Date.class, "subscriptionEndDate", false, "SUBSCRIPTION_END_DATE");
        public final static Property LastTimeConnected = new Property(7, Date.class, "lastTimeConnected", false, "LAST_TIME_CONNECTED");
        public final static Property CloudCreatedDate = new Property(8, Date.class, "cloudCreatedDate", false, "CLOUD_CREATED_DATE");
        public final static Property CloudModifiedDate = new Property(9, Date.class, "cloudModifiedDate", false, "CLOUD_MODIFIED_DATE");
        public final static Property DeviceModifiedDate = new Property(10, Date.class, "deviceModifiedDate", false, "DEVICE_MODIFIED_DATE");
        public final static Property DeviceCreatedDate = new Property(11, Date.class, "deviceCreatedDate", false, "DEVICE_CREATED_DATE");
        /**
         * Each Boolean property maps to an INTEGER column that holds 1, 0 or NULL.
         */
        public final static Property Modified = new Property(12, Boolean.class, "modified", false, "MODIFIED");
        public final static Property Enabled = new Property(13, Boolean.class, "enabled", false, "ENABLED");
    };

    /**
     * Only the two-argument constructor sets this, so with the one-argument constructor
     * attachEntity passes null to the entity.
     */
    private DaoSession daoSession;

    /**
     * Starts as null and is built on the first call to _queryOrganization_LaserHardware, then
     * reused by later calls.
     */
    private Query<LaserHardware> organization_LaserHardwareQuery;

    public LaserHardwareDao(DaoConfig config) {
        super(config);
    }
    
    public LaserHardwareDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, running this against a database that already has the table
        // succeeds instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only CLOUD_ORG_ID and ORG_ID are NOT NULL. _id is INTEGER PRIMARY KEY, so SQLite treats
        // it as the rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"LASER_HARDWARE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CLOUD_ID\" INTEGER," + // 1: cloudId
                "\"CLOUD_ORG_ID\" TEXT NOT NULL ," + // 2: cloudOrgId
                "\"ORG_ID\" INTEGER NOT NULL ," + // 3: orgId
                "\"SERIAL_NUMBER\" TEXT," + // 4: serialNumber
                "\"FIRMWARE_VERSION\" TEXT," + // 5: firmwareVersion
                "\"SUBSCRIPTION_END_DATE\" INTEGER," + // 6: subscriptionEndDate
                "\"LAST_TIME_CONNECTED\" INTEGER," + // 7: lastTimeConnected
                "\"CLOUD_CREATED_DATE\" INTEGER," + // 8: cloudCreatedDate
                "\"CLOUD_MODIFIED_DATE\" INTEGER," + // 9: cloudModifiedDate
                "\"DEVICE_MODIFIED_DATE\" INTEGER," + // 10: deviceModifiedDate
                "\"DEVICE_CREATED_DATE\" INTEGER," + // 11: deviceCreatedDate
                "\"MODIFIED\" INTEGER," + // 12: modified
                "\"ENABLED\" INTEGER);"); // 13: enabled
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, dropping a missing table is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LASER_HARDWARE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LaserHardware entity) {
        // The statement is reused between entities, so the old bindings are cleared first. Any
        // index left unbound below is written as NULL, which is how a null field becomes SQL NULL.
        // An unbound _id lets SQLite assign the rowid on insert.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long cloudId = entity.getCloudId();
        if (cloudId != null) {
            stmt.bindLong(2, cloudId);
        }
        // There is no null check here: cloudOrgId must be set before saving, because Android's
        // bindString rejects null with IllegalArgumentException and the column is NOT NULL.
        stmt.bindString(3, entity.getCloudOrgId());
        stmt.bindLong(4, entity.getOrgId());
 
        String serialNumber = entity.getSerialNumber();
        if (serialNumber != null) {
            stmt.bindString(5, serialNumber);
        }
 
        String firmwareVersion = entity.getFirmwareVersion();
        if (firmwareVersion != null) {
            stmt.bindString(6, firmwareVersion);
        }
 
        Date subscriptionEndDate = entity.getSubscriptionEndDate();
        if (subscriptionEndDate != null) {
            // Date.getTime gives epoch milliseconds, and readEntity turns them back into a Date
            // with new Date(long).
            stmt.bindLong(7, subscriptionEndDate.getTime());
        }
 
        Date lastTimeConnected = entity.getLastTimeConnected();
        if (lastTimeConnected != null) {
            stmt.bindLong(8, lastTimeConnected.getTime());
        }
 
        Date cloudCreatedDate = entity.getCloudCreatedDate();
        if (cloudCreatedDate != null) {
            stmt.bindLong(9, cloudCreatedDate.getTime());
        }
 
        Date cloudModifiedDate = entity.getCloudModifiedDate();
        if (cloudModifiedDate != null) {
            stmt.bindLong(10, cloudModifiedDate.getTime());
        }
 
        Date deviceModifiedDate = entity.getDeviceModifiedDate();
        if (deviceModifiedDate != null) {
            stmt.bindLong(11, deviceModifiedDate.getTime());
        }
 
        Date deviceCreatedDate = entity.getDeviceCreatedDate();
        if (deviceCreatedDate != null) {
            stmt.bindLong(12, deviceCreatedDate.getTime());
        }
 
        Boolean modified = entity.getModified();
        if (modified != null) {
            // true is stored as 1 and false as 0. A null Boolean skips binding and is stored as
            // NULL.
            stmt.bindLong(13, modified ? 1L: 0L);
        }
 
        Boolean enabled = entity.getEnabled();
        if (enabled != null) {
            stmt.bindLong(14, enabled ? 1L: 0L);
        }
    }

    @Override
    protected void attachEntity(LaserHardware entity) {
        super.attachEntity(entity);
        // After the base class attaches the entity, the entity gets this DAO's session.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's slice of the row, and it is null when _id is
        // NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LaserHardware readEntity(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns start. The constructor arguments
        // follow ordinal order. The NOT NULL columns 2 and 3 are read without an isNull check. A
        // Boolean is true for any nonzero stored value, so 2 reads as true.
        LaserHardware entity = new LaserHardware( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // cloudId
            cursor.getString(offset + 2), // cloudOrgId
            cursor.getLong(offset + 3), // orgId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // serialNumber
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // firmwareVersion
            cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)), // subscriptionEndDate
            cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)), // lastTimeConnected
            cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)), // cloudCreatedDate
            cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)), // cloudModifiedDate
            cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)), // deviceModifiedDate
            cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)), // deviceCreatedDate
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0, // modified
            cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0 // enabled
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LaserHardware entity, int offset) {
        // Refills an existing instance in place, using the same column mapping as the constructor
        // form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCloudId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setCloudOrgId(cursor.getString(offset + 2));
        entity.setOrgId(cursor.getLong(offset + 3));
        entity.setSerialNumber(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFirmwareVersion(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSubscriptionEndDate(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
        entity.setLastTimeConnected(cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)));
        entity.setCloudCreatedDate(cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)));
        entity.setCloudModifiedDate(cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)));
        entity.setDeviceModifiedDate(cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)));
        entity.setDeviceCreatedDate(cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)));
        entity.setModified(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        entity.setEnabled(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LaserHardware entity, long rowId) {
        // The rowId returned by the insert becomes the entity's id, because _id aliases the SQLite
        // rowid.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(LaserHardware entity) {
        // A null entity gives a null key instead of throwing.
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
    
    /** Internal query to resolve the LaserHardware to-many relationship of Organization. */
    public List<LaserHardware> _queryOrganization_LaserHardware(long orgId) {
        // Locks on the DAO so that two threads arriving together cannot both build the shared
        // query.
        synchronized (this) {
            if (organization_LaserHardwareQuery == null) {
                QueryBuilder<LaserHardware> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0. The real value is set per call in
                // setParameter below.
                queryBuilder.where(Properties.OrgId.eq(null));
                organization_LaserHardwareQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns this thread's own copy, so setting its parameter cannot change
        // a query running on another thread.
        Query<LaserHardware> query = organization_LaserHardwareQuery.forCurrentThread();
        // For example, orgId 7 runs the query as WHERE ORG_ID = 7.
        query.setParameter(0, orgId);
        // Returns every matching row, or an empty list when no row has that ORG_ID.
        return query.list();
    }

}
