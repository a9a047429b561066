/*
 * Holds one kit record as plain mutable fields, with a getter and setter pair for each and no
 * logic beyond storing and returning values. The local id is a nullable Long, while cloudId and
 * orgId are primitive longs, so a Kit without a local id reports null but an unset cloud or
 * organization id reads as 0. Objects are filled either through the all-field constructor or one
 * field at a time through setters. Nothing checks values, so every field other than the two
 * primitives may be null. The Date field is held by reference, so a caller that changes a Date it
 * passed in or got back also changes this Kit.
 */
package com.pelvirel.greendao;

import java.util.Date;

/**
 * Has no equals or hashCode of its own, so two Kit objects holding the same values are still
 * unequal under the identity-based methods inherited from Object.
 */
public class Kit {

    /**
     * Internal ID used only inside the phone.
     */
    private Long id;

    /**
     * Kit's internal ID used in the cloud.
     */
    private long cloudId;

    /**
     * Kit's organization internal ID used in the cloud.
     */
    private String cloudOrgId;

    /**
     * Organization ID of the kit.
     */
    private long orgId;

    /**
     * Wireless network SSID.
     */
    private String ssid;

    /**
     * Wireless network Password.
     */
    private String ssidPassphrase;

    /**
     * Control hardware serial number.
     */
    private String controllerSerialNumber;

    /**
     * Correction rover ID.
     */
    private String correctionRoverId;

    /**
     * NTRIP Host.
     */
    private String correctionHost;

    /**
     * NTRIP server port.
     */
    private String correctionPort;

    /**
     * NTRIP server username.
     */
    private String correctionUserName;

    /**
     * NTRIP server password.
     */
    private String correctionPassword;

    /**
     * NTRIP server mount point.
     */
    private String correctionMountPoint;

    /**
     * NTRIP server is a single base station?
     */
    private Boolean correctionSingleBaseStation;

    /**
     * Kit was moved into service at this date.
     */
    private Date inServiceDate;

    /**
     * Cell modem IMEI.
     */
    private String cellModemImei;

    /**
     * MSISDN.
     */
    private String msisdn;

    /**
     * Cell carrier.
     */
    private String cellCarrier;

    /**
     * APN name.
     */
    private String cellCarrierApn;

    /**
     * APN ID.
     */
    private String cellCarrierApnId;

    /**
     * APN password.
     */
    private String cellCarrierApnPassword;

    /**
     * Software version.
     */
    private String softwareVersion;

    /**
     * Steering module version.
     */
    private String steeringVersion;

    /**
     * A nullable Integer, so an unset value reads as null rather than 0; nothing in this class
     * gives meaning to its values.
     */
    private Integer accessType;

    /**
     * Leaves every object field null and cloudId and orgId at 0; fields are then filled through
     * the setters.
     */
    public Kit() {
    }

    /**
     * Sets only the local id, leaving every other field at null or 0.
     */
    public Kit(Long id) {
        this.id = id;
    }

    /**
     * Takes all 24 fields in declaration order and stores each argument as given. Many
     * neighbouring parameters are Strings, so swapped arguments still compile and are stored in
     * the wrong fields; keep call sites in the same order as the fields.
     */
    public Kit(Long id, long cloudId, String cloudOrgId, long orgId, String ssid, String ssidPassphrase, String controllerSerialNumber,
               String correctionRoverId, String correctionHost, String correctionPort, String correctionUserName, String correctionPassword,
               String correctionMountPoint, Boolean correctionSingleBaseStation, Date inServiceDate, String cellModemImei, String msisdn,
               String cellCarrier, String cellCarrierApn, String cellCarrierApnId, String cellCarrierApnPassword, String softwareVersion,
               String steeringVersion, Integer accessType) {
        this.id = id;
        this.cloudId = cloudId;
        this.cloudOrgId = cloudOrgId;
        this.orgId = orgId;
        this.ssid = ssid;
        this.ssidPassphrase = ssidPassphrase;
        this.controllerSerialNumber = controllerSerialNumber;
        this.correctionRoverId = correctionRoverId;
        this.correctionHost = correctionHost;
        this.correctionPort = correctionPort;
        this.correctionUserName = correctionUserName;
        this.correctionPassword = correctionPassword;
        this.correctionMountPoint = correctionMountPoint;
        this.correctionSingleBaseStation = correctionSingleBaseStation;
        this.inServiceDate = inServiceDate;
        this.cellModemImei = cellModemImei;
        this.msisdn = msisdn;
        this.cellCarrier = cellCarrier;
        this.cellCarrierApn = cellCarrierApn;
        this.cellCarrierApnId = cellCarrierApnId;
        this.cellCarrierApnPassword = cellCarrierApnPassword;
        this.softwareVersion = softwareVersion;
        this.steeringVersion = steeringVersion;
        this.accessType = accessType;
    }

    /**
     * Returns null until an id has been set, either through setId or through a constructor that
     * takes one.
     */
    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * A primitive, so a Kit built with the no-argument or id-only constructor reports 0 here, not
     * null.
     */
    public long getCloudId() {
        return this.cloudId;
    }

    public void setCloudId(long cloudId) {
        this.cloudId = cloudId;
    }

    public String getCloudOrgId() {
        return this.cloudOrgId;
    }

    /**
     * cloudOrgId is a String whereas orgId is a long; the two are stored separately, and nothing
     * here keeps them consistent.
     */
    public void setCloudOrgId(String cloudOrgId) {
        this.cloudOrgId = cloudOrgId;
    }

    public long getOrgId() {
        return this.orgId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public String getSsid() {
        return this.ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getSsidPassphrase() {
        return this.ssidPassphrase;
    }

    public void setSsidPassphrase(String ssidPassphrase) {
        this.ssidPassphrase = ssidPassphrase;
    }

    public String getControllerSerialNumber() {
        return this.controllerSerialNumber;
    }

    public void setControllerSerialNumber(String controllerSerialNumber) {
        this.controllerSerialNumber = controllerSerialNumber;
    }

    public String getCorrectionRoverId() {
        return this.correctionRoverId;
    }

    public void setCorrectionRoverId(String correctionRoverId) {
        this.correctionRoverId = correctionRoverId;
    }

    public String getCorrectionHost() {
        return this.correctionHost;
    }

    public void setCorrectionHost(String correctionHost) {
        this.correctionHost = correctionHost;
    }

    /**
     * The port is held as a String, so no numeric or range check happens here; "2101" and "abc"
     * are both accepted.
     */
    public String getCorrectionPort() {
        return this.correctionPort;
    }

    public void setCorrectionPort(String correctionPort) {
        this.correctionPort = correctionPort;
    }

    public String getCorrectionUserName() {
        return this.correctionUserName;
    }

    public void setCorrectionUserName(String correctionUserName) {
        this.correctionUserName = correctionUserName;
    }

    public String getCorrectionPassword() {
        return this.correctionPassword;
    }

    public void setCorrectionPassword(String correctionPassword) {
        this.correctionPassword = correctionPassword;
    }

    public String getCorrectionMountPoint() {
        return this.correctionMountPoint;
    }

    public void setCorrectionMountPoint(String correctionMountPoint) {
        this.correctionMountPoint = correctionMountPoint;
    }

    /**
     * May return null, and unboxing that into a boolean throws NullPointerException.
     */
    public Boolean getCorrectionSingleBaseStation() {
        return this.correctionSingleBaseStation;
    }

    public void setCorrectionSingleBaseStation(Boolean correctionSingleBaseStation) {
        this.correctionSingleBaseStation = correctionSingleBaseStation;
    }

    /**
     * Returns the stored Date reference itself, so changing the result also changes this Kit's
     * date.
     */
    public Date getInServiceDate() {
        return this.inServiceDate;
    }

    /**
     * Keeps the caller's Date reference, so later changes to that Date show up in this Kit.
     */
    public void setInServiceDate(Date inServiceDate) {
        this.inServiceDate = inServiceDate;
    }

    public String getCellModemImei() {
        return this.cellModemImei;
    }

    public void setCellModemImei(String cellModemImei) {
        this.cellModemImei = cellModemImei;
    }

    public String getMsisdn() {
        return this.msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getCellCarrier() {
        return this.cellCarrier;
    }

    public void setCellCarrier(String cellCarrier) {
        this.cellCarrier = cellCarrier;
    }

    public String getCellCarrierApn() {
        return this.cellCarrierApn;
    }

    public void setCellCarrierApn(String cellCarrierApn) {
        this.cellCarrierApn = cellCarrierApn;
    }

    public String getCellCarrierApnId() {
        return this.cellCarrierApnId;
    }

    public void setCellCarrierApnId(String cellCarrierApnId) {
        this.cellCarrierApnId = cellCarrierApnId;
    }

    public String getCellCarrierApnPassword() {
        return this.cellCarrierApnPassword;
    }

    public void setCellCarrierApnPassword(String cellCarrierApnPassword) {
        this.cellCarrierApnPassword = cellCarrierApnPassword;
    }

    public String getSoftwareVersion() {
        return this.softwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public String getSteeringVersion() {
        return this.steeringVersion;
    }

    public void setSteeringVersion(String steeringVersion) {
        this.steeringVersion = steeringVersion;
    }

    /**
     * May return null when unset, and unboxing that into an int throws NullPointerException.
     */
    public Integer getAccessType() {
        return this.accessType;
    }

    public void setAccessType(Integer accessType) {
        this.accessType = accessType;
    }
}
