/*
 * Holds one row of the PATH table as a mutable object, with a getter and setter per column and two
 * to-one links, to OrganizationVehicleConfiguration and SprayingConfiguration. The links are found
 * through the foreign keys orgVehicleConfigurationId and sprayerConfigurationId. Each linked
 * object is loaded from its DAO on first access and cached together with the key it was loaded
 * for, so a later key change forces a reload. __setDaoSession must run before the relation getters
 * or delete, update and refresh can be used; until then they throw DaoException.
 */
package com.pelvirel.greendao;

import de.greenrobot.dao.DaoException;

import java.util.Date;

/**
 * Entity mapped to table PATH.
 */
public class Path {

    /**
     * Row key, boxed so it can be null; the no-argument constructor leaves it null.
     */
    private Long id;
    private Long cloudId;
    private Long cloudOrgVehicleConfigurationId;
    private Long cloudOrgSprayerConfigurationId;
    private Long orgVehicleConfigurationId;
    private Long sprayerConfigurationId;
    /**
     * Primitive, so unlike the boxed id columns it always holds a value and defaults to 0 when
     * never set.
     */
    private long siteId;
    private Long cloudSiteId;
    private Long cloudBoundaryId;
    private Long boundaryId;
    private String name;
    /**
     * pathTypeId and productId are primitive ints that default to 0 rather than null.
     */
    private int pathTypeId;
    private int productId;
    private String pathJson;
    private String detailJson;
    private String pathFileUrl;
    private String pathFile;
    private String notes;
    private Long filedDownloadId;
    private Date cloudCreatedDate;
    private Date cloudModifiedDate;
    private Date deviceModifiedDate;
    private Date deviceCreatedDate;
    /**
     * Boxed Boolean flags can be null, so unboxing a getter result straight into a boolean throws
     * NullPointerException when the column is unset.
     */
    private Boolean modified;
    private Boolean enabled;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient PathDao myDao;

    /**
     * Cached linked object, valid only while organizationVehicleConfiguration__resolvedKey equals
     * orgVehicleConfigurationId.
     */
    private OrganizationVehicleConfiguration organizationVehicleConfiguration;
    /**
     * Key the cached object was loaded or set for; null means nothing is resolved yet.
     */
    private Long organizationVehicleConfiguration__resolvedKey;

    /**
     * Cached linked object, valid only while sprayingConfiguration__resolvedKey equals
     * sprayerConfigurationId.
     */
    private SprayingConfiguration sprayingConfiguration;
    private Long sprayingConfiguration__resolvedKey;


    /**
     * Leaves every field at its default and the entity detached from any session.
     */
    public Path() {
    }

    public Path(Long id) {
        this.id = id;
    }

    /**
     * Sets every column field but neither the session nor the relation caches, so relations are
     * still loaded lazily on first access.
     */
    public Path(Long id, Long cloudId, Long cloudOrgVehicleConfigurationId, Long cloudOrgSprayerConfigurationId, Long orgVehicleConfigurationId, Long sprayerConfigurationId, long siteId, Long cloudSiteId, Long cloudBoundaryId, Long boundaryId, String name, int pathTypeId, int productId, String pathJson, String detailJson, String pathFileUrl, String pathFile, String notes, Long filedDownloadId, Date cloudCreatedDate, Date cloudModifiedDate, Date deviceModifiedDate, Date deviceCreatedDate, Boolean modified, Boolean enabled) {
        this.id = id;
        this.cloudId = cloudId;
        this.cloudOrgVehicleConfigurationId = cloudOrgVehicleConfigurationId;
        this.cloudOrgSprayerConfigurationId = cloudOrgSprayerConfigurationId;
        this.orgVehicleConfigurationId = orgVehicleConfigurationId;
        this.sprayerConfigurationId = sprayerConfigurationId;
        this.siteId = siteId;
        this.cloudSiteId = cloudSiteId;
        this.cloudBoundaryId = cloudBoundaryId;
        this.boundaryId = boundaryId;
        this.name = name;
        this.pathTypeId = pathTypeId;
        this.productId = productId;
        this.pathJson = pathJson;
        this.detailJson = detailJson;
        this.pathFileUrl = pathFileUrl;
        this.pathFile = pathFile;
        this.notes = notes;
        this.filedDownloadId = filedDownloadId;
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
        // The DAO is derived from the session, so passing null detaches the entity and makes
        // delete, update, refresh and the relation getters throw.
        myDao = daoSession != null ? daoSession.getPathDao() : null;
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

    public Long getCloudOrgVehicleConfigurationId() {
        return cloudOrgVehicleConfigurationId;
    }

    public void setCloudOrgVehicleConfigurationId(Long cloudOrgVehicleConfigurationId) {
        this.cloudOrgVehicleConfigurationId = cloudOrgVehicleConfigurationId;
    }

    public Long getCloudOrgSprayerConfigurationId() {
        return cloudOrgSprayerConfigurationId;
    }

    public void setCloudOrgSprayerConfigurationId(Long cloudOrgSprayerConfigurationId) {
        this.cloudOrgSprayerConfigurationId = cloudOrgSprayerConfigurationId;
    }

    public Long getOrgVehicleConfigurationId() {
        return orgVehicleConfigurationId;
    }

    /**
     * Does not clear the cached object: if the cache was resolved for key 5 and this sets 7, the
     * next getOrganizationVehicleConfiguration sees the mismatch and reloads.
     */
    public void setOrgVehicleConfigurationId(Long orgVehicleConfigurationId) {
        this.orgVehicleConfigurationId = orgVehicleConfigurationId;
    }

    public Long getSprayerConfigurationId() {
        return sprayerConfigurationId;
    }

    /**
     * Like the vehicle key, a change here makes the next getSprayingConfiguration reload because
     * the resolved key no longer matches.
     */
    public void setSprayerConfigurationId(Long sprayerConfigurationId) {
        this.sprayerConfigurationId = sprayerConfigurationId;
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

    public Long getCloudBoundaryId() {
        return cloudBoundaryId;
    }

    public void setCloudBoundaryId(Long cloudBoundaryId) {
        this.cloudBoundaryId = cloudBoundaryId;
    }

    public Long getBoundaryId() {
        return boundaryId;
    }

    public void setBoundaryId(Long boundaryId) {
        this.boundaryId = boundaryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPathTypeId() {
        return pathTypeId;
    }

    public void setPathTypeId(int pathTypeId) {
        this.pathTypeId = pathTypeId;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getPathJson() {
        return pathJson;
    }

    public void setPathJson(String pathJson) {
        this.pathJson = pathJson;
    }

    public String getDetailJson() {
        return detailJson;
    }

    public void setDetailJson(String detailJson) {
        this.detailJson = detailJson;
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

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public Long getFiledDownloadId() {
        return filedDownloadId;
    }

    public void setFiledDownloadId(Long filedDownloadId) {
        this.filedDownloadId = filedDownloadId;
    }

    public Date getCloudCreatedDate() {
        return cloudCreatedDate;
    }

    public void setCloudCreatedDate(Date cloudCreatedDate) {
        this.cloudCreatedDate = cloudCreatedDate;
    }

    public Date getCloudModifiedDate() {
        return cloudModifiedDate;
    }

    public void setCloudModifiedDate(Date cloudModifiedDate) {
        this.cloudModifiedDate = cloudModifiedDate;
    }

    public Date getDeviceModifiedDate() {
        return deviceModifiedDate;
    }

    public void setDeviceModifiedDate(Date deviceModifiedDate) {
        this.deviceModifiedDate = deviceModifiedDate;
    }

    public Date getDeviceCreatedDate() {
        return deviceCreatedDate;
    }

    public void setDeviceCreatedDate(Date deviceCreatedDate) {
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

    /** To-one relationship, resolved on first access. */
    public OrganizationVehicleConfiguration getOrganizationVehicleConfiguration() {
        // Reads the key once, so the comparison, the load and the stored resolved key all use the
        // same value.
        Long __key = this.orgVehicleConfigurationId;
        // Loads when nothing is resolved yet or the key changed; a null key never counts as
        // resolved, so with a null id every call takes this branch and needs a session.
        if (organizationVehicleConfiguration__resolvedKey == null || !organizationVehicleConfiguration__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            OrganizationVehicleConfigurationDao targetDao = daoSession.getOrganizationVehicleConfigurationDao();
            // The load runs outside the lock; only the paired writes of object and key are
            // synchronized, so readers never see one updated without the other.
            OrganizationVehicleConfiguration organizationVehicleConfigurationNew = targetDao.load(__key);
            synchronized (this) {
                organizationVehicleConfiguration = organizationVehicleConfigurationNew;
            	organizationVehicleConfiguration__resolvedKey = __key;
            }
        }
        return organizationVehicleConfiguration;
    }

    public void setOrganizationVehicleConfiguration(OrganizationVehicleConfiguration organizationVehicleConfiguration) {
        synchronized (this) {
            this.organizationVehicleConfiguration = organizationVehicleConfiguration;
            // Keeps the foreign key in step with the object: an object whose getId() is 3 sets
            // orgVehicleConfigurationId and the resolved key to 3, so the next get returns it
            // without a load; null clears both.
            orgVehicleConfigurationId = organizationVehicleConfiguration == null ? null : organizationVehicleConfiguration.getId();
            organizationVehicleConfiguration__resolvedKey = orgVehicleConfigurationId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public SprayingConfiguration getSprayingConfiguration() {
        // Same lazy resolution as the vehicle link, keyed on sprayerConfigurationId and cached in
        // sprayingConfiguration__resolvedKey.
        Long __key = this.sprayerConfigurationId;
        if (sprayingConfiguration__resolvedKey == null || !sprayingConfiguration__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            SprayingConfigurationDao targetDao = daoSession.getSprayingConfigurationDao();
            SprayingConfiguration sprayingConfigurationNew = targetDao.load(__key);
            synchronized (this) {
                sprayingConfiguration = sprayingConfigurationNew;
            	sprayingConfiguration__resolvedKey = __key;
            }
        }
        return sprayingConfiguration;
    }

    public void setSprayingConfiguration(SprayingConfiguration sprayingConfiguration) {
        synchronized (this) {
            this.sprayingConfiguration = sprayingConfiguration;
            // Sets the foreign key and the resolved key from the object's id; an object whose id
            // is null leaves both null, so the next get tries a load.
            sprayerConfigurationId = sprayingConfiguration == null ? null : sprayingConfiguration.getId();
            sprayingConfiguration__resolvedKey = sprayerConfigurationId;
        }
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // myDao is only non-null after __setDaoSession received a live session.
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
        // Writes the current field values of this entity back through PathDao; requires an
        // attached session like delete.
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        // Reloads this entity's fields from the database through PathDao; requires an attached
        // session like delete.
        myDao.refresh(this);
    }

}
