/*
 * Holds one spraying setup as a persistent greenDAO entity: plain fields with getters and setters,
 * two lazily loaded to-many lists (BoomConfiguration and Path rows), and delete, update and
 * refresh calls that go through its own DAO. Relation loading and those three calls work only
 * after __setDaoSession has attached a session; until then they throw DaoException. Each relation
 * list is queried once by this entity's id and then cached until its reset method clears it, so
 * the cache and the session are the shared state that every non-trivial method reads.
 */
package com.pelvirel.greendao;

import de.greenrobot.dao.DaoException;

import java.util.List;

public class SprayingConfiguration {

    /**
     * Besides being the row key, id is the value passed to both relation queries, so the lists
     * load for whatever id holds at their first access.
     */
    private Long id;
    private Long cloudId;
    private String cloudOrgId;
    /**
     * Primitive, so it reads 0 after the no-arg constructor and can never be null, unlike the
     * String cloudOrgId beside it.
     */
    private long orgId;
    private double antennaYOffsetMeters;
    private double antennaXOffsetMeters;
    private double nozzleSpacingMeters;
    private double nozzleSprayWidthMeters;
    private int numberOfNozzles;
    private String description;
    private double lookAhead;
    private int nozzleDisabledMask;
    private boolean useRateControl;
    private int nozzlePercentage;
    /**
     * From here the numeric and flag fields are boxed and may be null; code that unboxes them into
     * primitives must check first or it will throw NullPointerException.
     */
    private Double applicationRate;
    private Double nozzlePressure;
    private Double nozzleFlow;
    private Integer numOfPwmRateSolenoids;
    private Boolean includeDisabledNozzles;
    private Double rateSolenoidFlow;
    private Double rateSolenoidPressure;
    /**
     * The four Date fields keep the caller's Date object by reference, so mutating a Date after
     * passing it in also changes this entity.
     */
    private java.util.Date cloudCreatedDate;
    private java.util.Date cloudModifiedDate;
    private java.util.Date deviceModifiedDate;
    private java.util.Date deviceCreatedDate;
    private Boolean modified;
    private Boolean enabled;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient SprayingConfigurationDao myDao;

    /**
     * A null list here means the relation has not been loaded yet (or was reset), and that is what
     * triggers a query in the getter.
     */
    private List<BoomConfiguration> boomConfigurations;
    private List<Path> paths;

    /**
     * Leaves every field at its default and the session unset, so relation getters and
     * delete/update/refresh throw until the entity is attached.
     */
    public SprayingConfiguration() {
    }

    public SprayingConfiguration(Long id) {
        this.id = id;
    }

    /**
     * Arguments are positional and many share a type (several doubles, ints and Dates in a row),
     * so swapped arguments compile silently; keep call sites in this exact order.
     */
    public SprayingConfiguration(Long id, Long cloudId, String cloudOrgId, long orgId, double antennaYOffsetMeters, double antennaXOffsetMeters, double nozzleSpacingMeters, double nozzleSprayWidthMeters, int numberOfNozzles, String description, double lookAhead, int nozzleDisabledMask, boolean useRateControl, int nozzlePercentage, Double applicationRate, Double nozzlePressure, Double nozzleFlow, Integer numOfPwmRateSolenoids, Boolean includeDisabledNozzles, Double rateSolenoidFlow, Double rateSolenoidPressure, java.util.Date cloudCreatedDate, java.util.Date cloudModifiedDate, java.util.Date deviceModifiedDate, java.util.Date deviceCreatedDate, Boolean modified, Boolean enabled) {
        this.id = id;
        this.cloudId = cloudId;
        this.cloudOrgId = cloudOrgId;
        this.orgId = orgId;
        this.antennaYOffsetMeters = antennaYOffsetMeters;
        this.antennaXOffsetMeters = antennaXOffsetMeters;
        this.nozzleSpacingMeters = nozzleSpacingMeters;
        this.nozzleSprayWidthMeters = nozzleSprayWidthMeters;
        this.numberOfNozzles = numberOfNozzles;
        this.description = description;
        this.lookAhead = lookAhead;
        this.nozzleDisabledMask = nozzleDisabledMask;
        this.useRateControl = useRateControl;
        this.nozzlePercentage = nozzlePercentage;
        this.applicationRate = applicationRate;
        this.nozzlePressure = nozzlePressure;
        this.nozzleFlow = nozzleFlow;
        this.numOfPwmRateSolenoids = numOfPwmRateSolenoids;
        this.includeDisabledNozzles = includeDisabledNozzles;
        this.rateSolenoidFlow = rateSolenoidFlow;
        this.rateSolenoidPressure = rateSolenoidPressure;
        this.cloudCreatedDate = cloudCreatedDate;
        this.cloudModifiedDate = cloudModifiedDate;
        this.deviceModifiedDate = deviceModifiedDate;
        this.deviceCreatedDate = deviceCreatedDate;
        this.modified = modified;
        this.enabled = enabled;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // The DAO is derived from the session in one step, so both stay in sync; passing null
        // detaches the entity and clears both.
        myDao = daoSession != null ? daoSession.getSprayingConfigurationDao() : null;
    }

    public Long getId() {
        return id;
    }

    /**
     * Changing id does not clear already cached relation lists; call resetBoomConfigurations and
     * resetPaths if the lists must follow the new id.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public Long getCloudId() {
        return cloudId;
    }

    public void setCloudId(Long cloudId) {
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

    public double getAntennaYOffsetMeters() {
        return antennaYOffsetMeters;
    }

    public void setAntennaYOffsetMeters(double antennaYOffsetMeters) {
        this.antennaYOffsetMeters = antennaYOffsetMeters;
    }

    public double getAntennaXOffsetMeters() {
        return antennaXOffsetMeters;
    }

    public void setAntennaXOffsetMeters(double antennaXOffsetMeters) {
        this.antennaXOffsetMeters = antennaXOffsetMeters;
    }

    public double getNozzleSpacingMeters() {
        return nozzleSpacingMeters;
    }

    public void setNozzleSpacingMeters(double nozzleSpacingMeters) {
        this.nozzleSpacingMeters = nozzleSpacingMeters;
    }

    public double getNozzleSprayWidthMeters() {
        return nozzleSprayWidthMeters;
    }

    public void setNozzleSprayWidthMeters(double nozzleSprayWidthMeters) {
        this.nozzleSprayWidthMeters = nozzleSprayWidthMeters;
    }

    public int getNumberOfNozzles() {
        return numberOfNozzles;
    }

    public void setNumberOfNozzles(int numberOfNozzles) {
        this.numberOfNozzles = numberOfNozzles;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public double getLookAhead() {
        return lookAhead;
    }

    public void setLookAhead(double lookAhead) {
        this.lookAhead = lookAhead;
    }

    public int getNozzleDisabledMask() {
        return nozzleDisabledMask;
    }

    public void setNozzleDisabledMask(int nozzleDisabledMask) {
        this.nozzleDisabledMask = nozzleDisabledMask;
    }

    /**
     * Backed by a primitive, so this returns false rather than null when never set.
     */
    public boolean getUseRateControl() {
        return useRateControl;
    }

    public void setUseRateControl(boolean useRateControl) {
        this.useRateControl = useRateControl;
    }

    public int getNozzlePercentage() {
        return nozzlePercentage;
    }

    public void setNozzlePercentage(int nozzlePercentage) {
        this.nozzlePercentage = nozzlePercentage;
    }

    public Double getApplicationRate() {
        return applicationRate;
    }

    public void setApplicationRate(Double applicationRate) {
        this.applicationRate = applicationRate;
    }

    public Double getNozzlePressure() {
        return nozzlePressure;
    }

    public void setNozzlePressure(Double nozzlePressure) {
        this.nozzlePressure = nozzlePressure;
    }

    public Double getNozzleFlow() {
        return nozzleFlow;
    }

    public void setNozzleFlow(Double nozzleFlow) {
        this.nozzleFlow = nozzleFlow;
    }

    public Integer getNumOfPwmRateSolenoids() {
        return numOfPwmRateSolenoids;
    }

    public void setNumOfPwmRateSolenoids(Integer numOfPwmRateSolenoids) {
        this.numOfPwmRateSolenoids = numOfPwmRateSolenoids;
    }

    public Boolean getIncludeDisabledNozzles() {
        return includeDisabledNozzles;
    }

    public void setIncludeDisabledNozzles(Boolean includeDisabledNozzles) {
        this.includeDisabledNozzles = includeDisabledNozzles;
    }

    public Double getRateSolenoidFlow() {
        return rateSolenoidFlow;
    }

    public void setRateSolenoidFlow(Double rateSolenoidFlow) {
        this.rateSolenoidFlow = rateSolenoidFlow;
    }

    public Double getRateSolenoidPressure() {
        return rateSolenoidPressure;
    }

    public void setRateSolenoidPressure(Double rateSolenoidPressure) {
        this.rateSolenoidPressure = rateSolenoidPressure;
    }

    public java.util.Date getCloudCreatedDate() {
        return cloudCreatedDate;
    }

    public void setCloudCreatedDate(java.util.Date cloudCreatedDate) {
        this.cloudCreatedDate = cloudCreatedDate;
    }

    public java.util.Date getCloudModifiedDate() {
        return cloudModifiedDate;
    }

    public void setCloudModifiedDate(java.util.Date cloudModifiedDate) {
        this.cloudModifiedDate = cloudModifiedDate;
    }

    public java.util.Date getDeviceModifiedDate() {
        return deviceModifiedDate;
    }

    public void setDeviceModifiedDate(java.util.Date deviceModifiedDate) {
        this.deviceModifiedDate = deviceModifiedDate;
    }

    public java.util.Date getDeviceCreatedDate() {
        return deviceCreatedDate;
    }

    public void setDeviceCreatedDate(java.util.Date deviceCreatedDate) {
        this.deviceCreatedDate = deviceCreatedDate;
    }

    public Boolean getModified() {
        return modified;
    }

    public void setModified(Boolean modified) {
        this.modified = modified;
    }

    /**
     * Boxed, so a never-set value returns null; unboxing it straight into a boolean would throw.
     */
    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<BoomConfiguration> getBoomConfigurations() {
        // The unlocked null check makes the common already-loaded case cheap; once loaded, the
        // list is returned even if the session has since been detached.
        if (boomConfigurations == null) {
            // Only reached when a load is needed, so a detached entity with a cached list still
            // works while one without a cache throws.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The query runs outside the lock, so two threads racing on first access can both
            // query; the block below keeps just one result.
            List<BoomConfiguration> boomConfigurationsNew = daoSession.getBoomConfigurationDao()._querySprayingConfiguration_BoomConfigurations(id);
            // The second check under the lock keeps the first published list, so every caller
            // after that gets the same instance, and the other query result is dropped.
            synchronized (this) {
                if (boomConfigurations == null) {
                    boomConfigurations = boomConfigurationsNew;
                }
            }
        }
        // Returns the cached list itself, shared by all callers, not a copy.
        return boomConfigurations;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetBoomConfigurations() {
        // Synchronized on the same monitor as the guarded assignment in the getter, so a reset
        // cannot interleave with that publish step.
        boomConfigurations = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Path> getPaths() {
        // Same lazy load as getBoomConfigurations: unlocked check, session check, query outside
        // the lock, then a locked double check.
        if (paths == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The query is keyed by id, so a null id (for example after the no-arg constructor) is
            // passed straight to the Path DAO query.
            List<Path> pathsNew = daoSession.getPathDao()._querySprayingConfiguration_Paths(id);
            synchronized (this) {
                // Keeps the first list stored, so racing first calls all end up returning one
                // shared instance.
                if (paths == null) {
                    paths = pathsNew;
                }
            }
        }
        return paths;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetPaths() {
        // Clearing to null makes the next getPaths call query again and replace the old list.
        paths = null;
    }

    /**
    * Convenient call for {@link AbstractDao#delete(Object)}.
    * Entity must attached to an entity context.
    */
    public void delete() {
        // Only myDao is checked here; it is non-null exactly when __setDaoSession received a
        // non-null session.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Removes the row through the DAO; the cached relation lists in this object are not
        // cleared by this call.
        myDao.delete(this);
    }

    /**
    * Convenient call for {@link AbstractDao#update(Object)}.
    * Entity must attached to an entity context.
    */
    public void update() {
        // Throws instead of silently doing nothing, so an update on a detached entity is never
        // lost without notice.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Writes the current field values back through the DAO; the relation lists are not saved
        // by this call, as their getter comment says.
        myDao.update(this);
    }

    /**
    * Convenient call for {@link AbstractDao#refresh(Object)}.
    * Entity must attached to an entity context.
    */
    public void refresh() {
        // A refresh needs the session-bound DAO just as delete and update do, so a detached entity
        // throws here too.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Reloads the fields from the database into this same object; the cached relation lists
        // are left as they were, so call the reset methods if they must also be reloaded.
        myDao.refresh(this);
    }

}
