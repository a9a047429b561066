/*
 * Event wrapping a single GNSSStatus set once in the constructor; final fixes the reference only,
 * not the state of the GNSSStatus object.
 */
package com.pelvirel.autosteer.eventbus.models;

import com.pelvirel.autosteer.ti7.models.GNSSStatus;

public class GnssStatusEvent {

    //region Fields

    public final GNSSStatus status;

    //endregion

    //region Constructor

    public GnssStatusEvent(final GNSSStatus status) {
        this.status = status;
    }

    //endregion
}
