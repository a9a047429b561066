/*
 * Holds a list of VehicleList entries in a public field, null until a caller assigns it.
 */
package com.pelvirel.autosteer.eventbus;

import com.pelvirel.autosteer.ti7.models.VehicleList;

import java.util.List;

public class VehicleListEvent {
    public List<VehicleList> vehicleList;

    public VehicleListEvent() {
    }
}
