/*
 * Version and authorization details reported by the receiver, kept as text.
 */
package com.pelvirel.gps.models.novatel;

import java.util.List;

public class NovatelVersion {
    public String bootVersion;
    public String buildDate;
    public List<String> gpsAuthCodes;
    public String hardwareVersion;
    public String model;
    public String psn;
    public String softwareVersion;
    public String type;
}
