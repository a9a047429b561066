/*
 * Maps Kit entities to rows of the SQLite KIT table through greenDAO: it creates and drops the
 * table, binds an entity's 24 fields to statement parameters for insert or update, and rebuilds or
 * refills entities from cursor rows. Every step relies on one fixed column order, in which
 * Properties ordinal n is cursor column offset+n and statement parameter n+1, so the schema, the
 * binder and both readers must change together. Nullable fields pass NULL in both directions, the
 * boolean is stored as 0 or 1 and the date as epoch milliseconds. A lazily built, cached query
 * lists the kits with a given ORG_ID, sorted by SSID descending.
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
 * DAO for table "KIT".
 */
public class KitDao extends AbstractDao<Kit, Long> {

    /**
     * Same name as the quoted literal written out in createTable and dropTable; those statements
     * do not use this constant, so a rename has to touch all three places.
     */
    public static final String TABLENAME = "KIT";

    /**
     * Properties of entity Kit.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Id is flagged as the primary key; its column _id is INTEGER PRIMARY KEY, so SQLite
         * assigns the value itself when NULL is bound for it.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CloudId = new Property(1, long.class, "cloudId", false, "CLOUD_ID");
        public final static Property CloudOrgId = new Property(2, String.class, "cloudOrgId", false, "CLOUD_ORG_ID");
        public final static Property OrgId = new Property(3, long.class, "orgId", false, "ORG_ID");
        public final static Property Ssid = new Property(4, String.class, "ssid", false, "SSID");
        public final static Property SsidPassphrase = new Property(5, String.class, "ssidPassphrase", false, "SSID_PASSPHRASE");
        public final static Property ControllerSerialNumber = new Property(6, String.class, "controllerSerialNumber", false, "CONTROLLER_SERIAL_NUMBER");
        public final static Property CorrectionRoverId = new Property(7, String.class, "correctionRoverId", false, "CORRECTION_ROVER_ID");
        public final static Property CorrectionHost = new Property(8, String.class, "correctionHost", false, "CORRECTION_HOST");
        public final static Property CorrectionPort = new Property(9, String.class, "correctionPort", false, "CORRECTION_PORT");
        public final static Property CorrectionUserName = new Property(10, String.class, "correctionUserName", false, "CORRECTION_USER_NAME");
        public final static Property CorrectionPassword = new Property(11, String.class, "correctionPassword", false, "CORRECTION_PASSWORD");
        public final static Property CorrectionMountPoint = new Property(12, String.class, "correctionMountPoint", false, "CORRECTION_MOUNT_POINT");
        /**
         * Boolean property kept in an INTEGER column as 1 or 0; on read, any nonzero stored value
         * comes back as true.
         */
        public final static Property CorrectionSingleBaseStation = new Property(13, Boolean.class, "correctionSingleBaseStation", false, "CORRECTION_SINGLE_BASE_STATION");
        /**
         * Kept as Date.getTime() milliseconds; a stored 0 reads back as the epoch instant, while a
         * NULL column reads back as null.
         */
        public final static Property InServiceDate = new Property(14, java.util.Date.class, "inServiceDate", false, "IN_SERVICE_DATE");
        public final static Property CellModemImei = new Property(15, String.class, "cellModemImei", false, "CELL_MODEM_IMEI");
        public final static Property Msisdn = new Property(16, String.class, "msisdn", false, "MSISDN");
        public final static Property CellCarrier = new Property(17, String.class, "cellCarrier", false, "CELL_CARRIER");
        public final static Property CellCarrierApn = new Property(18, String.class, "cellCarrierApn", false, "CELL_CARRIER_APN");
        public final static Property CellCarrierApnId = new Property(19, String.class, "cellCarrierApnId", false, "CELL_CARRIER_APN_ID");
        public final static Property CellCarrierApnPassword = new Property(20, String.class, "cellCarrierApnPassword", false, "CELL_CARRIER_APN_PASSWORD");
        public final static Property SoftwareVersion = new Property(21, String.class, "softwareVersion", false, "SOFTWARE_VERSION");
        public final static Property SteeringVersion = new Property(22, String.class, "steeringVersion", false, "STEERING_VERSION");
        /**
         * Highest ordinal is 23, so statement parameters run from 1 to 24 and cursor columns from
         * offset to offset+23.
         */
        public final static Property AccessType = new Property(23, Integer.class, "accessType", false, "ACCESS_TYPE");
    }

    /**
     * Cached query for _queryOrganization_Kits; null until the first call and only assigned inside
     * that method's synchronized block.
     */
    private Query<Kit> organization_KitsQuery;

    public KitDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session is passed straight to AbstractDao along with the config.
     */
    public KitDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, running this against a database that already has KIT does nothing
        // instead of failing with an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here defines the row layout both readEntity methods expect; the NOT NULL
        // columns are exactly the fields that bindValues binds without a null check.
        db.execSQL("CREATE TABLE " + constraint + "\"KIT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CLOUD_ID\" INTEGER NOT NULL ," + // 1: cloudId
                "\"CLOUD_ORG_ID\" TEXT NOT NULL ," + // 2: cloudOrgId
                "\"ORG_ID\" INTEGER NOT NULL ," + // 3: orgId
                "\"SSID\" TEXT NOT NULL ," + // 4: ssid
                "\"SSID_PASSPHRASE\" TEXT NOT NULL ," + // 5: ssidPassphrase
                "\"CONTROLLER_SERIAL_NUMBER\" TEXT NOT NULL ," + // 6: controllerSerialNumber
                "\"CORRECTION_ROVER_ID\" TEXT," + // 7: correctionRoverId
                "\"CORRECTION_HOST\" TEXT," + // 8: correctionHost
                "\"CORRECTION_PORT\" TEXT," + // 9: correctionPort
                "\"CORRECTION_USER_NAME\" TEXT," + // 10: correctionUserName
                "\"CORRECTION_PASSWORD\" TEXT," + // 11: correctionPassword
                "\"CORRECTION_MOUNT_POINT\" TEXT," + // 12: correctionMountPoint
                "\"CORRECTION_SINGLE_BASE_STATION\" INTEGER," + // 13: correctionSingleBaseStation
                "\"IN_SERVICE_DATE\" INTEGER," + // 14: inServiceDate
                "\"CELL_MODEM_IMEI\" TEXT," + // 15: cellModemImei
                "\"MSISDN\" TEXT," + // 16: msisdn
                "\"CELL_CARRIER\" TEXT," + // 17: cellCarrier
                "\"CELL_CARRIER_APN\" TEXT," + // 18: cellCarrierApn
                "\"CELL_CARRIER_APN_ID\" TEXT," + // 19: cellCarrierApnId
                "\"CELL_CARRIER_APN_PASSWORD\" TEXT," + // 20: cellCarrierApnPassword
                "\"SOFTWARE_VERSION\" TEXT," + // 21: softwareVersion
                "\"STEERING_VERSION\" TEXT," + // 22: steeringVersion
                "\"ACCESS_TYPE\" INTEGER);"); // 23: accessType
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a table that is not there makes execSQL throw an
        // SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"KIT\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Kit entity) {
        // Resets every parameter to NULL first, so a null field that is skipped below writes SQL
        // NULL rather than a value left over from an earlier entity bound to the same statement.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, so SQLite picks the row id on insert; that id then
        // reaches the entity through updateKeyAfterInsert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Parameter index is ordinal plus one: cloudId has ordinal 1, so it is parameter 2. These
        // six fields are bound with no null check, so the String getters must not return null
        // here, because Android's bindString rejects null with IllegalArgumentException.
        stmt.bindLong(2, entity.getCloudId());
        stmt.bindString(3, entity.getCloudOrgId());
        stmt.bindLong(4, entity.getOrgId());
        stmt.bindString(5, entity.getSsid());
        stmt.bindString(6, entity.getSsidPassphrase());
        stmt.bindString(7, entity.getControllerSerialNumber());
 
        String correctionRoverId = entity.getCorrectionRoverId();
        if (correctionRoverId != null) {
            stmt.bindString(8, correctionRoverId);
        }
 
        String correctionHost = entity.getCorrectionHost();
        if (correctionHost != null) {
            stmt.bindString(9, correctionHost);
        }
 
        String correctionPort = entity.getCorrectionPort();
        if (correctionPort != null) {
            stmt.bindString(10, correctionPort);
        }
 
        String correctionUserName = entity.getCorrectionUserName();
        if (correctionUserName != null) {
            stmt.bindString(11, correctionUserName);
        }
 
        String correctionPassword = entity.getCorrectionPassword();
        if (correctionPassword != null) {
            stmt.bindString(12, correctionPassword);
        }
 
        String correctionMountPoint = entity.getCorrectionMountPoint();
        if (correctionMountPoint != null) {
            stmt.bindString(13, correctionMountPoint);
        }
 
        // The Boolean is unboxed only after the null check; true binds 1L and false binds 0L,
        // matching the nonzero test used when reading.
        Boolean correctionSingleBaseStation = entity.getCorrectionSingleBaseStation();
        if (correctionSingleBaseStation != null) {
            stmt.bindLong(14, correctionSingleBaseStation ? 1L: 0L);
        }
 
        // Stored as epoch milliseconds, so the readers can rebuild the same instant with new
        // Date(long).
        java.util.Date inServiceDate = entity.getInServiceDate();
        if (inServiceDate != null) {
            stmt.bindLong(15, inServiceDate.getTime());
        }
 
        String cellModemImei = entity.getCellModemImei();
        if (cellModemImei != null) {
            stmt.bindString(16, cellModemImei);
        }
 
        String msisdn = entity.getMsisdn();
        if (msisdn != null) {
            stmt.bindString(17, msisdn);
        }
 
        String cellCarrier = entity.getCellCarrier();
        if (cellCarrier != null) {
            stmt.bindString(18, cellCarrier);
        }
 
        String cellCarrierApn = entity.getCellCarrierApn();
        if (cellCarrierApn != null) {
            stmt.bindString(19, cellCarrierApn);
        }
 
        String cellCarrierApnId = entity.getCellCarrierApnId();
        if (cellCarrierApnId != null) {
            stmt.bindString(20, cellCarrierApnId);
        }
 
        String cellCarrierApnPassword = entity.getCellCarrierApnPassword();
        if (cellCarrierApnPassword != null) {
            stmt.bindString(21, cellCarrierApnPassword);
        }
 
        String softwareVersion = entity.getSoftwareVersion();
        if (softwareVersion != null) {
            stmt.bindString(22, softwareVersion);
        }
 
        String steeringVersion = entity.getSteeringVersion();
        if (steeringVersion != null) {
            stmt.bindString(23, steeringVersion);
        }
 
        // The Integer is widened to long for bindLong; this is parameter 24, the last column.
        Integer accessType = entity.getAccessType();
        if (accessType != null) {
            stmt.bindLong(24, accessType);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at offset+0; a NULL column becomes null here instead of the 0 that getLong
        // would return.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Kit readEntity(Cursor cursor, int offset) {
        // The offset lets this entity's columns start partway through a row: with offset 5,
        // cloudId is read from column 6 and accessType from column 28. The NOT NULL columns are
        // read without isNull checks because the schema never stores NULL in them.
        Kit entity = new Kit( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // cloudId
            cursor.getString(offset + 2), // cloudOrgId
            cursor.getLong(offset + 3), // orgId
            cursor.getString(offset + 4), // ssid
            cursor.getString(offset + 5), // ssidPassphrase
            cursor.getString(offset + 6), // controllerSerialNumber
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // correctionRoverId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // correctionHost
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // correctionPort
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // correctionUserName
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // correctionPassword
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // correctionMountPoint
            cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0, // correctionSingleBaseStation
            cursor.isNull(offset + 14) ? null : new java.util.Date(cursor.getLong(offset + 14)), // inServiceDate
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // cellModemImei
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // msisdn
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // cellCarrier
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // cellCarrierApn
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // cellCarrierApnId
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // cellCarrierApnPassword
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // softwareVersion
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // steeringVersion
            cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23) // accessType
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Kit entity, int offset) {
        // Refills an existing instance in place, overwriting every field, using the same offsets
        // and conversions as the constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // cloudId and orgId are primitive long, so these NOT NULL columns are read directly
        // without an isNull guard.
        entity.setCloudId(cursor.getLong(offset + 1));
        entity.setCloudOrgId(cursor.getString(offset + 2));
        entity.setOrgId(cursor.getLong(offset + 3));
        entity.setSsid(cursor.getString(offset + 4));
        entity.setSsidPassphrase(cursor.getString(offset + 5));
        entity.setControllerSerialNumber(cursor.getString(offset + 6));
        entity.setCorrectionRoverId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCorrectionHost(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCorrectionPort(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCorrectionUserName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCorrectionPassword(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setCorrectionMountPoint(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        // Same conversion as binding in reverse: a stored 0 gives false, any other value gives
        // true, and NULL gives null.
        entity.setCorrectionSingleBaseStation(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0);
        entity.setInServiceDate(cursor.isNull(offset + 14) ? null : new java.util.Date(cursor.getLong(offset + 14)));
        entity.setCellModemImei(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setMsisdn(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setCellCarrier(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setCellCarrierApn(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setCellCarrierApnId(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setCellCarrierApnPassword(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setSoftwareVersion(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setSteeringVersion(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        // getInt narrows the stored INTEGER to int; a NULL column gives null rather than 0.
        entity.setAccessType(cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Kit entity, long rowId) {
        // Copies the row id that the insert produced into the entity, so later getKey calls and
        // key-based updates or deletes refer to the row that was just written.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Kit entity) {
        // A null entity yields a null key instead of a NullPointerException.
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
    
    /** Internal query for the kits of an Organization, ordered by SSID descending. */
    public List<Kit> _queryOrganization_Kits(long orgId) {
        // The lock makes sure only one query is built and cached, even when several threads make
        // their first call at the same moment; it is released before the query is used.
        synchronized (this) {
            if (organization_KitsQuery == null) {
                QueryBuilder<Kit> queryBuilder = queryBuilder();
                // eq(null) only reserves a placeholder for parameter 0; the real organization id
                // is filled in on each call below.
                queryBuilder.where(Properties.OrgId.eq(null));
                // T is the alias greenDAO gives the main table; the raw string is not checked
                // against Properties, so it must follow any change to the SSID column name.
                queryBuilder.orderRaw("T.'SSID' DESC");
                organization_KitsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives the calling thread its own copy of the cached query, so the
        // setParameter that follows does not change the value other threads see.
        Query<Kit> query = organization_KitsQuery.forCurrentThread();
        // Calling with orgId 7 lists the kits whose ORG_ID is 7; an id that matches no rows gives
        // an empty list.
        query.setParameter(0, orgId);
        // list runs the query and loads every matching row into Kit objects in SSID-descending
        // order.
        return query.list();
    }

}
