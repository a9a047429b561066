/*
 * Holds one connected flag set by the constructor; equality and hashing depend on that flag alone.
 */
package com.pelvirel.autosteer.eventbus;

public class VehicleConnectionEvent {

    public boolean connected;

    public VehicleConnectionEvent(boolean connected) {
        this.connected = connected;
    }

    /**
     * Two instances are equal only if they have the exact same class and the same flag, so two
     * built with true compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        VehicleConnectionEvent that = (VehicleConnectionEvent) o;
        return connected == that.connected;
    }

    /**
     * Maps true to 1 and false to 0, so equal events always share a hash.
     */
    @Override
    public int hashCode() {
        return (connected ? 1 : 0);
    }
}
