/*
 * Builds a SET_VAR command of the form "SET_VAR 0 <name> <value>"; the constants hold known
 * variable names, so OPEN_THRESHOLD with "100" gives "SET_VAR 0 SENSE_LOW_THRESH 100".
 */
package com.pelvirel.spraying.messages;

public class SetVariable extends BaseSprayerMessage {
    public static final String RENAME_BLUETOOTH_DEVICE = "MY_DEVICE_TYPE_STRING";
    public static final String SETVAR = "SET_VAR 0 ";
    public static final String BLUETOOTH_ID = "MY_BLUETOOTH_ID_STRING";

    public static final String OPEN_THRESHOLD = "SENSE_LOW_THRESH";
    public static final String SHORT_THRESHOLD = "SENSE_HI_THRESH";
    public static final String GPS_POWER_THRESHOLD = "SW12_SENSE_LOW_THRESH";
    //Set specific variable
    public SetVariable(String name, String value) {
        // The value is appended as given, so a value that contains spaces goes out as several
        // words.
        this.message = SETVAR + name + " " + value;
    }
}
