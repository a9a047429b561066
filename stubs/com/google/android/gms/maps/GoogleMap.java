// Stand-in for Google Play services maps' GoogleMap: a map that keeps what the app draws on it
// (markers, polylines, polygons, circles), its camera, padding, type, UI settings
// and listeners. Camera moves happen at once and are reported to the camera listeners on the main
// thread; taps and drags on its MapView reach the click and drag listeners.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapContent;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

public class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_HYBRID = 4;

    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;

    private final Context mContext;
    private final View mView;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final MapContent mContent;
    private final UiSettings mUiSettings = new UiSettings();
    private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0f, 0f);
    private final int[] mPadding = new int[4];
    private int mMapType = MAP_TYPE_NORMAL;
    private boolean mIndoorEnabled = true;

    private OnMapClickListener mMapClickListener;
    private OnMapLoadedCallback mMapLoadedCallback;
    private OnMarkerClickListener mMarkerClickListener;
    private OnMarkerDragListener mMarkerDragListener;
    private OnPolygonClickListener mPolygonClickListener;
    private OnInfoWindowClickListener mInfoWindowClickListener;
    private OnCameraMoveStartedListener mCameraMoveStartedListener;
    private OnCameraMoveListener mCameraMoveListener;

    GoogleMap(Context context, final View view) {
        mContext = context;
        mView = view;
        mContent = new MapContent(new Runnable() {
            @Override
            public void run() {
                view.postInvalidate();
            }
        });
    }

    // ---- what the app draws ----

    public final Marker addMarker(MarkerOptions options) {
        return mContent.addMarker(options);
    }

    public final Polyline addPolyline(PolylineOptions options) {
        return mContent.addPolyline(options);
    }

    public final Polygon addPolygon(PolygonOptions options) {
        return mContent.addPolygon(options);
    }

    public final Circle addCircle(CircleOptions options) {
        return mContent.addCircle(options);
    }

    /**
     * Removes everything drawn; camera, settings and listeners stay.
     */
    public final void clear() {
        mContent.clear();
    }

    /**
     * What is on the map now, for a run or test to read (not in the real API).
     */
    public final MapContent getContent() {
        return mContent;
    }

    // ---- camera ----

    public final CameraPosition getCameraPosition() {
        return mCamera;
    }

    /**
     * Always 21 here; Play services gives the maximum for the current camera position and map
     * type.
     */
    public final float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public final void moveCamera(CameraUpdate update) {
        moveTo(update.move.apply(this));
    }

    /**
     * Moves at once like moveCamera, with one move-started and one move report; Play services
     * animates over time, reporting moves repeatedly.
     */
    public final void animateCamera(CameraUpdate update) {
        moveTo(update.move.apply(this));
    }

    public final Projection getProjection() {
        int[] size = size();
        return new Projection(mCamera, size[0], size[1], mPadding.clone(), density());
    }

    public final void setPadding(int left, int top, int right, int bottom) {
        mPadding[0] = left;
        mPadding[1] = top;
        mPadding[2] = right;
        mPadding[3] = bottom;
        mView.postInvalidate();
    }

    private void moveTo(CameraPosition position) {
        mCamera = clamp(position);
        mView.postInvalidate();
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                cameraMoveStarted(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
                cameraMoved();
            }
        });
    }

    private CameraPosition clamp(CameraPosition position) {
        float zoom = clampZoom(position.zoom);
        if (zoom == position.zoom) {
            return position;
        }
        return new CameraPosition(position.target, zoom, position.tilt, position.bearing);
    }

    float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    void cameraMoveStarted(int reason) {
        if (mCameraMoveStartedListener != null) {
            mCameraMoveStartedListener.onCameraMoveStarted(reason);
        }
    }

    void cameraMoved() {
        if (mCameraMoveListener != null) {
            mCameraMoveListener.onCameraMove();
        }
    }

    /**
     * The camera follows a finger that moved by dx, dy pixels.
     */
    void pan(float dx, float dy) {
        Point centre = getProjection().toScreenLocation(mCamera.target);
        LatLng target = getProjection().fromScreenLocation(
                new Point(Math.round(centre.x + dx), Math.round(centre.y + dy)));
        mCamera = new CameraPosition(target, mCamera.zoom, mCamera.tilt, mCamera.bearing);
        mView.invalidate();
        cameraMoved();
    }

    // ---- size ----

    float density() {
        return mContext.getResources().getDisplayMetrics().density;
    }

    /**
     * The view's size once laid out, before that the screen's.
     */
    private int[] size() {
        if (mView.getWidth() > 0 && mView.getHeight() > 0) {
            return new int[]{mView.getWidth(), mView.getHeight()};
        }
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    int[] paddedSize() {
        int[] size = size();
        return new int[]{size[0] - mPadding[0] - mPadding[2], size[1] - mPadding[1] - mPadding[3]};
    }

    // ---- type and settings ----

    public final int getMapType() {
        return mMapType;
    }

    public final void setMapType(int type) {
        mMapType = type;
        mView.postInvalidate();
    }

    /**
     * Always true, and the flag is never read; Play services returns false when another map
     * already has indoor maps enabled.
     */
    public final boolean setIndoorEnabled(boolean enabled) {
        mIndoorEnabled = enabled;
        return true;
    }

    public final UiSettings getUiSettings() {
        return mUiSettings;
    }

    // ---- listeners ----

    public final void setOnMapClickListener(OnMapClickListener listener) {
        mMapClickListener = listener;
    }

    /**
     * Called once the map view has been laid out (at once, on the main thread, if it already is).
     */
    public final void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mMapLoadedCallback = callback;
        // Layout alone counts as loaded here; Play services waits until the map has finished
        // rendering, tiles included.
        if (callback != null && mView.getWidth() > 0 && mView.getHeight() > 0) {
            postMapLoaded();
        }
    }

    void onLaidOut() {
        if (mMapLoadedCallback != null) {
            postMapLoaded();
        }
    }

    private void postMapLoaded() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnMapLoadedCallback callback = mMapLoadedCallback;
                mMapLoadedCallback = null;
                if (callback != null) {
                    callback.onMapLoaded();
                }
            }
        });
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    public final void setOnMarkerDragListener(OnMarkerDragListener listener) {
        mMarkerDragListener = listener;
    }

    public final void setOnPolygonClickListener(OnPolygonClickListener listener) {
        mPolygonClickListener = listener;
    }

    public final void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        mInfoWindowClickListener = listener;
    }

    public final void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        mCameraMoveStartedListener = listener;
    }

    public final void setOnCameraMoveListener(OnCameraMoveListener listener) {
        mCameraMoveListener = listener;
    }

    // ---- touch, from the MapView ----

    /**
     * A tap goes to an open info window, else the top marker, else a clickable polygon, else the
     * map. A marker whose listener does not consume the tap opens its info window and centres
     * the camera on it.
     */
    void onTap(float x, float y) {
        Projection projection = getProjection();
        Marker infoWindow = mContent.infoWindowAt(projection, mContext, x, y);
        if (infoWindow != null) {
            if (mInfoWindowClickListener != null) {
                mInfoWindowClickListener.onInfoWindowClick(infoWindow);
            }
            return;
        }
        Marker marker = mContent.markerAt(projection, mContext, x, y);
        if (marker != null) {
            if (mMarkerClickListener == null || !mMarkerClickListener.onMarkerClick(marker)) {
                marker.showInfoWindow();
                moveTo(new CameraPosition(marker.getPosition(), mCamera.zoom, mCamera.tilt,
                        mCamera.bearing));
            }
            return;
        }
        LatLng point = projection.fromScreenLocation(new Point(Math.round(x), Math.round(y)));
        Polygon polygon = mContent.clickablePolygonAt(point);
        if (polygon != null && mPolygonClickListener != null) {
            mPolygonClickListener.onPolygonClick(polygon);
            return;
        }
        mContent.hideInfoWindow();
        if (mMapClickListener != null) {
            mMapClickListener.onMapClick(point);
        }
    }

    /**
     * A long press on a draggable marker starts dragging it; returns that marker or null.
     */
    Marker startDrag(float x, float y) {
        Marker marker = mContent.markerAt(getProjection(), mContext, x, y);
        if (marker == null || !marker.isDraggable()) {
            return null;
        }
        if (mMarkerDragListener != null) {
            mMarkerDragListener.onMarkerDragStart(marker);
        }
        return marker;
    }

    void drag(Marker marker, float x, float y) {
        marker.setPosition(getProjection().fromScreenLocation(new Point(Math.round(x), Math.round(y))));
        if (mMarkerDragListener != null) {
            mMarkerDragListener.onMarkerDrag(marker);
        }
    }

    void endDrag(Marker marker) {
        if (mMarkerDragListener != null) {
            mMarkerDragListener.onMarkerDragEnd(marker);
        }
    }

    // ---- listener types ----

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnPolygonClickListener {
        void onPolygonClick(Polygon polygon);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }
}
