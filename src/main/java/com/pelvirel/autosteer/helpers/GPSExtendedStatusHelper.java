package com.pelvirel.autosteer.helpers;

/**
 * Helpers for reading steering validity from an extended GPS status bit field.
 */
public class GPSExtendedStatusHelper {

    //region Fields

    public static final int CAPI_VALID_FOR_STEERING = 7;

    //endregion

    //region Public Methods

    /**
     * Determine the validity of the extended status.
     *
     * @param extendedStatus the extended GPS status
     * @return True if it is valid, false otherwise
     */
    public static boolean validForSteering(final long extendedStatus) {
        // All three low bits (mask 7) must be set; for example, a status of 15 passes and a status
        // of 6 fails.
        return (extendedStatus & CAPI_VALID_FOR_STEERING) == CAPI_VALID_FOR_STEERING;
    }

    //endregion
}
