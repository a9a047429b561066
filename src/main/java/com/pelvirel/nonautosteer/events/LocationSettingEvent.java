/*
 * Carries a location-settings check outcome: the status code it was built with, plus an optional
 * Status.
 */
package com.pelvirel.nonautosteer.events;

import com.google.android.gms.common.api.Status;

public class LocationSettingEvent {
    public Status status;
    int resultCode;

    public LocationSettingEvent(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getResultCode() {
        return resultCode;
    }
}
