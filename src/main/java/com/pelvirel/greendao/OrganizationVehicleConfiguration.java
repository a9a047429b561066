/*
 * Holds one vehicle configuration record as a greenDAO entity: cloud and organization identifiers,
 * descriptive vehicle text, a set of measurement values, and steering, antenna and sensor tuning
 * parameters, all reached through plain getters and setters. A session must be attached through
 * __setDaoSession before delete, update, refresh or getPaths can work; until then each of them
 * throws DaoException. The session also supplies the DAO used for writes. The related Path list is
 * loaded lazily on the first getPaths call and cached until resetPaths clears it.
 */
package com.pelvirel.greendao;

import de.greenrobot.dao.DaoException;

import java.util.List;

public class OrganizationVehicleConfiguration {

    /**
     * Boxed, so it can be null, unlike the primitive cloudId, orgId and orgVehicleId, which read
     * as 0 when never set; getPaths passes this value as the key for its Path query.
     */
    private Long id;
    private long cloudId;
    private String cloudOrgId;
    private long orgId;
    private long orgVehicleId;
    private String orgVehicleDescription;
    private String orgVehicleTypeName;
    private String orgVehicleManufacturerName;
    private String orgVehicleModelNumber;
    private long orgVehicleModelYear;
    /**
     * orgVehicleRevision and enabled are boxed and may be null, so callers that unbox them into
     * int or boolean must check for null first or risk a NullPointerException.
     */
    private Integer orgVehicleRevision;
    private Boolean enabled;
    private String notes;
    /**
     * measurementV1 and measurementV2 are primitive doubles that default to 0.0 and are never
     * null, while measurementV3 and all the I-series values are boxed Doubles that may be null.
     */
    private double measurementV1;
    private double measurementV2;
    private Double measurementV3;
    private Double measurementI1;
    private Double measurementI2R;
    private Double measurementI2L;
    private Double measurementI3;
    private Double measurementI4;
    private Double measurementI5R;
    private Double measurementI5L;
    /**
     * These tuning fields start with a capital letter, but their accessors still follow the usual
     * getX and setX pattern, for example getSteerType and setWheelBase.
     */
    private int SteerType;
    private double WheelBase;
    private double AntennaAxisDistance;
    private double AntennaHeight;
    private double AntennaOffset;
    private int BoardPosition;
    private double MaxOperationSpeed;
    private double Aggressiveness;
    private double Sensitivity;
    private double SteeringOverride;
    private int IMUType;

    /**
     * Leaves every reference field null and every primitive at zero, with no session attached.
     */
    public OrganizationVehicleConfiguration() {
    }

    /**
     * Sets only the key; every other field keeps its default, and the entity stays detached.
     */
    public OrganizationVehicleConfiguration(Long id) {
        this.id = id;
    }

    /**
     * Arguments follow the field declaration order. Passing a null wrapper for a primitive-typed
     * parameter such as cloudId fails with a NullPointerException at the call site. No session is
     * attached here, and paths stays unloaded.
     */
    public OrganizationVehicleConfiguration(Long id, long cloudId, String cloudOrgId, long orgId, long orgVehicleId, String orgVehicleDescription, String orgVehicleTypeName, String orgVehicleManufacturerName, String orgVehicleModelNumber, long orgVehicleModelYear, Integer orgVehicleRevision, Boolean enabled, String notes, double measurementV1, double measurementV2, Double measurementV3, Double measurementI1, Double measurementI2R, Double measurementI2L, Double measurementI3, Double measurementI4, Double measurementI5R, Double measurementI5L, int SteerType, double WheelBase, double AntennaAxisDistance, double AntennaHeight, double AntennaOffset, int BoardPosition, double MaxOperationSpeed, double Aggressiveness, double Sensitivity, double SteeringOverride, int IMUType) {
        this.id = id;
        this.cloudId = cloudId;
        this.cloudOrgId = cloudOrgId;
        this.orgId = orgId;
        this.orgVehicleId = orgVehicleId;
        this.orgVehicleDescription = orgVehicleDescription;
        this.orgVehicleTypeName = orgVehicleTypeName;
        this.orgVehicleManufacturerName = orgVehicleManufacturerName;
        this.orgVehicleModelNumber = orgVehicleModelNumber;
        this.orgVehicleModelYear = orgVehicleModelYear;
        this.orgVehicleRevision = orgVehicleRevision;
        this.enabled = enabled;
        this.notes = notes;
        this.measurementV1 = measurementV1;
        this.measurementV2 = measurementV2;
        this.measurementV3 = measurementV3;
        this.measurementI1 = measurementI1;
        this.measurementI2R = measurementI2R;
        this.measurementI2L = measurementI2L;
        this.measurementI3 = measurementI3;
        this.measurementI4 = measurementI4;
        this.measurementI5R = measurementI5R;
        this.measurementI5L = measurementI5L;
        this.SteerType = SteerType;
        this.WheelBase = WheelBase;
        this.AntennaAxisDistance = AntennaAxisDistance;
        this.AntennaHeight = AntennaHeight;
        this.AntennaOffset = AntennaOffset;
        this.BoardPosition = BoardPosition;
        this.MaxOperationSpeed = MaxOperationSpeed;
        this.Aggressiveness = Aggressiveness;
        this.Sensitivity = Sensitivity;
        this.SteeringOverride = SteeringOverride;
        this.IMUType = IMUType;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Stores the session that getPaths uses for its query and sets myDao from it. Passing null
        // detaches the entity again, after which delete, update and refresh throw. An already
        // cached paths list is left as it is.
        this.daoSession = daoSession;
        myDao = this.daoSession != null ? this.daoSession.getOrganizationVehicleConfigurationDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getCloudId() {
        return cloudId;
    }

    public void setCloudId(long cloudId) {
        this.cloudId = cloudId;
    }

    public String getCloudOrgId() {
        return cloudOrgId;
    }

    public void setCloudOrgId(String cloudOrgId) {
        this.cloudOrgId = cloudOrgId;
    }

    public long getOrgId() {
        return orgId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public long getOrgVehicleId() {
        return orgVehicleId;
    }

    public void setOrgVehicleId(long orgVehicleId) {
        this.orgVehicleId = orgVehicleId;
    }

    public String getOrgVehicleDescription() {
        return orgVehicleDescription;
    }

    public void setOrgVehicleDescription(String orgVehicleDescription) {
        this.orgVehicleDescription = orgVehicleDescription;
    }

    public String getOrgVehicleTypeName() {
        return orgVehicleTypeName;
    }

    public void setOrgVehicleTypeName(String orgVehicleTypeName) {
        this.orgVehicleTypeName = orgVehicleTypeName;
    }

    public String getOrgVehicleManufacturerName() {
        return orgVehicleManufacturerName;
    }

    public void setOrgVehicleManufacturerName(String orgVehicleManufacturerName) {
        this.orgVehicleManufacturerName = orgVehicleManufacturerName;
    }

    public String getOrgVehicleModelNumber() {
        return orgVehicleModelNumber;
    }

    public void setOrgVehicleModelNumber(String orgVehicleModelNumber) {
        this.orgVehicleModelNumber = orgVehicleModelNumber;
    }

    public long getOrgVehicleModelYear() {
        return orgVehicleModelYear;
    }

    public void setOrgVehicleModelYear(long orgVehicleModelYear) {
        this.orgVehicleModelYear = orgVehicleModelYear;
    }

    public Integer getOrgVehicleRevision() {
        return orgVehicleRevision;
    }

    public void setOrgVehicleRevision(Integer orgVehicleRevision) {
        this.orgVehicleRevision = orgVehicleRevision;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public double getMeasurementV1() {
        return measurementV1;
    }

    public void setMeasurementV1(double measurementV1) {
        this.measurementV1 = measurementV1;
    }

    public double getMeasurementV2() {
        return measurementV2;
    }

    public void setMeasurementV2(double measurementV2) {
        this.measurementV2 = measurementV2;
    }

    public Double getMeasurementV3() {
        return measurementV3;
    }

    public void setMeasurementV3(Double measurementV3) {
        this.measurementV3 = measurementV3;
    }

    public Double getMeasurementI1() {
        return measurementI1;
    }

    public void setMeasurementI1(Double measurementI1) {
        this.measurementI1 = measurementI1;
    }

    public Double getMeasurementI2R() {
        return measurementI2R;
    }

    public void setMeasurementI2R(Double measurementI2R) {
        this.measurementI2R = measurementI2R;
    }

    public Double getMeasurementI2L() {
        return measurementI2L;
    }

    public void setMeasurementI2L(Double measurementI2L) {
        this.measurementI2L = measurementI2L;
    }

    public Double getMeasurementI3() {
        return measurementI3;
    }

    public void setMeasurementI3(Double measurementI3) {
        this.measurementI3 = measurementI3;
    }

    public Double getMeasurementI4() {
        return measurementI4;
    }

    public void setMeasurementI4(Double measurementI4) {
        this.measurementI4 = measurementI4;
    }

    public Double getMeasurementI5R() {
        return measurementI5R;
    }

    public void setMeasurementI5R(Double measurementI5R) {
        this.measurementI5R = measurementI5R;
    }

    public Double getMeasurementI5L() {
        return measurementI5L;
    }

    public void setMeasurementI5L(Double measurementI5L) {
        this.measurementI5L = measurementI5L;
    }

    public int getSteerType() {
        return SteerType;
    }

    public void setSteerType(int SteerType) {
        this.SteerType = SteerType;
    }

    public double getWheelBase() {
        return WheelBase;
    }

    public void setWheelBase(double WheelBase) {
        this.WheelBase = WheelBase;
    }

    public double getAntennaAxisDistance() {
        return AntennaAxisDistance;
    }

    public void setAntennaAxisDistance(double AntennaAxisDistance) {
        this.AntennaAxisDistance = AntennaAxisDistance;
    }

    public double getAntennaHeight() {
        return AntennaHeight;
    }

    public void setAntennaHeight(double AntennaHeight) {
        this.AntennaHeight = AntennaHeight;
    }

    public double getAntennaOffset() {
        return AntennaOffset;
    }

    public void setAntennaOffset(double AntennaOffset) {
        this.AntennaOffset = AntennaOffset;
    }

    public int getBoardPosition() {
        return BoardPosition;
    }

    public void setBoardPosition(int BoardPosition) {
        this.BoardPosition = BoardPosition;
    }

    public double getMaxOperationSpeed() {
        return MaxOperationSpeed;
    }

    public void setMaxOperationSpeed(double MaxOperationSpeed) {
        this.MaxOperationSpeed = MaxOperationSpeed;
    }

    public double getAggressiveness() {
        return Aggressiveness;
    }

    public void setAggressiveness(double Aggressiveness) {
        this.Aggressiveness = Aggressiveness;
    }

    public double getSensitivity() {
        return Sensitivity;
    }

    public void setSensitivity(double Sensitivity) {
        this.Sensitivity = Sensitivity;
    }

    public double getSteeringOverride() {
        return SteeringOverride;
    }

    public void setSteeringOverride(double SteeringOverride) {
        this.SteeringOverride = SteeringOverride;
    }

    public int getIMUType() {
        return IMUType;
    }

    public void setIMUType(int IMUType) {
        this.IMUType = IMUType;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<Path> getPaths() {
        // A null paths means not yet loaded, or cleared by resetPaths. A non-null list skips the
        // query entirely, so rows inserted later stay invisible until a reset.
        if (paths == null) {
            // Checks daoSession rather than myDao, because the query goes through the session's
            // PathDao.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The query runs outside the lock, so two threads may both query at once. The
            // synchronized re-check below keeps only the first result stored, and every caller
            // then shares that one list.
            List<Path> pathsNew = daoSession.getPathDao()._queryOrganizationVehicleConfiguration_Paths(id);
            synchronized (this) {
                if (paths == null) {
                    paths = pathsNew;
                }
            }
        }
        // Returns the shared cached list itself. Adding to it or removing from it is not written
        // to the database, as the method comment warns.
        return paths;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetPaths() {
        // Synchronized on this, like the block in getPaths, so a reset cannot fall between that
        // block's null check and its assignment.
        paths = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // myDao is null until __setDaoSession has received a non-null session, or again after it
        // received null.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Hands the entity to the DAO's delete. The cached paths list is not cleared and still
        // holds whatever it loaded.
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        // Same detached check as delete; without it, the call below would fail on a null DAO
        // instead of raising a clear DaoException.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Hands the entity to the DAO's update, which writes the current field values, including
        // any changed through setters.
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        // Same detached check as delete and update.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Hands the entity to the DAO's refresh. The cached paths list is separate from the
        // entity's own fields, so call resetPaths as well to reload the related rows.
        myDao.refresh(this);
    }

    /**
     * Transient, so Java serialization skips daoSession and myDao. A deserialized copy comes back
     * detached until __setDaoSession is called again.
     */
    private transient DaoSession daoSession;
    private transient OrganizationVehicleConfigurationDao myDao;
    /**
     * Not transient, so a serialized entity carries its cached Path list with it, and getPaths on
     * the copy returns that list without querying.
     */
    private List<Path> paths;

}
