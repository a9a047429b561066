/*
 * Holds one REPLAY row: the work order and optional site it belongs to, how long and how far the
 * work went, a JSON payload and a file name, and counters of what has already been sent. ReplayDao
 * fills the plain fields. The work order and the site are to-one relations kept in step with the
 * workOrderId and siteId foreign keys and loaded lazily through the DaoSession that ReplayDao
 * attaches. Once attached, delete, update and refresh forward to ReplayDao; on an entity that was
 * created with new and never inserted or loaded, they throw DaoException.
 */
package com.pelvirel.greendao;

import de.greenrobot.dao.DaoException;

/**
 * Progress of a work order on one site: how much was done and how much of it was sent.
 */
public class Replay {

    private Long id;
    /**
     * Primitive and NOT NULL in the table, so every stored replay carries a work order key; 0 is
     * stored if it was never set.
     */
    private long workOrderId;
    private Long cloudWorkOrderId;
    private Integer durationInSeconds;
    /**
     * percentComplete and percentCompleteForLastUpdate are boxed, so an unknown value is stored as
     * SQL NULL rather than 0.
     */
    private Double percentComplete;
    private Double percentCompleteForLastUpdate;
    private String replayJson;
    private String notes;
    /**
     * Recorded points already sent; with messagesSent and coverageAreasSent it marks
     * where the next upload starts.
     */
    private int pointsSent;
    private int messagesSent;
    private String replayFileName;
    private int coverageAreasSent;
    private Long siteId;
    private Long orgSprayerConfigurationId;
    private Long orgVehicleConfigurationId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ReplayDao myDao;

    private WorkOrder workOrder;
    /**
     * Key that the cached workOrder was loaded for; when it differs from workOrderId, the cache is
     * stale and getWorkOrder reloads.
     */
    private Long workOrder__resolvedKey;

    private Site site;
    /**
     * Same caching rule as workOrder__resolvedKey, but for siteId, which may be null.
     */
    private Long site__resolvedKey;

    public Replay() {
    }

    public Replay(Long id) {
        this.id = id;
    }

    public Replay(Long id, long workOrderId, Long cloudWorkOrderId, Integer durationInSeconds, Double percentComplete, Double percentCompleteForLastUpdate, String replayJson, String notes, int pointsSent, int messagesSent, String replayFileName, int coverageAreasSent, Long siteId, Long orgSprayerConfigurationId, Long orgVehicleConfigurationId) {
        this.id = id;
        this.workOrderId = workOrderId;
        this.cloudWorkOrderId = cloudWorkOrderId;
        this.durationInSeconds = durationInSeconds;
        this.percentComplete = percentComplete;
        this.percentCompleteForLastUpdate = percentCompleteForLastUpdate;
        this.replayJson = replayJson;
        this.notes = notes;
        this.pointsSent = pointsSent;
        this.messagesSent = messagesSent;
        this.replayFileName = replayFileName;
        this.coverageAreasSent = coverageAreasSent;
        this.siteId = siteId;
        this.orgSprayerConfigurationId = orgSprayerConfigurationId;
        this.orgVehicleConfigurationId = orgVehicleConfigurationId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Called by ReplayDao.attachEntity; passing null detaches the entity, after which the
        // relation getters and delete, update and refresh throw DaoException.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getReplayDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getWorkOrderId() {
        return workOrderId;
    }

    public void setWorkOrderId(long workOrderId) {
        this.workOrderId = workOrderId;
    }

    public Long getCloudWorkOrderId() {
        return cloudWorkOrderId;
    }

    public void setCloudWorkOrderId(Long cloudWorkOrderId) {
        this.cloudWorkOrderId = cloudWorkOrderId;
    }

    public Integer getDurationInSeconds() {
        return durationInSeconds;
    }

    public void setDurationInSeconds(Integer durationInSeconds) {
        this.durationInSeconds = durationInSeconds;
    }

    public Double getPercentComplete() {
        return percentComplete;
    }

    public void setPercentComplete(Double percentComplete) {
        this.percentComplete = percentComplete;
    }

    public Double getPercentCompleteForLastUpdate() {
        return percentCompleteForLastUpdate;
    }

    public void setPercentCompleteForLastUpdate(Double percentCompleteForLastUpdate) {
        this.percentCompleteForLastUpdate = percentCompleteForLastUpdate;
    }

    public String getReplayJson() {
        return replayJson;
    }

    public void setReplayJson(String replayJson) {
        this.replayJson = replayJson;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public int getPointsSent() {
        return pointsSent;
    }

    public void setPointsSent(int pointsSent) {
        this.pointsSent = pointsSent;
    }

    public int getMessagesSent() {
        return messagesSent;
    }

    public void setMessagesSent(int messagesSent) {
        this.messagesSent = messagesSent;
    }

    public String getReplayFileName() {
        return replayFileName;
    }

    public void setReplayFileName(String replayFileName) {
        this.replayFileName = replayFileName;
    }

    public int getCoverageAreasSent() {
        return coverageAreasSent;
    }

    public void setCoverageAreasSent(int coverageAreasSent) {
        this.coverageAreasSent = coverageAreasSent;
    }

    public Long getSiteId() {
        return siteId;
    }

    public void setSiteId(Long siteId) {
        this.siteId = siteId;
    }

    public Long getOrgSprayerConfigurationId() {
        return orgSprayerConfigurationId;
    }

    public void setOrgSprayerConfigurationId(Long orgSprayerConfigurationId) {
        this.orgSprayerConfigurationId = orgSprayerConfigurationId;
    }

    public Long getOrgVehicleConfigurationId() {
        return orgVehicleConfigurationId;
    }

    public void setOrgVehicleConfigurationId(Long orgVehicleConfigurationId) {
        this.orgVehicleConfigurationId = orgVehicleConfigurationId;
    }

    /** To-one relationship, resolved on first access. */
    public WorkOrder getWorkOrder() {
        // Comparing the cached key with the current workOrderId means that calling setWorkOrderId
        // alone is enough to switch targets: with resolved key 5 and workOrderId now 7, the next
        // call runs load(7).
        long __key = this.workOrderId;
        if (workOrder__resolvedKey == null || !workOrder__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            WorkOrderDao targetDao = daoSession.getWorkOrderDao();
            WorkOrder workOrderNew = targetDao.load(__key);
            // The query runs outside the lock; the lock only makes the cached object and its key
            // change together, so readers never pair one work order with another's key.
            synchronized (this) {
                workOrder = workOrderNew;
            	workOrder__resolvedKey = __key;
            }
        }
        // Null when no WORK_ORDER row has that key.
        return workOrder;
    }

    public void setWorkOrder(WorkOrder workOrder) {
        // Rejected because workOrderId is a primitive NOT NULL column and has no way to express
        // the absence of a work order.
        if (workOrder == null) {
            throw new DaoException("To-one property 'workOrderId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.workOrder = workOrder;
            // Copies the target's id into the foreign key, so the work order must already have
            // been inserted; a null id cannot be unboxed into the long field.
            workOrderId = workOrder.getId();
            workOrder__resolvedKey = workOrderId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Site getSite() {
        // Boxed key: a replay may have no site, and equals compares the numeric value, not the
        // Long object.
        Long __key = this.siteId;
        if (site__resolvedKey == null || !site__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            SiteDao targetDao = daoSession.getSiteDao();
            Site siteNew = targetDao.load(__key);
            synchronized (this) {
                site = siteNew;
            	site__resolvedKey = __key;
            }
        }
        return site;
    }

    public void setSite(Site site) {
        synchronized (this) {
            this.site = site;
            // Passing null clears the relation and the SITE_ID foreign key together, so the row
            // loses its site on the next update.
            siteId = site == null ? null : site.getId();
            site__resolvedKey = siteId;
        }
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // myDao is set only through __setDaoSession, so a replay built with new must first be
        // inserted or loaded through ReplayDao.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.delete(this);
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.update(this);
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.refresh(this);
    }

}
