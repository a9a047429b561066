/*
 * Holds one user's profile, organization link, roles and session tokens, and lazily resolves its
 * organization and work orders through a DaoSession. The session arrives through __setDaoSession
 * when a DAO attaches the entity; until then the relation getters and delete, update and refresh
 * throw DaoException. The organization is cached together with the orgId it was loaded for and
 * reloaded when orgId changes, while the work order list is cached until resetWorkOrders clears
 * it. Cache writes are made under the entity's own lock.
 */
package com.pelvirel.greendao;

import de.greenrobot.dao.DaoException;

import java.util.List;

/**
 * A user who logged in on this device, with the tokens of the session.
 */
public class User {

    private Long id;
    private String cloudId;
    private String cloudOrgId;
    /**
     * Key of the related Organization; primitive, so never null, and getOrganization loads by this
     * value.
     */
    private long orgId;
    private String firstName;
    private String lastName;
    private String telephone;
    private String culture;
    private String unitOfMeasurement;
    private String timeZone;
    /**
     * Bit set of the UserService *_ROLE flags.
     */
    private int roles;
    private String token;
    private String refreshToken;
    /**
     * Expiry of the token as the RFC 1123 date text the token response gives.
     */
    private String tokenExpiration;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient UserDao myDao;

    private Organization organization;
    /**
     * The orgId the cached organization belongs to; null until the first load or setOrganization.
     */
    private Long organization__resolvedKey;

    /**
     * Null means not loaded yet; getWorkOrders fills it and resetWorkOrders empties it again.
     */
    private List<WorkOrder> workOrders;

    public User() {
    }

    public User(Long id) {
        this.id = id;
    }

    public User(Long id, String cloudId, String cloudOrgId, long orgId, String firstName, String lastName, String telephone, String culture, String unitOfMeasurement, String timeZone, int roles, String token, String refreshToken, String tokenExpiration) {
        this.id = id;
        this.cloudId = cloudId;
        this.cloudOrgId = cloudOrgId;
        this.orgId = orgId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.telephone = telephone;
        this.culture = culture;
        this.unitOfMeasurement = unitOfMeasurement;
        this.timeZone = timeZone;
        this.roles = roles;
        this.token = token;
        this.refreshToken = refreshToken;
        this.tokenExpiration = tokenExpiration;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Keeping the UserDao here serves delete, update and refresh; a null session clears it
        // too, which detaches the entity.
        myDao = daoSession != null ? daoSession.getUserDao() : null;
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

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getCulture() {
        return culture;
    }

    public void setCulture(String culture) {
        this.culture = culture;
    }

    public String getUnitOfMeasurement() {
        return unitOfMeasurement;
    }

    public void setUnitOfMeasurement(String unitOfMeasurement) {
        this.unitOfMeasurement = unitOfMeasurement;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public int getRoles() {
        return roles;
    }

    public void setRoles(int roles) {
        this.roles = roles;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getTokenExpiration() {
        return tokenExpiration;
    }

    public void setTokenExpiration(String tokenExpiration) {
        this.tokenExpiration = tokenExpiration;
    }

    /** To-one relationship, resolved on first access. */
    public Organization getOrganization() {
        // Comparing orgId with the resolved key turns a changed orgId into a reload: after
        // organization 5 was loaded, setOrgId(7) makes the next call load 7.
        long __key = this.orgId;
        if (organization__resolvedKey == null || !organization__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            OrganizationDao targetDao = daoSession.getOrganizationDao();
            // The load runs outside the lock; only the two cache fields are assigned under it, so
            // they are written as one step.
            Organization organizationNew = targetDao.load(__key);
            synchronized (this) {
                organization = organizationNew;
            	organization__resolvedKey = __key;
            }
        }
        return organization;
    }

    public void setOrganization(Organization organization) {
        // Null is refused because orgId is a primitive NOT NULL key that would have no value to
        // take.
        if (organization == null) {
            throw new DaoException("To-one property 'orgId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.organization = organization;
            // Copying the organization's id into orgId and the resolved key keeps the cache valid,
            // so the next getOrganization returns this instance without loading.
            orgId = organization.getId();
            organization__resolvedKey = orgId;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<WorkOrder> getWorkOrders() {
        if (workOrders == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            WorkOrderDao targetDao = daoSession.getWorkOrderDao();
            // Queries the work orders by this user's id.
            List<WorkOrder> workOrdersNew = targetDao._queryUser_WorkOrders(id);
            synchronized (this) {
                // Re-checking under the lock means that when two threads load at once, the first
                // list stored is kept and both callers return it.
                if(workOrders == null) {
                    workOrders = workOrdersNew;
                }
            }
        }
        return workOrders;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetWorkOrders() {
        // Only the cached list is dropped; no rows change.
        workOrders = null;
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // myDao is set only by __setDaoSession, so a User created with new and never attached
        // throws here.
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
