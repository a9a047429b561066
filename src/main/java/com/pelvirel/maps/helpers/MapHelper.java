package com.pelvirel.maps.helpers;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.Dash;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.JointType;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.common.collect.ImmutableList;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.maps.android.SphericalUtil;
import com.synerix.utils.ApplicationBus;
import com.pelvirel.R;
import com.pelvirel.autosteer.models.AutoSteerInterrupt;
import com.pelvirel.autosteer.models.AutoSteerResults;
import com.pelvirel.data.api.models.ApiRecordedPathPointJson;
import com.pelvirel.data.api.models.ApiSmartGuideDetailJson;
import com.pelvirel.data.api.models.ApiSmartGuidePointJson;
import com.pelvirel.greendao.Boundary;
import com.pelvirel.greendao.BoundaryType;
import com.pelvirel.greendao.Obstacle;
import com.pelvirel.greendao.Path;
import com.pelvirel.greendao.Site;
import com.pelvirel.greendao.WorkOrder;
import com.pelvirel.helpers.CustomGsonParser;
import com.pelvirel.helpers.GeometryHelper;
import com.pelvirel.helpers.RoundHelper;
import com.pelvirel.maps.models.MapBoundary;
import com.pelvirel.maps.models.MapObstacle;
import com.pelvirel.maps.models.MapSite;
import com.pelvirel.path.models.SmartGuideDetails;
import com.pelvirel.path.services.PathService;
import com.pelvirel.path.services.PathServiceFactory;
import com.pelvirel.services.BoundaryService;
import com.pelvirel.services.BoundaryServiceFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import synerix.smartcutsampleapp.model.GeoPosition;

import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.MultiPolygon;

/**
 * Helper class to setup, add items, etc. to the map
 */
public class MapHelper {
    public static final String ENDING_LOCATION = "Ending Location";
    public static final String STARTING_LOCATION = "Starting Location";

    public static final float BOUNDRAY_STROKE_WIDTH_NORMAL = 10f;
    public static final float MEDIUM_STROKE_WIDTH = 6f;
    public static final float BOUNDARY_ZINDEX = 2f;

    public static final float OBSTACLE_STROKE_WIDTH = 6f;
    public static final float OBSTACLE_STROKE_WIDTH_SELECTED = 10f;
    public static final int OBSTACLE_FILL_COLOR_SELECTED = 0x80FF0000;
    public static final int OBSTACLE_FILL_COLOR = 0x58FF0000;
    public static final int OBSTACLE_STROKE_COLOR_SELECTED = 0x85FF0000;
    public static final int OBSTACLE_STROKE_COLOR = 0x65FF0000;
    public static final float OBSTACLE_ZINDEX = 1f;

    public static final int BOUNDARY_FILL_COLOR = 0x00000000; // transparent
    public static final int BOUNDARY_COLOR = 0x9500FF00;
    protected boolean mIsBadGpsDetected;
    protected Circle mVehicleMarkerCircle;

    public static final int BOUNDARY_EXCLUSION_FILL_COLOR = 0x6000C853;
    public static final int BOUNDARY_EXCLUSION_STROKE_COLOR = 0x9500C853;

    public static final int PATH_COLOR = 0x552E64FE;
    public static final int BAD_GPS_PATH_COLOR = 0xCCE60000;
    public static final int ACTUAL_PATH_COLOR = 0x5500FF00;
    public static final int STARTING_CIRCLE_COLOR = 0x552E64FE;
    public static final int STARTING_CIRCLE_STROKE_COLOR = 0x902E64FE;

    // Coverage colors:
    public static final int COVERAGE_FILL_COLOR = 0x85D8DDE6;
    public static final float COVERAGE_ZINDEX = 3f;
    public static final int COVERAGE_MERGED_FILL_COLOR = 0xC0D8DDE6;

    public static final PatternItem DASH = new Dash(20f);
    public static final PatternItem GAP = new Gap(10f);

    private static final String TAG = "MapHelper";

    public double mXOffset, mYOffset;

    protected GoogleMap mMap;

    // Set when the camera is zoomed using a radius for work load points
    boolean isForWorkLoad;

    public HashMap<Long, MapSite> siteBoundariesPolygonsMap = new HashMap<>();

    Handler mMainHandler = new Handler(Looper.getMainLooper());

    // Zoom level to use with radius points
    float zoomLevelWithRadius = 0f;

    // buffering size units (xy parameter of .buffer()) for buffering geometry size
    double bufferForGeometry = 0.0;
    Random random = new Random();

    public MapHelper() {
        this(0,0);
    }

    public MapHelper(double xOffset, double yOffset) {
        mXOffset = xOffset;
        mYOffset = yOffset;
    }

    public void setMap(GoogleMap map) {
        mMap = map;
    }

    public void setupMap(CameraPosition cameraPosition) {
        mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);	// Enabling Satellite view
        //animate to newly generated camera position
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        mMap.getUiSettings().setTiltGesturesEnabled(true);
        mMap.getUiSettings().setRotateGesturesEnabled(true);
        mMap.setIndoorEnabled(false);
    }

    // Sets up the map with zero padding
    public void setupMapWithPadding(LatLng location) {
        CameraPosition clctCameraPosition = setDefaultCameraPositionForTask(location);
        setupMap(clctCameraPosition);
        mMap.setPadding(0, 0, 0, 0);
    }

    public void setupMap(LatLng latLng) {
        // Generate new camera position for GoogleMap
        CameraPosition cameraPosition = setDefaultCameraPositionForTask(latLng);
        setupMap(cameraPosition);
    }

    /**
     * Generates marker for ending location
     *
     * @param loc
     * @return
     */
    public MarkerOptions getEndingMapMarker(LatLng loc) {
        //get color for ending marker instead of starting
        float color = BitmapDescriptorFactory.HUE_RED;
        return new MarkerOptions()
                .position(loc)
                .title(ENDING_LOCATION)
                .icon(BitmapDescriptorFactory.defaultMarker(color));
    }

    /**
     * Returns custom icon for machine marker
     * @param loc
     * @return
     */
    public MarkerOptions getMachineMarker(LatLng loc) {
        return new MarkerOptions()
                .position(loc)
                .title("Current Location")
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_vehicle_indicator));
    }

    /**
     * Creates starting marker on GoogleMap
     *
     * @param loc
     * @return
     */
    public MarkerOptions getStartingMapMarker(LatLng loc) {
        //get color for starting marker instead of ending
        float color = BitmapDescriptorFactory.HUE_GREEN;
        return new MarkerOptions()
                .position(loc)
                .title(STARTING_LOCATION)
                .icon(BitmapDescriptorFactory.defaultMarker(color));
    }

    /**
     * Default way of setting starting camera position on the map
     *
     * @param latLng
     * @return
     */
    public CameraPosition setDefaultCameraPositionForTask(LatLng latLng) {
        // Generate new camera position for GoogleMap
        return new CameraPosition.Builder().target(latLng)
                .zoom(21.0f)
                .bearing(30)
                .tilt(45)
                .build();
    }

    /**
     * Sets satellite map
     */
    public void setSatelliteMap() {
        mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
    }

    /**
     * Sets normal map
     */
    public void setNormalMap() {
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
    }

    /**
     * Should take in a generated Json that traces the paths driven
     *
     * @param jsonArrayList
     * @param color
     */
    public List<PolylineOptions> getPolyLineOptions(List<JsonArray> jsonArrayList, int color) {
        List<PolylineOptions> createdPolyLines = new ArrayList<>();
        for (JsonArray jsonArray : jsonArrayList) {
            PolylineOptions pathLine = new PolylineOptions();
            pathLine.color(color);
            for (final JsonElement passingPointEl : jsonArray) {
                JsonArray pt = passingPointEl.getAsJsonArray();

                // Each point is an array in [longitude, latitude] order, shifted by the map
                // offsets.
                double latitude = pt.get(1).getAsDouble() + mYOffset;
                double longitude = pt.get(0).getAsDouble() + mXOffset;

                LatLng position = new LatLng(latitude, longitude);
                pathLine.add(position);
            }
            createdPolyLines.add(pathLine);
        }

        return createdPolyLines;
    }

    public PolylineOptions getExpectedPathPolylineFromPoints(List<LatLng> points) {
        return getPolyLineOptionsFromPoints(points, PATH_COLOR);
    }

    public PolylineOptions getActualPathPolyline(List<LatLng> points) {
        return getPolyLineOptionsFromPoints(points, ACTUAL_PATH_COLOR);
    }

    public PolylineOptions getPolyLineOptionsFromPoints(List<LatLng> pointsDriven, int color) {
        PolylineOptions polyPathLine = new PolylineOptions();
        polyPathLine.addAll(pointsDriven);
        polyPathLine.color(color);
        return polyPathLine;
    }

    /**
     * Adds marker locations to the Google map.
     *
     * @param locations - The locations to add to the map.
     */
    public void addLocationsToMap(List<Site> locations) {
        List<Marker> markers = addMarkersToMap(locations);

        // addMarkersToMap returns null when there is no map or no locations. In that case neither
        // the map type nor the camera changes.
        if (markers != null) {

            mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            // Several markers are fitted inside the screen bounds. A single marker gets a close
            // fixed zoom, because a bounds box with only one point has no extent to fit.
            if (markers.size() > 1) {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (Marker marker : markers) {
                    builder.include(marker.getPosition());
                }
                LatLngBounds bounds = builder.build();
                int width = ApplicationBus.getContext().getResources().getDisplayMetrics().widthPixels;
                int height = ApplicationBus.getContext().getResources().getDisplayMetrics().heightPixels;
                int padding = 50; // offset from edges of the map in pixels

                // The width and height of the whole display are passed, so this overload can be
                // used before the map view has been laid out.
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding);
                mMap.animateCamera(cu);
            }
            else if (markers.size() == 1) {
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(markers.get(0).getPosition())
                        .zoom(21.0f)
                        .bearing(0)
                        .tilt(30)
                        .build();
                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }


            mMap.getUiSettings().setCompassEnabled(true);
            mMap.getUiSettings().setTiltGesturesEnabled(true);
            mMap.getUiSettings().setRotateGesturesEnabled(true);
            mMap.setIndoorEnabled(false);
        }
    }

    /**
     * Adds marker locations to the Google map.
     *
     * @param locations - The locations to add to the map.
     */
    public List<Marker> addMarkersToMap(List<?> locations) {
        List<Marker> markers = null;

        // With no map, this returns null. Otherwise every existing overlay is cleared before the
        // markers are added.
        if (mMap == null) return null;
        else {
            // Clearing map before adding the markers
            mMap.clear();
            siteBoundariesPolygonsMap.clear();
        }

        if (locations != null && !locations.isEmpty()) {
            markers = new ArrayList<>();
            String title = null;
            String snippet = null;
            // title, snippet and id are declared outside the loop. A WorkOrder with no start point
            // adds no marker and keeps the previous values. A Site marker gets whatever id was set
            // last, which is 0 only if no WorkOrder came before it.
            Long id = 0L;

            for (Object location : locations) {
                LatLng latLng = null;
                if (location instanceof Site) {
                    Site site = (Site)location;
                    latLng = new LatLng(site.getLatitude(), site.getLongitude());

                    title = site.getName();
                    String locationSnippet = "Latitude: " + RoundHelper
                            .roundDownToTwoDecimals(latLng.latitude) + ", Longitude: " + RoundHelper.roundDownToTwoDecimals(latLng.longitude);
                    snippet = locationSnippet;

                } else if (location instanceof WorkOrder) {
                    WorkOrder order = (WorkOrder)location;
                    LatLng startPoint = getFirstRecordedPoint(order);
                    if (startPoint != null) {
                        latLng = new LatLng(startPoint.latitude, startPoint.longitude);
                        title = getWorkOrderName(order);
                        String locationSnippet = "Latitude: " + RoundHelper
                                .roundDownToTwoDecimals(latLng.latitude) + ", Longitude: " + RoundHelper.roundDownToTwoDecimals(latLng.longitude);
                        snippet = locationSnippet;
                        id = order.getId();
                    }
                }

                if (latLng != null) {
                    // Creating a marker
                    final MarkerOptions markerOptions = new MarkerOptions();

                    // Setting the position for the marker
                    markerOptions.position(latLng);
                    markerOptions.title(title);
                    markerOptions.snippet(snippet);

                    // Placing the marker on the map
                    Marker marker = mMap.addMarker(markerOptions);
                    // For a WorkOrder, the tag holds the order id so that click handlers can find
                    // the order.
                    marker.setTag(id);

                    markers.add(marker);
                }
            }
        }

        return markers;
    }

    private String getWorkOrderName(WorkOrder order) {
        String name = null;
        if (order.getPath() != null) {
            name = order.getPath().getName();
        } else if (order.getBoundary() != null) {
            name = order.getBoundary().getName();
        }
        // The site name is used only when neither the path nor the boundary gave a name.
        if (name == null && order.getSite() != null) {
            name = order.getSite().getName();
        }
        return name;
    }

    public List<PolylineOptions> getBoundaryPolyLine(List<JsonArray> jsonArrayList) {
        return getPolyLineOptions(jsonArrayList, BOUNDARY_COLOR);
    }

    public PolygonOptions getBoundaryPolygonFromPoints(List<LatLng> pointsDriven) {
        return getPolygonFromPoints(pointsDriven, BOUNDARY_FILL_COLOR, BOUNDARY_COLOR);
    }

    public PolygonOptions getBoundaryPolygon(Boundary boundary) {
        PolygonOptions boundaryPolygonOptions = getBoundaryPolygonFromPoints(BoundaryService.getPoints(boundary.getPointDataJson()));
        return boundaryPolygonOptions;
    }

    public PolygonOptions getDashedBoundaryPolygonFromPoints(List<LatLng> pointsDriven) {
        PolygonOptions polygonOptions = getPolygonFromPoints(pointsDriven, BOUNDARY_FILL_COLOR, BOUNDARY_COLOR);
        if (polygonOptions != null) {
            polygonOptions.strokeWidth(MEDIUM_STROKE_WIDTH);
            polygonOptions.strokePattern(Arrays.asList(GAP, DASH));
        }
        return polygonOptions;
    }

    public PolygonOptions getObstaclePolygon(List<LatLng> pointsDriven) {
        PolygonOptions polygonOptions = getPolygonFromPoints(pointsDriven, OBSTACLE_FILL_COLOR_SELECTED, OBSTACLE_STROKE_COLOR_SELECTED);
        if (polygonOptions != null) {
            polygonOptions.strokeWidth(OBSTACLE_STROKE_WIDTH);
        }
        return polygonOptions;
    }

    public Polygon addPolygonToMap(PolygonOptions polygonOptions) {
        return mMap.addPolygon(polygonOptions);
    }

    public PolygonOptions getPolygonFromPoints(List<LatLng> pointsDriven, int fillColor, int strokeColor) {
        if (pointsDriven == null || pointsDriven.isEmpty()) {
            return null;
        } else {
            PolygonOptions polygonOptions = new PolygonOptions();
            polygonOptions.fillColor(fillColor);
            polygonOptions.strokeColor(strokeColor);
            polygonOptions.addAll(pointsDriven);
            polygonOptions.strokeJointType(JointType.ROUND);
            return polygonOptions;
        }
    }

    public PolylineOptions getRecordingPolyLineOptions() {
        PolylineOptions pathLine = new PolylineOptions();
        pathLine.color(ACTUAL_PATH_COLOR);
        return pathLine;
    }

    public PolylineOptions getBadGpsPolylineOptions() {
        PolylineOptions pathLine = new PolylineOptions();
        pathLine.color(BAD_GPS_PATH_COLOR);
        return pathLine;
    }

    /**
     * To update recorded points by user, containing location and polyline on the google map
     * @param currentVehicleLocation
     * @param previousLocation
     * @param existingPolyLine
     * @return the original Polyline for update if found, otherwise creates and return the new polyline
     */
    public Polyline updateRecordedPathPoints(LatLng currentVehicleLocation, LatLng previousLocation, Polyline existingPolyLine) {
        if (existingPolyLine == null) {
            return addNewRecordedLineToPath(currentVehicleLocation, previousLocation, getRecordingPolyLineOptions());
        }
        List<LatLng> points = existingPolyLine.getPoints();
        // Once a polyline holds more than 600 points, a new polyline starts at previousLocation.
        // This keeps each setPoints call bounded while the drawn line stays joined.
        if (points.size() > 600) {// start a new polyline once this one holds more than 600 points
            return addNewRecordedLineToPath(currentVehicleLocation, previousLocation, getRecordingPolyLineOptions());
        } else {
            // getPoints returns a list that the caller then edits. The change appears on the map
            // only after setPoints below.
            points.add(currentVehicleLocation);
            existingPolyLine.setPoints(points);
            return existingPolyLine;
        }
    }

    /**
     * To update users recording path in App while recording is paused and bad gps are detected
     * @param currentVehicleLocation
     * @param previousLocation
     * @param existingPolyLine
     * @return the original Polyline for update if found, otherwise creates and return the new polyline
     */
    public Polyline updateBadGpsPathPoints(LatLng currentVehicleLocation, LatLng previousLocation, Polyline existingPolyLine) {
        if (existingPolyLine == null) {
            return addNewRecordedLineToPath(currentVehicleLocation, previousLocation, getBadGpsPolylineOptions());
        }
        List<LatLng> points = existingPolyLine.getPoints();
        if (points.size() > 600) {
            return addNewRecordedLineToPath(currentVehicleLocation, previousLocation, getBadGpsPolylineOptions());
        } else {
            points.add(currentVehicleLocation);
            existingPolyLine.setPoints(points);
            return existingPolyLine;
        }
    }

    /**
     * To add newly recorded points by user while is active on the google map
     * @param currentVehicleLocation
     * @param previousLocation
     * @param polylineOptions
     * @return the newly added Polyline
     */
    public Polyline addNewRecordedLineToPath(LatLng currentVehicleLocation, LatLng previousLocation, PolylineOptions polylineOptions) {
        // Starting the new line at the previous fix joins it to the end of the earlier line. A
        // null previous location starts a line with a single point.
        if (previousLocation != null) polylineOptions.add(previousLocation);
        polylineOptions.add(currentVehicleLocation);
        Polyline newLine = mMap.addPolyline(polylineOptions);
        return newLine;
    }

    /**
     * Zooms into the starting location in the Google Map.
     */
    public void zoomInOnStartingLocation(LatLng currentVehicleLocation, LatLng startLocation) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(currentVehicleLocation);
        builder.include(startLocation);

        LatLngBounds bounds = builder.build();
        int width = ApplicationBus.getContext().getResources().getDisplayMetrics().widthPixels;
        int height = ApplicationBus.getContext().getResources().getDisplayMetrics().heightPixels;
        int padding = 50; // offset from edges of the map in pixels

        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding);
        mMap.animateCamera(cu);
    }

    /**
     * Adds marker for the point where playback is paused.
     *
     * @param lastPointReached the last point reached
     * @param snippet snippet to say why playback was paused (interrupt reason)
     * @param title title of the marker, will likely say the timestamp that playback was paused
     */
    public Marker addPlaybackPausedMarker(LatLng lastPointReached, String snippet, String title) {
        Marker reasonForPlaybackPausedMarker = mMap.addMarker(new MarkerOptions()
                        .position(lastPointReached)
                        .title(title)
                        .snippet(snippet)
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_YELLOW))
        );

        return reasonForPlaybackPausedMarker;
    }

    /**
     * Show a circle around the vehicle marker.
     *
     * @param location the location to start the circle on
     * @param radius radius to draw
     * @return the circle result
     */
    public Circle addStartingCircle(LatLng location, double radius) {
        if (mVehicleMarkerCircle != null) {
            // Only one vehicle circle is kept. The previous one is removed before a new one is
            // added.
            mVehicleMarkerCircle.remove();
        }
        mVehicleMarkerCircle = 	mMap.addCircle(new CircleOptions()
                .center(location)
                .fillColor(STARTING_CIRCLE_COLOR)
                .strokeColor(STARTING_CIRCLE_STROKE_COLOR)
                .radius(radius)
        );
        return mVehicleMarkerCircle;
    }

    public void removeCircleFromVehicleMarker() {
        // The reference is kept after removal, so a later call removes the same circle again.
        if (mVehicleMarkerCircle != null) mVehicleMarkerCircle.remove();
    }

    /**
     * Represents the actual paths driven by the machine.
     */
    public Polyline addLineToMap(LatLng oldLocation, LatLng currentLocation) {
        PolylineOptions pathLine = new PolylineOptions();
        pathLine.add(oldLocation);
        pathLine.add(currentLocation);
        pathLine.color(0x9900FF00);
        Polyline actualPathLine = mMap.addPolyline(pathLine);

        return actualPathLine;
    }

    /**
     * Adds a path line with titled start and end markers to the map.
     * @param pathPoints
     * @return
     */
    public Polyline addLineToMapWithTitle(List<LatLng> pathPoints, String title) {
        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.addAll(pathPoints);
        polylineOptions.color(0x9900FF00);
        Polyline actualPathLine = mMap.addPolyline(polylineOptions);

        // pathPoints must hold at least one point, or get(0) throws. Both markers carry the same
        // title.
        Marker startMarker = mMap.addMarker(new MarkerOptions()
                        .position(pathPoints.get(0))
                        .title(title)
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))
        );

        Marker startMarker2 = mMap.addMarker(new MarkerOptions()
                        .position(pathPoints.get(pathPoints.size() -1 ))
                        .title(title)
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))
        );

        return actualPathLine;
    }

    public Polyline addLineToMap(List<LatLng> pathPoints) {
        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.addAll(pathPoints);
        polylineOptions.color(0x9900FF00);
        Polyline actualPathLine = mMap.addPolyline(polylineOptions);
        return actualPathLine;
    }

    public PolylineOptions getPolylineOptions(List<LatLng> pathPoints, int color) {
        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.addAll(pathPoints);
        polylineOptions.color(color);
        return polylineOptions;
    }

    public PolylineOptions getPolylineOptions(LatLng oldLocation, LatLng currentLocation, int color) {
        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.add(oldLocation);
        polylineOptions.add(currentLocation);
        polylineOptions.color(color);
        return polylineOptions;
    }

    /**
     * Draws the closest path segment on the map.
     */
    public Polyline getClosestPathSegment(
            List<LatLng> latLngs) {
        PolylineOptions pathLine = new PolylineOptions();
        pathLine.addAll(latLngs);
        pathLine.color(0x99FFFFFF);
        Polyline closestPathSegment = mMap.addPolyline(pathLine);

        return closestPathSegment;
    }

    /**
     * Converts the GeoPositions to LatLng and adds them to the list of points
     *
     */
    public void addPoints(List<LatLng> pointsDriven, ImmutableList<GeoPosition> pathPoints) {
        for (GeoPosition position : pathPoints) {
            LatLng positionToLatLng = new LatLng(position
                    .getLatitudeDeg(), position.getLongitudeDeg());
            pointsDriven.add(positionToLatLng);
        }
    }

    /**
     * Chunks points into multiple lines of up to chunkSize points; consecutive lines share an end point.
     *
     * @param pointsToProcess the points to process
     * @param actualNumberOfPoints the actual number of points to process
     * @param chunkSize the chunk size to use
     * @param expectedPath should be expected path or not
     */
    public void chunkPointsIntoMultipleLines(List<LatLng> pointsToProcess, int actualNumberOfPoints, int chunkSize , boolean expectedPath){
        // A null or empty list draws nothing. A positive actualNumberOfPoints with an empty list
        // would otherwise make subList throw.
        if(pointsToProcess == null || pointsToProcess.size() == 0)return;
        int endIndex;
        // Each full chunk ends one index early, so the next chunk starts on the last point of the
        // previous one and the lines join without a gap. Example: with 2500 points and a chunk
        // size of 1000, the ranges are [0,1000), [999,1999) and [1998,2500).
        for(int startIndex = 0; startIndex < actualNumberOfPoints; startIndex = endIndex) {
            endIndex = startIndex + chunkSize;
            List<LatLng> pointsInRange;
            // Only points below actualNumberOfPoints are drawn. The caller must keep it no larger
            // than pointsToProcess.size(), or subList throws. The chunk size must be at least 2,
            // or the start index never moves forward and the loop never ends.
            if(endIndex < actualNumberOfPoints) {
                pointsInRange = pointsToProcess.subList(startIndex, endIndex);
                endIndex--;
            } else {
                pointsInRange = pointsToProcess.subList(startIndex, actualNumberOfPoints);
                endIndex = actualNumberOfPoints;
            }
            if(expectedPath)mMap.addPolyline(getExpectedPathPolylineFromPoints(pointsInRange));
            else mMap.addPolyline(getActualPathPolyline(pointsInRange));
        }
    }

    public void setMarkerPosition(Marker marker, LatLng position) {
        marker.setPosition(position);
    }

    public Marker addMarker(MarkerOptions markerOptions) {
        return mMap.addMarker(markerOptions);
    }

    public CameraPosition getCameraPosition() {
        return mMap.getCameraPosition();
    }

    public void setOnMapLoadedCallback(GoogleMap.OnMapLoadedCallback onMapLoadedCallback) {
        mMap.setOnMapLoadedCallback(onMapLoadedCallback);
    }

    public void animateCamera(CameraUpdate cameraPosition) {
        mMap.animateCamera(cameraPosition);
    }

    /**
     * Updates current map location to new position and heading of vehicle,
     * animating the camera on the main thread
     */
    public void updateAndAnimateMapWithCallback(final LatLng position, final double heading) {
        // The camera must be changed on the main thread. Posting here lets this be called from a
        // background thread.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Builds camera object to animate map to new location
                final CameraPosition.Builder cameraPosition = new CameraPosition.Builder()
                        .target(position)
                        .bearing((float) heading) // zero makes north the same direction
                        .zoom(getCurrentZoomLevel()) // zero yields whole earth, 20 is individual buildings
                        .tilt(mMap.getCameraPosition().tilt); // tilt pitches map above target position

                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition.build()));
            }
        });


    }

    public void moveCameraWithoutAnimation(final LatLng position, final double heading) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Builds camera object to move map to new location
                final CameraPosition.Builder cameraPosition = new CameraPosition.Builder()
                        .target(position)
                        .bearing((float) heading) // zero makes north the same direction
                        .zoom(getCurrentZoomLevel()) // zero yields whole earth, 20 is individual buildings
                        .tilt(mMap.getCameraPosition().tilt); // tilt pitches map above target position

                mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition.build()));
            }
        });
    }

    public Polyline addLineToMap(PolylineOptions polyLinePathLine) {
        return mMap.addPolyline(polyLinePathLine);
    }

    public Marker addBoundaryMarker(MapBoundary mapBoundary) {
        List<LatLng> polyPoints = mapBoundary.polygonOptions.getPoints();
        LatLng boundaryCenter = getBoundaryCenter(polyPoints);
        Marker boundaryMarker = mMap.addMarker(new MarkerOptions()
                .position(boundaryCenter)
                .title(mapBoundary.boundary.getName()));
        return boundaryMarker;
    }

    public Marker addObstacleMarker(List<LatLng> obstanclePolyPoints) {
        LatLng boundaryCenter = getBoundaryCenter(obstanclePolyPoints);
        Marker obstacleMarker = mMap.addMarker(new MarkerOptions()
                .position(boundaryCenter));
        return obstacleMarker;
    }

    public LatLng getBoundaryCenter(List<LatLng> polyPoints) {
        // This returns the center of the bounding box, not the centroid of the polygon. An empty
        // list throws on build().
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        for (int index = 0; index < polyPoints.size(); index++) {
            builder.include(polyPoints.get(index));
        }

        LatLngBounds bounds = builder.build();
        return bounds.getCenter();
    }

    public void updatedMapToPoints(List<LatLng> polyPoints) {
        if (mMap == null) return;
        // Center the map on the outline of the points
        else if (polyPoints != null && !polyPoints.isEmpty()) {

            mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            for (LatLng latLng : polyPoints) {
                builder.include(latLng);
            }
            LatLngBounds bounds = builder.build();

            final int edgeOfMapPadding = 10;
            // This overload needs the map view to have been laid out, because it measures the view
            // itself.
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, edgeOfMapPadding);
            mMap.moveCamera(cu);

            mMap.getUiSettings().setCompassEnabled(true);
            mMap.getUiSettings().setTiltGesturesEnabled(true);
            mMap.getUiSettings().setRotateGesturesEnabled(true);
            mMap.setIndoorEnabled(false);
        }
    }

    public void updatedMapToPoints(List<LatLng> polyPoints, boolean animateCamera, final int edgeOfMapPadding) {
        if (mMap == null) return;
        // Center the map on the outline of the points
        else if (polyPoints != null && !polyPoints.isEmpty()) {

            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            for (LatLng latLng : polyPoints) {
                builder.include(latLng);
            }
            LatLngBounds bounds = builder.build();

            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, edgeOfMapPadding);
            if (animateCamera) {
                mMap.animateCamera(cu);
            } else {
                mMap.moveCamera(cu);
            }
        }
    }

    /**
     * Sets the camera position to the a user's work sites
     *
     * @param latLngCenter the center of the camera
     * @param angle the bearing of the camera
     */
    public void setInitialSiteCameraPosition(final LatLng latLngCenter, final double angle) {

        final CameraPosition.Builder cameraPosition = new CameraPosition.Builder()
                .target(latLngCenter)
                .bearing((float) angle) // zero makes north the same direction
                .zoom(21.0f) // zero yields whole earth, 20 is individual buildings
                .tilt(30); // tilt pitches map above target position

        mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition.build()));

    }

    /**
     * Sets the camera position for work orders that have radius points
     * @param latLngCenter
     * @param radiusForZoomInMiles
     */
    public void setInitialSiteCameraPositionWithRadius(final LatLng latLngCenter, final double radiusForZoomInMiles) {

        isForWorkLoad = true;
        // This stores the zoom that the next main-thread camera update will take from
        // getCurrentZoomLevel(). The flag stays true afterwards, but only this stored value is
        // ever used up.
        zoomLevelWithRadius = getZoomLevel(radiusForZoomInMiles);
        final CameraPosition.Builder cameraPosition = new CameraPosition.Builder()
                .target(latLngCenter)
                .zoom(getZoomLevel(radiusForZoomInMiles)) // zero yields whole earth, 20 is individual buildings
                .tilt(30); // tilt pitches map above target position

        mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition.build()));
    }

    /*
    Add steering interrupts to the map
     */
    public void addSteeringInterruptsToMap(List<AutoSteerInterrupt> autoSteerInterrupts) {
        if (autoSteerInterrupts != null) {
            for (AutoSteerInterrupt autoSteerInterrupt : autoSteerInterrupts) {
                if (autoSteerInterrupt.positionAtTimeOfInterrupt != null) {
                    String title = "Playback Paused at: " + autoSteerInterrupt.timestamp;
                    addPlaybackPausedMarker(autoSteerInterrupt.positionAtTimeOfInterrupt, autoSteerInterrupt.reason, title);
                }
            }
        }
    }

    /*
    * Add boundary to map
     */
    public MapBoundary addBoundaryToMap(Boundary boundary) {
        MapBoundary mapBoundary = new MapBoundary();
        mapBoundary.boundary = boundary;

        List<LatLng> points = BoundaryService.getPoints(boundary.getPointDataJson());
        mapBoundary.polygonOptions = getBoundaryPolygonFromPoints(points);
        mapBoundary.polygon = addPolygonToMap(mapBoundary.polygonOptions);
        return mapBoundary;
    }

    /**
     * Add obstacles of a boundary to map
     */
    public List<Polygon> addObstaclesToMap(Boundary boundary) {
        List<Polygon> obstaclePolygons = new ArrayList<>();

        List<Obstacle> obstacles = boundary.getObstacles();
        for (Obstacle obstacle : obstacles) {
            Polygon obstaclePolygon = addObstacleToMap(obstacle);
            obstaclePolygons.add(obstaclePolygon);
        }
        return obstaclePolygons;
    }
    /**
     * Add obstacle to map
     */
    public Polygon addObstacleToMap(Obstacle obstacle) {
        Polygon obstaclePolygon = addPolygonToMap(getObstaclePolygon(BoundaryService.getPoints(obstacle.getPointDataJson())));
        return obstaclePolygon;
    }

    /**
     * Adds a path to the map.
     *
     * @param path
     */
    public void addPathToMap(Path path) {
        // If this path is a smart path, then we draw its rows.
        if (path.getPathTypeId() == PathService.PATH_TYPE_SMART) {
            List<List<LatLng>> rows = getSmartGuideRows(path);
            // The map is cleared before the boundary lookup. If the boundary is missing, the map
            // is left empty and no rows are drawn.
            mMap.clear();
            siteBoundariesPolygonsMap.clear();
            Boundary boundary = BoundaryServiceFactory.getInstance().getBoundary(path.getBoundaryId());
            if (boundary == null) {
                return;
            }
            MapBoundary mapBoundary = addBoundaryToMap(boundary);
            for (int rowIndex = 0; rowIndex < rows.size(); rowIndex++) {
                addLineToMap(getExpectedPathPolylineFromPoints(rows.get(rowIndex)));
            }
            List<List<LatLng>> cleanupPasses = getSmartGuideCleanUpPasses(path);
            for (int cleanupIndex = 0; cleanupIndex < cleanupPasses.size() ; cleanupIndex++) {
                addLineToMap(getExpectedPathPolylineFromPoints(cleanupPasses.get(cleanupIndex)));
            }

            ApiSmartGuideDetailJson detailJson = (ApiSmartGuideDetailJson) new CustomGsonParser().parseJson(path.getDetailJson(), ApiSmartGuideDetailJson.class);
            // Obstacles are drawn only when the detail JSON turns them on. Detail JSON that is
            // missing or can't be parsed leaves them off.
            if (detailJson != null && detailJson.smartGuideDetails != null && detailJson.smartGuideDetails.includeObstacles) {
                addObstaclesToMap(boundary);
            }
        } else {
            mMap.clear();
            siteBoundariesPolygonsMap.clear();
            addLineToMap(getExpectedPathPolylineFromPoints(getPathPoints(path)));
        }

    }

    public void clearMap() {
        mMap.clear();
        siteBoundariesPolygonsMap.clear();
    }

    /**
     * Gets a list of smart guide rows. A smart guide row is a set of points connected as a line.
     *
     * @param smartPath path with the boundary to get the points from
     * @return a list of points that define a smart path(will be points defining series of rows)
     */
    public List<List<LatLng>> getSmartGuideRows(Path smartPath) {
        if (smartPath.getPathTypeId() != PathService.PATH_TYPE_SMART) {
            throw new IllegalArgumentException("Path must be a smart path of Type Id 2");
        }

        Gson gson = new Gson();
        ApiSmartGuidePointJson smartGuideJson = gson.fromJson(smartPath.getPathJson(), ApiSmartGuidePointJson.class);

        List<List<LatLng>> rows = smartGuideJson.smartGuide.rows;

        return rows;
    }

    /**
     * Gets a list of smart guide cleanup passes. A cleanup pass is a set of points connected as a line.
     *
     * @param smartPath path with the boundary to get the points from
     * @return a list of point lists defining the cleanup passes of a smart path
     */
    public List<List<LatLng>> getSmartGuideCleanUpPasses(Path smartPath) {
        if (smartPath.getPathTypeId() != PathService.PATH_TYPE_SMART) {
            throw new IllegalArgumentException("Path must be a smart path of Type Id 2");
        }

        Gson gson = new Gson();
        ApiSmartGuidePointJson smartGuideJson = gson.fromJson(smartPath.getPathJson(), ApiSmartGuidePointJson.class);

        List<List<LatLng>> cleanupPass = smartGuideJson.smartGuide.cleanupPasses;
        return cleanupPass;
    }

    public void zoomToBoundary(Boundary boundary) {
        if (boundary != null) {
            List<LatLng> points = BoundaryService.getPoints(boundary.getPointDataJson());
            updatedMapToPoints(points);
        }
        else {
            Log.e(TAG, "zoomToBoundary: boundary null");
        }
    }

    public void zoomToBoundary(Boundary boundary, boolean enableAnimation, int paddingFromEdge) {
        if (boundary != null) {
            List<LatLng> points = BoundaryService.getPoints(boundary.getPointDataJson());
            updatedMapToPoints(points, enableAnimation, paddingFromEdge);
        }
        else {
            Log.e(TAG, "zoomToBoundary: boundary null");
        }
    }

    public void zoomToBoundary(Long boundaryId) {
        Boundary boundary = BoundaryServiceFactory.getInstance().getBoundary(boundaryId);
        zoomToBoundary(boundary);
    }

    public void zoomToPath(Path path) {
        List<LatLng> points = null;
        if (path.getPathTypeId() == PathService.PATH_TYPE_SMART) {
            // A smart path zooms to its boundary. The rows themselves are not used for the camera
            // fit.
            zoomToBoundary(path.getBoundaryId());
        } else {
            points = getPathPoints(path);
            updatedMapToPoints(points);
        }
    }

    public List<LatLng> getPathPoints(Path recordedPath) {
        // Only recorded paths with type id 1 are accepted. Any other type throws
        // IllegalArgumentException.
        if (recordedPath.getPathTypeId() != PathService.PATH_TYPE_RECORDED) {
            throw new IllegalArgumentException("Path must be a record path with Type Id 1");
        }

        Gson gson = new Gson();
        ApiRecordedPathPointJson pathPointsJson = gson.fromJson(recordedPath.getPathJson(), ApiRecordedPathPointJson.class);
        List<LatLng> points = pathPointsJson.recordedPath.pointsDriven;
        return points;
    }

    /**
     * Gets the first recorded point of machine location
     * @param workOrder cloud work order with path and drawn points set
     * @return the first recorded point of the vehicle.
     */
    public LatLng getFirstRecordedPoint(WorkOrder workOrder) {
        LatLng firstRecordedPoint = null;
        if (workOrder != null) {
            if (workOrder.getPath() != null) {
                // A path takes priority over a boundary, and a boundary over a site.
                firstRecordedPoint = getFirstRecordedPoint(workOrder.getPath());
            } else if (workOrder.getBoundary() != null) {
                List<LatLng> points = BoundaryService.getPoints(workOrder.getBoundary().getPointDataJson());
                // When the boundary has no points, this falls back to the site position. That
                // method reads the site without a null check.
                firstRecordedPoint = points != null && points.size() > 0? points.get(0): null;
                if (firstRecordedPoint == null) {
                    firstRecordedPoint = getSitePosition(workOrder.getSite());
                }
            } else if (workOrder.getSite() != null) {
                firstRecordedPoint = getSitePosition(workOrder.getSite());
            }
        }
        return firstRecordedPoint;
    }

    private LatLng getSitePosition(Site workOrderSite) {
        // A site with a latitude or a longitude of exactly 0.0 counts as having no position.
        if ((workOrderSite.getLatitude() != 0.0) && (workOrderSite.getLongitude() != 0.0)) {
            LatLng sitePoint = new LatLng(workOrderSite.getLatitude(), workOrderSite.getLongitude());
            return sitePoint;
        } else {
            return null;
        }
    }

    /**
     * Gets the first recorded point of machine location
     * @param workOrderRecordedPath cloud path that represents a recorded work order
     * @return the first recorded point of the vehicle.
     */
    private LatLng getFirstRecordedPoint(Path workOrderRecordedPath) {
        LatLng firstRecordedPoint = null;

        // Any parse or lookup failure is logged and gives back null, so the caller just skips the
        // marker.
        try {
            if (workOrderRecordedPath.getPathTypeId() == PathService.PATH_TYPE_SMART) {
                SmartGuideDetails smartGuideDetails = PathServiceFactory.getInstance().getSmartGuideDetails(workOrderRecordedPath);
                if (smartGuideDetails.mDrivenOrDrawnPoints != null && smartGuideDetails.mDrivenOrDrawnPoints.size() > 0) {
                    firstRecordedPoint = new LatLng(smartGuideDetails.mDrivenOrDrawnPoints.get(0).latitude, smartGuideDetails.mDrivenOrDrawnPoints.get(0).longitude);
                } else {
                    // When there are no driven or drawn points, the smart guide's starting
                    // coordinates are used.
                    firstRecordedPoint = new LatLng(smartGuideDetails.startingLatitude, smartGuideDetails.startingLongitude);
                }
            } else {
                List<LatLng> pathPoints = getPathPoints(workOrderRecordedPath);
                if (pathPoints.size() > 0) {
                    firstRecordedPoint = pathPoints.get(0);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getLocalizedMessage());
        }

        return firstRecordedPoint;
    }

    /**
     * Calculates the zoom level to work with radius points (miles) from work orders and site marker.
     * If the radius has a value greater than 0, the zoom level of the map is derived from that value.
     * Otherwise the common zoom level for work orders and sites is returned.
     *
     * @param radiusInMiles  a radius
     * @return  zoom level of the map
     */
    public float getZoomLevel(double radiusInMiles) {
        // A radius of zero or less, including NaN, keeps the default zoom of 15.
        float zoomLevel = 15;
        if (radiusInMiles > 0) {
            // This converts miles to metres, so the curve below is measured in metres too.
            double radius = radiusInMiles * 1609.34; // miles to meters
            int curve = 500;
            // Zoom halves for each doubling of radius above the 500 m curve. Example: 1 mile is
            // 1609.34 m, 1609.34/500 is about 3.22, log2 of that is about 1.69, so the zoom is
            // about 14.31. A radius of 500 m gives exactly 16, and smaller radii give zoom levels
            // above 16.
            zoomLevel = (float) (16 - Math.log(radius/curve) / Math.log(2));
        }

        return zoomLevel;
    }

    /**
     * Get the current zoom level of the map
     * @return the current zoom level
     */
    private float getCurrentZoomLevel() {
        float zoom = mMap.getCameraPosition().zoom;

        // The radius zoom is used only once. It is reset to 0 here, so later camera updates keep
        // the zoom the user currently has instead of snapping back to the radius zoom.
        if (isForWorkLoad && zoomLevelWithRadius > 0) {
            zoom = zoomLevelWithRadius;
            zoomLevelWithRadius = 0;
        }
        return zoom;
    }

    /**
     * Notifies Map helper that there is a bad gps
     *
     * @param isBadGpsDetected
     */
    public void setBadGpsDetected(boolean isBadGpsDetected) {
        mIsBadGpsDetected = isBadGpsDetected;
    }

    /**
     * Highlights a boundary and sets up the obstacle listeners for finding which obstacle is
     * being clicked
     *
     * @param boundary The boundary to highlight
     * @param obstaclePolygonListener The Listener for which obstacle is being clicked
     * @return the obstacle polygons keyed by obstacle id
     */
    public HashMap<Long, Polygon> highlightBoundary(Boundary boundary, GoogleMap.OnPolygonClickListener obstaclePolygonListener) {
        HashMap<Long, Polygon> obstaclePolygonHashMap = new HashMap<>();
        if (mMap != null) {
            mMap.clear();
            siteBoundariesPolygonsMap.clear();

            // The click listener applies to every polygon on the map, not only to obstacles.
            mMap.setOnPolygonClickListener(obstaclePolygonListener);

            MapBoundary mapBoundary = new MapBoundary();
            mapBoundary.boundary = boundary;

            List<LatLng> points = BoundaryService.getPoints(boundary.getPointDataJson());
            mapBoundary.polygonOptions = getBoundaryPolygonFromPoints(points);
            addPolygonToMap(mapBoundary.polygonOptions);

            // This also switches to satellite view and turns on the compass, tilt and rotate
            // gestures.
            updatedMapToPoints(points);

            // The cached obstacles are reset so that edits made elsewhere show up in this view.
            boundary.resetObstacles();// reset the cached obstacle list so it is reloaded
            List<Obstacle> obstacles = boundary.getObstacles();

            // An empty list still returns an empty map. The IDs in it key the polygons that were
            // drawn.
            if (obstacles != null && obstacles != null && !obstacles.isEmpty()) {

                List<MapObstacle> mapObstacles = new ArrayList<>(obstacles.size());
                for (Obstacle obstacle : obstacles) {
                    MapObstacle mapObstacle = new MapObstacle();
                    mapObstacle.setObstacle(obstacle);
                    mapObstacle.setOptions(getObstaclePolygon(BoundaryService.getPoints(obstacle.getPointDataJson())));
                    mapObstacle.setObstaclePolygon(addPolygonToMap(mapObstacle.getOptions()));

                    // Obstacles can be clicked only when a listener was given.
                    mapObstacle.getObstaclePolygon().setClickable(obstaclePolygonListener != null);

                    mapObstacles.add(mapObstacle);

                    obstaclePolygonHashMap.put(obstacle.getId(), mapObstacle.getObstaclePolygon());
                }

                mapBoundary.obstacles = mapObstacles;
            }
        }

        return obstaclePolygonHashMap;
    }

    /**
     * Creates a bounding box around a list of points
     * @param points
     * @return
     */
    public LatLngBounds getBoundaryBoundingBox(List<LatLng> points) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        for (LatLng point : points) {
            builder.include(point);
        }

        return builder.build();
    }

    /**
     * Displays boundaries on the map using the obstacle colors.
     *
     * @param boundaries the boundaries to display
     */
    public ArrayList<MapBoundary> loadSiteBoundariesAsObstaclesToMap(List<Boundary> boundaries) {
        ArrayList<MapBoundary> mapBoundaries = new ArrayList<MapBoundary>();
        List<LatLng> allPoints = new ArrayList<>();
        if (boundaries != null && !boundaries.isEmpty()) {
            for (Boundary boundary: boundaries) {
                MapBoundary mapBoundary = new MapBoundary();
                List<LatLng> points = BoundaryService.getPoints(boundary.getPointDataJson());
                PolygonOptions options = getPolygonFromPoints(points, MapHelper.OBSTACLE_FILL_COLOR, MapHelper.OBSTACLE_STROKE_COLOR);

                // getPolygonFromPoints returns null for an empty point list, and such a boundary
                // is skipped.
                if (options == null) continue;
                mapBoundary.polygon = mMap.addPolygon(options);
                mapBoundary.boundary = boundary;
                allPoints.addAll(points);
                mapBoundaries.add(mapBoundary);
            }
            updatedMapToPoints(allPoints);
            allPoints.clear();
        }
        return mapBoundaries;
    }

    public ArrayList<MapBoundary> loadSiteBoundariesToMap(List<Boundary> boundaries) {
        ArrayList<MapBoundary> mapBoundaries = new ArrayList<MapBoundary>();
        List<LatLng> allPoints = new ArrayList<>();
        if (boundaries != null && !boundaries.isEmpty()) {
            for (Boundary boundary: boundaries) {
                MapBoundary mapBoundary = new MapBoundary();
                List<LatLng> points = BoundaryService.getPoints(boundary.getPointDataJson());
                PolygonOptions options = getPolygonFromPoints(points, MapHelper.BOUNDARY_FILL_COLOR, MapHelper.BOUNDARY_COLOR);

                if (options == null) continue;
                mapBoundary.polygon = mMap.addPolygon(options);
                mapBoundary.boundary = boundary;
                allPoints.addAll(points);
                mapBoundaries.add(mapBoundary);
            }
            updatedMapToPoints(allPoints);
            allPoints.clear();
        }
        return mapBoundaries;
    }

    /**
     * Loads a site's enabled boundaries of the given {@link BoundaryType} to the map.
     *
     * @param site the site to get boundaries from
     * @return a list of polygons of added boundaries
     */
    public ArrayList<Polygon> loadSiteBoundariesToMap(Site site, BoundaryType boundaryType) {
        ArrayList<Polygon> polygonOptions = new ArrayList<>();
        List<LatLng> allPoints = new ArrayList<>();
        if (site != null && site.getBoundaries() != null){
            List<Boundary> boundaries = site.getBoundaries();
            for (Boundary boundary: boundaries) {
                // Disabled boundaries and boundaries of other types are not drawn and are not
                // counted in the camera fit.
                if (!boundary.getEnabled()) continue;
                if (boundary.getBoundaryType() == boundaryType) {
                    List<LatLng> points = BoundaryService.getPoints(boundary.getPointDataJson());
                    PolygonOptions options = getPolygonFromPoints(points, MapHelper.BOUNDARY_FILL_COLOR, MapHelper.BOUNDARY_COLOR);

                    polygonOptions.add(mMap.addPolygon(options));
                    allPoints.addAll(points);
                }
            }
            updatedMapToPoints(allPoints);
            allPoints.clear();
        }
        return polygonOptions;
    }

    /**
     * Load Multiple Sites Boundaries to the map
     *
     * @param sites
     */
    public void loadSitesBoundariesToMap(List<Site> sites) {
        final int thresholdDistanceMulitplier = 2;
        // The buffer distance is computed at a fixed point (1,1), not at each site's location, and
        // is stored for getConvexHullSitePolygon.
        bufferForGeometry = GeometryHelper.computeBufferDistance(new LatLng(1, 1), thresholdDistanceMulitplier);
        if (sites != null) {
            List<LatLng> allBoundaryPoints = new ArrayList<>();
            for (Site site : sites) {
                // Both flags are false, so no single site moves the camera. The camera is fitted
                // once below to the points of every site.
                List<MapBoundary> mapBoundaries = showBoundariesForSite(site, false, false).mMapBoundaries;
                for (int index = 0; index < mapBoundaries.size(); index++) {
                    allBoundaryPoints.addAll(mapBoundaries.get(index).polygon.getPoints());
                }
            }
            // With no sites or no boundaries, the list is empty and updatedMapToPoints does
            // nothing.
            updatedMapToPoints(allBoundaryPoints, false, 100);
            allBoundaryPoints.clear();
        }
    }

    public MapSite showBoundariesForSite(Site site, boolean updateMapRegionToShowAllBoundaries, boolean showEnabledBoundariesOnly) {
        MapSite mapSite;
        List<Boundary> boundaries;
        List<MapBoundary> mapBoundaries;
        List<LatLng> points = new ArrayList<>();
        // Polygons for a site are created once and cached by site id. Later calls only make them
        // visible again, so the flags apply only on the first call for a site.
        if (siteBoundariesPolygonsMap.containsKey(site.getId())) {
            mapSite = siteBoundariesPolygonsMap.get(site.getId());
            mapBoundaries = mapSite.mMapBoundaries;
            for (MapBoundary mapBoundary: mapBoundaries) {
                mapBoundary.polygon.setVisible(true);
                // On the cached path, the points come from the live polygons, so the camera fits
                // what is currently drawn.
                if (updateMapRegionToShowAllBoundaries)points.addAll(mapBoundary.polygon.getPoints());
            }

        } else {
            mapSite = new MapSite(site);
            boundaries = site.getBoundaries();
            MapBoundary mapBoundary;
            mapBoundaries = new ArrayList<MapBoundary>();
            List<org.locationtech.jts.geom.Polygon> jtsPolygonList = new ArrayList<>();

            for (int index = 0; index < boundaries.size(); index++ ) {
                Boundary boundary = boundaries.get(index);

                // && binds tighter than ||, so a disabled boundary is always skipped. A boundary
                // with no type is skipped only when showEnabledBoundariesOnly is true.
                if (showEnabledBoundariesOnly && boundary.getBoundaryType() == null || !boundary.getEnabled()) {
                    // skip disabled boundaries, and boundaries without a type when filtering
                    continue;
                }

                PolygonOptions boundaryPolygonOptions = getBoundaryPolygon(boundary);
                if (boundaryPolygonOptions == null) continue;
                boundaryPolygonOptions.strokeWidth(MapHelper.MEDIUM_STROKE_WIDTH);

                mapBoundary = new MapBoundary();
                mapBoundary.boundary = boundary;
                mapBoundary.polygon = mMap.addPolygon(boundaryPolygonOptions);
                mapBoundaries.add(mapBoundary);
                if (updateMapRegionToShowAllBoundaries)points.addAll(boundaryPolygonOptions.getPoints());
            }

            mapSite.mMapBoundaries = mapBoundaries;
            // The helper methods that clear the map also empty this cache, so the polygons are
            // created again on the next call.
            siteBoundariesPolygonsMap.put(site.getId(), mapSite);
        }

        // The camera moves only when updateMapRegionToShowAllBoundaries collected points. An empty
        // point list would otherwise make LatLngBounds.Builder.build() throw.
        if (points.size() > 0){
            updatedMapToPoints(points, true, 100);
        }
        return mapSite;
    }

    private PolygonOptions getConvexHullSitePolygon(org.locationtech.jts.geom.Polygon[] jtsPolygons) {
        GeometryFactory factory = new GeometryFactory();
        PolygonOptions polygonResult;
        // get convex hull of all the polygons
        MultiPolygon multiPolygon = new MultiPolygon(jtsPolygons, factory);
        Geometry boundaries = multiPolygon.getBoundary();
        // This takes the convex hull of the outline edges of every site polygon, then grows it by
        // bufferForGeometry in JTS coordinate units.
        Geometry convexHullBoundaries = boundaries.convexHull().buffer(bufferForGeometry);
        List<LatLng> convexHull = GeometryHelper.convertJTSPolygonToLatLng(convexHullBoundaries);
        // The red and green channels are random values from 150 to 304. Values above 255 go past
        // the valid 0 to 255 range that Color.argb expects.
        polygonResult = getPolygonFromPoints(convexHull, Color.TRANSPARENT, Color.argb(255, random.nextInt(155)+150,random.nextInt(155)+150, 220));
        polygonResult.strokePattern(Arrays.asList(new Dash(8), new Gap(8)));
        polygonResult.strokeWidth(3);

        return polygonResult;
    }

    public void hideBoundariesForSite(Site site) {
        MapSite mapSite;
        List<Boundary> boundaries;
        List<MapBoundary> mapBoundaries;
        if (siteBoundariesPolygonsMap.containsKey(site.getId())) {
            mapSite = siteBoundariesPolygonsMap.get(site.getId());
            mapBoundaries = mapSite.mMapBoundaries;
            for (MapBoundary mapBoundary: mapBoundaries) {
                mapBoundary.polygon.setVisible(false);
            }
        }
    }

    /*
    Adds the current set of autosteer results to the map.
     */
    public void addAutoSteerResultsToMap(AutoSteerResults autoSteerResults) {
        if (autoSteerResults != null){
            addSteeringInterruptsToMap(autoSteerResults.mAutoSteerInterrupts);

            List<LatLng> pathPoints = autoSteerResults.mRecordingState.mRecordedPoints;
            if (pathPoints != null) {
                // Lines longer than 1000 points are drawn in 1000-point pieces that overlap by one
                // point each.
                if (pathPoints.size() > 1000) {
                    chunkPointsIntoMultipleLines(pathPoints, pathPoints.size(), 1000, false);
                } else {
                    Polyline pathPolyline = addLineToMap(getActualPathPolyline(pathPoints));
                }
            }
        }
    }

    /**
     * Adds a path to the map.
     * @param includeStartingAndEndingPoints
     */
    public void addPathToMap(List<LatLng> pathPoints, boolean includeStartingAndEndingPoints) {
        if (pathPoints != null && !pathPoints.isEmpty()) {
            if (pathPoints.size() > 1000) {
                chunkPointsIntoMultipleLines(pathPoints, pathPoints.size(), 1000, true);
            } else {
                PolylineOptions expectedPathPolyline = getExpectedPathPolylineFromPoints(pathPoints);
                Polyline path = addLineToMap(expectedPathPolyline);
            }

            if (includeStartingAndEndingPoints) {
                MarkerOptions startingMapMarker = getStartingMapMarker(pathPoints.get(0));
                addMarker(startingMapMarker);
                MarkerOptions endingMapMarker = getEndingMapMarker(pathPoints.get(pathPoints.size() - 1));
                addMarker(endingMapMarker);

                // When the start and end markers are included, the camera goes back to the start
                // point at the default task zoom.
                setupMapWithPadding(pathPoints.get(0));
            }
        }
    }

    public void changeMapType(GoogleMap mMap) {
        int mapType = mMap.getMapType();

        // This goes from HYBRID back to NONE, and from any other type on to the next constant. It
        // cycles NONE, NORMAL, SATELLITE, TERRAIN, HYBRID.
        if (mapType == GoogleMap.MAP_TYPE_HYBRID) {
            mMap.setMapType(GoogleMap.MAP_TYPE_NONE);
        } else {
            mapType++;
            mMap.setMapType(mapType);
        }
    }

    /**
     * Add the markers to a lite map
     *
     * @param locationsToShowMapFor
     */
    public void addMarkersToLiteMap(List<Site> locationsToShowMapFor) {
        // Add markers to the list
        final List<LatLng> points = new ArrayList<>();

        for (Site curLocation : locationsToShowMapFor) {

            // Sites at latitude or longitude 0.0 are treated as having no position and get no
            // marker.
            if ((curLocation.getLatitude() != 0.0) && (curLocation.getLongitude() != 0.0)) {

                LatLng locationToLatLng = new LatLng(
                        curLocation.getLatitude(), curLocation.getLongitude());
                points.add(locationToLatLng);

                int mapMarkerId = R.drawable.ic_marker_golf;
                mMap.addMarker(new MarkerOptions()
                        .position(locationToLatLng)
                        .icon(BitmapDescriptorFactory.fromResource(mapMarkerId)));
            }

        }

        // With no valid sites, the list is empty and the camera stays where it is.
        updatedMapToPoints(points, false, 10);
    }

    /**
     * Get coverage area Polygon
     *
     * @param coveredArea - The area that has been covered.
     * @param obstacles - The obstacles positioned in the area.
     * @return The coverage area polygon.
     */
    public PolygonOptions getCoverageAreaPolygon(Geometry coveredArea, Geometry obstacles, int maxHoles) {
        PolygonOptions coverageAreaPolygon = null;

        List<LatLng> latLngs = GeometryHelper.convertJTSPolygonToLatLng(coveredArea);
        // At least three points are needed for a polygon. Otherwise this returns null and callers
        // must check for it.
        if (latLngs.size() > 2 ) {
            coverageAreaPolygon = getPolygonFromPoints(latLngs, MapHelper.COVERAGE_MERGED_FILL_COLOR, MapHelper.COVERAGE_MERGED_FILL_COLOR);
            // The fill and stroke use the same color, and the stroke width is zero, so the shape
            // has no visible outline.
            coverageAreaPolygon.strokeWidth(0);

            // maxHoles counts every obstacle that falls fully inside the covered area, including
            // small ones that are skipped. At most maxHoles obstacles are looked at.
            for (int i = 0; (maxHoles > 0) && (i < obstacles.getNumGeometries()); i++) {
                Geometry cut = obstacles.getGeometryN(i);
                if (coveredArea.covers(cut)) {
                    List<LatLng> hole = GeometryHelper.convertJTSPolygonToLatLng(cut);
                    double holeArea = SphericalUtil.computeArea(hole);
                    // Skip small holes
                    if (holeArea > 0.5) {
                        coverageAreaPolygon.addHole(hole);
                    }
                    maxHoles--;
                }
            }
        }

        return coverageAreaPolygon;
    }

    public GoogleMap getMap() {
        return mMap;
    }
}
