package com.pelvirel.autosteer.eventbus.models;

import com.google.gson.annotations.SerializedName;

/**
 * Holds the GNSS configuration: the GNSS board, the serial port and the minimum speed.
 */
public class GNSSConfiguration {

    //region Fields

    @SerializedName("gnss_board")
    public int gnssBoard;

    /**
     * The JSON keys are snake_case, so each field needs an explicit Gson name to be filled on
     * parse.
     */
    @SerializedName("serial_port")
    public int serialPort;

    /**
     * Minimum speed as sent in the configuration; the unit is whatever the sender uses.
     */
    @SerializedName("min_speed")
    public double minSpeed;

    //endregion

}
