// Stand-in for Google Play services maps' CameraUpdateFactory: the camera moves the app asks for.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition cameraPosition) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(GoogleMap map) {
                return cameraPosition;
            }
        });
    }

    public static CameraUpdate newLatLng(final LatLng latLng) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(GoogleMap map) {
                CameraPosition now = map.getCameraPosition();
                return new CameraPosition(latLng, now.zoom, now.tilt, now.bearing);
            }
        });
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(GoogleMap map) {
                CameraPosition now = map.getCameraPosition();
                return new CameraPosition(latLng, zoom, now.tilt, now.bearing);
            }
        });
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(GoogleMap map) {
                CameraPosition now = map.getCameraPosition();
                return new CameraPosition(now.target, zoom, now.tilt, now.bearing);
            }
        });
    }

    /**
     * Fits the bounds into the map's own size less the padding, north up and untilted.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(GoogleMap map) {
                // Before layout this fits the screen's size; Play services throws
                // IllegalStateException for this overload on a map not yet laid out.
                int[] size = map.paddedSize();
                return fit(map, bounds, size[0], size[1], padding);
            }
        });
    }

    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int width,
                                               final int height, final int padding) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(GoogleMap map) {
                return fit(map, bounds, width, height, padding);
            }
        });
    }

    private static CameraPosition fit(GoogleMap map, LatLngBounds bounds, int width, int height,
                                      int padding) {
        double west = Projection.mercatorX(bounds.southwest.longitude);
        double east = Projection.mercatorX(bounds.northeast.longitude);
        if (east < west) {
            east += 1.0;
        }
        double north = Projection.mercatorY(bounds.northeast.latitude);
        double south = Projection.mercatorY(bounds.southwest.latitude);
        LatLng target = Projection.fromMercator((west + east) / 2.0, (north + south) / 2.0);

        double world = Projection.worldSize(0f, map.density());
        double zoomX = zoomToFit(width - 2 * padding, (east - west) * world);
        double zoomY = zoomToFit(height - 2 * padding, (south - north) * world);
        float zoom = map.clampZoom((float) Math.min(zoomX, zoomY));
        return new CameraPosition(target, zoom, 0f, 0f);
    }

    private static double zoomToFit(int pixels, double spanAtZoomZero) {
        if (spanAtZoomZero <= 0) {
            return Double.POSITIVE_INFINITY;
        }
        return Math.log(Math.max(1, pixels) / spanAtZoomZero) / Math.log(2.0);
    }
}
