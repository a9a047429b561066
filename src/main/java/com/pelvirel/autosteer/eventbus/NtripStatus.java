/*
 * Groups an int status, base station latitude and longitude, and two long timestamps, all zero
 * until a caller assigns them.
 */
package com.pelvirel.autosteer.eventbus;

public class NtripStatus {
    public int status;
    public double baseStationLatitude;
    public double baseStationLongitude;
    public long lastCorrectionTimestamp;
    public long lastGGAFrameTimestamp;

    public NtripStatus() {
    }
}
