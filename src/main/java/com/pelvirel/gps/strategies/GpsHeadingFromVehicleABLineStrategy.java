/*
 * Tracks the vehicle on the map from each GPS fix, keeps the camera centred on it, and, once
 * mPointA holds a marker, measures how far the vehicle has moved from it. processGpsUpdate moves
 * the vehicle marker and camera, then registers this object as the map-loaded callback.
 * onMapLoaded then tells the IUseVehicleToSetABLine listener either to take the current position
 * or to send the next fix. mDistance, pointASet and mNewPosition carry state from updateMap to
 * that callback, so updateMap must run before onMapLoaded does anything useful.
 */
package com.pelvirel.gps.strategies;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.SphericalUtil;
import com.pelvirel.maps.helpers.MapHelper;
import com.pelvirel.utilities.Conversion;

public class GpsHeadingFromVehicleABLineStrategy implements IGpsUpdate, GoogleMap.OnMapLoadedCallback {
    private static final String TAG = "ABStrat";
    MapHelper mMapHelper;
    GoogleMap mMap;
    Marker mPointA;
    private Marker mVehicleMarker;
    IUseVehicleToSetABLine mUseVehicleToSetABLine;
    private boolean pointASet;
    private double mDistance;
    private LatLng mNewPosition;

    public GpsHeadingFromVehicleABLineStrategy(MapHelper mapHelper, GoogleMap map, IUseVehicleToSetABLine useVehicleToSetABLine) {
        mMapHelper = mapHelper;
        mMap = map;
        mUseVehicleToSetABLine = useVehicleToSetABLine;
    }

    /**
     * Returns mPointA, not the vehicle marker, so callers get null until mPointA is assigned.
     */
    @Override
    public Marker processGpsUpdate(LatLng latLng, double heading, double speed) {
        updateMap(latLng, heading, speed);

        return this.mPointA;
    }

    protected void updateMap(final LatLng newMarkerPosition, double heading, double speed) {
        mNewPosition = newMarkerPosition;

        // The vehicle marker is created on the first fix and only moved after that, so this class
        // draws a single vehicle marker.
        if (mVehicleMarker == null) {
            mVehicleMarker = mMap.addMarker(mMapHelper.getMachineMarker(newMarkerPosition));
        } else {
            mVehicleMarker.setPosition(newMarkerPosition);
        }

        // Nothing here clears pointASet, so it stays true once set; the distance is in metres.
        if (mPointA != null) {
            pointASet = true;
            mDistance = SphericalUtil.computeDistanceBetween(mPointA.getPosition(), newMarkerPosition);
        }

        double rotation;

        //When not moving, keep the current camera bearing instead of the reported heading
        if (speed <= 0) {
            rotation = mMap.getCameraPosition().bearing;
        } else {
            rotation = Conversion.radiansToDegrees(heading);
        }

        CameraPosition currentTarget = new CameraPosition.Builder()
                .target(newMarkerPosition)
                .bearing((float) rotation)
                .zoom(mMap.getCameraPosition().zoom)
                .tilt(mMap.getCameraPosition().tilt)
                .build();
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(currentTarget));

        // The callback is registered again on every update, so the listener hears back after each
        // camera move.
        mMap.setOnMapLoadedCallback(this);
    }

    @Override
    public void onMapLoaded() {
        if (pointASet) {
            // The threshold is in metres: at 40 m from point A the position is handed over, and at
            // 20 m the strategy only asks for another fix.
            if (mDistance >= 31){
                mUseVehicleToSetABLine.vehicleCurrentPosition(mNewPosition);
            }else{
                mUseVehicleToSetABLine.readyForNextGPSUpdate();
            }
        } else {
            mUseVehicleToSetABLine.readyForNextGPSUpdate();
        }
    }

    public interface IUseVehicleToSetABLine {
        void vehicleCurrentPosition(LatLng latLng);

        void readyForNextGPSUpdate();

        void readyToCapturePointBFromVehicle(Marker pointA);
    }
}
