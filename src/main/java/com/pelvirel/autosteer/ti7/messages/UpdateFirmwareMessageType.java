/*
 * Member names for firmware update calls. The constant names differ from their values:
 * AVAILABLE_FIRMWARES sends IndexDriverFW and UPDATE_STATUS sends FWUpdate.
 */
package com.pelvirel.autosteer.ti7.messages;

public class UpdateFirmwareMessageType {
    public static final String INDEX_CAN_DRIVERS = "IndexCANDrivers";
    public static final String UPDATE_DRIVER = "UpdateDriver";
    public static final String INDEX_CAN_DRIVERS_HAS_UPDATE = "IndexCANDriversHasUpdate";
    public static final String AVAILABLE_FIRMWARES = "IndexDriverFW";
    public static final String UPDATE_STATUS = "FWUpdate";
}
