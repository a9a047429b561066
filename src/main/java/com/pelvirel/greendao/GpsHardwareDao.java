/*
 * Maps GpsHardware objects to rows of the GPS_HARDWARE SQLite table for greenDAO's AbstractDao.
 * AbstractDao calls bindValues when writing a row and readKey or readEntity when reading one.
 * Three orderings must agree: the Property ordinals, the column list in createTable, and the
 * cursor offsets and 1-based bind positions (ordinal + 1) used below. CLOUD_ID, CLOUD_ORG_ID and
 * ORG_ID are NOT NULL and are written and read without null checks. Every other column is
 * nullable: it is skipped on write and read back as null. Entities loaded through a DAO built with
 * a session receive that session in attachEntity.
 */
package com.pelvirel.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "GPS_HARDWARE".
*/
public class GpsHardwareDao extends AbstractDao<GpsHardware, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "GPS_HARDWARE";

    /**
     * Properties of entity GpsHardware.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal here equals the cursor offset of that column in readEntity and is one less
         * than its bind position in bindValues; for example PaidModel is ordinal 13, offset 13 and
         * bind position 14.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CloudId = new Property(1, long.class, "cloudId", false, "CLOUD_ID");
        public final static Property CloudOrgId = new Property(2, String.class, "cloudOrgId", false, "CLOUD_ORG_ID");
        public final static Property OrgId = new Property(3, long.class, "orgId", false, "ORG_ID");
        public final static Property SerialNumber = new Property(4, String.class, "serialNumber", false, "SERIAL_NUMBER");
        public final static Property ModelNumber = new Property(5, String.class, "modelNumber", false, "MODEL_NUMBER");
        public final static Property Psn = new Property(6, String.class, "psn", false, "PSN");
        public final static Property FirmwareVersion = new Property(7, String.class, "firmwareVersion", false, "FIRMWARE_VERSION");
        public final static Property AuthCode = new Property(8, String.class, "authCode", false, "AUTH_CODE");
        /**
         * Stored as an INTEGER of epoch milliseconds, not as text (see bindValues and readEntity).
         */
        public final static Property RenewalDate = new Property(9, java.util.Date.class, "renewalDate", false, "RENEWAL_DATE");
        public final static Property SubscriptionId = new Property(10, Long.class, "subscriptionId", false, "SUBSCRIPTION_ID");
        public final static Property TestActivationCount = new Property(11, Long.class, "testActivationCount", false, "TEST_ACTIVATION_COUNT");
        public final static Property KitCloudId = new Property(12, Long.class, "kitCloudId", false, "KIT_CLOUD_ID");
        public final static Property PaidModel = new Property(13, String.class, "paidModel", false, "PAID_MODEL");
    };

    /**
     * Null when the one-argument constructor was used; attachEntity then hands null to each
     * entity.
     */
    private DaoSession daoSession;

    /**
     * Builds the DAO without a session, so entities it loads are not given one.
     */
    public GpsHardwareDao(DaoConfig config) {
        super(config);
    }
    
    public GpsHardwareDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"GPS_HARDWARE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CLOUD_ID\" INTEGER NOT NULL ," + // 1: cloudId
                "\"CLOUD_ORG_ID\" TEXT NOT NULL ," + // 2: cloudOrgId
                "\"ORG_ID\" INTEGER NOT NULL ," + // 3: orgId
                "\"SERIAL_NUMBER\" TEXT," + // 4: serialNumber
                "\"MODEL_NUMBER\" TEXT," + // 5: modelNumber
                "\"PSN\" TEXT," + // 6: psn
                "\"FIRMWARE_VERSION\" TEXT," + // 7: firmwareVersion
                "\"AUTH_CODE\" TEXT," + // 8: authCode
                "\"RENEWAL_DATE\" INTEGER," + // 9: renewalDate
                "\"SUBSCRIPTION_ID\" INTEGER," + // 10: subscriptionId
                "\"TEST_ACTIVATION_COUNT\" INTEGER," + // 11: testActivationCount
                "\"KIT_CLOUD_ID\" INTEGER," + // 12: kitCloudId
                "\"PAID_MODEL\" TEXT);"); // 13: paidModel
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GPS_HARDWARE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, GpsHardware entity) {
        // The statement is reused, so this clears values left from the previous entity; every
        // nullable column skipped below then goes in as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves position 1 NULL, which lets SQLite assign a new rowid for the INTEGER
        // PRIMARY KEY on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCloudId());
        // Bound with no null check, so cloudOrgId must be set before an insert or update: the
        // column is NOT NULL, and Android's bindString rejects null with IllegalArgumentException.
        stmt.bindString(3, entity.getCloudOrgId());
        stmt.bindLong(4, entity.getOrgId());

        String serialNumber = entity.getSerialNumber();
        if (serialNumber != null) {
            stmt.bindString(5, serialNumber);
        }

        String modelNumber = entity.getModelNumber();
        if (modelNumber != null) {
            stmt.bindString(6, modelNumber);
        }

        String psn = entity.getPsn();
        if (psn != null) {
            stmt.bindString(7, psn);
        }

        String firmwareVersion = entity.getFirmwareVersion();
        if (firmwareVersion != null) {
            stmt.bindString(8, firmwareVersion);
        }

        String authCode = entity.getAuthCode();
        if (authCode != null) {
            stmt.bindString(9, authCode);
        }

        java.util.Date renewalDate = entity.getRenewalDate();
        if (renewalDate != null) {
            // Stored as milliseconds since the epoch, and readEntity rebuilds the Date from the
            // same number, so a Date whose getTime is 1500 is stored as 1500 and read back as
            // 1500.
            stmt.bindLong(10, renewalDate.getTime());
        }

        Long subscriptionId = entity.getSubscriptionId();
        if (subscriptionId != null) {
            stmt.bindLong(11, subscriptionId);
        }

        Long testActivationCount = entity.getTestActivationCount();
        if (testActivationCount != null) {
            stmt.bindLong(12, testActivationCount);
        }

        Long kitCloudId = entity.getKitCloudId();
        if (kitCloudId != null) {
            stmt.bindLong(13, kitCloudId);
        }

        String paidModel = entity.getPaidModel();
        if (paidModel != null) {
            stmt.bindString(14, paidModel);
        }
    }

    @Override
    protected void attachEntity(GpsHardware entity) {
        super.attachEntity(entity);
        // Runs after super so the entity receives the session this DAO holds, which is null when
        // the session-less constructor was used.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Offset is where this entity's columns start in the cursor, so the key is the first of
        // them; a NULL _id yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GpsHardware readEntity(Cursor cursor, int offset) {
        // Columns 1 to 3 are read without isNull because they are NOT NULL; cloudId and orgId go
        // into primitive long parameters, where a NULL would read as 0.
        GpsHardware entity = new GpsHardware( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // cloudId
            cursor.getString(offset + 2), // cloudOrgId
            cursor.getLong(offset + 3), // orgId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // serialNumber
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // modelNumber
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // psn
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // firmwareVersion
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // authCode
            cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)), // renewalDate
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // subscriptionId
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // testActivationCount
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // kitCloudId
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // paidModel
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GpsHardware entity, int offset) {
        // Overwrites every field of an existing instance in the same order as the constructor path
        // above, writing null for empty columns, so a refresh leaves no stale values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCloudId(cursor.getLong(offset + 1));
        entity.setCloudOrgId(cursor.getString(offset + 2));
        entity.setOrgId(cursor.getLong(offset + 3));
        entity.setSerialNumber(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setModelNumber(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPsn(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFirmwareVersion(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAuthCode(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setRenewalDate(cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)));
        entity.setSubscriptionId(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setTestActivationCount(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setKitCloudId(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setPaidModel(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(GpsHardware entity, long rowId) {
        // _id is an INTEGER PRIMARY KEY and so aliases the rowid; copying rowId back means an
        // entity inserted with a null id and given rowid 7 afterwards reports id 7.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GpsHardware entity) {
        // Returns null both for a null entity and for one not yet inserted, whose id is still
        // null.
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

}
