/*
 * Follows the vehicle on the map: each GPS fix moves a single vehicle marker and animates the
 * camera to it, then registers this object as the map-loaded callback. When the map reports it has
 * loaded, onMapLoaded tells the IVehiclePosition listener it can send the next fix, which lets the
 * listener pace updates to map rendering. This work runs on the calling thread, with no handler.
 */
package com.pelvirel.gps.strategies;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.pelvirel.maps.helpers.MapHelper;
import com.pelvirel.utilities.Conversion;

import java.util.List;

public class GpsVehiclePosition implements IGpsUpdate, GoogleMap.OnMapLoadedCallback {
    MapHelper mMapHelper;
    GoogleMap mMap;
    IVehiclePosition mVehiclePosition;
    Marker mVehicle;
    protected List<LatLng> mBoundaryPoints;

    public GpsVehiclePosition(MapHelper mapHelper, GoogleMap map, IVehiclePosition vehiclePosition) {
        mMapHelper = mapHelper;
        mMap = map;
        mVehiclePosition = vehiclePosition;
    }

    @Override
    public Marker processGpsUpdate(final LatLng latLng, double heading, double speed) {
        updateMap(latLng, heading, speed);

        // Returns the vehicle marker that updateMap has just created or moved.
        return mVehicle;
    }

    protected void updateMap(final LatLng newMarkerPosition, double heading, double speed) {
        if (mVehicle == null) {
            mVehicle = mMap.addMarker(mMapHelper.getMachineMarker(newMarkerPosition));
        } else {
            mVehicle.setPosition(newMarkerPosition);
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

        // Registering the callback on every update replaces any callback set before on this map.
        mMap.setOnMapLoadedCallback(this);
    }

    @Override
    public void onMapLoaded() {
        mVehiclePosition.readyForNextGPSUpdate();
    }

    public interface IVehiclePosition {
        void readyForNextGPSUpdate();
    }
}
