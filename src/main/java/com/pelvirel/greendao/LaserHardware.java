/*
 * Holds one row of laser hardware data as plain nullable fields, with orgId the only primitive.
 * Its delete, update and refresh methods forward to LaserHardwareDao. These three need the entity
 * to be attached first: __setDaoSession stores the session and takes the DAO from it. Until then,
 * or after a null session is set, each of them throws DaoException. The session and DAO references
 * are transient, so a serialized copy arrives detached.
 */
package com.pelvirel.greendao;

import de.greenrobot.dao.DaoException;

/**
 * A laser unit of the organization.
 */
public class LaserHardware {

    private Long id;
    /**
     * A nullable Long, so an unset cloud id stays null rather than 0.
     */
    private Long cloudId;
    /** Not-null value. */
    private String cloudOrgId;
    /**
     * Primitive, so the no-argument and id-only constructors leave it 0 while they leave
     * cloudOrgId null.
     */
    private long orgId;
    private String serialNumber;
    private String firmwareVersion;
    /**
     * The six date fields and the two Boolean flags are all nullable; null means unset, not false
     * and not the epoch.
     */
    private java.util.Date subscriptionEndDate;
    private java.util.Date lastTimeConnected;
    private java.util.Date cloudCreatedDate;
    private java.util.Date cloudModifiedDate;
    private java.util.Date deviceModifiedDate;
    private java.util.Date deviceCreatedDate;
    private Boolean modified;
    private Boolean enabled;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient LaserHardwareDao myDao;

    public LaserHardware() {
    }

    public LaserHardware(Long id) {
        this.id = id;
    }

    /**
     * Takes every field in one call; orgId cannot be null here, unlike the boxed parameters.
     */
    public LaserHardware(Long id, Long cloudId, String cloudOrgId, long orgId, String serialNumber, String firmwareVersion, java.util.Date subscriptionEndDate, java.util.Date lastTimeConnected, java.util.Date cloudCreatedDate, java.util.Date cloudModifiedDate, java.util.Date deviceModifiedDate, java.util.Date deviceCreatedDate, Boolean modified, Boolean enabled) {
        this.id = id;
        this.cloudId = cloudId;
        this.cloudOrgId = cloudOrgId;
        this.orgId = orgId;
        this.serialNumber = serialNumber;
        this.firmwareVersion = firmwareVersion;
        this.subscriptionEndDate = subscriptionEndDate;
        this.lastTimeConnected = lastTimeConnected;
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
        // A null session also clears myDao, which makes delete, update and refresh throw again.
        myDao = daoSession != null ? daoSession.getLaserHardwareDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCloudId() {
        return cloudId;
    }

    public void setCloudId(Long cloudId) {
        this.cloudId = cloudId;
    }

    /** Not-null value. */
    public String getCloudOrgId() {
        return cloudOrgId;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setCloudOrgId(String cloudOrgId) {
        this.cloudOrgId = cloudOrgId;
    }

    public long getOrgId() {
        return orgId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public java.util.Date getSubscriptionEndDate() {
        return subscriptionEndDate;
    }

    public void setSubscriptionEndDate(java.util.Date subscriptionEndDate) {
        this.subscriptionEndDate = subscriptionEndDate;
    }

    public java.util.Date getLastTimeConnected() {
        return lastTimeConnected;
    }

    public void setLastTimeConnected(java.util.Date lastTimeConnected) {
        this.lastTimeConnected = lastTimeConnected;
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

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            // myDao stays null until __setDaoSession receives a non-null session, so an object
            // built with new and not yet attached ends up here.
            throw new DaoException("Entity is detached from DAO context");
        }    
        // Removes the row through the DAO, using this entity's key.
        myDao.delete(this);
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        // Writes all current field values, nulls included, to the row with this entity's id.
        myDao.update(this);
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        // Reloads every field from the row with this entity's id, discarding unsaved changes.
        myDao.refresh(this);
    }

}
