package com.pelvirel.helpers;

import com.pelvirel.autosteer.models.AutoSteerResults;
import com.pelvirel.autosteer.models.MaxSpeed;
import com.pelvirel.utilities.Conversion;

public class SpeedHelper {
    public static final String FORMAT = "%.1f";
    public SpeedHelper() {
    }

    /**
     * Records a new maximum only when the speed exceeds the stored one and a current position
     * exists; the speed is taken in m/s and stored in km/h.
     */
    public static void logMaxSpeed(AutoSteerResults mResults, double speed) {
        if (mResults.mMaxSpeed.speed < Conversion.metersPerSecondToKilometersPerHour(speed)) {
            if (mResults.currentPosition != null) {
                // Rounding happens before conversion, so the stored km/h value can have more than
                // one decimal.
                mResults.mMaxSpeed = new MaxSpeed(Conversion.metersPerSecondToKilometersPerHour(RoundHelper.roundToOneDecimals(speed)), mResults.currentPosition);
            }
        }
    }

    /**
     * Method called to format the speed values
     * @param speed speed to be formatted
     * @param speedUnit display the units as needed
     * @return the speed formatted
     */
    public static String formatSpeed(double speed, String speedUnit) {
        // FORMAT uses the default locale, so the decimal separator may be a comma.
        return String.format(FORMAT, RoundHelper.roundToOneDecimals(speed)) +
                " " + speedUnit;
    }
}
