/*
 * Holds one WORK_ORDER row as a plain object: local keys and cloud-side ids sit side by side,
 * along with amounts, dates and flags. Six to-one links (path, boundary, site, user, boundary
 * type, application log) are loaded lazily from the DaoSession. Each link keeps a cached object
 * and the key it was loaded for. A getter reloads whenever the foreign-key field no longer equals
 * that key, and a setter writes the object, the key and the cached key together. A session must be
 * attached through __setDaoSession before any relation getter that needs a load, and before
 * delete, update or refresh; while it is absent those calls throw DaoException.
 */
package com.pelvirel.greendao;

import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table "WORK_ORDER".
 */
public class WorkOrder {

    /**
     * Local key, nullable: the no-argument constructor leaves it null, and delete, update and
     * refresh use it to find the row.
     */
    private Long id;
    /**
     * Cloud-side id, kept apart from the local id; nothing in this class links the two.
     */
    private Long cloudId;
    /**
     * Primitive, so it defaults to 0 and can never be null; no to-one accessor in this class reads
     * it.
     */
    private long productId;
    private int status;
    /**
     * A String, unlike the Long cloud ids around it, so keep the two kinds apart when copying
     * values between fields.
     */
    private String cloudOrgId;
    /**
     * Primitive foreign key behind getSite. Because it cannot hold null, setSite refuses a null
     * site.
     */
    private long siteId;
    private Long cloudSiteId;
    private String cloudAssignedUserId;
    /**
     * Primitive foreign key behind getUser; cloudAssignedUserId is a separate String and plays no
     * part in resolving the user.
     */
    private long assignedUserId;
    private Long cloudPathId;
    /**
     * Nullable foreign key behind getPath. Changing it through setPathId leaves the cached path in
     * place, but the next getPath sees the key mismatch and reloads.
     */
    private Long pathId;
    private Long boundaryId;
    private Long cloudBoundaryId;
    private java.util.Date dueDate;
    private long sequenceNumber;
    private String notes;
    private String detailJson;
    private Double adjustedOverlap;
    private java.util.Date cloudCreatedDate;
    private java.util.Date cloudModifiedDate;
    private java.util.Date deviceModifiedDate;
    private java.util.Date deviceCreatedDate;
    /**
     * Boxed Booleans, so callers must allow for null as a third state besides true and false.
     */
    private Boolean modified;
    private Boolean enabled;
    private Long boundaryTypeId;
    private Long cloudBoundaryTypeId;
    private Double boundaryBuffer;
    private String boundaryBufferUnit;
    private Long applicationLogCloudId;
    private Long applicationLogId;
    private Double amountSprayed;
    private Double amountBypassed;

    /** used to resolve relations */
    private transient DaoSession daoSession;

    /** used for active entity operations. */
    private transient WorkOrderDao myDao;

    private Path path;
    /**
     * Key value that path was last loaded or set for. Null means not resolved, which forces a load
     * on the next getPath.
     */
    private Long path__resolvedKey;

    private Boundary boundary;
    /**
     * Same role as path__resolvedKey, for boundary and boundaryId.
     */
    private Long boundary__resolvedKey;

    private Site site;
    /**
     * Once set it is never null again, because siteId is primitive and every resolve or set stores
     * a boxed value.
     */
    private Long site__resolvedKey;

    private User user;
    /**
     * Cache key for user, compared against assignedUserId, not against cloudAssignedUserId.
     */
    private Long user__resolvedKey;

    private BoundaryType boundaryType;
    /**
     * Cache key for boundaryType, compared against boundaryTypeId.
     */
    private Long boundaryType__resolvedKey;

    private ApplicationLog applicationLog;
    /**
     * Cache key for applicationLog, compared against applicationLogId.
     */
    private Long applicationLog__resolvedKey;


    /**
     * Leaves primitives at 0 and references at null, with no session attached, so relation getters
     * throw until __setDaoSession is called.
     */
    public WorkOrder() {
    }

    public WorkOrder(Long id) {
        this.id = id;
    }

    /**
     * Assigns every column in table order; the relation caches stay empty, so the first call to
     * each relation getter performs a load.
     */
    public WorkOrder(Long id, Long cloudId, long productId, int status, String cloudOrgId, long siteId, Long cloudSiteId, String cloudAssignedUserId, long assignedUserId, Long cloudPathId, Long pathId, Long boundaryId, Long cloudBoundaryId, java.util.Date dueDate, long sequenceNumber, String notes, String detailJson, Double adjustedOverlap, java.util.Date cloudCreatedDate, java.util.Date cloudModifiedDate, java.util.Date deviceModifiedDate, java.util.Date deviceCreatedDate, Boolean modified, Boolean enabled, Long boundaryTypeId, Long cloudBoundaryTypeId, Double boundaryBuffer, String boundaryBufferUnit, Long applicationLogCloudId, Long applicationLogId, Double amountSprayed, Double amountBypassed) {
        this.id = id;
        this.cloudId = cloudId;
        this.productId = productId;
        this.status = status;
        this.cloudOrgId = cloudOrgId;
        this.siteId = siteId;
        this.cloudSiteId = cloudSiteId;
        this.cloudAssignedUserId = cloudAssignedUserId;
        this.assignedUserId = assignedUserId;
        this.cloudPathId = cloudPathId;
        this.pathId = pathId;
        this.boundaryId = boundaryId;
        this.cloudBoundaryId = cloudBoundaryId;
        this.dueDate = dueDate;
        this.sequenceNumber = sequenceNumber;
        this.notes = notes;
        this.detailJson = detailJson;
        this.adjustedOverlap = adjustedOverlap;
        this.cloudCreatedDate = cloudCreatedDate;
        this.cloudModifiedDate = cloudModifiedDate;
        this.deviceModifiedDate = deviceModifiedDate;
        this.deviceCreatedDate = deviceCreatedDate;
        this.modified = modified;
        this.enabled = enabled;
        this.boundaryTypeId = boundaryTypeId;
        this.cloudBoundaryTypeId = cloudBoundaryTypeId;
        this.boundaryBuffer = boundaryBuffer;
        this.boundaryBufferUnit = boundaryBufferUnit;
        this.applicationLogCloudId = applicationLogCloudId;
        this.applicationLogId = applicationLogId;
        this.amountSprayed = amountSprayed;
        this.amountBypassed = amountBypassed;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // The DAO is derived from the session, so passing null clears both and detaches the entity
        // for relation loads and for delete, update and refresh.
        myDao = daoSession != null ? daoSession.getWorkOrderDao() : null;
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

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCloudOrgId() {
        return cloudOrgId;
    }

    public void setCloudOrgId(String cloudOrgId) {
        this.cloudOrgId = cloudOrgId;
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

    public String getCloudAssignedUserId() {
        return cloudAssignedUserId;
    }

    public void setCloudAssignedUserId(String cloudAssignedUserId) {
        this.cloudAssignedUserId = cloudAssignedUserId;
    }

    public long getAssignedUserId() {
        return assignedUserId;
    }

    public void setAssignedUserId(long assignedUserId) {
        this.assignedUserId = assignedUserId;
    }

    public Long getCloudPathId() {
        return cloudPathId;
    }

    public void setCloudPathId(Long cloudPathId) {
        this.cloudPathId = cloudPathId;
    }

    public Long getPathId() {
        return pathId;
    }

    public void setPathId(Long pathId) {
        this.pathId = pathId;
    }

    public Long getBoundaryId() {
        return boundaryId;
    }

    public void setBoundaryId(Long boundaryId) {
        this.boundaryId = boundaryId;
    }

    public Long getCloudBoundaryId() {
        return cloudBoundaryId;
    }

    public void setCloudBoundaryId(Long cloudBoundaryId) {
        this.cloudBoundaryId = cloudBoundaryId;
    }

    public java.util.Date getDueDate() {
        return dueDate;
    }

    public void setDueDate(java.util.Date dueDate) {
        this.dueDate = dueDate;
    }

    public long getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(long sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getDetailJson() {
        return detailJson;
    }

    public void setDetailJson(String detailJson) {
        this.detailJson = detailJson;
    }

    public Double getAdjustedOverlap() {
        return adjustedOverlap;
    }

    public void setAdjustedOverlap(Double adjustedOverlap) {
        this.adjustedOverlap = adjustedOverlap;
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

    public Long getBoundaryTypeId() {
        return boundaryTypeId;
    }

    public void setBoundaryTypeId(Long boundaryTypeId) {
        this.boundaryTypeId = boundaryTypeId;
    }

    public Long getCloudBoundaryTypeId() {
        return cloudBoundaryTypeId;
    }

    public void setCloudBoundaryTypeId(Long cloudBoundaryTypeId) {
        this.cloudBoundaryTypeId = cloudBoundaryTypeId;
    }

    public Double getBoundaryBuffer() {
        return boundaryBuffer;
    }

    public void setBoundaryBuffer(Double boundaryBuffer) {
        this.boundaryBuffer = boundaryBuffer;
    }

    public String getBoundaryBufferUnit() {
        return boundaryBufferUnit;
    }

    public void setBoundaryBufferUnit(String boundaryBufferUnit) {
        this.boundaryBufferUnit = boundaryBufferUnit;
    }

    public Long getApplicationLogCloudId() {
        return applicationLogCloudId;
    }

    public void setApplicationLogCloudId(Long applicationLogCloudId) {
        this.applicationLogCloudId = applicationLogCloudId;
    }

    public Long getApplicationLogId() {
        return applicationLogId;
    }

    public void setApplicationLogId(Long applicationLogId) {
        this.applicationLogId = applicationLogId;
    }

    public Double getAmountSprayed() {
        return amountSprayed;
    }

    public void setAmountSprayed(Double amountSprayed) {
        this.amountSprayed = amountSprayed;
    }

    public Double getAmountBypassed() {
        return amountBypassed;
    }

    public void setAmountBypassed(Double amountBypassed) {
        this.amountBypassed = amountBypassed;
    }

    /** To-one relationship, resolved on first access. */
    public Path getPath() {
        // The key is read once, so the load and the recorded resolved key always refer to the same
        // value even if pathId changes during the call.
        Long __key = this.pathId;
        // Reloads only on a mismatch. For example, with path__resolvedKey 5 and pathId changed to
        // 7, it loads row 7; with both at 7, it returns the cached object. A null key never counts
        // as resolved, so while pathId is null every call goes back to the session.
        if (path__resolvedKey == null || !path__resolvedKey.equals(__key)) {
            // The detached check runs only when a reload is needed; a cached object is still
            // returned without any session.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The load runs outside the lock, and only the object-and-key pair is assigned under
            // it, so readers never see one without the other.
            Path pathNew = daoSession.getPathDao().load(__key);
            synchronized (this) {
                path = pathNew;
            	// Records the key captured at entry, not the current field, so a pathId change
            	// made during the load triggers another load on the next call.
            	path__resolvedKey = __key;
            }
        }
        return path;
    }

    public void setPath(Path path) {
        synchronized (this) {
            this.path = path;
            // Whatever path.getId() returns becomes pathId, so the path should already carry its
            // id when it is linked here.
            pathId = path == null ? null : path.getId();
            // Marking the new key as resolved lets the next getPath return this object without
            // touching the session. After setPath(null), however, the key is null and the next
            // getPath needs a session.
            path__resolvedKey = pathId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Boundary getBoundary() {
        // Same caching rule as getPath, keyed by the nullable boundaryId.
        Long __key = this.boundaryId;
        if (boundary__resolvedKey == null || !boundary__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            Boundary boundaryNew = daoSession.getBoundaryDao().load(__key);
            synchronized (this) {
                boundary = boundaryNew;
            	boundary__resolvedKey = __key;
            }
        }
        return boundary;
    }

    public void setBoundary(Boundary boundary) {
        synchronized (this) {
            this.boundary = boundary;
            // A null boundary clears boundaryId; there is no not-null check here, unlike setSite.
            boundaryId = boundary == null ? null : boundary.getId();
            boundary__resolvedKey = boundaryId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Site getSite() {
        // The primitive key is boxed when compared, and Long.equals compares by value, so the same
        // site id always hits the cache.
        long __key = this.siteId;
        if (site__resolvedKey == null || !site__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            Site siteNew = daoSession.getSiteDao().load(__key);
            synchronized (this) {
                site = siteNew;
            	site__resolvedKey = __key;
            }
        }
        return site;
    }

    public void setSite(Site site) {
        // siteId cannot represent "no site", so null is rejected before any field changes; the
        // entity stays as it was.
        if (site == null) {
            throw new DaoException("To-one property 'siteId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.site = site;
            siteId = site.getId();
            site__resolvedKey = siteId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public User getUser() {
        // The user is resolved by the primitive assignedUserId, so a value of 0 is looked up like
        // any other key.
        long __key = this.assignedUserId;
        if (user__resolvedKey == null || !user__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            User userNew = daoSession.getUserDao().load(__key);
            synchronized (this) {
                user = userNew;
            	user__resolvedKey = __key;
            }
        }
        return user;
    }

    public void setUser(User user) {
        // Rejected for the same reason as in setSite: assignedUserId is primitive.
        if (user == null) {
            throw new DaoException("To-one property 'assignedUserId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.user = user;
            assignedUserId = user.getId();
            user__resolvedKey = assignedUserId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public BoundaryType getBoundaryType() {
        // Same caching rule as getPath, keyed by the nullable boundaryTypeId.
        Long __key = this.boundaryTypeId;
        if (boundaryType__resolvedKey == null || !boundaryType__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            BoundaryType boundaryTypeNew = daoSession.getBoundaryTypeDao().load(__key);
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
            boundaryTypeId = boundaryType == null ? null : boundaryType.getId();
            boundaryType__resolvedKey = boundaryTypeId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public ApplicationLog getApplicationLog() {
        // Same caching rule as getPath, keyed by applicationLogId; applicationLogCloudId is not
        // consulted.
        Long __key = this.applicationLogId;
        if (applicationLog__resolvedKey == null || !applicationLog__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ApplicationLog applicationLogNew = daoSession.getApplicationLogDao().load(__key);
            synchronized (this) {
                applicationLog = applicationLogNew;
            	applicationLog__resolvedKey = __key;
            }
        }
        return applicationLog;
    }

    public void setApplicationLog(ApplicationLog applicationLog) {
        synchronized (this) {
            this.applicationLog = applicationLog;
            // Only applicationLogId follows the linked object; applicationLogCloudId is left
            // unchanged.
            applicationLogId = applicationLog == null ? null : applicationLog.getId();
            applicationLog__resolvedKey = applicationLogId;
        }
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Checks myDao rather than daoSession; __setDaoSession always sets or clears the two
        // together.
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
        // Writes this object's current field values through the DAO; relation objects are not
        // saved, only their key fields.
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Overwrites this object's fields from the stored row. Cached relation objects are left
        // alone, but a changed key makes the next getter reload.
        myDao.refresh(this);
    }

}
