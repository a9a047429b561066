/*
 * Holds one boom configuration as mutable fields, with a no-argument constructor, an id-only
 * constructor, a constructor taking every field, and a getter and setter per field. No method
 * validates or transforms anything: each setter stores its argument as given and each getter
 * returns the stored value.
 */
package com.pelvirel.greendao;

import java.util.Date;

public class BoomConfiguration {

    private Long id;
    /** Not-null value. */
    private long sprayerConfigId;
    /**
     * The cloud key here can be null. sprayerConfigCloudId, by contrast, is a primitive long, so
     * it is never null and reads 0 until it is set.
     */
    private Long cloudId;
    private long sprayerConfigCloudId;
    private double antennaYOffsetMeters;
    private String description;
    private int numberOfNozzles;
    private int order;
    private Date cloudCreatedDate;
    private Date cloudModifiedDate;
    private Date deviceModifiedDate;
    private Date deviceCreatedDate;
    /**
     * Boxed Booleans allow a third state, null, beside true and false. The no-argument and id-only
     * constructors leave both of them null.
     */
    private Boolean modified;
    private Boolean enabled;

    public BoomConfiguration() {
    }

    /**
     * Sets only the key. Primitive fields start at 0 or 0.0 and object fields at null, so
     * sprayerConfigId reads 0 until setSprayerConfigId is called.
     */
    public BoomConfiguration(Long id) {
        this.id = id;
    }

    /**
     * Assigns each argument to the field of the same name, taking the arguments in the order the
     * fields are declared.
     */
    public BoomConfiguration(Long id, long sprayerConfigId, Long cloudId, long sprayerConfigCloudId, double antennaYOffsetMeters, String description, int numberOfNozzles, int order, Date cloudCreatedDate, Date cloudModifiedDate, Date deviceModifiedDate, Date deviceCreatedDate, Boolean modified, Boolean enabled) {
        this.id = id;
        this.sprayerConfigId = sprayerConfigId;
        this.cloudId = cloudId;
        this.sprayerConfigCloudId = sprayerConfigCloudId;
        this.antennaYOffsetMeters = antennaYOffsetMeters;
        this.description = description;
        this.numberOfNozzles = numberOfNozzles;
        this.order = order;
        this.cloudCreatedDate = cloudCreatedDate;
        this.cloudModifiedDate = cloudModifiedDate;
        this.deviceModifiedDate = deviceModifiedDate;
        this.deviceCreatedDate = deviceCreatedDate;
        this.modified = modified;
        this.enabled = enabled;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /** Not-null value. */
    public long getSprayerConfigId() {
        return sprayerConfigId;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setSprayerConfigId(long sprayerConfigId) {
        this.sprayerConfigId = sprayerConfigId;
    }

    public Long getCloudId() {
        return cloudId;
    }

    public void setCloudId(Long cloudId) {
        this.cloudId = cloudId;
    }

    public long getSprayerConfigCloudId() {
        return sprayerConfigCloudId;
    }

    public void setSprayerConfigCloudId(long sprayerConfigCloudId) {
        this.sprayerConfigCloudId = sprayerConfigCloudId;
    }

    public double getAntennaYOffsetMeters() {
        return antennaYOffsetMeters;
    }

    public void setAntennaYOffsetMeters(double antennaYOffsetMeters) {
        this.antennaYOffsetMeters = antennaYOffsetMeters;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getNumberOfNozzles() {
        return numberOfNozzles;
    }

    public void setNumberOfNozzles(int numberOfNozzles) {
        this.numberOfNozzles = numberOfNozzles;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public Date getCloudCreatedDate() {
        return cloudCreatedDate;
    }

    /**
     * The Date reference is stored as is, not copied, so later changes to the caller's Date object
     * also change this entity's value. The same holds for the other Date setters and getters.
     */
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

}
