/*
 * Holds one row of the BOUNDARY table, plus lazily resolved links to its BoundaryType, its
 * obstacles and its paths. BoundaryDao builds instances from cursor rows through the full
 * constructor, then hands over its session through __setDaoSession. Until that happens, the
 * relation getters and delete, update and refresh throw DaoException. The type is cached together
 * with the key it was loaded for, and the two lists stay cached until they are reset. Database
 * loads run outside the lock on this object, and only the writes to the caches are synchronized.
 */
package com.pelvirel.greendao;

import de.greenrobot.dao.DaoException;

import java.util.List;

/**
 * A boundary recorded or drawn on a site, with its obstacles and the paths planned in it.
 */
public class Boundary {

    private Long id;
    private Long cloudId;
    /**
     * Primitive long matching the NOT NULL SITE_ID column, so it can never be null and reads as 0
     * until it is set.
     */
    private long siteId;
    private Long cloudSiteId;
    private String name;
    private String description;
    private String pointDataJson;
    private String pathFileUrl;
    private String pathFile;
    /**
     * Id of the download of the ALG file at pathFileUrl into pathFile.
     */
    private Long filedDownloadId;
    private Double sqMeters;
    /**
     * The DAO persists these dates as epoch milliseconds through getTime and rebuilds them with
     * new Date(long). Null is stored as NULL.
     */
    private java.util.Date cloudCreatedDate;
    private java.util.Date cloudModifiedDate;
    private java.util.Date deviceModifiedDate;
    private java.util.Date deviceCreatedDate;
    /**
     * Tri-state: null is stored as NULL, distinct from false, because the DAO binds 1 or 0 only
     * for a non-null value.
     */
    private Boolean enabled;
    /**
     * Local id of the BoundaryType; null for a boundary without a type.
     */
    private Long boundaryTypeId;
    private String source;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient BoundaryDao myDao;

    /**
     * Cached target of the to-one link. It is valid only while boundaryType__resolvedKey equals
     * boundaryTypeId.
     */
    private BoundaryType boundaryType;
    /**
     * Key the cached boundaryType was loaded for. Comparing it with boundaryTypeId on each get
     * means a changed id triggers a reload.
     */
    private Long boundaryType__resolvedKey;

    /**
     * Null means not loaded yet or reset. Once loaded, the same list instance is returned until
     * resetObstacles.
     */
    private List<Obstacle> obstacles;
    private List<Path> paths;

    /**
     * Leaves every field null, with siteId at 0, and the entity detached from any session.
     */
    public Boundary() {
    }

    public Boundary(Long id) {
        this.id = id;
    }

    /**
     * Parameters follow column order 0 to 17, which BoundaryDao.readEntity relies on when it
     * passes cursor values positionally.
     */
    public Boundary(Long id, Long cloudId, long siteId, Long cloudSiteId, String name, String description, String pointDataJson, String pathFileUrl, String pathFile, Long filedDownloadId, Double sqMeters, java.util.Date cloudCreatedDate, java.util.Date cloudModifiedDate, java.util.Date deviceModifiedDate, java.util.Date deviceCreatedDate, Boolean enabled, Long boundaryTypeId, String source) {
        this.id = id;
        this.cloudId = cloudId;
        this.siteId = siteId;
        this.cloudSiteId = cloudSiteId;
        this.name = name;
        this.description = description;
        this.pointDataJson = pointDataJson;
        this.pathFileUrl = pathFileUrl;
        this.pathFile = pathFile;
        this.filedDownloadId = filedDownloadId;
        this.sqMeters = sqMeters;
        this.cloudCreatedDate = cloudCreatedDate;
        this.cloudModifiedDate = cloudModifiedDate;
        this.deviceModifiedDate = deviceModifiedDate;
        this.deviceCreatedDate = deviceCreatedDate;
        this.enabled = enabled;
        this.boundaryTypeId = boundaryTypeId;
        this.source = source;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // The entity DAO is derived from the session, so passing null detaches both at once.
        myDao = daoSession != null ? daoSession.getBoundaryDao() : null;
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

    public long getSiteId() {
        return siteId;
    }

    public void setSiteId(long siteId) {
        this.siteId = siteId;
    }

    public Long getCloudSiteId() {
        return cloudSiteId;
    }

    public void setCloudSiteId(Long cloudSiteId) {
        this.cloudSiteId = cloudSiteId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPointDataJson() {
        return pointDataJson;
    }

    public void setPointDataJson(String pointDataJson) {
        this.pointDataJson = pointDataJson;
    }

    public String getPathFileUrl() {
        return pathFileUrl;
    }

    public void setPathFileUrl(String pathFileUrl) {
        this.pathFileUrl = pathFileUrl;
    }

    public String getPathFile() {
        return pathFile;
    }

    public void setPathFile(String pathFile) {
        this.pathFile = pathFile;
    }

    public Long getFiledDownloadId() {
        return filedDownloadId;
    }

    public void setFiledDownloadId(Long filedDownloadId) {
        this.filedDownloadId = filedDownloadId;
    }

    public Double getSqMeters() {
        return sqMeters;
    }

    public void setSqMeters(Double sqMeters) {
        this.sqMeters = sqMeters;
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

    public Long getBoundaryTypeId() {
        return boundaryTypeId;
    }

    public void setBoundaryTypeId(Long boundaryTypeId) {
        this.boundaryTypeId = boundaryTypeId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /** To-one relationship, resolved on first access. */
    public BoundaryType getBoundaryType() {
        // The key is read once so that the check, the load and the recorded key all use the same
        // value.
        Long __key = this.boundaryTypeId;
        // Example: the type was resolved for key 5 and setBoundaryTypeId(7) was called later, so 5
        // does not equal 7 and type 7 is loaded and recorded.
        if (boundaryType__resolvedKey == null || !boundaryType__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            BoundaryTypeDao targetDao = daoSession.getBoundaryTypeDao();
            // The load runs outside the lock, so two threads may both query. Each then stores the
            // same key, and the last writer's object is kept.
            BoundaryType boundaryTypeNew = targetDao.load(__key);
            synchronized (this) {
                boundaryType = boundaryTypeNew;
            	boundaryType__resolvedKey = __key;
            }
        }
        return boundaryType;
    }

    public void setBoundaryType(BoundaryType boundaryType) {
        synchronized (this) {
            this.boundaryType = boundaryType;
            // Keeps the foreign key in step with the object, and a null argument clears it.
            boundaryTypeId = boundaryType == null ? null : boundaryType.getId();
            // Marks the new object as resolved for the new key, so the next getBoundaryType
            // returns it without a query.
            boundaryType__resolvedKey = boundaryTypeId;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Obstacle> getObstacles() {
        if (obstacles == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ObstacleDao targetDao = daoSession.getObstacleDao();
            // Queries by this entity's local id, not by cloudId.
            List<Obstacle> obstaclesNew = targetDao._queryBoundary_Obstacles(id);
            synchronized (this) {
                // Re-checked under the lock: if another thread installed a list in the meantime,
                // that one is kept and this result is dropped, so all callers share one instance.
                if(obstacles == null) {
                    obstacles = obstaclesNew;
                }
            }
        }
        return obstacles;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetObstacles() {
        // Callers still holding the old list keep their stale copy, and only the next getObstacles
        // queries again.
        obstacles = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Path> getPaths() {
        if (paths == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PathDao targetDao = daoSession.getPathDao();
            // Filtered by the local id, like the obstacles query, and run outside the lock for the
            // same reason.
            List<Path> pathsNew = targetDao._queryBoundary_Paths(id);
            synchronized (this) {
                // Same double check as for obstacles, so concurrent first calls end up sharing one
                // list.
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
        // myDao is set only through __setDaoSession, which BoundaryDao.attachEntity calls.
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
        // Writes every column from this object, keyed by its id.
        myDao.update(this);
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        // Overwrites the fields from the stored row. A changed boundaryTypeId then invalidates the
        // cached type on the next get, but the obstacle and path lists keep their cached contents.
        myDao.refresh(this);
    }

}
