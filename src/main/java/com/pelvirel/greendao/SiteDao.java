/*
 * Maps Site entities to rows of the SITE table for greenDAO's AbstractDao, which calls these hooks
 * when it inserts, updates, loads and deletes. The column order is a shared contract: Properties
 * ordinals, the CREATE TABLE column list, bindValues parameter indexes (ordinal plus one) and
 * readEntity cursor offsets must all line up, so adding or moving a column means changing all
 * four. Dates are stored as epoch milliseconds and the enabled flag as 0 or 1, and nullable values
 * become SQL NULL by being left unbound. A DAO built with a DaoSession hands that session to every
 * entity it attaches.
 */
package com.pelvirel.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "SITE".
*/
public class SiteDao extends AbstractDao<Site, Long> {

    public static final String TABLENAME = "SITE";

    /**
     * Properties of entity Site.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property's first argument is its column position, which is the cursor offset
         * readEntity adds and one less than the bind index in bindValues; only Id is marked as
         * primary key, mapped to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CloudId = new Property(1, Long.class, "cloudId", false, "CLOUD_ID");
        public final static Property CloudOrgId = new Property(2, String.class, "cloudOrgId", false, "CLOUD_ORG_ID");
        /**
         * OrgId, Latitude and Longitude use primitive types, matching their NOT NULL columns; the
         * other properties are boxed or reference types and may be null.
         */
        public final static Property OrgId = new Property(3, long.class, "orgId", false, "ORG_ID");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property Latitude = new Property(5, double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(6, double.class, "longitude", false, "LONGITUDE");
        public final static Property Notes = new Property(7, String.class, "notes", false, "NOTES");
        public final static Property CustomerName = new Property(8, String.class, "customerName", false, "CUSTOMER_NAME");
        public final static Property CloudCreatedDate = new Property(9, java.util.Date.class, "cloudCreatedDate", false, "CLOUD_CREATED_DATE");
        public final static Property CloudModifiedDate = new Property(10, java.util.Date.class, "cloudModifiedDate", false, "CLOUD_MODIFIED_DATE");
        public final static Property DeviceModifiedDate = new Property(11, java.util.Date.class, "deviceModifiedDate", false, "DEVICE_MODIFIED_DATE");
        public final static Property DeviceCreatedDate = new Property(12, java.util.Date.class, "deviceCreatedDate", false, "DEVICE_CREATED_DATE");
        public final static Property Enabled = new Property(13, Boolean.class, "enabled", false, "ENABLED");
    };

    /**
     * Stays null when the one-argument constructor is used, in which case attachEntity hands
     * entities a null session.
     */
    private DaoSession daoSession;

    public SiteDao(DaoConfig config) {
        super(config);
    }
    
    public SiteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true an existing SITE table is left as it is instead of making execSQL
        // fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring _id as INTEGER PRIMARY KEY makes it SQLite's rowid, which is why an insert
        // with a null id gets a generated key that updateKeyAfterInsert copies back.
        db.execSQL("CREATE TABLE " + constraint + "\"SITE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CLOUD_ID\" INTEGER," + // 1: cloudId
                "\"CLOUD_ORG_ID\" TEXT," + // 2: cloudOrgId
                "\"ORG_ID\" INTEGER NOT NULL ," + // 3: orgId
                "\"NAME\" TEXT," + // 4: name
                "\"LATITUDE\" REAL NOT NULL ," + // 5: latitude
                "\"LONGITUDE\" REAL NOT NULL ," + // 6: longitude
                "\"NOTES\" TEXT," + // 7: notes
                "\"CUSTOMER_NAME\" TEXT," + // 8: customerName
                "\"CLOUD_CREATED_DATE\" INTEGER," + // 9: cloudCreatedDate
                "\"CLOUD_MODIFIED_DATE\" INTEGER," + // 10: cloudModifiedDate
                "\"DEVICE_MODIFIED_DATE\" INTEGER," + // 11: deviceModifiedDate
                "\"DEVICE_CREATED_DATE\" INTEGER," + // 12: deviceCreatedDate
                "\"ENABLED\" INTEGER);"); // 13: enabled
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SITE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Site entity) {
        // The statement is reused across entities, so clearing first makes every parameter left
        // unbound below a SQL NULL rather than the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound, so an insert lets SQLite choose the rowid.
            stmt.bindLong(1, id);
        }

        Long cloudId = entity.getCloudId();
        if (cloudId != null) {
            stmt.bindLong(2, cloudId);
        }

        String cloudOrgId = entity.getCloudOrgId();
        if (cloudOrgId != null) {
            stmt.bindString(3, cloudOrgId);
        }
        // Primitive getters are bound unconditionally, which keeps the NOT NULL columns filled.
        stmt.bindLong(4, entity.getOrgId());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
        stmt.bindDouble(6, entity.getLatitude());
        stmt.bindDouble(7, entity.getLongitude());

        String notes = entity.getNotes();
        if (notes != null) {
            stmt.bindString(8, notes);
        }

        String customerName = entity.getCustomerName();
        if (customerName != null) {
            stmt.bindString(9, customerName);
        }

        java.util.Date cloudCreatedDate = entity.getCloudCreatedDate();
        if (cloudCreatedDate != null) {
            // Dates are stored as milliseconds since the epoch: a Date 1500 ms after the epoch is
            // stored as 1500 and readEntity rebuilds it with new Date(1500).
            stmt.bindLong(10, cloudCreatedDate.getTime());
        }

        java.util.Date cloudModifiedDate = entity.getCloudModifiedDate();
        if (cloudModifiedDate != null) {
            stmt.bindLong(11, cloudModifiedDate.getTime());
        }

        java.util.Date deviceModifiedDate = entity.getDeviceModifiedDate();
        if (deviceModifiedDate != null) {
            stmt.bindLong(12, deviceModifiedDate.getTime());
        }

        java.util.Date deviceCreatedDate = entity.getDeviceCreatedDate();
        if (deviceCreatedDate != null) {
            stmt.bindLong(13, deviceCreatedDate.getTime());
        }

        Boolean enabled = entity.getEnabled();
        if (enabled != null) {
            // True is stored as 1 and false as 0; readEntity maps any nonzero value back to true,
            // and an unbound null reads back as null.
            stmt.bindLong(14, enabled ? 1L: 0L);
        }
    }

    @Override
    protected void attachEntity(Site entity) {
        super.attachEntity(entity);
        // The base class registers the entity first, then the entity receives this DAO's session
        // so it can reach the other DAOs.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column at the given offset; the offset lets the same code read a
        // Site that sits later in a joined row, as SprayingCoverageDao's deep load does.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Site readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the row starting at offset; only the NOT NULL columns orgId,
        // latitude and longitude are read without an isNull check.
        Site entity = new Site( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // cloudId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // cloudOrgId
            cursor.getLong(offset + 3), // orgId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.getDouble(offset + 5), // latitude
            cursor.getDouble(offset + 6), // longitude
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // notes
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // customerName
            cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)), // cloudCreatedDate
            cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)), // cloudModifiedDate
            cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)), // deviceModifiedDate
            cursor.isNull(offset + 12) ? null : new java.util.Date(cursor.getLong(offset + 12)), // deviceCreatedDate
            cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0 // enabled
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Site entity, int offset) {
        // Refreshes an existing instance in place, reading the same offsets as the constructor
        // path so both stay consistent with createTable.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCloudId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setCloudOrgId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setOrgId(cursor.getLong(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLatitude(cursor.getDouble(offset + 5));
        entity.setLongitude(cursor.getDouble(offset + 6));
        entity.setNotes(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCustomerName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCloudCreatedDate(cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)));
        entity.setCloudModifiedDate(cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)));
        entity.setDeviceModifiedDate(cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)));
        entity.setDeviceCreatedDate(cursor.isNull(offset + 12) ? null : new java.util.Date(cursor.getLong(offset + 12)));
        entity.setEnabled(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Site entity, long rowId) {
        // The generated rowid becomes the entity's id, so a Site inserted with a null id that
        // lands as row 42 afterwards returns 42 from getId().
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Site entity) {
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
        // Returning true lets the base class update rows and refresh existing instances in place.
        return true;
    }

}
