// Stand-in for Google Play services maps' Projection: turns map coordinates into screen pixels and
// back (Web Mercator, 256 dp tiles), for the camera and map size it was taken at.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final CameraPosition mCamera;
    private final int mWidth;
    private final int mHeight;
    private final double mWorldSize;
    private final double mCenterX;
    private final double mCenterY;

    Projection(CameraPosition camera, int width, int height, int[] padding, float density) {
        mCamera = camera;
        mWidth = width;
        mHeight = height;
        mWorldSize = worldSize(camera.zoom, density);
        mCenterX = padding[0] + (width - padding[0] - padding[2]) / 2.0;
        mCenterY = padding[1] + (height - padding[1] - padding[3]) / 2.0;
    }

    static double worldSize(float zoom, float density) {
        return 256.0 * density * Math.pow(2.0, zoom);
    }

    /**
     * Mercator x of a longitude, 0..1 from the 180th meridian eastwards.
     */
    static double mercatorX(double longitude) {
        return longitude / 360.0 + 0.5;
    }

    /**
     * Mercator y of a latitude, 0..1 from the north.
     */
    static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static LatLng fromMercator(double x, double y) {
        double lng = (x - 0.5) * 360.0;
        double lat = Math.toDegrees(Math.atan(Math.sinh((0.5 - y) * 2 * Math.PI)));
        return new LatLng(lat, lng);
    }

    /**
     * Tilt is ignored here and in fromScreenLocation, so points are placed as if the camera looked
     * straight down, unlike Play services, which projects a tilted camera in perspective.
     */
    public Point toScreenLocation(LatLng location) {
        double dx = (mercatorX(location.longitude) - mercatorX(mCamera.target.longitude));
        dx -= Math.rint(dx);
        dx *= mWorldSize;
        double dy = (mercatorY(location.latitude) - mercatorY(mCamera.target.latitude)) * mWorldSize;
        double angle = Math.toRadians(-mCamera.bearing);
        double rx = dx * Math.cos(angle) - dy * Math.sin(angle);
        double ry = dx * Math.sin(angle) + dy * Math.cos(angle);
        return new Point((int) Math.round(mCenterX + rx), (int) Math.round(mCenterY + ry));
    }

    public LatLng fromScreenLocation(Point point) {
        double rx = point.x - mCenterX;
        double ry = point.y - mCenterY;
        double angle = Math.toRadians(mCamera.bearing);
        double dx = rx * Math.cos(angle) - ry * Math.sin(angle);
        double dy = rx * Math.sin(angle) + ry * Math.cos(angle);
        double x = mercatorX(mCamera.target.longitude) + dx / mWorldSize;
        double y = mercatorY(mCamera.target.latitude) + dy / mWorldSize;
        return fromMercator(x, Math.max(0.0, Math.min(1.0, y)));
    }

    public VisibleRegion getVisibleRegion() {
        LatLngBounds bounds = new LatLngBounds.Builder()
                .include(fromScreenLocation(new Point(0, 0)))
                .include(fromScreenLocation(new Point(mWidth, 0)))
                .include(fromScreenLocation(new Point(0, mHeight)))
                .include(fromScreenLocation(new Point(mWidth, mHeight)))
                .build();
        return new VisibleRegion(bounds);
    }
}
