/*
 * Wraps the NetworkSettings given to the constructor in a public field, which callers can replace
 * later.
 */
package com.pelvirel.autosteer.eventbus;

import com.pelvirel.autosteer.ti7.models.NetworkSettings;

public class InternetConfigurationEvent {
    public NetworkSettings networkSettings;

    public InternetConfigurationEvent(NetworkSettings networkSettings) {
        this.networkSettings = networkSettings;
    }
}
