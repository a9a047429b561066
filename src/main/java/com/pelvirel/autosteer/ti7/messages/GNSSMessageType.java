/*
 * Member name constants for the GNSS interface. GNSSS_DATA_10HZ holds NewGpsData; the rest name
 * GNSS methods, and several of these are used by the GNSS message classes.
 */
package com.pelvirel.autosteer.ti7.messages;

public class GNSSMessageType {



    public static final  String GNSS_GET_CONFIGURATION = "GetConfiguration";
    public static final  String GNSSS_DATA_10HZ = "NewGpsData";
    public static final  String GNSS_SET_CONFIGURATION = "SetConfiguration";
    public static final  String GNSS_INVERT_VEHICLE_DIRECTION = "InvertMotionDirection";
    public static final  String GNSS_ACTIVATE = "ActivateGnss";
    public static final  String GNSS_GET_TERRASTAR_INFO = "GetGnssTerrastarInfo";

}
