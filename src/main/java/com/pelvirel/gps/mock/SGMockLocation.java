/*
 * Replaces live GPS fixes with a position the user sets by dragging a map marker, and optionally
 * overrides heading and speed. All state is static and shared across callers. allowMockLocation
 * must run first to seed the mock point and turn mocking on. After that, mockLocationIfEnabled
 * advances the point on each fix, either at the speed set by mockVehicleMovement or by the
 * distance the real fix moved. enableMockHeading feeds the camera bearing from map gestures into
 * mockLocationHeading, which edits positions in place. resetMockLocation turns both features off.
 */
package com.pelvirel.gps.mock;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.SphericalUtil;
import com.pelvirel.gps.parsers.NmeaParser;
import com.pelvirel.utilities.Conversion;

public class SGMockLocation {

    private static boolean mAllowMockLocation = false;
    static LatLng mCurrentMockLocation;
    static LatLng mLastKnownRealLocation;
    private static float mSpeedMetersPerSecond = 0;

    public static void resetMockLocation() {
        mAllowMockLocation = false;
        mCurrentMockLocation = null;
        mSpeedMetersPerSecond = 0;
        disableMockHeading();
    }

    /**
     * Does nothing unless both the map and the marker are non-null. The marker's current position
     * becomes the starting mock point, and every drag event moves that point.
     */
    public static void allowMockLocation(GoogleMap googleMap, Marker mapMarker) {
        if (googleMap != null && mapMarker != null) {

            mapMarker.setDraggable(true);
            mCurrentMockLocation = mapMarker.getPosition();

            googleMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
                @Override
                public void onMarkerDragStart(Marker marker) {
                    isDragging = true;
                }

                @Override
                public void onMarkerDrag(Marker marker) {
                    mCurrentMockLocation = marker.getPosition();
                }

                @Override
                public void onMarkerDragEnd(Marker marker) {
                    mCurrentMockLocation = marker.getPosition();
                }
            });

            mAllowMockLocation = true;
        }
    }

    private static NmeaParser.GPSPosition mockGpsPosition;

    /**
     * When a nonzero speed is set, each call moves the point by speed / 5 metres along the fix's
     * dir; for example, 10 m/s gives 2 m per call. Otherwise it moves by the distance the real fix
     * travelled since the previous call. On the first call there is no earlier real fix, so the
     * point stays put.
     */
    public static NmeaParser.GPSPosition mockLocationIfEnabled(NmeaParser.GPSPosition gpsPosition) {

        if (mAllowMockLocation) {

            // gpsPosition must be non-null while mocking is enabled, because its fields are read
            // here.
            LatLng currentRealLocation = new LatLng(gpsPosition.lat, gpsPosition.lon);

            try {
                if (mCurrentMockLocation != null) {
                    // The input is cloned, so the caller's real position is never changed; the
                    // returned copy is marked fixed.
                    mockGpsPosition = gpsPosition.clone();

                    if (mSpeedMetersPerSecond != 0) {

                        double distance = mSpeedMetersPerSecond / 5;

                        mCurrentMockLocation = SphericalUtil.computeOffset(mCurrentMockLocation, distance, gpsPosition.dir);

                    } else if (mLastKnownRealLocation != null) {
                        double distance = SphericalUtil.computeDistanceBetween(mLastKnownRealLocation, currentRealLocation);
                        mCurrentMockLocation = SphericalUtil.computeOffset(mCurrentMockLocation, distance, gpsPosition.dir);
                    }

                    mockGpsPosition.lat = mCurrentMockLocation.latitude;
                    mockGpsPosition.lon = mCurrentMockLocation.longitude;
                    mockGpsPosition.fixed = true;
                }

                // This runs on every enabled call, so the next distance is measured only from the
                // latest real fix.
                mLastKnownRealLocation = currentRealLocation;

            } catch (CloneNotSupportedException ex) {
                // If cloning fails, the real position is returned unchanged.
                return gpsPosition;
            }

            return mockGpsPosition;

        } else {
            return gpsPosition;
        }
    }

    public static void mockVehicleMovement(float mph) {

        // A speed of 0 mph switches back to copying the distance the real fix moved.
        mSpeedMetersPerSecond = (float) Conversion.milesPerHourToMetersPerSecond(mph);

    }

    private static boolean mAllowMockHeading;
    private static float bearing;
    private static boolean isDragging;
    private static boolean cameraMovedWithGesture;

    public static void enableMockHeading(GoogleMap googleMap) {


        // The move-start reason is saved so that only user gestures update bearing during the move
        // that follows. Moves made by code leave bearing unchanged.
        googleMap.setOnCameraMoveStartedListener(reason -> {
            cameraMovedWithGesture = reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE;
        });

        googleMap.setOnCameraMoveListener(() -> {
            if (cameraMovedWithGesture) {
                bearing = googleMap.getCameraPosition().bearing;
            }
        });

        mAllowMockHeading = true;

    }

    public static void disableMockHeading() {
        bearing = 0;
        mAllowMockHeading = false;
    }

    /**
     * Edits gpsPosition in place. A bearing of exactly 0, which is also the reset value, leaves
     * the real dir alone, and velocity is only overwritten when a positive mock speed is set.
     */
    public static void mockLocationHeading(NmeaParser.GPSPosition gpsPosition) {

        if (mAllowMockHeading) {

            if (bearing > 0) {
                gpsPosition.dir = bearing;
            }

            if (mSpeedMetersPerSecond > 0) {
                gpsPosition.velocity = mSpeedMetersPerSecond;
            }

        }

    }
}
