/*
 * Holds GNSS TerraStar readings, all as strings; Gson fills each field from the JSON key given in
 * its annotation.
 */
package com.pelvirel.autosteer.ti7.models;

import com.google.gson.annotations.SerializedName;

/**
 * Model for the GNSS TerraStar information.
 *
 */
public class GNSSTerraStarInfo {

        @SerializedName("Freq")
        public String frequency;

        /**
         * The JSON key contains a space, so it must be mapped explicitly.
         */
        @SerializedName("Board Version")
        public String boardVersion;

        @SerializedName("PAC")
        public String pac;

        @SerializedName("TS Signal")
        public String signal;

        @SerializedName("TS Sub")
        public String subscription;

        @SerializedName("TS Sync")
        public String sync;
}
