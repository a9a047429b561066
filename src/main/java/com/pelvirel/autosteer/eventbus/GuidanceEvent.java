/*
 * Wraps the GuidanceUpdate given to the constructor in a public field that callers can still
 * reassign.
 */
package com.pelvirel.autosteer.eventbus;

import com.pelvirel.autosteer.eventbus.models.GuidanceUpdate;

public class GuidanceEvent {
    public GuidanceUpdate update;

    public GuidanceEvent(GuidanceUpdate update) {
        this.update = update;
    }
}
