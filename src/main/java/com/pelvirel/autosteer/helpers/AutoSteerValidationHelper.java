package com.pelvirel.autosteer.helpers;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;
import com.pelvirel.gps.helpers.HeadingHelper;

/**
 * Checks whether conditions allow auto steer to be engaged.
 */
public class AutoSteerValidationHelper {

    //region Public Methods

    /**
     * This function will determine whether a provided heading differs by at most 60 degrees from the
     * heading of the path.
     *
     * @param pathPoints     The path points as longitude/latitude pairs
     * @param vehicleHeading The heading to compare against, in degrees.
     * @return True if the difference between the heading of the path and vehicle heading is 60 degrees or
     * less, false otherwise.
     */
    public static boolean isHeadingValidForAutoSteer(final double[] pathPoints, final double vehicleHeading) {
        // At least one pair of longitude/latitude points is needed, so any array shorter than 4
        // values is rejected.
        if (pathPoints == null || pathPoints.length < 4) {
            return false;
        }

        // Points are stored longitude first, while LatLng takes latitude first, so the index order
        // is swapped here.
        final LatLng startPoint = new LatLng(pathPoints[1], pathPoints[0]);
        final LatLng endPoint = new LatLng(pathPoints[3], pathPoints[2]);

        // Only the first segment defines the path heading; later points are ignored.
        final double pathHeading = SphericalUtil.computeHeading(startPoint, endPoint);

        final double headingChangeRecorded = HeadingHelper.calculateHeadingChange(pathHeading, vehicleHeading);

        final double headingDeltaLimit = 60.00;

        // A path heading of 0 with a vehicle heading of 50 gives a change of 50, which passes; a
        // change of -70 fails.
        return Math.abs(headingChangeRecorded) <= headingDeltaLimit;
    }

    /**
     * Example: -50 dBm passes, and -60 dBm fails.
     */
    public static boolean isWifiStrengthValidForAutoSteer(final int dbm) {
        // Minimum signal strength in dBm for steering.
        return dbm >= -55;
    }

    //endregion
}
