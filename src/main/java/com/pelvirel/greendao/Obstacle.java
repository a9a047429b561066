/*
 * Holds one row of the OBSTACLE table in memory: a local id, cloud-side ids, point data, path file
 * details and status flags. ObstacleDao fills it through the eleven-argument constructor or the
 * setters, and reads it back through the getters when saving.
 */
package com.pelvirel.greendao;

/**
 * Entity mapped to table "OBSTACLE".
 */
public class Obstacle {

    /**
     * Null until the object is inserted; ObstacleDao.updateKeyAfterInsert then stores the new
     * rowid here.
     */
    private Long id;
    /**
     * This field and pointDataJson are bound by ObstacleDao.bindValues without a null check, into
     * NOT NULL columns, so both must be set before saving.
     */
    private String cloudObstacleId;
    private String pointDataJson;
    private String pathFileUrl;
    private String pathFile;
    private Long filedDownloadId;
    /**
     * The three Boolean flags may be null, and null is stored as SQL NULL rather than false.
     */
    private Boolean uploaded;
    private Boolean createdOnDevice;
    private Long cloudBoundaryId;
    private Boolean enabled;
    /**
     * The value ObstacleDao._queryBoundary_Obstacles filters on.
     */
    private Long boundaryId;

    public Obstacle() {
    }

    /**
     * All fields other than id are left null.
     */
    public Obstacle(Long id) {
        this.id = id;
    }

    /**
     * The arguments are in the same order as the columns that ObstacleDao.readEntity reads, from
     * position 0 to 10.
     */
    public Obstacle(Long id, String cloudObstacleId, String pointDataJson, String pathFileUrl, String pathFile, Long filedDownloadId, Boolean uploaded, Boolean createdOnDevice, Long cloudBoundaryId, Boolean enabled, Long boundaryId) {
        this.id = id;
        this.cloudObstacleId = cloudObstacleId;
        this.pointDataJson = pointDataJson;
        this.pathFileUrl = pathFileUrl;
        this.pathFile = pathFile;
        this.filedDownloadId = filedDownloadId;
        this.uploaded = uploaded;
        this.createdOnDevice = createdOnDevice;
        this.cloudBoundaryId = cloudBoundaryId;
        this.enabled = enabled;
        this.boundaryId = boundaryId;
    }

    /** not-null value; ensure this value is available before it is saved to the database. */
    public String getCloudObstacleId() {
        return cloudObstacleId;
    }

    /** not-null value; ensure this value is available before it is saved to the database. */
    public void setCloudObstacleId(String cloudObstacleId) {
        this.cloudObstacleId = cloudObstacleId;
    }

    /** not-null value; ensure this value is available before it is saved to the database. */
    public String getPointDataJson() {
        return pointDataJson;
    }

    /** not-null value; ensure this value is available before it is saved to the database. */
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

    public Boolean getUploaded() {
        return uploaded;
    }

    public void setUploaded(Boolean uploaded) {
        this.uploaded = uploaded;
    }

    public Boolean getCreatedOnDevice() {
        return createdOnDevice;
    }

    public void setCreatedOnDevice(Boolean createdOnDevice) {
        this.createdOnDevice = createdOnDevice;
    }

    public Long getCloudBoundaryId() {
        return cloudBoundaryId;
    }

    public void setCloudBoundaryId(Long cloudBoundaryId) {
        this.cloudBoundaryId = cloudBoundaryId;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public Long getBoundaryId() {
        return boundaryId;
    }

    public void setBoundaryId(Long boundaryId) {
        this.boundaryId = boundaryId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
