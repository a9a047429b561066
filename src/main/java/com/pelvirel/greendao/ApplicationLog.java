/*
 * Holds one application log record as a greenDAO entity: plain columns with getters and setters,
 * plus a lazily loaded list of WorkOrder rows linked to it. Persistence goes through the
 * DaoSession and ApplicationLogDao attached by __setDaoSession. delete, update, refresh and an
 * uncached getWorkOrders all throw DaoException while the entity is detached. The relation list is
 * cached after its first load and cleared by resetWorkOrders, so callers who need fresh data must
 * reset before reading.
 */
package com.pelvirel.greendao;

import de.greenrobot.dao.DaoException;

import java.util.Date;
import java.util.List;

public class ApplicationLog {

    /**
     * This primary key is also the value used to query the related work orders in getWorkOrders.
     */
    private Long id;
    private Long cloudId;
    private String licenseNumber;
    private String temperature;
    private String windSpeed;
    private String windDirection;
    private Integer humidity;
    private String purpose;
    private String chemicalsJson;
    private String notes;
    private String skyCondition;
    private java.util.Date startTime;
    private java.util.Date cloudCreatedDate;
    private java.util.Date cloudModifiedDate;
    private java.util.Date deviceModifiedDate;
    private java.util.Date deviceCreatedDate;
    /**
     * These are nullable Boolean wrappers, so a row may hold neither true nor false, and unboxing
     * a null value throws NullPointerException.
     */
    private Boolean modified;
    private Boolean enabled;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ApplicationLogDao myDao;

    /**
     * This is the cached relation: null means not yet loaded, or reset, and the next getWorkOrders
     * call then runs a query.
     */
    private List<WorkOrder> workOrders;

    /**
     * The empty constructor leaves every field null, including the session, so the entity starts
     * detached.
     */
    public ApplicationLog() {
    }

    public ApplicationLog(Long id) {
        this.id = id;
    }

    /**
     * Sets every column at once; Date and other objects are stored by reference, not copied.
     */
    public ApplicationLog(Long id, Long cloudId, String licenseNumber, String temperature, String windSpeed, String windDirection, Integer humidity, String purpose, String chemicalsJson, String notes, String skyCondition, java.util.Date startTime, java.util.Date cloudCreatedDate, java.util.Date cloudModifiedDate, java.util.Date deviceModifiedDate, java.util.Date deviceCreatedDate, Boolean modified, Boolean enabled) {
        this.id = id;
        this.cloudId = cloudId;
        this.licenseNumber = licenseNumber;
        this.temperature = temperature;
        this.windSpeed = windSpeed;
        this.windDirection = windDirection;
        this.humidity = humidity;
        this.purpose = purpose;
        this.chemicalsJson = chemicalsJson;
        this.notes = notes;
        this.skyCondition = skyCondition;
        this.startTime = startTime;
        this.cloudCreatedDate = cloudCreatedDate;
        this.cloudModifiedDate = cloudModifiedDate;
        this.deviceModifiedDate = deviceModifiedDate;
        this.deviceCreatedDate = deviceCreatedDate;
        this.modified = modified;
        this.enabled = enabled;
    }

    /** Attaches the entity to a DAO session, or detaches it when null. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getApplicationLogDao() : null;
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

    public String getLicenseNumber() {
        return licenseNumber;
    }

    public void setLicenseNumber(String licenseNumber) {
        this.licenseNumber = licenseNumber;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getWindSpeed() {
        return windSpeed;
    }

    public void setWindSpeed(String windSpeed) {
        this.windSpeed = windSpeed;
    }

    public String getWindDirection() {
        return windDirection;
    }

    public void setWindDirection(String windDirection) {
        this.windDirection = windDirection;
    }

    public Integer getHumidity() {
        return humidity;
    }

    public void setHumidity(Integer humidity) {
        this.humidity = humidity;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public String getChemicalsJson() {
        return chemicalsJson;
    }

    public void setChemicalsJson(String chemicalsJson) {
        this.chemicalsJson = chemicalsJson;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getSkyCondition() {
        return skyCondition;
    }

    public void setSkyCondition(String skyCondition) {
        this.skyCondition = skyCondition;
    }

    public java.util.Date getStartTime() {
        return startTime;
    }

    public void setStartTime(java.util.Date startTime) {
        this.startTime = startTime;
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

    /** To-many relationship, resolved on first access (and after reset). */
    public List<WorkOrder> getWorkOrders() {
        // The session is checked only when the list is not yet cached, so a detached entity can
        // still return a list loaded earlier.
        if (workOrders == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The query runs outside the lock, so two threads may both query. The synchronized
            // check below keeps only the first result, and every caller then sees that same list.
            List<WorkOrder> workOrdersNew = daoSession.getWorkOrderDao()._queryApplicationLog_WorkOrders(id);
            synchronized (this) {
                if (workOrders == null) {
                    workOrders = workOrdersNew;
                }
            }
        }
        return workOrders;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetWorkOrders() {
        // Synchronized on the same lock as the assignment in getWorkOrders.
        workOrders = null;
    }

    /**
    * Deletes this entity through its DAO.
    * Entity must be attached to an entity context.
    */
    public void delete() {
        // myDao is non-null only after __setDaoSession has been called with a non-null session.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
    * Updates this entity through its DAO.
    * Entity must be attached to an entity context.
    */
    public void update() {
        // The same attachment rule as delete applies; the DAO writes this object's current field
        // values.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
    * Refreshes this entity through its DAO.
    * Entity must be attached to an entity context.
    */
    public void refresh() {
        // An entity that was never attached, or was detached by passing null to __setDaoSession,
        // throws here.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

}
