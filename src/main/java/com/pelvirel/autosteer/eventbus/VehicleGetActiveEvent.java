/*
 * Wraps the active VehicleProfile in a public field, null until a caller assigns it.
 */
package com.pelvirel.autosteer.eventbus;

import com.pelvirel.autosteer.ti7.models.VehicleProfile;

public class VehicleGetActiveEvent {
    public VehicleProfile activeProfile;

    public VehicleGetActiveEvent() {
    }
}
