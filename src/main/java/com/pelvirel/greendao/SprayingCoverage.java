/*
 * Holds one spraying coverage row as a greenDAO entity, made of plain fields for its columns plus
 * lazily resolved to-one links. The WorkOrder link is required and keyed by workOrderId; the Site
 * link is optional and keyed by siteId. The relationship getters and the delete, update and
 * refresh helpers need the session set through __setDaoSession, and on an instance without one
 * they throw DaoException. Each cached related object is stored together with the key it was
 * loaded for, so changing the id field makes the next getter call load the object again.
 */
package com.pelvirel.greendao;

import de.greenrobot.dao.DaoException;

public class SprayingCoverage {

    private Long id;
    private Long cloudId;
    private long workOrderId;
    private Long siteId;
    private String fileName;
    private int pointsSent;
    private double percentComplete;
    private double percentCompleteForLastUpdate;

    /**
     * Marked transient so Java serialization skips them; a deserialized instance has no session
     * until __setDaoSession runs again.
     */
    private transient DaoSession daoSession;
    private transient SprayingCoverageDao myDao;

    private WorkOrder workOrder;
    /**
     * The workOrderId value the cached workOrder was loaded for; null means it has not been
     * resolved yet.
     */
    private Long workOrder__resolvedKey;

    private Site site;
    private Long site__resolvedKey;

    public SprayingCoverage() {
    }

    public SprayingCoverage(Long id) {
        this.id = id;
    }

    public SprayingCoverage(Long id, Long cloudId, long workOrderId, Long siteId, String fileName, int pointsSent, double percentComplete, double percentCompleteForLastUpdate) {
        this.id = id;
        this.cloudId = cloudId;
        this.workOrderId = workOrderId;
        this.siteId = siteId;
        this.fileName = fileName;
        this.pointsSent = pointsSent;
        this.percentComplete = percentComplete;
        this.percentCompleteForLastUpdate = percentCompleteForLastUpdate;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, so delete, update and refresh then throw.
        myDao = daoSession != null ? daoSession.getSprayingCoverageDao() : null;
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

    public long getWorkOrderId() {
        return workOrderId;
    }

    public void setWorkOrderId(long workOrderId) {
        this.workOrderId = workOrderId;
    }

    public Long getSiteId() {
        return siteId;
    }

    public void setSiteId(Long siteId) {
        this.siteId = siteId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getPointsSent() {
        return pointsSent;
    }

    public void setPointsSent(int pointsSent) {
        this.pointsSent = pointsSent;
    }

    public double getPercentComplete() {
        return percentComplete;
    }

    public void setPercentComplete(double percentComplete) {
        this.percentComplete = percentComplete;
    }

    public double getPercentCompleteForLastUpdate() {
        return percentCompleteForLastUpdate;
    }

    public void setPercentCompleteForLastUpdate(double percentCompleteForLastUpdate) {
        this.percentCompleteForLastUpdate = percentCompleteForLastUpdate;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public WorkOrder getWorkOrder() {
        long __key = this.workOrderId;
        // Reloads when never resolved or when workOrderId changed since. For example, if the cache
        // holds key 5, calling setWorkOrderId(6) makes the next call load 6.
        if (workOrder__resolvedKey == null || !workOrder__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            WorkOrderDao targetDao = daoSession.getWorkOrderDao();
            // The load runs outside the lock; the synchronized block only stores the object and
            // its key together.
            WorkOrder workOrderNew = targetDao.load(__key);
            synchronized (this) {
                workOrder = workOrderNew;
                workOrder__resolvedKey = __key;
            }
        }
        return workOrder;
    }

    public void setWorkOrder(WorkOrder workOrder) {
        if (workOrder == null) {
            // workOrderId is a primitive and the relationship is required, so the link cannot be
            // cleared to null.
            throw new DaoException("To-one property 'workOrderId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.workOrder = workOrder;
            // The WorkOrder must already have an id, since unboxing a null getId() into the
            // primitive workOrderId throws NullPointerException.
            workOrderId = workOrder.getId();
            workOrder__resolvedKey = workOrderId;
        }
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public Site getSite() {
        Long __key = this.siteId;
        if (site__resolvedKey == null || !site__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            SiteDao targetDao = daoSession.getSiteDao();
            // Resolved the same way as getWorkOrder, but the key is a nullable Long.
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
            // Setting a null Site also clears siteId, removing the link in the stored row on the
            // next update.
            siteId = site == null ? null : site.getId();
            site__resolvedKey = siteId;
        }
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // All three helpers forward to this entity's own DAO and require a session to have been
        // set first.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

}
