/*
 * Holds one organization user row as a plain value object: the local key, a server-side id string,
 * the two name parts, an optional email, and the owning organization given both as a server id
 * string and as a local numeric id. OrganizationUsersDao builds it through the seven-argument
 * constructor when reading a row. It reads it back through the getters when binding an insert or
 * update, so the constructor's parameter order must match column positions 0 to 6.
 */
package com.pelvirel.greendao;

/**
 * A user of the organization, as listed by the server, to assign work orders to.
 */
public class OrganizationUsers {

    /**
     * Local primary key; null until the row is inserted, after which the DAO writes the new row id
     * back here.
     */
    private Long id;
    private String cloudId;
    /** Not-null value. */
    private String firstName;
    /** Not-null value. */
    private String lastName;
    private String email;
    /** Not-null value. */
    private String cloudOrgId;
    /**
     * Primitive, so it is 0 when never set and is always written, unlike the nullable boxed and
     * String fields.
     */
    private long orgId;

    public OrganizationUsers() {
    }

    public OrganizationUsers(Long id) {
        this.id = id;
    }

    public OrganizationUsers(Long id, String cloudId, String firstName, String lastName, String email, String cloudOrgId, long orgId) {
        this.id = id;
        this.cloudId = cloudId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.cloudOrgId = cloudOrgId;
        this.orgId = orgId;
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

    /** Not-null value. */
    public String getFirstName() {
        return firstName;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    /** Not-null value. */
    public String getLastName() {
        return lastName;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /** Not-null value. */
    public String getCloudOrgId() {
        return cloudOrgId;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setCloudOrgId(String cloudOrgId) {
        this.cloudOrgId = cloudOrgId;
    }

    public long getOrgId() {
        return orgId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

}
