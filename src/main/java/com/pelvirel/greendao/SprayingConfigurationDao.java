/*
 * Maps SprayingConfiguration entities to and from the SPRAYING_CONFIGURATION SQLite table for
 * greenDAO's AbstractDao. createTable and dropTable manage the schema. bindValues writes an
 * entity's 27 fields into an insert or update statement, and the two readEntity methods read them
 * back from a cursor starting at a given column offset. For that to work, the Properties ordinals,
 * the CREATE TABLE column order, the bind indexes (ordinal plus one) and the cursor offsets must
 * stay aligned. Nullable wrapper fields become SQL NULL and back, booleans are stored as 0/1
 * integers and dates as epoch milliseconds. A lazily built query, shared by all callers, lists the
 * configurations of one organization id.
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

/** DAO for table "SPRAYING_CONFIGURATION". */
public class SprayingConfigurationDao
    extends AbstractDao<SprayingConfiguration, Long> {

  /**
   * The same name is also written literally into the createTable and dropTable SQL, so changing it
   * here alone does not rename the table.
   */
  public static final String TABLENAME = "SPRAYING_CONFIGURATION";

  /** Properties of entity SprayingConfiguration.<br>
   * Can be used for QueryBuilder and for referencing column names.
  */
  public static class Properties {
    /**
     * Ordinal 0 is the primary key, mapped to the "_id" column. Each ordinal equals the column's
     * position in createTable and its offset in readEntity, and its bind index in bindValues is
     * the ordinal plus one.
     */
    public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    public final static Property CloudId = new Property(1, Long.class, "cloudId", false, "CLOUD_ID");
    public final static Property CloudOrgId = new Property(2, String.class, "cloudOrgId", false, "CLOUD_ORG_ID");
    /**
     * Primitive long, so the column is NOT NULL; _queryOrganization_SprayerConfigurations filters
     * on this property.
     */
    public final static Property OrgId = new Property(3, long.class, "orgId", false, "ORG_ID");
    public final static Property AntennaYOffsetMeters = new Property(4, double.class, "antennaYOffsetMeters", false, "ANTENNA_YOFFSET_METERS");
    public final static Property AntennaXOffsetMeters = new Property(5, double.class, "antennaXOffsetMeters", false, "ANTENNA_XOFFSET_METERS");
    public final static Property NozzleSpacingMeters = new Property(6, double.class, "nozzleSpacingMeters", false, "NOZZLE_SPACING_METERS");
    public final static Property NozzleSprayWidthMeters = new Property(7, double.class, "nozzleSprayWidthMeters", false, "NOZZLE_SPRAY_WIDTH_METERS");
    public final static Property NumberOfNozzles = new Property(8, int.class, "numberOfNozzles", false, "NUMBER_OF_NOZZLES");
    public final static Property Description = new Property(9, String.class, "description", false, "DESCRIPTION");
    public final static Property LookAhead = new Property(10, double.class, "lookAhead", false, "LOOK_AHEAD");
    public final static Property NozzleDisabledMask = new Property(11, int.class, "nozzleDisabledMask", false, "NOZZLE_DISABLED_MASK");
    public final static Property UseRateControl = new Property(12, boolean.class, "useRateControl", false, "USE_RATE_CONTROL");
    public final static Property NozzlePercentage = new Property(13, int.class, "nozzlePercentage", false, "NOZZLE_PERCENTAGE");
    /**
     * From here on the wrapper types (Double, Integer, Boolean, Date) mark columns that may hold
     * NULL, matching the columns created without NOT NULL.
     */
    public final static Property ApplicationRate = new Property(14, Double.class, "applicationRate", false, "APPLICATION_RATE");
    public final static Property NozzlePressure = new Property(15, Double.class, "nozzlePressure", false, "NOZZLE_PRESSURE");
    public final static Property NozzleFlow = new Property(16, Double.class, "nozzleFlow", false, "NOZZLE_FLOW");
    public final static Property NumOfPwmRateSolenoids = new Property(17, Integer.class, "numOfPwmRateSolenoids", false, "NUM_OF_PWM_RATE_SOLENOIDS");
    public final static Property IncludeDisabledNozzles = new Property(18, Boolean.class, "includeDisabledNozzles", false, "INCLUDE_DISABLED_NOZZLES");
    public final static Property RateSolenoidFlow = new Property(19, Double.class, "rateSolenoidFlow", false, "RATE_SOLENOID_FLOW");
    public final static Property RateSolenoidPressure = new Property(20, Double.class, "rateSolenoidPressure", false, "RATE_SOLENOID_PRESSURE");
    /**
     * Dates are kept in INTEGER columns as milliseconds since the epoch.
     */
    public final static Property CloudCreatedDate = new Property(21, java.util.Date.class, "cloudCreatedDate", false, "CLOUD_CREATED_DATE");
    public final static Property CloudModifiedDate = new Property(22, java.util.Date.class, "cloudModifiedDate", false, "CLOUD_MODIFIED_DATE");
    public final static Property DeviceModifiedDate = new Property(23, java.util.Date.class, "deviceModifiedDate", false, "DEVICE_MODIFIED_DATE");
    public final static Property DeviceCreatedDate = new Property(24, java.util.Date.class, "deviceCreatedDate", false, "DEVICE_CREATED_DATE");
    public final static Property Modified = new Property(25, Boolean.class, "modified", false, "MODIFIED");
    public final static Property Enabled = new Property(26, Boolean.class, "enabled", false, "ENABLED");
  }

  /**
   * Stays null when the one-argument constructor is used; attachEntity hands this value to every
   * entity it attaches.
   */
  private DaoSession daoSession;

  /** Internal query to resolve the "sprayerConfigurations" to-many relationship of Organization. */
  private Query<SprayingConfiguration> organization_SprayerConfigurationsQuery;

  /**
   * Builds a DAO with no session, so entities attached through it receive a null session.
   */
  public SprayingConfigurationDao(DaoConfig config) {
    super(config);
  }
  
  public SprayingConfigurationDao(DaoConfig config, DaoSession daoSession) {
    super(config, daoSession);
    this.daoSession = daoSession;
  }

  /** Creates the underlying database table. */
  public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
    // With ifNotExists true the statement becomes a no-op on an existing table; with false,
    // execSQL throws an SQLException if the table already exists.
    String constraint = ifNotExists? "IF NOT EXISTS ": "";
    // Longs, ints, booleans and dates use INTEGER, doubles use REAL and strings use TEXT. NOT NULL
    // is applied exactly to the fields that are primitives or required strings.
    db.execSQL("CREATE TABLE " + constraint + "\"SPRAYING_CONFIGURATION\" (" + //
        "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
        "\"CLOUD_ID\" INTEGER," + // 1: cloudId
        "\"CLOUD_ORG_ID\" TEXT NOT NULL ," + // 2: cloudOrgId
        "\"ORG_ID\" INTEGER NOT NULL ," + // 3: orgId
        "\"ANTENNA_YOFFSET_METERS\" REAL NOT NULL ," + // 4: antennaYOffsetMeters
        "\"ANTENNA_XOFFSET_METERS\" REAL NOT NULL ," + // 5: antennaXOffsetMeters
        "\"NOZZLE_SPACING_METERS\" REAL NOT NULL ," + // 6: nozzleSpacingMeters
        "\"NOZZLE_SPRAY_WIDTH_METERS\" REAL NOT NULL ," + // 7: nozzleSprayWidthMeters
        "\"NUMBER_OF_NOZZLES\" INTEGER NOT NULL ," + // 8: numberOfNozzles
        "\"DESCRIPTION\" TEXT NOT NULL ," + // 9: description
        "\"LOOK_AHEAD\" REAL NOT NULL ," + // 10: lookAhead
        "\"NOZZLE_DISABLED_MASK\" INTEGER NOT NULL ," + // 11: nozzleDisabledMask
        "\"USE_RATE_CONTROL\" INTEGER NOT NULL ," + // 12: useRateControl
        "\"NOZZLE_PERCENTAGE\" INTEGER NOT NULL ," + // 13: nozzlePercentage
        "\"APPLICATION_RATE\" REAL," + // 14: applicationRate
        "\"NOZZLE_PRESSURE\" REAL," + // 15: nozzlePressure
        "\"NOZZLE_FLOW\" REAL," + // 16: nozzleFlow
        "\"NUM_OF_PWM_RATE_SOLENOIDS\" INTEGER," + // 17: numOfPwmRateSolenoids
        "\"INCLUDE_DISABLED_NOZZLES\" INTEGER," + // 18: includeDisabledNozzles
        "\"RATE_SOLENOID_FLOW\" REAL," + // 19: rateSolenoidFlow
        "\"RATE_SOLENOID_PRESSURE\" REAL," + // 20: rateSolenoidPressure
        "\"CLOUD_CREATED_DATE\" INTEGER," + // 21: cloudCreatedDate
        "\"CLOUD_MODIFIED_DATE\" INTEGER," + // 22: cloudModifiedDate
        "\"DEVICE_MODIFIED_DATE\" INTEGER," + // 23: deviceModifiedDate
        "\"DEVICE_CREATED_DATE\" INTEGER," + // 24: deviceCreatedDate
        "\"MODIFIED\" INTEGER," + // 25: modified
        "\"ENABLED\" INTEGER);"); // 26: enabled
  }

  /** Drops the underlying database table. */
  public static void dropTable(SQLiteDatabase db, boolean ifExists) {
    // With ifExists false, dropping a table that is not there makes execSQL throw.
    String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SPRAYING_CONFIGURATION\"";
    db.execSQL(sql);
  }

  /** @inheritdoc */
  @Override
  protected void bindValues(SQLiteStatement stmt, SprayingConfiguration entity) {
    // The statement is reused across entities and null fields are skipped below, so without
    // clearing, a previous entity's value would be written where NULL is meant.
    stmt.clearBindings();
 
    Long id = entity.getId();
    if (id != null) {
      // When id is null, index 1 stays NULL, and on insert SQLite assigns a new rowid to the
      // INTEGER PRIMARY KEY column.
      stmt.bindLong(1, id);
    }
 
    Long cloudId = entity.getCloudId();
    if (cloudId != null) {
      stmt.bindLong(2, cloudId);
    }
    // Required columns are bound unconditionally; cloudOrgId and description must be non-null
    // because SQLiteStatement.bindString rejects null.
    stmt.bindString(3, entity.getCloudOrgId());
    stmt.bindLong(4, entity.getOrgId());
    stmt.bindDouble(5, entity.getAntennaYOffsetMeters());
    stmt.bindDouble(6, entity.getAntennaXOffsetMeters());
    stmt.bindDouble(7, entity.getNozzleSpacingMeters());
    stmt.bindDouble(8, entity.getNozzleSprayWidthMeters());
    stmt.bindLong(9, entity.getNumberOfNozzles());
    stmt.bindString(10, entity.getDescription());
    stmt.bindDouble(11, entity.getLookAhead());
    stmt.bindLong(12, entity.getNozzleDisabledMask());
    // Stored as 1 or 0; readEntity turns it back with getShort != 0, so any nonzero stored value
    // reads as true.
    stmt.bindLong(13, entity.getUseRateControl() ? 1L: 0L);
    stmt.bindLong(14, entity.getNozzlePercentage());
 
    Double applicationRate = entity.getApplicationRate();
    if (applicationRate != null) {
      stmt.bindDouble(15, applicationRate);
    }
 
    Double nozzlePressure = entity.getNozzlePressure();
    if (nozzlePressure != null) {
      stmt.bindDouble(16, nozzlePressure);
    }
 
    Double nozzleFlow = entity.getNozzleFlow();
    if (nozzleFlow != null) {
      stmt.bindDouble(17, nozzleFlow);
    }
 
    Integer numOfPwmRateSolenoids = entity.getNumOfPwmRateSolenoids();
    if (numOfPwmRateSolenoids != null) {
      stmt.bindLong(18, numOfPwmRateSolenoids);
    }
 
    Boolean includeDisabledNozzles = entity.getIncludeDisabledNozzles();
    if (includeDisabledNozzles != null) {
      // A nullable Boolean keeps three states: null leaves the column NULL, true stores 1, false
      // stores 0.
      stmt.bindLong(19, includeDisabledNozzles ? 1L: 0L);
    }
 
    Double rateSolenoidFlow = entity.getRateSolenoidFlow();
    if (rateSolenoidFlow != null) {
      stmt.bindDouble(20, rateSolenoidFlow);
    }
 
    Double rateSolenoidPressure = entity.getRateSolenoidPressure();
    if (rateSolenoidPressure != null) {
      stmt.bindDouble(21, rateSolenoidPressure);
    }
 
    java.util.Date cloudCreatedDate = entity.getCloudCreatedDate();
    if (cloudCreatedDate != null) {
      // Stored as getTime(); a Date 1000 ms after the epoch is written as 1000 and rebuilt by new
      // Date(1000) in readEntity.
      stmt.bindLong(22, cloudCreatedDate.getTime());
    }
 
    java.util.Date cloudModifiedDate = entity.getCloudModifiedDate();
    if (cloudModifiedDate != null) {
      stmt.bindLong(23, cloudModifiedDate.getTime());
    }
 
    java.util.Date deviceModifiedDate = entity.getDeviceModifiedDate();
    if (deviceModifiedDate != null) {
      stmt.bindLong(24, deviceModifiedDate.getTime());
    }
 
    java.util.Date deviceCreatedDate = entity.getDeviceCreatedDate();
    if (deviceCreatedDate != null) {
      stmt.bindLong(25, deviceCreatedDate.getTime());
    }
 
    Boolean modified = entity.getModified();
    if (modified != null) {
      stmt.bindLong(26, modified ? 1L: 0L);
    }
 
    Boolean enabled = entity.getEnabled();
    if (enabled != null) {
      // The last index is 27, the final ordinal 26 plus one.
      stmt.bindLong(27, enabled ? 1L: 0L);
    }
  }

  @Override
  protected void attachEntity(SprayingConfiguration entity) {
    // Keeps the base class behaviour, then gives the entity this DAO's session (null if none was
    // supplied) for its own database calls.
    super.attachEntity(entity);
    entity.__setDaoSession(daoSession);
  }

  /** @inheritdoc */
  @Override
  public Long readKey(Cursor cursor, int offset) {
    // The offset lets the key be read when this table's columns start partway through a wider
    // cursor row; a NULL id gives a null key.
    return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
  }    

  /** @inheritdoc */
  @Override
  public SprayingConfiguration readEntity(Cursor cursor, int offset) {
    // Constructor arguments follow the Properties order. NOT NULL columns are read directly, while
    // nullable ones check isNull first so SQL NULL becomes Java null rather than a number.
    SprayingConfiguration entity = new SprayingConfiguration( //
      cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
      cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // cloudId
      cursor.getString(offset + 2), // cloudOrgId
      cursor.getLong(offset + 3), // orgId
      cursor.getDouble(offset + 4), // antennaYOffsetMeters
      cursor.getDouble(offset + 5), // antennaXOffsetMeters
      cursor.getDouble(offset + 6), // nozzleSpacingMeters
      cursor.getDouble(offset + 7), // nozzleSprayWidthMeters
      cursor.getInt(offset + 8), // numberOfNozzles
      cursor.getString(offset + 9), // description
      cursor.getDouble(offset + 10), // lookAhead
      cursor.getInt(offset + 11), // nozzleDisabledMask
      cursor.getShort(offset + 12) != 0, // useRateControl
      cursor.getInt(offset + 13), // nozzlePercentage
      cursor.isNull(offset + 14) ? null : cursor.getDouble(offset + 14), // applicationRate
      cursor.isNull(offset + 15) ? null : cursor.getDouble(offset + 15), // nozzlePressure
      cursor.isNull(offset + 16) ? null : cursor.getDouble(offset + 16), // nozzleFlow
      cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17), // numOfPwmRateSolenoids
      cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0, // includeDisabledNozzles
      cursor.isNull(offset + 19) ? null : cursor.getDouble(offset + 19), // rateSolenoidFlow
      cursor.isNull(offset + 20) ? null : cursor.getDouble(offset + 20), // rateSolenoidPressure
      cursor.isNull(offset + 21) ? null : new java.util.Date(cursor.getLong(offset + 21)), // cloudCreatedDate
      cursor.isNull(offset + 22) ? null : new java.util.Date(cursor.getLong(offset + 22)), // cloudModifiedDate
      cursor.isNull(offset + 23) ? null : new java.util.Date(cursor.getLong(offset + 23)), // deviceModifiedDate
      cursor.isNull(offset + 24) ? null : new java.util.Date(cursor.getLong(offset + 24)), // deviceCreatedDate
      cursor.isNull(offset + 25) ? null : cursor.getShort(offset + 25) != 0, // modified
      cursor.isNull(offset + 26) ? null : cursor.getShort(offset + 26) != 0 // enabled
    );
    return entity;
  }
   
  /** @inheritdoc */
  @Override
  public void readEntity(Cursor cursor, SprayingConfiguration entity, int offset) {
    // Overwrites every field of an existing instance in place using the same offsets as the
    // constructor variant, so a new column must be added to both methods.
    entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
    entity.setCloudId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
    entity.setCloudOrgId(cursor.getString(offset + 2));
    entity.setOrgId(cursor.getLong(offset + 3));
    entity.setAntennaYOffsetMeters(cursor.getDouble(offset + 4));
    entity.setAntennaXOffsetMeters(cursor.getDouble(offset + 5));
    entity.setNozzleSpacingMeters(cursor.getDouble(offset + 6));
    entity.setNozzleSprayWidthMeters(cursor.getDouble(offset + 7));
    entity.setNumberOfNozzles(cursor.getInt(offset + 8));
    entity.setDescription(cursor.getString(offset + 9));
    entity.setLookAhead(cursor.getDouble(offset + 10));
    entity.setNozzleDisabledMask(cursor.getInt(offset + 11));
    entity.setUseRateControl(cursor.getShort(offset + 12) != 0);
    entity.setNozzlePercentage(cursor.getInt(offset + 13));
    entity.setApplicationRate(cursor.isNull(offset + 14) ? null : cursor.getDouble(offset + 14));
    entity.setNozzlePressure(cursor.isNull(offset + 15) ? null : cursor.getDouble(offset + 15));
    entity.setNozzleFlow(cursor.isNull(offset + 16) ? null : cursor.getDouble(offset + 16));
    entity.setNumOfPwmRateSolenoids(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
    entity.setIncludeDisabledNozzles(cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0);
    entity.setRateSolenoidFlow(cursor.isNull(offset + 19) ? null : cursor.getDouble(offset + 19));
    entity.setRateSolenoidPressure(cursor.isNull(offset + 20) ? null : cursor.getDouble(offset + 20));
    entity.setCloudCreatedDate(cursor.isNull(offset + 21) ? null : new java.util.Date(cursor.getLong(offset + 21)));
    entity.setCloudModifiedDate(cursor.isNull(offset + 22) ? null : new java.util.Date(cursor.getLong(offset + 22)));
    entity.setDeviceModifiedDate(cursor.isNull(offset + 23) ? null : new java.util.Date(cursor.getLong(offset + 23)));
    entity.setDeviceCreatedDate(cursor.isNull(offset + 24) ? null : new java.util.Date(cursor.getLong(offset + 24)));
    entity.setModified(cursor.isNull(offset + 25) ? null : cursor.getShort(offset + 25) != 0);
    entity.setEnabled(cursor.isNull(offset + 26) ? null : cursor.getShort(offset + 26) != 0);
   }
    
  /** @inheritdoc */
  @Override
  protected Long updateKeyAfterInsert(SprayingConfiguration entity, long rowId) {
    // The rowid SQLite returns becomes the entity's id; an insert with a null id that lands in row
    // 7 sets id 7 and returns 7 as the key.
    entity.setId(rowId);
    return rowId;
  }
  
  /** @inheritdoc */
  @Override
  public Long getKey(SprayingConfiguration entity) {
    // A null entity yields a null key instead of throwing.
    if(entity != null) {
      return entity.getId();
    } else {
      return null;
    }
  }

  @Override
  protected boolean isEntityUpdateable() {
    // Returning true lets this DAO run UPDATE statements for these entities.
    return true;
  }
  
  /** Internal query to resolve the "sprayerConfigurations" to-many relationship of Organization. */
  public List<SprayingConfiguration> _queryOrganization_SprayerConfigurations(long orgId) {
    // The lock only guards the one-time build, so concurrent first callers create the query once;
    // running it happens outside the lock.
    synchronized (this) {
      if (organization_SprayerConfigurationsQuery == null) {
        QueryBuilder<SprayingConfiguration> queryBuilder = queryBuilder();
        // eq(null) only reserves parameter 0; each call fills it with the requested orgId through
        // setParameter.
        queryBuilder.where(Properties.OrgId.eq(null));
        // T is the alias greenDAO gives the queried table, and rows come back sorted by
        // DESCRIPTION in descending order, so "Z" precedes "A".
        queryBuilder.orderRaw("T.'DESCRIPTION' DESC");
        organization_SprayerConfigurationsQuery = queryBuilder.build();
      }
    }
    // forCurrentThread gives a per-thread instance, so setting the parameter here does not disturb
    // other threads using the shared query.
    Query<SprayingConfiguration> query = organization_SprayerConfigurationsQuery.forCurrentThread();
    query.setParameter(0, orgId);
    // Runs the query and returns all matching rows, or an empty list when the organization has
    // none.
    return query.list();
  }

}
