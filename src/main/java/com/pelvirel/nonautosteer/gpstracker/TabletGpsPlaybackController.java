/*
 * Feeds tablet location fixes into the base GpsPlaybackController's position, speed and heading
 * handling whenever no Bluetooth GPS or relay device is connected. The tablet service, Bluetooth
 * service and presenter come in through setters, and enableUpdates registers this controller as
 * the service's listener. Heading is derived locally from fixes at least half a metre apart, and
 * getHeading returns that value instead of the base computation while the tablet service reports
 * connected and no Bluetooth source is present. Flags let callers turn off recording, the vehicle
 * marker and the drawn recorded path.
 */
package com.pelvirel.nonautosteer.gpstracker;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;
import com.pelvirel.bluetooth.services.BluetoothService;
import com.pelvirel.gps.controllers.GpsPlaybackController;
import com.pelvirel.nonautosteer.NonAutoSteerContract;

public class TabletGpsPlaybackController extends GpsPlaybackController implements ITabletGpsListener {
  private static final String TAG = "TabletGpsPlaybackController";
  protected GpsServiceTablet mGpsServiceTablet;
  protected BluetoothService mBluetoothGpsService;
  protected Context mContext;
  protected boolean mDisableRecording;
  protected NonAutoSteerContract.Presenter mPresenter;
  protected boolean mDisableVehicleMarker;
  protected double mHeading;
  /**
   * Anchor for heading: moved only when a fix lies at least 0.5 m from it, so the heading is the
   * bearing from this anchor to that fix.
   */
  protected LatLng mLastKnownLocation;

  public TabletGpsPlaybackController() {
    setFilterRecordedPointFrequency(1);
  }

  /**
   * setGpsServiceTablet must be called before this, or the service is left without a listener.
   */
  @Override
  public void enableUpdates() {
    super.enableUpdates();
    if (mGpsServiceTablet != null) {
      mGpsServiceTablet.setTabletGpsListener(this);
    }
  }

  public void disableRecording(boolean isDisable) {
    this.mDisableRecording = isDisable;
  }

  public void disableVehicleMarker(boolean isDisable) {
    this.mDisableVehicleMarker = isDisable;
  }

  public void checkAndStartLocationTracking() {
    if (mGpsServiceTablet != null) {
      mGpsServiceTablet.checkAndStartLocationTracking();
    }
  }

  @Override
  public void stopRecordingVehiclePosition() {
    // Tablet tracking stops before the base class stops recording.
    if (mGpsServiceTablet != null) {
      mGpsServiceTablet.stopTrackingLocation();
    }
    super.stopRecordingVehiclePosition();
  }

  public void startRecordingVehiclePosition() {
    if (!mDisableRecording) {
      recordVehiclePosition();
    }

    // The presenter is told recording started even when recording is disabled.
    if (mPresenter != null) {
      mPresenter.onVehicleRecordingStarted();
    }
  }

  @Override
  public void onTabletGpsLocationChanged(Location location) {
    // A connected Bluetooth GPS or relay device takes precedence, so tablet fixes are ignored.
    if (isGpsSourceAvailable()) {
      return;
    }

    LatLng currLatLng = new LatLng(location.getLatitude(), location.getLongitude());
    // The first fix seeds the anchor; its distance is then 0, so the heading stays unchanged for
    // it.
    if (mLastKnownLocation == null) {
      mLastKnownLocation = currLatLng;
    }

    updateHeadingOnDistanceChange(currLatLng);

    // Location.getSpeed is in metres per second and is 0 when the fix has no speed.
    handleGPSPositionUpdate(currLatLng, mHeading, location.getSpeed());
    handleSpeedUpdate(location.getSpeed());
  }

  protected boolean isGpsSourceAvailable() {
    return mBluetoothGpsService != null && (mBluetoothGpsService.getBluetoothDeviceManager()
        .getConnectedBluetoothGpsDevice() != null ||
        mBluetoothGpsService.getBluetoothDeviceManager()
            .getConnectedBluetoothRelayDevice() != null);
  }

  /**
   * Example: anchor A, then a fix 0.3 m away leaves heading and anchor as they are; a later fix C
   * 0.6 m from A sets the heading to the bearing A to C, in degrees clockwise from north, and
   * moves the anchor to C.
   */
  protected void updateHeadingOnDistanceChange(LatLng currLatLng) {
    // Heading is only recomputed after moving at least half a metre
    double distance = SphericalUtil.computeDistanceBetween(mLastKnownLocation, currLatLng);
    if (distance >= 0.5) {
      mHeading = SphericalUtil.computeHeading(mLastKnownLocation, currLatLng);
      mLastKnownLocation = currLatLng;
    }
  }

  @Override
  public void onTabletLocationError() {

  }

  @Override
  public void onLocationTrackingStarted() {
    if (isGpsSourceAvailable()) {
      return;
    }

    // Vehicle tracking starts from the tablet only when no Bluetooth source is connected.
    callStartTrackingVehicle();
  }

  protected void callStartTrackingVehicle() {
    super.startTrackingVehicle();
  }

  @Override
  public void onTabletGpsStatusChanged(boolean isAvailable) {

  }

  public void startLocationUpdates() {
    if (mGpsServiceTablet != null) {
      mGpsServiceTablet.startLocationUpdates();
    }
  }

  public void stopLocationUpdates() {
    if (mGpsServiceTablet != null) {
      mGpsServiceTablet.stopTrackingLocation();
    }
  }

  public LatLng getLastKnownLocation() {
    if (mGpsServiceTablet != null) {
      Location location = mGpsServiceTablet.getLastKnownLocation();
      if (location != null) {
        return new LatLng(location.getLatitude(), location.getLongitude());
      }
    }

    // Placeholder when there is no service or no fix, which callers cannot tell apart from a real
    // fix at 0, 0.
    return new LatLng(0, 0);
  }

  @Override
  protected void updateVehicleMarker(LatLng latLng) {
    if (!mDisableVehicleMarker) {
      super.updateVehicleMarker(latLng);
    }
  }

  protected boolean mShowRecordedPathInMap;

  public void setShowRecordedPathInMap(boolean showRecordedPathInMap) {
    this.mShowRecordedPathInMap = showRecordedPathInMap;
  }

  @Override
  protected void updateRecordedPathPointsInMap(LatLng currLatLng) {
    if (mShowRecordedPathInMap) {
      super.updateRecordedPathPointsInMap(currLatLng);
    }
  }

  @Override
  protected double getHeading(double heading, double speed) {
    // mGpsServiceTablet is used without a null check, so it must be set before the base class asks
    // for a heading.
    if (mGpsServiceTablet.isConnected() && !isGpsSourceAvailable()) {
      return mHeading;
    }

    return super.getHeading(heading, speed);
  }

  public void setGpsServiceTablet(GpsServiceTablet mGpsServiceTablet) {
    this.mGpsServiceTablet = mGpsServiceTablet;
  }

  public void setPresenter(NonAutoSteerContract.Presenter mPresenter) {
    this.mPresenter = mPresenter;
  }

  public void setBluetoothGpsService(BluetoothService bluetoothGpsService) {
    this.mBluetoothGpsService = bluetoothGpsService;
  }
}
