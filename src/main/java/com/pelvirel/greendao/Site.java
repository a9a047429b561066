/*
 * Holds one SITE row: server and organization ids, a name, a position given by latitude and
 * longitude, notes, a customer name, created and modified dates from both server and device, and
 * an enabled flag. Its boundaries and paths are to-many relations, queried on first access through
 * the DaoSession that SiteDao attaches and then cached in the entity until reset. Once attached,
 * delete, update and refresh forward to SiteDao; before that they throw DaoException.
 */
package com.pelvirel.greendao;

import de.greenrobot.dao.DaoException;

import java.util.List;

/**
 * A site of the organization, with its boundaries and paths.
 */
public class Site {

    private Long id;
    private Long cloudId;
    private String cloudOrgId;
    /**
     * Primitive, so 0 when never set, while the other ids are boxed and may be null.
     */
    private long orgId;
    private String name;
    /**
     * latitude and longitude are primitives, so an unset position reads as 0, 0 rather than null.
     */
    private double latitude;
    private double longitude;
    private String notes;
    private String customerName;
    private java.util.Date cloudCreatedDate;
    private java.util.Date cloudModifiedDate;
    private java.util.Date deviceModifiedDate;
    private java.util.Date deviceCreatedDate;
    /**
     * Boxed, so besides true and false a site can hold null for an unknown state.
     */
    private Boolean enabled;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient SiteDao myDao;

    /**
     * Cached relation lists; null means not yet loaded, and the reset methods set them back to
     * null to force a fresh query.
     */
    private List<Boundary> boundaries;
    private List<Path> paths;

    public Site() {
    }

    public Site(Long id) {
        this.id = id;
    }

    public Site(Long id, Long cloudId, String cloudOrgId, long orgId, String name, double latitude, double longitude, String notes, String customerName, java.util.Date cloudCreatedDate, java.util.Date cloudModifiedDate, java.util.Date deviceModifiedDate, java.util.Date deviceCreatedDate, Boolean enabled) {
        this.id = id;
        this.cloudId = cloudId;
        this.cloudOrgId = cloudOrgId;
        this.orgId = orgId;
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.notes = notes;
        this.customerName = customerName;
        this.cloudCreatedDate = cloudCreatedDate;
        this.cloudModifiedDate = cloudModifiedDate;
        this.deviceModifiedDate = deviceModifiedDate;
        this.deviceCreatedDate = deviceCreatedDate;
        this.enabled = enabled;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Called when SiteDao attaches the entity; null detaches it, after which the relation
        // getters and the active-entity methods throw.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getSiteDao() : null;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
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

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Boundary> getBoundaries() {
        // Only a null list triggers a query, so rows added to the target table afterwards stay
        // invisible here until resetBoundaries is called.
        if (boundaries == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            BoundaryDao targetDao = daoSession.getBoundaryDao();
            // Queries by this site's own id, so the site needs an id, normally from being
            // inserted, before anything can match.
            List<Boundary> boundariesNew = targetDao._querySite_Boundaries(id);
            synchronized (this) {
                // Checked again under the lock: if another thread filled the list in the meantime,
                // that list is kept and this result dropped, so all callers share one list object.
                if(boundaries == null) {
                    boundaries = boundariesNew;
                }
            }
        }
        return boundaries;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetBoundaries() {
        // synchronized so it cannot interleave with the locked assignment in getBoundaries.
        boundaries = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Path> getPaths() {
        if (paths == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PathDao targetDao = daoSession.getPathDao();
            // Same lazy, double-checked loading as getBoundaries, but through PathDao and keyed by
            // this site's id.
            List<Path> pathsNew = targetDao._querySite_Paths(id);
            synchronized (this) {
                if(paths == null) {
                    paths = pathsNew;
                }
            }
        }
        return paths;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetPaths() {
        paths = null;
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // myDao is set only through __setDaoSession, so a site created with new must first be
        // inserted or loaded through SiteDao.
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
