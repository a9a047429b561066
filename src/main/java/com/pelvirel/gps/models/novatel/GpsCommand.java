/*
 * Receiver command strings plus a wrapper that encodes one command for sending. The constants
 * cover configuration, logging requests, authorization and beam updates. AUTH_ADD ends with a
 * space so that a caller can append the code after it. getBytes produces the bytes to send and
 * getString returns the stored text.
 */
package com.pelvirel.gps.models.novatel;

import android.util.Log;

public class GpsCommand {

    public static final String SAVE_CONFIG = "saveconfig";

    public static final String FACTORY_RESET = "freset";

    public static final String INTERFACE_RESPONSE_OFF = "interfacemode novatel novatel off";

    //pdpfilter Command
    public static final String PDPFILTER = "pdpfilter enable";
    public static final String PDP_MODE = "pdpmode glide auto";
    public static final String AUTH_ADD = "auth add ";
    public static final String STEADYLINE = "steadyline prefer_accuracy 60";

    public static final String ELEVATION_CUTOFF = "ELEVATIONCUTOFF ALL 15";

    public static final String LOG_AUTH_CODES = "log authcodesa";
    public static final String ENABLE_SBAS = "sbascontrol enable auto";
    public static final String ASSIGN_LBAND_BEAM = "assignlbandbeam auto";
    public static final String SERIAL_CONFIG = "serialconfig 115200 8 1 N";
    public static final String UNLOG_ALL = "unlogall true";
    public static final String LOG_LBAND_TRACKING_STATUS = "log lbandtrackstata ontime 10";
    public static final String LOG_TERRASTAR_STATUS = "log terrastarstatusa onchanged";
    public static final String LOG_LBAND = "LOG LBANDBEAMTABLEA onchanged";
    public static final String LOG_PPP_STATS = "log PPPSATSA ontime 1";
    public static final String LOG_TERRA_STAR_INFO = "log terrastarinfoa onchanged";
    public static final String LOG_BESTVEL = "log bestvela ontime .25";
    public static final String LOG_BESTPOS = "log bestposa ontime .2";
    public static final String LOG_VERSION = "log versiona";

    public static final String UPDATE_25E = "VERIPOSUPDATEBEAMINFO 25E 1545825000";
    public static final String UPDATE_AORW = "VERIPOSUPDATEBEAMINFO AORW 1545845000";
    public static final String UPDATE_AORE = "VERIPOSUPDATEBEAMINFO AORE 1545855000";
    public static final String UPDATE_1435E = "VERIPOSUPDATEBEAMINFO 143.5E 1545835000";
    public static final String UPDATE_IOR = "VERIPOSUPDATEBEAMINFO IOR 1545865000";
    public static final String UPDATE_98W = "VERIPOSUPDATEBEAMINFO 98W 1545865000";
    public static final String UPDATE_POR = "VERIPOSUPDATEBEAMINFO POR 1545905000";

    String message;

    public byte[] getBytes() {
        // getBytes rewrites the message field itself with the surrounding quotes, and it logs that
        // quoted form.
        message = "\"" + message + "\"";
        Log.i("GPSCOMMAND", message);

        // Quoted command terminated by a carriage return
        byte[] messageBytes = new byte[message.length() + 1];
        for (int i = 0; i < messageBytes.length - 1; i++) {
            // The char-to-byte cast keeps only the low 8 bits, so this encoding only holds for
            // single-byte characters such as ASCII.
            messageBytes[i] = (byte) message.charAt(i);
        }
        messageBytes[messageBytes.length - 1] = (byte) 0xD;
        return messageBytes;
    }

    public GpsCommand(String message) {
        this.message = message;
    }

    public String getString() {
        return message;
    }
}
