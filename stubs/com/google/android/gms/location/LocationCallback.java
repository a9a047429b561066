// Stand-in for Google Play services location's LocationCallback: receives fused locations and
// changes in whether locations can be had.
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }

    public void onLocationAvailability(LocationAvailability availability) {
    }
}
