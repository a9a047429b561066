/*
 * Maps OrganizationVehicleConfiguration entities to rows of one SQLite table for greenDAO's
 * AbstractDao. createTable and dropTable manage the schema, bindValues writes an entity's 34
 * fields into a statement, and readKey and the two readEntity methods turn cursor rows back into
 * objects. The Properties ordinals, the column order in createTable, the bind indexes (ordinal
 * plus one) and the cursor offsets (ordinal) must stay aligned, so a new column has to go in the
 * same position in every place. Entities that are read or inserted receive the DaoSession held
 * here, and a cached query lists the rows that belong to one orgId.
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
 * DAO for table "ORGANIZATION_VEHICLE_CONFIGURATION".
*/
public class OrganizationVehicleConfigurationDao extends AbstractDao<OrganizationVehicleConfiguration, Long> {

    /**
     * The same name is also spelled out inside the SQL strings of createTable and dropTable, so a
     * rename has to change those strings too.
     */
    public static final String TABLENAME = "ORGANIZATION_VEHICLE_CONFIGURATION";

    /**
     * Properties of entity OrganizationVehicleConfiguration.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal is the cursor offset used in readEntity and is one less than the bind
         * index used in bindValues. Id is the only key and maps to _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Primitive Java types here match NOT NULL columns. The boxed Integer, Boolean and Double
         * types at ordinals 10, 11 and 15 to 22 match nullable columns, whose nulls bindValues
         * skips and readEntity restores.
         */
        public final static Property CloudId = new Property(1, long.class, "cloudId", false, "CLOUD_ID");
        public final static Property CloudOrgId = new Property(2, String.class, "cloudOrgId", false, "CLOUD_ORG_ID");
        public final static Property OrgId = new Property(3, long.class, "orgId", false, "ORG_ID");
        public final static Property OrgVehicleId = new Property(4, long.class, "orgVehicleId", false, "ORG_VEHICLE_ID");
        public final static Property OrgVehicleDescription = new Property(5, String.class, "orgVehicleDescription", false, "ORG_VEHICLE_DESCRIPTION");
        public final static Property OrgVehicleTypeName = new Property(6, String.class, "orgVehicleTypeName", false, "ORG_VEHICLE_TYPE_NAME");
        public final static Property OrgVehicleManufacturerName = new Property(7, String.class, "orgVehicleManufacturerName", false, "ORG_VEHICLE_MANUFACTURER_NAME");
        public final static Property OrgVehicleModelNumber = new Property(8, String.class, "orgVehicleModelNumber", false, "ORG_VEHICLE_MODEL_NUMBER");
        public final static Property OrgVehicleModelYear = new Property(9, long.class, "orgVehicleModelYear", false, "ORG_VEHICLE_MODEL_YEAR");
        public final static Property OrgVehicleRevision = new Property(10, Integer.class, "orgVehicleRevision", false, "ORG_VEHICLE_REVISION");
        /**
         * The column is stored as INTEGER 1 or 0, or NULL when the value is unset.
         */
        public final static Property Enabled = new Property(11, Boolean.class, "enabled", false, "ENABLED");
        public final static Property Notes = new Property(12, String.class, "notes", false, "NOTES");
        public final static Property MeasurementV1 = new Property(13, double.class, "measurementV1", false, "MEASUREMENT_V1");
        public final static Property MeasurementV2 = new Property(14, double.class, "measurementV2", false, "MEASUREMENT_V2");
        public final static Property MeasurementV3 = new Property(15, Double.class, "measurementV3", false, "MEASUREMENT_V3");
        public final static Property MeasurementI1 = new Property(16, Double.class, "measurementI1", false, "MEASUREMENT_I1");
        public final static Property MeasurementI2R = new Property(17, Double.class, "measurementI2R", false, "MEASUREMENT_I2_R");
        public final static Property MeasurementI2L = new Property(18, Double.class, "measurementI2L", false, "MEASUREMENT_I2_L");
        public final static Property MeasurementI3 = new Property(19, Double.class, "measurementI3", false, "MEASUREMENT_I3");
        public final static Property MeasurementI4 = new Property(20, Double.class, "measurementI4", false, "MEASUREMENT_I4");
        public final static Property MeasurementI5R = new Property(21, Double.class, "measurementI5R", false, "MEASUREMENT_I5_R");
        public final static Property MeasurementI5L = new Property(22, Double.class, "measurementI5L", false, "MEASUREMENT_I5_L");
        public final static Property SteerType = new Property(23, int.class, "SteerType", false, "STEER_TYPE");
        public final static Property WheelBase = new Property(24, double.class, "WheelBase", false, "WHEEL_BASE");
        public final static Property AntennaAxisDistance = new Property(25, double.class, "AntennaAxisDistance", false, "ANTENNA_AXIS_DISTANCE");
        public final static Property AntennaHeight = new Property(26, double.class, "AntennaHeight", false, "ANTENNA_HEIGHT");
        public final static Property AntennaOffset = new Property(27, double.class, "AntennaOffset", false, "ANTENNA_OFFSET");
        public final static Property BoardPosition = new Property(28, int.class, "BoardPosition", false, "BOARD_POSITION");
        public final static Property MaxOperationSpeed = new Property(29, double.class, "MaxOperationSpeed", false, "MAX_OPERATION_SPEED");
        public final static Property Aggressiveness = new Property(30, double.class, "Aggressiveness", false, "AGGRESSIVENESS");
        public final static Property Sensitivity = new Property(31, double.class, "Sensitivity", false, "SENSITIVITY");
        public final static Property SteeringOverride = new Property(32, double.class, "SteeringOverride", false, "STEERING_OVERRIDE");
        /**
         * The column name is IMUTYPE, with no underscore, unlike the split names used by the other
         * columns.
         */
        public final static Property IMUType = new Property(33, int.class, "IMUType", false, "IMUTYPE");
    }

    /**
     * This stays null when the single-argument constructor is used, and attachEntity passes it to
     * each entity either way.
     */
    private DaoSession daoSession;

    /**
     * The query is built once, on the first call of _queryOrganization_VehicleConfigurations under
     * the DAO lock, and then reused. Only per-thread copies of it receive parameter values.
     */
    private Query<OrganizationVehicleConfiguration> organization_VehicleConfigurationsQuery;

    /**
     * This leaves daoSession null, so attached entities get a null session.
     */
    public OrganizationVehicleConfigurationDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps the session so that attachEntity can hand it to each entity this DAO loads or inserts.
     */
    public OrganizationVehicleConfigurationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Example: ifNotExists true gives CREATE TABLE IF NOT EXISTS
        // "ORGANIZATION_VEHICLE_CONFIGURATION" (...), which does nothing when the table exists.
        // False makes SQLite raise an error on an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id INTEGER PRIMARY KEY makes _id SQLite's rowid alias, so an insert with a null id gets
        // an id from SQLite, which updateKeyAfterInsert copies back. The NOT NULL columns mirror
        // the primitive properties and the five required text fields.
        db.execSQL("CREATE TABLE " + constraint + "\"ORGANIZATION_VEHICLE_CONFIGURATION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CLOUD_ID\" INTEGER NOT NULL ," + // 1: cloudId
                "\"CLOUD_ORG_ID\" TEXT NOT NULL ," + // 2: cloudOrgId
                "\"ORG_ID\" INTEGER NOT NULL ," + // 3: orgId
                "\"ORG_VEHICLE_ID\" INTEGER NOT NULL ," + // 4: orgVehicleId
                "\"ORG_VEHICLE_DESCRIPTION\" TEXT NOT NULL ," + // 5: orgVehicleDescription
                "\"ORG_VEHICLE_TYPE_NAME\" TEXT NOT NULL ," + // 6: orgVehicleTypeName
                "\"ORG_VEHICLE_MANUFACTURER_NAME\" TEXT NOT NULL ," + // 7: orgVehicleManufacturerName
                "\"ORG_VEHICLE_MODEL_NUMBER\" TEXT NOT NULL ," + // 8: orgVehicleModelNumber
                "\"ORG_VEHICLE_MODEL_YEAR\" INTEGER NOT NULL ," + // 9: orgVehicleModelYear
                "\"ORG_VEHICLE_REVISION\" INTEGER," + // 10: orgVehicleRevision
                "\"ENABLED\" INTEGER," + // 11: enabled
                "\"NOTES\" TEXT," + // 12: notes
                "\"MEASUREMENT_V1\" REAL NOT NULL ," + // 13: measurementV1
                "\"MEASUREMENT_V2\" REAL NOT NULL ," + // 14: measurementV2
                "\"MEASUREMENT_V3\" REAL," + // 15: measurementV3
                "\"MEASUREMENT_I1\" REAL," + // 16: measurementI1
                "\"MEASUREMENT_I2_R\" REAL," + // 17: measurementI2R
                "\"MEASUREMENT_I2_L\" REAL," + // 18: measurementI2L
                "\"MEASUREMENT_I3\" REAL," + // 19: measurementI3
                "\"MEASUREMENT_I4\" REAL," + // 20: measurementI4
                "\"MEASUREMENT_I5_R\" REAL," + // 21: measurementI5R
                "\"MEASUREMENT_I5_L\" REAL," + // 22: measurementI5L
                "\"STEER_TYPE\" INTEGER NOT NULL ," + // 23: SteerType
                "\"WHEEL_BASE\" REAL NOT NULL ," + // 24: WheelBase
                "\"ANTENNA_AXIS_DISTANCE\" REAL NOT NULL ," + // 25: AntennaAxisDistance
                "\"ANTENNA_HEIGHT\" REAL NOT NULL ," + // 26: AntennaHeight
                "\"ANTENNA_OFFSET\" REAL NOT NULL ," + // 27: AntennaOffset
                "\"BOARD_POSITION\" INTEGER NOT NULL ," + // 28: BoardPosition
                "\"MAX_OPERATION_SPEED\" REAL NOT NULL ," + // 29: MaxOperationSpeed
                "\"AGGRESSIVENESS\" REAL NOT NULL ," + // 30: Aggressiveness
                "\"SENSITIVITY\" REAL NOT NULL ," + // 31: Sensitivity
                "\"STEERING_OVERRIDE\" REAL NOT NULL ," + // 32: SteeringOverride
                "\"IMUTYPE\" INTEGER NOT NULL );"); // 33: IMUType
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Dropping the table deletes all stored configurations. With ifExists false, a missing
        // table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ORGANIZATION_VEHICLE_CONFIGURATION\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, OrganizationVehicleConfiguration entity) {
        // The statement is reused, so clearing comes first. Without it, a nullable parameter that
        // is skipped below would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        // Parameter indexes start at 1, one above the property ordinal. A null id leaves _id
        // unbound, so SQLite assigns the rowid on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The NOT NULL columns are bound without null checks. Android's bindString rejects null
        // with an IllegalArgumentException, so the five text getters for NOT NULL columns must
        // return non-null values.
        stmt.bindLong(2, entity.getCloudId());
        stmt.bindString(3, entity.getCloudOrgId());
        stmt.bindLong(4, entity.getOrgId());
        stmt.bindLong(5, entity.getOrgVehicleId());
        stmt.bindString(6, entity.getOrgVehicleDescription());
        stmt.bindString(7, entity.getOrgVehicleTypeName());
        stmt.bindString(8, entity.getOrgVehicleManufacturerName());
        stmt.bindString(9, entity.getOrgVehicleModelNumber());
        stmt.bindLong(10, entity.getOrgVehicleModelYear());
 
        Integer orgVehicleRevision = entity.getOrgVehicleRevision();
        if (orgVehicleRevision != null) {
            stmt.bindLong(11, orgVehicleRevision);
        }
 
        // Example: true binds 1 and false binds 0, and a null Boolean leaves index 12 NULL.
        Boolean enabled = entity.getEnabled();
        if (enabled != null) {
            stmt.bindLong(12, enabled ? 1L: 0L);
        }
 
        String notes = entity.getNotes();
        if (notes != null) {
            stmt.bindString(13, notes);
        }
        // MeasurementV1 and MeasurementV2 are primitive doubles, so they are always bound.
        stmt.bindDouble(14, entity.getMeasurementV1());
        stmt.bindDouble(15, entity.getMeasurementV2());
 
        // Each optional measurement at indexes 16 to 23 stays NULL when its getter returns null,
        // because of the clearBindings call above.
        Double measurementV3 = entity.getMeasurementV3();
        if (measurementV3 != null) {
            stmt.bindDouble(16, measurementV3);
        }
 
        Double measurementI1 = entity.getMeasurementI1();
        if (measurementI1 != null) {
            stmt.bindDouble(17, measurementI1);
        }
 
        Double measurementI2R = entity.getMeasurementI2R();
        if (measurementI2R != null) {
            stmt.bindDouble(18, measurementI2R);
        }
 
        Double measurementI2L = entity.getMeasurementI2L();
        if (measurementI2L != null) {
            stmt.bindDouble(19, measurementI2L);
        }
 
        Double measurementI3 = entity.getMeasurementI3();
        if (measurementI3 != null) {
            stmt.bindDouble(20, measurementI3);
        }
 
        Double measurementI4 = entity.getMeasurementI4();
        if (measurementI4 != null) {
            stmt.bindDouble(21, measurementI4);
        }
 
        Double measurementI5R = entity.getMeasurementI5R();
        if (measurementI5R != null) {
            stmt.bindDouble(22, measurementI5R);
        }
 
        Double measurementI5L = entity.getMeasurementI5L();
        if (measurementI5L != null) {
            stmt.bindDouble(23, measurementI5L);
        }
        // The remaining settings are primitives and always bound. Index 34 (IMUType, ordinal 33)
        // is the last one and must match the 34th column in createTable.
        stmt.bindLong(24, entity.getSteerType());
        stmt.bindDouble(25, entity.getWheelBase());
        stmt.bindDouble(26, entity.getAntennaAxisDistance());
        stmt.bindDouble(27, entity.getAntennaHeight());
        stmt.bindDouble(28, entity.getAntennaOffset());
        stmt.bindLong(29, entity.getBoardPosition());
        stmt.bindDouble(30, entity.getMaxOperationSpeed());
        stmt.bindDouble(31, entity.getAggressiveness());
        stmt.bindDouble(32, entity.getSensitivity());
        stmt.bindDouble(33, entity.getSteeringOverride());
        stmt.bindLong(34, entity.getIMUType());
    }

    @Override
    protected void attachEntity(OrganizationVehicleConfiguration entity) {
        // The base hook runs first. Then the entity receives this DAO's session, which is null if
        // the one-argument constructor built the DAO.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the row, which can be non-zero when
        // columns of other tables come first. Column 0 is _id, and a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public OrganizationVehicleConfiguration readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter order, which matches the ordinals. Nullable
        // columns are checked with isNull first because getInt, getShort and getDouble return
        // primitives and cannot yield null.
        OrganizationVehicleConfiguration entity = new OrganizationVehicleConfiguration( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // cloudId
            cursor.getString(offset + 2), // cloudOrgId
            cursor.getLong(offset + 3), // orgId
            cursor.getLong(offset + 4), // orgVehicleId
            cursor.getString(offset + 5), // orgVehicleDescription
            cursor.getString(offset + 6), // orgVehicleTypeName
            cursor.getString(offset + 7), // orgVehicleManufacturerName
            cursor.getString(offset + 8), // orgVehicleModelNumber
            cursor.getLong(offset + 9), // orgVehicleModelYear
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // orgVehicleRevision
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // enabled
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // notes
            cursor.getDouble(offset + 13), // measurementV1
            cursor.getDouble(offset + 14), // measurementV2
            cursor.isNull(offset + 15) ? null : cursor.getDouble(offset + 15), // measurementV3
            cursor.isNull(offset + 16) ? null : cursor.getDouble(offset + 16), // measurementI1
            cursor.isNull(offset + 17) ? null : cursor.getDouble(offset + 17), // measurementI2R
            cursor.isNull(offset + 18) ? null : cursor.getDouble(offset + 18), // measurementI2L
            cursor.isNull(offset + 19) ? null : cursor.getDouble(offset + 19), // measurementI3
            cursor.isNull(offset + 20) ? null : cursor.getDouble(offset + 20), // measurementI4
            cursor.isNull(offset + 21) ? null : cursor.getDouble(offset + 21), // measurementI5R
            cursor.isNull(offset + 22) ? null : cursor.getDouble(offset + 22), // measurementI5L
            cursor.getInt(offset + 23), // SteerType
            cursor.getDouble(offset + 24), // WheelBase
            cursor.getDouble(offset + 25), // AntennaAxisDistance
            cursor.getDouble(offset + 26), // AntennaHeight
            cursor.getDouble(offset + 27), // AntennaOffset
            cursor.getInt(offset + 28), // BoardPosition
            cursor.getDouble(offset + 29), // MaxOperationSpeed
            cursor.getDouble(offset + 30), // Aggressiveness
            cursor.getDouble(offset + 31), // Sensitivity
            cursor.getDouble(offset + 32), // SteeringOverride
            cursor.getInt(offset + 33) // IMUType
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, OrganizationVehicleConfiguration entity, int offset) {
        // Fills an existing instance in place using the same offsets and null checks as the
        // constructor-based readEntity, so a column change must be made in both methods.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCloudId(cursor.getLong(offset + 1));
        entity.setCloudOrgId(cursor.getString(offset + 2));
        entity.setOrgId(cursor.getLong(offset + 3));
        entity.setOrgVehicleId(cursor.getLong(offset + 4));
        entity.setOrgVehicleDescription(cursor.getString(offset + 5));
        entity.setOrgVehicleTypeName(cursor.getString(offset + 6));
        entity.setOrgVehicleManufacturerName(cursor.getString(offset + 7));
        entity.setOrgVehicleModelNumber(cursor.getString(offset + 8));
        entity.setOrgVehicleModelYear(cursor.getLong(offset + 9));
        entity.setOrgVehicleRevision(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        // getShort(...) != 0 turns a stored 1 into true and 0 into false, and any other non-zero
        // value also becomes true.
        entity.setEnabled(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setNotes(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setMeasurementV1(cursor.getDouble(offset + 13));
        entity.setMeasurementV2(cursor.getDouble(offset + 14));
        entity.setMeasurementV3(cursor.isNull(offset + 15) ? null : cursor.getDouble(offset + 15));
        entity.setMeasurementI1(cursor.isNull(offset + 16) ? null : cursor.getDouble(offset + 16));
        entity.setMeasurementI2R(cursor.isNull(offset + 17) ? null : cursor.getDouble(offset + 17));
        entity.setMeasurementI2L(cursor.isNull(offset + 18) ? null : cursor.getDouble(offset + 18));
        entity.setMeasurementI3(cursor.isNull(offset + 19) ? null : cursor.getDouble(offset + 19));
        entity.setMeasurementI4(cursor.isNull(offset + 20) ? null : cursor.getDouble(offset + 20));
        entity.setMeasurementI5R(cursor.isNull(offset + 21) ? null : cursor.getDouble(offset + 21));
        entity.setMeasurementI5L(cursor.isNull(offset + 22) ? null : cursor.getDouble(offset + 22));
        entity.setSteerType(cursor.getInt(offset + 23));
        entity.setWheelBase(cursor.getDouble(offset + 24));
        entity.setAntennaAxisDistance(cursor.getDouble(offset + 25));
        entity.setAntennaHeight(cursor.getDouble(offset + 26));
        entity.setAntennaOffset(cursor.getDouble(offset + 27));
        entity.setBoardPosition(cursor.getInt(offset + 28));
        entity.setMaxOperationSpeed(cursor.getDouble(offset + 29));
        entity.setAggressiveness(cursor.getDouble(offset + 30));
        entity.setSensitivity(cursor.getDouble(offset + 31));
        entity.setSteeringOverride(cursor.getDouble(offset + 32));
        entity.setIMUType(cursor.getInt(offset + 33));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(OrganizationVehicleConfiguration entity, long rowId) {
        // rowId is the value SQLite reported for the insert. Since _id aliases the rowid, it
        // becomes the entity's id and the returned key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(OrganizationVehicleConfiguration entity) {
        // A null entity gives a null key instead of throwing, and an entity that was never
        // inserted also returns null from getId.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that entities of this type may be updated in place.
        return true;
    }
    
    /** Internal query to resolve the "organization_VehicleConfigurations" to-many relationship of Organization. */
    public List<OrganizationVehicleConfiguration> _queryOrganization_VehicleConfigurations(long orgId) {
        // The lock guards only the one-time build, so two threads cannot both build and assign the
        // shared query. Parameter binding happens outside it on thread-local copies.
        synchronized (this) {
            if (organization_VehicleConfigurationsQuery == null) {
                QueryBuilder<OrganizationVehicleConfiguration> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0 in the WHERE clause. setParameter fills that
                // slot with orgId on each call.
                queryBuilder.where(Properties.OrgId.eq(null));
                // T is the alias the query builder gives this table. Rows come back sorted by
                // manufacturer name in descending order, so Z comes before A.
                queryBuilder.orderRaw("T.'ORG_VEHICLE_MANUFACTURER_NAME' DESC");
                organization_VehicleConfigurationsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a copy owned by the calling thread, so setting the parameter
        // here cannot disturb the same query running on another thread with a different orgId.
        Query<OrganizationVehicleConfiguration> query = organization_VehicleConfigurationsQuery.forCurrentThread();
        query.setParameter(0, orgId);
        // Example: orgId 7 returns every row whose ORG_ID is 7, or an empty list when there is
        // none.
        return query.list();
    }

}
