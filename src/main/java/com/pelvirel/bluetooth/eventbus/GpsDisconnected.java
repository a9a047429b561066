/*
 * Bus event posted when a bonded GPS device gets a non-connect ACL action.
 */
package com.pelvirel.bluetooth.eventbus;

public class GpsDisconnected {
    public GpsDisconnected() {
    }
}
