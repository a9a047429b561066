/*
 * Holds one organization row and gives lazy access to four lists of related rows, which other DAOs
 * query by this entity's id. Each list getter needs an attached session. It queries once, caches
 * the result and serves the cache until the matching reset method clears it. delete, update and
 * refresh forward to OrganizationDao. __setDaoSession must run before any of these methods, or
 * they throw DaoException.
 */
package com.pelvirel.greendao;

import de.greenrobot.dao.DaoException;

import java.util.List;

/**
 * The organization of the logged-in user, keyed locally by id and on the server by its
 * cloud id; its kits, vehicle and sprayer configurations and laser hardware point at it by orgId.
 */
public class Organization {

    private Long id;
    private String cloudId;
    private String name;
    /**
     * Bit set of the industries of the organization (UserService.INDUSTRY_GOLF is 1).
     */
    private Integer industries;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient OrganizationDao myDao;

    /**
     * Cached related lists; null means not yet loaded or reset, and the getters then query again.
     */
    private List<Kit> kits;
    private List<OrganizationVehicleConfiguration> vehicleConfigurations;
    private List<SprayingConfiguration> sprayerConfigurations;
    private List<LaserHardware> laserHardware;

    public Organization() {
    }

    public Organization(Long id) {
        this.id = id;
    }

    /**
     * Takes all four columns; industries stays boxed, so an empty column comes back as null.
     */
    public Organization(Long id, String cloudId, String name, Integer industries) {
        this.id = id;
        this.cloudId = cloudId;
        this.name = name;
        this.industries = industries;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // The DAO is taken from the session here, so delete, update and refresh work only after a
        // non-null session has been set.
        myDao = daoSession != null ? daoSession.getOrganizationDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCloudId() {
        return cloudId;
    }

    public void setCloudId(String cloudId) {
        this.cloudId = cloudId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getIndustries() {
        return industries;
    }

    public void setIndustries(Integer industries) {
        this.industries = industries;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Kit> getKits() {
        if (kits == null) {
            // The list getters check daoSession rather than myDao because they need other DAOs
            // from it; a detached entity with no cached list throws here.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            KitDao targetDao = daoSession.getKitDao();
            // The query runs with this entity's id and outside the lock, so two threads reading at
            // the same time may both query.
            List<Kit> kitsNew = targetDao._queryOrganization_Kits(id);
            // The lock plus the second null check let the first finished query win; a slower
            // caller drops its own result and returns the stored list, so every caller gets the
            // same instance until a reset.
            synchronized (this) {
                if(kits == null) {
                    kits = kitsNew;
                }
            }
        }
        return kits;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetKits() {
        // Synchronized on this, the same lock the getter uses, so a reset cannot interleave with
        // the getter's assignment; the next getKits call queries again.
        kits = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<OrganizationVehicleConfiguration> getVehicleConfigurations() {
        if (vehicleConfigurations == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            OrganizationVehicleConfigurationDao targetDao = daoSession.getOrganizationVehicleConfigurationDao();
            // Same lazy pattern as getKits, querying vehicle configurations by this entity's id.
            List<OrganizationVehicleConfiguration> vehicleConfigurationsNew = targetDao._queryOrganization_VehicleConfigurations(id);
            synchronized (this) {
                if(vehicleConfigurations == null) {
                    vehicleConfigurations = vehicleConfigurationsNew;
                }
            }
        }
        return vehicleConfigurations;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetVehicleConfigurations() {
        vehicleConfigurations = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<SprayingConfiguration> getSprayerConfigurations() {
        if (sprayerConfigurations == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            SprayingConfigurationDao targetDao = daoSession.getSprayingConfigurationDao();
            List<SprayingConfiguration> sprayerConfigurationsNew = targetDao._queryOrganization_SprayerConfigurations(id);
            synchronized (this) {
                if(sprayerConfigurations == null) {
                    sprayerConfigurations = sprayerConfigurationsNew;
                }
            }
        }
        return sprayerConfigurations;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetSprayerConfigurations() {
        sprayerConfigurations = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<LaserHardware> getLaserHardware() {
        if (laserHardware == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            LaserHardwareDao targetDao = daoSession.getLaserHardwareDao();
            // After a reset the next call stores a fresh list, while references obtained earlier
            // still point to the old one.
            List<LaserHardware> laserHardwareNew = targetDao._queryOrganization_LaserHardware(id);
            synchronized (this) {
                if(laserHardware == null) {
                    laserHardware = laserHardwareNew;
                }
            }
        }
        return laserHardware;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetLaserHardware() {
        // Clears only this cache; the other three lists stay as loaded.
        laserHardware = null;
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        // Forwards to OrganizationDao; the cached lists held in this object stay as they were.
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
        // Reloads id, cloudId, name and industries from the row but leaves the cached lists alone,
        // so call the reset methods to reload those too.
        myDao.refresh(this);
    }

}
