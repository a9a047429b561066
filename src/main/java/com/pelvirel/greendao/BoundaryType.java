/*
 * Holds one BOUNDARY_TYPE row: local id, description, cloudId and industryId. Boundary points at
 * it through boundaryTypeId and resolves it lazily, while BoundaryTypeDao reads and writes it. It
 * keeps no session, so it has no relation getters and no active update or delete.
 */
package com.pelvirel.greendao;

/**
 * Kind of a boundary (green, fairway, rough ...); the rows are seeded on the device.
 */
public class BoundaryType {

    private Long id;
    /** Not-null value. */
    private String description;
    /**
     * cloudId and industryId are primitive longs matching NOT NULL columns, and default to 0 until
     * set.
     */
    private long cloudId;
    private long industryId;

    public BoundaryType() {
    }

    public BoundaryType(Long id) {
        this.id = id;
    }

    public BoundaryType(Long id, String description, long cloudId, long industryId) {
        this.id = id;
        this.description = description;
        this.cloudId = cloudId;
        this.industryId = industryId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /** Not-null value. */
    public String getDescription() {
        return description;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setDescription(String description) {
        this.description = description;
    }

    public long getCloudId() {
        return cloudId;
    }

    public void setCloudId(long cloudId) {
        this.cloudId = cloudId;
    }

    public long getIndustryId() {
        return industryId;
    }

    public void setIndustryId(long industryId) {
        this.industryId = industryId;
    }

}
