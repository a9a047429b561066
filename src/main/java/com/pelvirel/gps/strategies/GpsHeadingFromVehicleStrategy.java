package com.pelvirel.gps.strategies;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.maps.android.SphericalUtil;
import com.pelvirel.maps.helpers.MapHelper;
import com.pelvirel.utilities.Conversion;

public class GpsHeadingFromVehicleStrategy implements IGpsUpdate {
    MapHelper mMapHelper;
    GoogleMap mMap;
    Marker mPointA;
    IUseVehicleToDetermineHeading mUseVehicleToDetermineHeading;
    double mHeadingDegrees;
    Polyline mHeadingLine;
    private Polygon mPolygon;
    /**
     * This handler is bound to the main thread, so updates can be posted to it from any thread.
     */
    Handler mMainHandler = new Handler(Looper.getMainLooper());

    public GpsHeadingFromVehicleStrategy(MapHelper mapHelper, GoogleMap map, IUseVehicleToDetermineHeading useVehicleToDetermineHeading) {
        mMapHelper = mapHelper;
        mMap = map;
        mUseVehicleToDetermineHeading = useVehicleToDetermineHeading;
    }

    @Override
    public Marker processGpsUpdate(final LatLng latLng, final double heading, final double speed) {
        updateMap(latLng, heading, speed);

        // Because the drawing is posted, this is the marker from before this fix, and it is null
        // until the first posted run finishes.
        return mPointA;
    }

    protected void updateMap(final LatLng newPosition, final double newHeading, final double speed) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if(mPointA == null){
                    mPointA = mMap.addMarker(mMapHelper.getMachineMarker(newPosition));
                }else {
                    mPointA.setPosition(newPosition);
                }

                // The heading arrives in radians: π/2 becomes 90°, which puts the wedge edges at
                // 87° and 93°.
                mHeadingDegrees = Conversion.radiansToDegrees(newHeading);

                double headingLeft = mHeadingDegrees - 3;
                double headingRight = mHeadingDegrees + 3;

                double rotation = mHeadingDegrees;

                //When not moving, keep the current camera bearing instead of the reported heading
                if (speed <= 0) {
                    rotation = mMap.getCameraPosition().bearing;
                }

                CameraPosition currentTarget = new CameraPosition.Builder()
                        .target(newPosition)
                        .bearing((float) rotation)
                        .zoom(mMap.getCameraPosition().zoom)
                        .tilt(mMap.getCameraPosition().tilt)
                        .build();

                // The line and the polygon are created together below, so a non-null line means a
                // polygon exists to remove as well.
                if(mHeadingLine != null) {
                    mHeadingLine.remove();
                    mPolygon.remove();
                }

                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(currentTarget));

                // The tip of the line sits 100 m out, and the wedge's side corners sit at 98 m,
                // just short of it. With the vehicle, left, tip and right points in order, they
                // form a slim four-sided wedge.
                LatLng headingPoint =SphericalUtil.computeOffset(mPointA.getPosition(), 100, mHeadingDegrees);
                LatLng leftHeadingLine = SphericalUtil.computeOffset(mPointA.getPosition(), 98, headingLeft);
                LatLng rightHeadingLine = SphericalUtil.computeOffset(mPointA.getPosition(), 98, headingRight);

                mHeadingLine = mMapHelper.addLineToMap(mPointA.getPosition(), headingPoint);
                PolygonOptions rectOptions = new PolygonOptions();
                rectOptions.fillColor(0x2500ff00);
                rectOptions.strokeColor(Color.TRANSPARENT);
                rectOptions.add(mPointA.getPosition(), leftHeadingLine, headingPoint, rightHeadingLine);
                mPolygon = mMap.addPolygon(rectOptions);

                // This is called on every update with the freshly drawn objects, so the listener
                // holds the current line and polygon.
                mUseVehicleToDetermineHeading.headingCaptured(mPointA, mHeadingDegrees, mHeadingLine, mPolygon);
            }
        });
    }

    public interface IUseVehicleToDetermineHeading{
        void headingCaptured(Marker vehicleMarker, double headingDegrees, Polyline headingLine, Polygon headingPoly);
    }
}
