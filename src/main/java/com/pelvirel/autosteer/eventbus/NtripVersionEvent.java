/*
 * Wraps the NtripVersion supplied to the constructor in a public field that callers can reassign.
 */
package com.pelvirel.autosteer.eventbus;

import com.pelvirel.autosteer.eventbus.models.NtripVersion;

public class NtripVersionEvent {

    public NtripVersion ntripVersion;

    public NtripVersionEvent(NtripVersion ntripVersion) {
        this.ntripVersion = ntripVersion;
    }
}
