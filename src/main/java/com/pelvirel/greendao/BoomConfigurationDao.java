/*
 * Maps BoomConfiguration entities to rows of the BOOM_CONFIGURATION table for greenDAO's
 * AbstractDao. Each Properties entry gives a column's position, type and name, and createTable
 * declares the columns in that order. bindValues writes an entity into a statement at position
 * plus one, and readEntity reads a row back at offset plus position. Nullable wrapper fields map
 * to nullable columns, dates are stored as millisecond INTEGERs and booleans as 0 or 1. The
 * to-many query lists the boom configurations of one sprayer configuration, sorted by ORDER.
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
 * DAO for table "BOOM_CONFIGURATION".
*/
public class BoomConfigurationDao extends AbstractDao<BoomConfiguration, Long> {

    public static final String TABLENAME = "BOOM_CONFIGURATION";

    /**
     * Properties of entity BoomConfiguration.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column position that bindValues and readEntity use; Id is the
         * primary key and maps to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SprayerConfigId = new Property(1, long.class, "sprayerConfigId", false, "SPRAYER_CONFIG_ID");
        public final static Property CloudId = new Property(2, Long.class, "cloudId", false, "CLOUD_ID");
        public final static Property SprayerConfigCloudId = new Property(3, long.class, "sprayerConfigCloudId", false, "SPRAYER_CONFIG_CLOUD_ID");
        public final static Property AntennaYOffsetMeters = new Property(4, double.class, "antennaYOffsetMeters", false, "ANTENNA_YOFFSET_METERS");
        public final static Property Description = new Property(5, String.class, "description", false, "DESCRIPTION");
        public final static Property NumberOfNozzles = new Property(6, int.class, "numberOfNozzles", false, "NUMBER_OF_NOZZLES");
        public final static Property Order = new Property(7, int.class, "order", false, "ORDER");
        /**
         * The date properties use java.util.Date; bindValues and readEntity convert them to and
         * from milliseconds.
         */
        public final static Property CloudCreatedDate = new Property(8, java.util.Date.class, "cloudCreatedDate", false, "CLOUD_CREATED_DATE");
        public final static Property CloudModifiedDate = new Property(9, java.util.Date.class, "cloudModifiedDate", false, "CLOUD_MODIFIED_DATE");
        public final static Property DeviceModifiedDate = new Property(10, java.util.Date.class, "deviceModifiedDate", false, "DEVICE_MODIFIED_DATE");
        public final static Property DeviceCreatedDate = new Property(11, java.util.Date.class, "deviceCreatedDate", false, "DEVICE_CREATED_DATE");
        /**
         * Modified and Enabled are Boolean, so each can be null as well as true or false.
         */
        public final static Property Modified = new Property(12, Boolean.class, "modified", false, "MODIFIED");
        public final static Property Enabled = new Property(13, Boolean.class, "enabled", false, "ENABLED");
    };

    /**
     * Built on first use and then reused for every sprayer configuration id; only the parameter
     * changes between calls.
     */
    private Query<BoomConfiguration> sprayingConfiguration_BoomConfigurationsQuery;

    public BoomConfigurationDao(DaoConfig config) {
        super(config);
    }
    
    public BoomConfigurationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the call does nothing when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id as INTEGER PRIMARY KEY aliases SQLite's rowid, so an insert without an id gets one
        // assigned; DESCRIPTION and the primitive columns are NOT NULL, so an entity needs a
        // description before it is stored.
        db.execSQL("CREATE TABLE " + constraint + "\"BOOM_CONFIGURATION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"SPRAYER_CONFIG_ID\" INTEGER NOT NULL ," + // 1: sprayerConfigId
                "\"CLOUD_ID\" INTEGER," + // 2: cloudId
                "\"SPRAYER_CONFIG_CLOUD_ID\" INTEGER NOT NULL ," + // 3: sprayerConfigCloudId
                "\"ANTENNA_YOFFSET_METERS\" REAL NOT NULL ," + // 4: antennaYOffsetMeters
                "\"DESCRIPTION\" TEXT NOT NULL ," + // 5: description
                "\"NUMBER_OF_NOZZLES\" INTEGER NOT NULL ," + // 6: numberOfNozzles
                "\"ORDER\" INTEGER NOT NULL ," + // 7: order
                "\"CLOUD_CREATED_DATE\" INTEGER," + // 8: cloudCreatedDate
                "\"CLOUD_MODIFIED_DATE\" INTEGER," + // 9: cloudModifiedDate
                "\"DEVICE_MODIFIED_DATE\" INTEGER," + // 10: deviceModifiedDate
                "\"DEVICE_CREATED_DATE\" INTEGER," + // 11: deviceCreatedDate
                "\"MODIFIED\" INTEGER," + // 12: modified
                "\"ENABLED\" INTEGER);"); // 13: enabled
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOM_CONFIGURATION\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, BoomConfiguration entity) {
        // The statement is reused between entities; clearing makes every value skipped below for
        // being null bind as NULL rather than keep the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Binding indices start at 1, one above the property position: id, at position 0,
            // binds to 1.
            stmt.bindLong(1, id);
        }
        // Primitive fields are bound without a check because their columns are NOT NULL.
        stmt.bindLong(2, entity.getSprayerConfigId());

        Long cloudId = entity.getCloudId();
        if (cloudId != null) {
            stmt.bindLong(3, cloudId);
        }
        stmt.bindLong(4, entity.getSprayerConfigCloudId());
        stmt.bindDouble(5, entity.getAntennaYOffsetMeters());
        stmt.bindString(6, entity.getDescription());
        stmt.bindLong(7, entity.getNumberOfNozzles());
        stmt.bindLong(8, entity.getOrder());

        java.util.Date cloudCreatedDate = entity.getCloudCreatedDate();
        if (cloudCreatedDate != null) {
            // getTime gives milliseconds since the epoch; readEntity turns them back into a Date
            // with new Date(long).
            stmt.bindLong(9, cloudCreatedDate.getTime());
        }

        java.util.Date cloudModifiedDate = entity.getCloudModifiedDate();
        if (cloudModifiedDate != null) {
            stmt.bindLong(10, cloudModifiedDate.getTime());
        }

        java.util.Date deviceModifiedDate = entity.getDeviceModifiedDate();
        if (deviceModifiedDate != null) {
            stmt.bindLong(11, deviceModifiedDate.getTime());
        }

        java.util.Date deviceCreatedDate = entity.getDeviceCreatedDate();
        if (deviceCreatedDate != null) {
            stmt.bindLong(12, deviceCreatedDate.getTime());
        }

        Boolean modified = entity.getModified();
        if (modified != null) {
            // true is stored as 1 and false as 0; readEntity treats any non-zero value as true.
            stmt.bindLong(13, modified ? 1L: 0L);
        }

        Boolean enabled = entity.getEnabled();
        if (enabled != null) {
            stmt.bindLong(14, enabled ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, so the key is read at offset +
        // 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BoomConfiguration readEntity(Cursor cursor, int offset) {
        // Column positions follow Properties: with offset 0, position 12 is modified, so a stored
        // 1 gives true, 0 gives false and NULL gives null.
        BoomConfiguration entity = new BoomConfiguration( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // sprayerConfigId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // cloudId
            cursor.getLong(offset + 3), // sprayerConfigCloudId
            cursor.getDouble(offset + 4), // antennaYOffsetMeters
            cursor.getString(offset + 5), // description
            cursor.getInt(offset + 6), // numberOfNozzles
            cursor.getInt(offset + 7), // order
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
    public void readEntity(Cursor cursor, BoomConfiguration entity, int offset) {
        // Fills an existing entity in place, with the same null handling as the constructor path
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSprayerConfigId(cursor.getLong(offset + 1));
        entity.setCloudId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setSprayerConfigCloudId(cursor.getLong(offset + 3));
        entity.setAntennaYOffsetMeters(cursor.getDouble(offset + 4));
        entity.setDescription(cursor.getString(offset + 5));
        entity.setNumberOfNozzles(cursor.getInt(offset + 6));
        entity.setOrder(cursor.getInt(offset + 7));
        entity.setCloudCreatedDate(cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)));
        entity.setCloudModifiedDate(cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)));
        entity.setDeviceModifiedDate(cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)));
        entity.setDeviceCreatedDate(cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)));
        entity.setModified(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        entity.setEnabled(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(BoomConfiguration entity, long rowId) {
        // The rowId that SQLite returns is the _id value, because _id is the INTEGER PRIMARY KEY.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(BoomConfiguration entity) {
        // A null entity, or one not yet inserted, gives a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets update calls write existing rows of this table.
        return true;
    }
    
    /** Internal query to resolve the "boomConfigurations" to-many relationship of SprayingConfiguration. */
    public List<BoomConfiguration> _querySprayingConfiguration_BoomConfigurations(long sprayerConfigId) {
        // Only the lazy build is synchronized, so two threads cannot both build and store the
        // cached query.
        synchronized (this) {
            if (sprayingConfiguration_BoomConfigurationsQuery == null) {
                QueryBuilder<BoomConfiguration> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0; the actual sprayer configuration id is set
                // on each call below.
                queryBuilder.where(Properties.SprayerConfigId.eq(null));
                // ORDER is quoted because it is an SQL keyword; T is the alias the query builder
                // gives this table.
                queryBuilder.orderRaw("T.'ORDER' ASC");
                sprayingConfiguration_BoomConfigurationsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own query instance, so setting the parameter does
        // not affect calls on other threads.
        Query<BoomConfiguration> query = sprayingConfiguration_BoomConfigurationsQuery.forCurrentThread();
        query.setParameter(0, sprayerConfigId);
        // The list is sorted by ORDER ascending and is empty when the sprayer configuration has no
        // booms.
        return query.list();
    }

}
