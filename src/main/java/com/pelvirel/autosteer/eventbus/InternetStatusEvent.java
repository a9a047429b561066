/*
 * Wraps the InternetStatus supplied to the constructor in a public field that callers can
 * reassign.
 */
package com.pelvirel.autosteer.eventbus;

import com.pelvirel.autosteer.eventbus.models.InternetStatus;

public class InternetStatusEvent {
    public InternetStatus status;
    public InternetStatusEvent(InternetStatus status){
        this.status = status;
    }
}
