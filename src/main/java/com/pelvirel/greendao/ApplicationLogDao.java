/*
 * Maps ApplicationLog entities to rows of the APPLICATION_LOG SQLite table through greenDAO's
 * AbstractDao. The static createTable and dropTable methods build and remove the schema.
 * bindValues writes an entity's fields into a prepared statement for insert or update, and readKey
 * and the two readEntity overloads turn a cursor row back into fields. They all depend on one
 * shared column order: Properties ordinal n, SQL column n, statement bind index n + 1 and cursor
 * column offset + n must keep pointing at the same field. Dates travel as epoch milliseconds and
 * Booleans as 1 or 0, with SQL NULL standing for a null field in both directions.
 */
package com.pelvirel.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/**
 * DAO for table "APPLICATION_LOG".
*/
public class ApplicationLogDao extends AbstractDao<ApplicationLog, Long> {

    /**
     * The framework uses this name, but createTable and dropTable spell the same name out in their
     * SQL, so renaming the table means changing all three.
     */
    public static final String TABLENAME = "APPLICATION_LOG";

    /**
     * Properties of entity ApplicationLog.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes its ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal is the column's position in createTable and in readEntity, so
         * inserting a property means renumbering every later one. Id alone is flagged as primary
         * key and maps to the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CloudId = new Property(1, Long.class, "cloudId", false, "CLOUD_ID");
        public final static Property LicenseNumber = new Property(2, String.class, "licenseNumber", false, "LICENSE_NUMBER");
        public final static Property Temperature = new Property(3, String.class, "temperature", false, "TEMPERATURE");
        public final static Property WindSpeed = new Property(4, String.class, "windSpeed", false, "WIND_SPEED");
        public final static Property WindDirection = new Property(5, String.class, "windDirection", false, "WIND_DIRECTION");
        public final static Property Humidity = new Property(6, Integer.class, "humidity", false, "HUMIDITY");
        public final static Property Purpose = new Property(7, String.class, "purpose", false, "PURPOSE");
        public final static Property ChemicalsJson = new Property(8, String.class, "chemicalsJson", false, "CHEMICALS_JSON");
        public final static Property Notes = new Property(9, String.class, "notes", false, "NOTES");
        public final static Property SkyCondition = new Property(10, String.class, "skyCondition", false, "SKY_CONDITION");
        public final static Property StartTime = new Property(11, java.util.Date.class, "startTime", false, "START_TIME");
        public final static Property CloudCreatedDate = new Property(12, java.util.Date.class, "cloudCreatedDate", false, "CLOUD_CREATED_DATE");
        public final static Property CloudModifiedDate = new Property(13, java.util.Date.class, "cloudModifiedDate", false, "CLOUD_MODIFIED_DATE");
        public final static Property DeviceModifiedDate = new Property(14, java.util.Date.class, "deviceModifiedDate", false, "DEVICE_MODIFIED_DATE");
        public final static Property DeviceCreatedDate = new Property(15, java.util.Date.class, "deviceCreatedDate", false, "DEVICE_CREATED_DATE");
        public final static Property Modified = new Property(16, Boolean.class, "modified", false, "MODIFIED");
        public final static Property Enabled = new Property(17, Boolean.class, "enabled", false, "ENABLED");
    }

    /**
     * Session handed to each attached entity. It stays null when the single-argument constructor
     * is used, and attachEntity then passes null on.
     */
    private DaoSession daoSession;


    /**
     * Builds a DAO without a session, which leaves daoSession null.
     */
    public ApplicationLogDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps the session in a field so that attachEntity can give it to each entity this DAO
     * attaches.
     */
    public ApplicationLogDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it
        // when the table already exists does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SQLite treats _id, declared INTEGER PRIMARY KEY, as the rowid, so an insert with no id
        // bound lets SQLite pick the key. The date columns are INTEGER because they hold
        // milliseconds, and MODIFIED and ENABLED are INTEGER because they hold 1 or 0.
        db.execSQL("CREATE TABLE " + constraint + "\"APPLICATION_LOG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CLOUD_ID\" INTEGER," + // 1: cloudId
                "\"LICENSE_NUMBER\" TEXT," + // 2: licenseNumber
                "\"TEMPERATURE\" TEXT," + // 3: temperature
                "\"WIND_SPEED\" TEXT," + // 4: windSpeed
                "\"WIND_DIRECTION\" TEXT," + // 5: windDirection
                "\"HUMIDITY\" INTEGER," + // 6: humidity
                "\"PURPOSE\" TEXT," + // 7: purpose
                "\"CHEMICALS_JSON\" TEXT," + // 8: chemicalsJson
                "\"NOTES\" TEXT," + // 9: notes
                "\"SKY_CONDITION\" TEXT," + // 10: skyCondition
                "\"START_TIME\" INTEGER," + // 11: startTime
                "\"CLOUD_CREATED_DATE\" INTEGER," + // 12: cloudCreatedDate
                "\"CLOUD_MODIFIED_DATE\" INTEGER," + // 13: cloudModifiedDate
                "\"DEVICE_MODIFIED_DATE\" INTEGER," + // 14: deviceModifiedDate
                "\"DEVICE_CREATED_DATE\" INTEGER," + // 15: deviceCreatedDate
                "\"MODIFIED\" INTEGER," + // 16: modified
                "\"ENABLED\" INTEGER);"); // 17: enabled
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true a missing table is not an error; with false, execSQL throws if the
        // table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"APPLICATION_LOG\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ApplicationLog entity) {
        // Statements can be reused across entities, and null fields below are skipped rather than
        // bound. Clearing first makes every skipped parameter NULL instead of a value left over
        // from the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indices start at 1, one higher than the Property ordinal. A null id leaves this
            // parameter NULL, so SQLite assigns a rowid on insert.
            stmt.bindLong(1, id);
        }
 
        Long cloudId = entity.getCloudId();
        if (cloudId != null) {
            stmt.bindLong(2, cloudId);
        }
 
        String licenseNumber = entity.getLicenseNumber();
        if (licenseNumber != null) {
            stmt.bindString(3, licenseNumber);
        }
 
        String temperature = entity.getTemperature();
        if (temperature != null) {
            stmt.bindString(4, temperature);
        }
 
        String windSpeed = entity.getWindSpeed();
        if (windSpeed != null) {
            stmt.bindString(5, windSpeed);
        }
 
        String windDirection = entity.getWindDirection();
        if (windDirection != null) {
            stmt.bindString(6, windDirection);
        }
 
        Integer humidity = entity.getHumidity();
        if (humidity != null) {
            // The Integer is widened to long for binding; readEntity reads it back from the
            // INTEGER column with getInt.
            stmt.bindLong(7, humidity);
        }
 
        String purpose = entity.getPurpose();
        if (purpose != null) {
            stmt.bindString(8, purpose);
        }
 
        String chemicalsJson = entity.getChemicalsJson();
        if (chemicalsJson != null) {
            stmt.bindString(9, chemicalsJson);
        }
 
        String notes = entity.getNotes();
        if (notes != null) {
            stmt.bindString(10, notes);
        }
 
        String skyCondition = entity.getSkyCondition();
        if (skyCondition != null) {
            stmt.bindString(11, skyCondition);
        }
 
        java.util.Date startTime = entity.getStartTime();
        if (startTime != null) {
            // The value is stored as milliseconds since the epoch from Date.getTime(); for
            // example, a Date one second after the epoch binds 1000.
            stmt.bindLong(12, startTime.getTime());
        }
 
        java.util.Date cloudCreatedDate = entity.getCloudCreatedDate();
        if (cloudCreatedDate != null) {
            stmt.bindLong(13, cloudCreatedDate.getTime());
        }
 
        java.util.Date cloudModifiedDate = entity.getCloudModifiedDate();
        if (cloudModifiedDate != null) {
            stmt.bindLong(14, cloudModifiedDate.getTime());
        }
 
        java.util.Date deviceModifiedDate = entity.getDeviceModifiedDate();
        if (deviceModifiedDate != null) {
            stmt.bindLong(15, deviceModifiedDate.getTime());
        }
 
        java.util.Date deviceCreatedDate = entity.getDeviceCreatedDate();
        if (deviceCreatedDate != null) {
            stmt.bindLong(16, deviceCreatedDate.getTime());
        }
 
        Boolean modified = entity.getModified();
        if (modified != null) {
            // True binds 1 and false binds 0, while a null Boolean stays NULL, so the column has
            // three possible states.
            stmt.bindLong(17, modified ? 1L: 0L);
        }
 
        Boolean enabled = entity.getEnabled();
        if (enabled != null) {
            stmt.bindLong(18, enabled ? 1L: 0L);
        }
    }

    @Override
    protected void attachEntity(ApplicationLog entity) {
        super.attachEntity(entity);
        // Once the base class has attached the entity, the entity receives this DAO's session,
        // which is null if the one-argument constructor built the DAO.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset marks where this entity's columns start in the cursor row, so the key sits at
        // offset + 0. A NULL _id gives a null key rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ApplicationLog readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the eighteen columns starting at offset, in ordinal order. Each
        // column is checked with isNull first, so a NULL column becomes null instead of whatever
        // the typed getter would produce.
        ApplicationLog entity = new ApplicationLog( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // cloudId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // licenseNumber
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // temperature
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // windSpeed
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // windDirection
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // humidity
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // purpose
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // chemicalsJson
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // notes
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // skyCondition
            cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)), // startTime
            cursor.isNull(offset + 12) ? null : new java.util.Date(cursor.getLong(offset + 12)), // cloudCreatedDate
            cursor.isNull(offset + 13) ? null : new java.util.Date(cursor.getLong(offset + 13)), // cloudModifiedDate
            cursor.isNull(offset + 14) ? null : new java.util.Date(cursor.getLong(offset + 14)), // deviceModifiedDate
            cursor.isNull(offset + 15) ? null : new java.util.Date(cursor.getLong(offset + 15)), // deviceCreatedDate
            cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0, // modified
            cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0 // enabled
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ApplicationLog entity, int offset) {
        // Overwrites every field of an existing entity from the row at offset. Fields whose column
        // is NULL are set to null, so nothing from the entity's previous state survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCloudId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setLicenseNumber(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTemperature(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setWindSpeed(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setWindDirection(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setHumidity(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setPurpose(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setChemicalsJson(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setNotes(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSkyCondition(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        // Milliseconds are turned back into a Date, reversing bindValues; for example, a stored
        // 1000 yields a Date one second after the epoch.
        entity.setStartTime(cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)));
        entity.setCloudCreatedDate(cursor.isNull(offset + 12) ? null : new java.util.Date(cursor.getLong(offset + 12)));
        entity.setCloudModifiedDate(cursor.isNull(offset + 13) ? null : new java.util.Date(cursor.getLong(offset + 13)));
        entity.setDeviceModifiedDate(cursor.isNull(offset + 14) ? null : new java.util.Date(cursor.getLong(offset + 14)));
        entity.setDeviceCreatedDate(cursor.isNull(offset + 15) ? null : new java.util.Date(cursor.getLong(offset + 15)));
        // The check getShort(...) != 0 reads 0 as false and any nonzero value as true, including
        // the 1 that bindValues writes.
        entity.setModified(cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0);
        entity.setEnabled(cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ApplicationLog entity, long rowId) {
        // Called after an insert with the rowid SQLite returned. Because _id aliases the rowid,
        // that value is the new primary key, and copying it into the entity lets later updates and
        // deletes find the same row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ApplicationLog entity) {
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
        // Returning true lets the base class run update operations for this entity type.
        return true;
    }
    
}
