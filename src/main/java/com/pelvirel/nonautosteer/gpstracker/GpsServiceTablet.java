/*
 * Supplies tablet location fixes to one ITabletGpsListener, taken either from the platform GPS
 * provider or from the fused location API of Google Play services. The constructor builds the API
 * client, a high-accuracy request and a settings request. checkAndStartLocationTracking then
 * connects the client and, when fine-location permission holds, asks Play services to check the
 * device settings. onResult takes that answer: success starts updates, and a settings problem that
 * needs resolving is posted on the application event bus as a LocationSettingEvent. Fixes from
 * either source pass through onLocationChanged before reaching the listener, and
 * stopTrackingLocation removes the registrations and disconnects.
 */
package com.pelvirel.nonautosteer.gpstracker;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.synerix.utils.ApplicationBus;
import com.pelvirel.nonautosteer.events.LocationSettingEvent;
import com.pelvirel.utilities.AppUtils;

import org.greenrobot.eventbus.EventBus;

public class GpsServiceTablet implements GoogleApiClient.OnConnectionFailedListener
    , LocationListener, ResultCallback<LocationSettingsResult> {
  private static final String TAG = GpsServiceTablet.class.getSimpleName();
  /**
   * Checked against getAllProviders in startLocationUpdates to decide whether the platform GPS
   * path can be used.
   */
  private static final String mLocationProviderGps = LocationManager.GPS_PROVIDER;
  private LocationManager mLocationManager;
  private ITabletGpsListener mITabletGpsListener;
  private Context mContext;
  private GoogleApiClient mGoogleApiClient;
  protected LocationRequest mLocationRequest;
  protected LocationSettingsRequest mLocationSettingsRequest;
  /**
   * Together with the zero time below, this asks the platform provider for every fix, however
   * little time has passed or distance was moved.
   */
  private static final long REQUEST_LOCATION_DISTANCE_PROXIMITY = 0; // 0 m
  private static final long REQUEST_LOCATION_TIME_PROXIMITY = 0;
  protected EventBus mEventBus;
  /**
   * While false, the next fix reaching onLocationChanged is dropped and the flag turns true;
   * requireIgnoreFirstPoint sets it directly.
   */
  boolean isFirstPointLoaded;
  /**
   * Turns true as soon as a connect is requested, not when the connection completes, and is
   * cleared only by stopTrackingLocation.
   */
  private boolean mConnected;
  /**
   * Holds the fused callback that is currently registered, so a restart or a stop can remove
   * exactly that one.
   */
  private LocationCallback mLocationCallback;

  public GpsServiceTablet(Context mContext) {
    this.mContext = mContext;
    mEventBus = ApplicationBus.getEventBus();
    buildGoogleApiClient();
    // Must run before buildLocationSettingsRequest, which adds mLocationRequest to the settings
    // request and would otherwise add null.
    createLocationRequest();
    buildLocationSettingsRequest();

    mLocationManager =
        (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    // The platform GPS path is the default; after enableProviderGpsOnly is called,
    // startLocationUpdates uses the fused API instead.
    mUseProviderGps = true;
  }

  /**
   * Connects only when not already connected, so repeated calls do not reconnect; without
   * permission the settings check is skipped and nothing starts.
   */
  public void checkAndStartLocationTracking() {
    if (!mGoogleApiClient.isConnected()) {
      mGoogleApiClient.connect();
      mConnected = true;
    }
    if (hasLocationPermissionGranted()) {
      checkLocationSettings();
    }
  }

  /**
   * Below Android 6.0 permissions are granted at install, so true is returned without a runtime
   * check.
   */
  protected boolean hasLocationPermissionGranted() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? AppUtils
        .hasPermissionGranted(mContext, android.Manifest.permission.ACCESS_FINE_LOCATION) : true;
  }

  protected void buildLocationSettingsRequest() {
    LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
    builder.addLocationRequest(mLocationRequest);
    builder.setAlwaysShow(true);
    mLocationSettingsRequest = builder.build();
  }

  protected void createLocationRequest() {
    mLocationRequest = LocationRequest.create();
    mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    // Asks the fused provider for a fix every 100 ms, about ten per second; this request also
    // defines what the settings check verifies.
    mLocationRequest.setInterval(100L);
  }

  /**
   * The answer arrives asynchronously in this object's onResult.
   */
  protected void checkLocationSettings() {
    PendingResult<LocationSettingsResult> result =
        LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, mLocationSettingsRequest);
    result.setResultCallback(this);
  }

  /**
   * mConnected is cleared and the platform listener removed whether or not the client was
   * connected.
   */
  public void stopTrackingLocation() {
    if (mGoogleApiClient.isConnected()) {
      // Both the fused listener field and the LocationCallback registered in
      // startLocationUpdates are removed here.
      LocationServices.FusedLocationApi.removeLocationUpdates(
          mGoogleApiClient, onLocationChangedListener);
      if (mLocationCallback != null) {
        LocationServices.FusedLocationApi.removeLocationUpdates(
            mGoogleApiClient, mLocationCallback);
        mLocationCallback = null;
      }
      // Disconnect comes last because the removals above go through the connected client.
      mGoogleApiClient.disconnect();
    }
    mLocationManager.removeUpdates(this);
    mConnected = false;
  }

  public void startLocationUpdates() {
    Log.e(TAG, "startLocationUpdates()");
    // The listener is called with no null check, so setTabletGpsListener must be called before
    // updates start.
    mITabletGpsListener.onLocationTrackingStarted();

    // Platform GPS is used only when the device lists a GPS provider and mUseProviderGps is true;
    // otherwise the fused API with mLocationRequest is used.
    if (mLocationManager.getAllProviders().contains(mLocationProviderGps)
            && mUseProviderGps) {
      mLocationManager.requestLocationUpdates(mLocationProviderGps,
          REQUEST_LOCATION_TIME_PROXIMITY,
          REQUEST_LOCATION_DISTANCE_PROXIMITY, this);
    } else {
      // A repeated start replaces the earlier callback instead of stacking a second one.
      if (mLocationCallback != null) {
        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, mLocationCallback);
      }
      LocationServices.FusedLocationApi.requestLocationUpdates(
          mGoogleApiClient, mLocationRequest, mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
              // Only the newest location of a delivered batch is forwarded.
              onLocationChanged(locationResult.getLastLocation());
            }

            @Override
            public void onLocationAvailability(LocationAvailability locationAvailability) {
              // When availability returns, the last known fix is forwarded at once; when it is
              // lost, the listener gets an error instead.
              if (locationAvailability.isLocationAvailable()) {
                onLocationChanged(getLastKnownLocation());
              } else {
                mITabletGpsListener.onTabletLocationError();
              }
            }
          }, null);
    }
  }

  @Override
  public void onLocationChanged(Location location) {
    Log.e("onLocationChanged", String.valueOf(location));

    // getLastKnownLocation can return null, so the availability callback above can deliver null
    // here.
    if (mITabletGpsListener == null || location == null) {
      return;
    }

    // The first received point is skipped unless ignoring it was disabled
    if (!isFirstPointLoaded) {
      isFirstPointLoaded = true;
      return;
    }

    mITabletGpsListener.onTabletGpsLocationChanged(location);
  }

  @Override
  public void onProviderDisabled(String provider) {
  }

  @Override
  public void onProviderEnabled(String provider) {
  }

  @Override
  public void onStatusChanged(String provider, int status, Bundle extras) {

  }

  private boolean mUseProviderGps;

  @Override
  public void onConnectionFailed(ConnectionResult connectionResult) {
    // Replaces the client with a new, unconnected one; the next checkAndStartLocationTracking
    // connects it because isConnected then reports false.
    buildGoogleApiClient();
  }

  synchronized void buildGoogleApiClient() {
    mGoogleApiClient = new GoogleApiClient.Builder(mContext)
        .addOnConnectionFailedListener(this)
        .addApi(LocationServices.API)
        .build();
  }

  /**
   * Adapts the Play-services listener type to onLocationChanged; stopTrackingLocation passes it
   * when removing updates.
   */
  private com.google.android.gms.location.LocationListener onLocationChangedListener =
      new com.google.android.gms.location.LocationListener() {
    @Override
    public void onLocationChanged(Location location) {
      GpsServiceTablet.this.onLocationChanged(location);
    }
  };

  public void setTabletGpsListener(ITabletGpsListener mITabletGpsListener) {
    this.mITabletGpsListener = mITabletGpsListener;
  }

  /**
   * Tries the fused last location first, then the platform's best provider for an empty Criteria,
   * disabled providers included; the result can still be null.
   */
  public Location getLastKnownLocation() {
    Location location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
    if (location == null) {
      Criteria criteria = new Criteria();
      String bestProvider = mLocationManager.getBestProvider(criteria, false);
      location = mLocationManager.getLastKnownLocation(bestProvider);
    }
    return location;
  }

  @Override
  public void onResult(LocationSettingsResult locationSettingsResult) {
    final Status status = locationSettingsResult.getStatus();
    // Any other status code falls through and nothing is started or posted.
    switch (status.getStatusCode()) {
      case LocationSettingsStatusCodes.SUCCESS:
        Log.e(TAG, "start location updates");
        startLocationUpdates();
        break;
      case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
        // The event carries the Status itself, from which a subscriber can launch the resolution.
        LocationSettingEvent event = new LocationSettingEvent(LocationSettingsStatusCodes
            .RESOLUTION_REQUIRED);
        event.status = status;
        mEventBus.post(event);
        break;
    }
  }

  public boolean isConnected() {
    return mConnected;
  }

  public void enableProviderGpsOnly(boolean isProviderOnly) {
    this.mUseProviderGps = false;
  }

  /**
   * Passing true keeps the next fix from being dropped; passing false makes onLocationChanged drop
   * the next one.
   */
  public void requireIgnoreFirstPoint(boolean isFirstPointLoaded) {
    this.isFirstPointLoaded = isFirstPointLoaded;
  }
}
