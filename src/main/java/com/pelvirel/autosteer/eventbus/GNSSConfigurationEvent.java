/*
 * Keeps a GNSSConfiguration that the constructor sets once; the field is package-private, so code
 * outside this package can read it only through the getter.
 */
package com.pelvirel.autosteer.eventbus;

import com.pelvirel.autosteer.eventbus.models.GNSSConfiguration;

public class GNSSConfigurationEvent {

    GNSSConfiguration gnssConfiguration;

    public GNSSConfigurationEvent(GNSSConfiguration gnssConfiguration) {
        this.gnssConfiguration = gnssConfiguration;
    }

    public GNSSConfiguration getGnssConfiguration() {
        return gnssConfiguration;
    }
}
