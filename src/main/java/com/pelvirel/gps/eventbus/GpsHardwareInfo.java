/*
 * Holds receiver hardware details and subscription or authorization data, and picks part numbers
 * from the model. setAuthCode stores the raw code and, for one specific field count, also fills in
 * the trial flag and expiry date. isSmart7 drives both part-number getters, so changing its model
 * list changes both results.
 */
package com.pelvirel.gps.eventbus;

import com.pelvirel.helpers.TimeHelper;

import java.util.Date;

public class GpsHardwareInfo {
    public String modelNumber;
    public String hardwareVersion;
    public boolean terraStarCapable;
    public long cloudId;
    public Date subscriptionRenewalDate;
    public String authCode;
    public Date authExpirationDate;
    public boolean trial;

    /**
     * The code is split on commas, and only a seven-field code sets trial and parses field index 6
     * as a YYMMDD date. Codes with any other field count, or null, leave trial and
     * authExpirationDate as they were.
     */
    public void setAuthCode(String authCode) {
        this.authCode = authCode;
        if (authCode != null) {
            String[] authComponents = authCode.split(",");

            if (authComponents.length == 7) {
                trial = true;

                authExpirationDate = TimeHelper.getFormattedDateYYMMDD(authComponents[6].trim());
            }
        }
    }

    public boolean isSmart7() {
        // Comparison ignores case, and calling it on the literal means a null modelNumber simply
        // returns false.
        return "GSNNNNNNN".equalsIgnoreCase(modelNumber)
                || "DDNPNNTMN".equalsIgnoreCase(modelNumber);
    }

    public String getTerraStarSubscriptionPartNumber() {
        if (isSmart7()) {
            return "TSCP-RG-AG-1YR";
        } else {
            return "TSC-RG-AG-1YR";
        }
    }

    public String getTerraStarUpgradePartNumber() {
        if (isSmart7()) {
            return "SM7-DDN-PNN-TMN";
        } else {
            return "SM6L-D2L-0PG-0T0";
        }
    }
}
