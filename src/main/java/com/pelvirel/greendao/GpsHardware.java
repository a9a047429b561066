/*
 * Holds one hardware record as plain fields with getters and setters. Once a DaoSession is
 * attached through __setDaoSession, the object can delete, update or refresh its own row through
 * that session's GpsHardwareDao. Objects built with any constructor start detached, so those three
 * calls throw DaoException until a session is set.
 */
package com.pelvirel.greendao;

import de.greenrobot.dao.DaoException;

public class GpsHardware {

    /**
     * The id is boxed so it can be null, for example on an object made with the no-argument
     * constructor. cloudId and orgId are primitives, so they read 0 when never set.
     */
    private Long id;
    private long cloudId;
    private String cloudOrgId;
    private long orgId;
    private String serialNumber;
    private String modelNumber;
    private String psn;
    private String firmwareVersion;
    private String authCode;
    /**
     * The constructor, setter and getter pass this Date by reference. Mutating the returned object
     * therefore changes the entity in memory, with no database write until update is called.
     */
    private java.util.Date renewalDate;
    private Long subscriptionId;
    private Long testActivationCount;
    private Long kitCloudId;
    private String paidModel;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient GpsHardwareDao myDao;

    public GpsHardware() {
    }

    public GpsHardware(Long id) {
        this.id = id;
    }

    public GpsHardware(Long id, long cloudId, String cloudOrgId, long orgId, String serialNumber, String modelNumber, String psn, String firmwareVersion, String authCode, java.util.Date renewalDate, Long subscriptionId, Long testActivationCount, Long kitCloudId, String paidModel) {
        this.id = id;
        this.cloudId = cloudId;
        this.cloudOrgId = cloudOrgId;
        this.orgId = orgId;
        this.serialNumber = serialNumber;
        this.modelNumber = modelNumber;
        this.psn = psn;
        this.firmwareVersion = firmwareVersion;
        this.authCode = authCode;
        this.renewalDate = renewalDate;
        this.subscriptionId = subscriptionId;
        this.testActivationCount = testActivationCount;
        this.kitCloudId = kitCloudId;
        this.paidModel = paidModel;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Both session fields are transient, so Java serialization skips them and a deserialized
        // copy comes back detached. Such a copy must be reattached here before its active
        // operations work, and passing null also detaches the entity.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getGpsHardwareDao() : null;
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

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getModelNumber() {
        return modelNumber;
    }

    public void setModelNumber(String modelNumber) {
        this.modelNumber = modelNumber;
    }

    public String getPsn() {
        return psn;
    }

    public void setPsn(String psn) {
        this.psn = psn;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public java.util.Date getRenewalDate() {
        return renewalDate;
    }

    public void setRenewalDate(java.util.Date renewalDate) {
        this.renewalDate = renewalDate;
    }

    public Long getSubscriptionId() {
        return subscriptionId;
    }

    public void setSubscriptionId(Long subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    public Long getTestActivationCount() {
        return testActivationCount;
    }

    public void setTestActivationCount(Long testActivationCount) {
        this.testActivationCount = testActivationCount;
    }

    public Long getKitCloudId() {
        return kitCloudId;
    }

    public void setKitCloudId(Long kitCloudId) {
        this.kitCloudId = kitCloudId;
    }

    public String getPaidModel() {
        return paidModel;
    }

    public void setPaidModel(String paidModel) {
        this.paidModel = paidModel;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // The check throws whenever myDao is null, whether the entity was never attached, was
        // given a null session, or was restored from serialization. The same check guards update
        // and refresh.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // This writes the current field values to the row, including any changed through setters,
        // because setters alone never touch the database.
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // This overwrites the object's fields with the row's current values, discarding any setter
        // changes not yet saved.
        myDao.refresh(this);
    }

}
