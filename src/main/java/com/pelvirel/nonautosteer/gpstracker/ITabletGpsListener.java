/*
 * Callbacks a tablet GPS source uses to report tracking start, new locations, errors and GPS
 * status.
 */
package com.pelvirel.nonautosteer.gpstracker;

import android.location.Location;

public interface ITabletGpsListener {
  void onLocationTrackingStarted();

  void onTabletLocationError();

  void onTabletGpsLocationChanged(Location location);

  void onTabletGpsStatusChanged(boolean isGpsEnabled);
}
