/*
 * Loads a site with its boundaries and obstacles from the local database in the background and
 * turns their stored point data into polygon options. On the main thread it then draws them on the
 * Google map and positions the camera. doInBackground fills mSiteToMap, mMapHelper and
 * mMapBoundaries, and onPostExecute reads them. An optional Long argument limits drawing to the
 * boundary with that id. When drawing is turned off, only the site is loaded, and the map switches
 * to satellite view centred on it. cleanup clears the map, the helper, the site and the location
 * listener at the end of each run.
 */
package com.pelvirel.tasks;

import android.os.AsyncTask;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.synerix.utils.ApplicationBus;
import com.pelvirel.greendao.Boundary;
import com.pelvirel.greendao.Obstacle;
import com.pelvirel.greendao.Site;
import com.pelvirel.maps.helpers.MapHelper;
import com.pelvirel.maps.models.MapBoundary;
import com.pelvirel.maps.models.MapObstacle;
import com.pelvirel.services.BoundaryService;
import com.pelvirel.services.BoundaryServiceFactory;

import java.util.ArrayList;
import java.util.List;

public class LoadMapWithSiteDetailsAsyncTask  extends AsyncTask<Long, Void, Site> {
    public interface OnLocationLoadedListener{
        void onLocationLoaded(MapHelper mapHelper, Site siteToMap);
        void onLocationLoadedError(String errorMessage);
    }

    public interface OnBoundaryLoadedListener{
        void setBoundaries(List<MapBoundary> boundaries);
        void onNoBoundaryForLocation();
    }
    
    /**
     * Built in doInBackground and read in onPostExecute. It stays null when the site is missing,
     * drawing is off, or the site has no boundaries.
     */
    protected List<MapBoundary> mMapBoundaries;

    protected long mSiteId;
    protected Site mSiteToMap;

    protected MapHelper mMapHelper;
    protected GoogleMap mMap;

    protected OnLocationLoadedListener mLocationLoadedListener;
    protected OnBoundaryLoadedListener mBoundaryLoadedListener;

    BoundaryService boundaryService;

    /**
     * When true, the camera is not moved to fit the drawn boundaries. The no-boundary and
     * no-drawing cases still move the camera.
     */
    private boolean disableUpdateMapPosition;
    private boolean drawBoundariesAndObstacles;

    GoogleMap.OnMapLoadedCallback mMapLoadedCallback;

    public LoadMapWithSiteDetailsAsyncTask(GoogleMap map, long siteId, GoogleMap.OnMapLoadedCallback mapLoadedCallback){
        mMap = map;
        mSiteId = siteId;
        mMapLoadedCallback = mapLoadedCallback;

        boundaryService = BoundaryServiceFactory.getInstance();
        disableUpdateMapPosition = false;
        drawBoundariesAndObstacles = true;
    }

    public void setDisableUpdateMapPosition(boolean disable){
        disableUpdateMapPosition = disable;
    }

    public void setmBoundaryLoadedListener(OnBoundaryLoadedListener boundaryLoadedListener) {
        this.mBoundaryLoadedListener = boundaryLoadedListener;
    }

    public void setLocationLoadedListener(OnLocationLoadedListener listener){
        this.mLocationLoadedListener = listener;
    }

    @Override
    protected Site doInBackground(Long... longs) {
        Long boundaryId = null;
        // Only the first argument is used. With no argument, every boundary of the site is drawn.
        if (longs != null && longs.length > 0){
            boundaryId = longs[0];
        }

        mSiteToMap = ApplicationBus.getDaoSession().getSiteDao().load(mSiteId);

        if (mSiteToMap != null){
            //so greendao doesn't try and cache the boundaries
            mSiteToMap.resetBoundaries();
            // The helper starts at 0.0, 0.0 and is bound to the map. Here it only builds polygon
            // options, and the calls that add shapes come in onPostExecute.
            mMapHelper = new MapHelper(0.0, 0.0);
            mMapHelper.setMap(mMap);

            // Returning early leaves mMapBoundaries null, and onPostExecute then takes its
            // satellite branch.
            if (!drawBoundariesAndObstacles)
                return mSiteToMap;

            boundaries = boundaryService.getBoundaries(mSiteToMap.getId());
            if (boundaries != null && !boundaries.isEmpty()){
                // If no boundary matches, the full list is kept. With ids 4, 7 and 9, argument 7
                // narrows the list to boundary 7, but argument 5 leaves all three.
                if (boundaryId != null){
                    //We want to only draw a specific boundary on the map
                    for (Boundary boundary : boundaries) {
                        if (boundaryId.equals(boundary.getId())){
                            boundaries = new ArrayList<>(1);
                            boundaries.add(boundary);
                            break;
                        }
                    }
                }

                mMapBoundaries = new ArrayList<>();
                for (Boundary boundary : boundaries) {
                    // Null entries are skipped, so mMapBoundaries can hold fewer items than
                    // boundaries.
                    if (boundary != null){
                        MapBoundary mapBoundary = new MapBoundary();
                        mapBoundary.boundary = boundary;

                        List<LatLng> points = BoundaryService.getPoints(boundary.getPointDataJson());
                        mapBoundary.polygonOptions = mMapHelper.getBoundaryPolygonFromPoints(points);

                        //so greendao can get any associated obstacles
                        boundary.resetObstacles();
                        if (boundary.getObstacles() != null){
                            List<Obstacle> obstacles = boundary.getObstacles();

                            // Obstacles are attached only when the list is non-empty.
                            // onPostExecute checks for both null and empty before drawing them.
                            if (obstacles != null && !obstacles.isEmpty()){
                                //create MapObstacleObjects
                                List<MapObstacle> mapObstacles = new ArrayList<>(obstacles.size());
                                for (Obstacle obstacle:obstacles ) {
                                    MapObstacle mapObstacle = new MapObstacle();
                                    mapObstacle.setObstacle(obstacle);

                                    List<LatLng> obstaclePoints = BoundaryService.getPoints(obstacle.getPointDataJson());
                                    mapObstacle.setOptions(mMapHelper.getObstaclePolygon(obstaclePoints));

                                    mapObstacles.add(mapObstacle);
                                }
                                mapBoundary.obstacles = mapObstacles;
                            }
                        }

                        mMapBoundaries.add(mapBoundary);
                    }
                }
            }
        }

        return mSiteToMap;

    }

    @Override
    protected void onPostExecute(Site site) {
        if (site != null){
            if (drawBoundariesAndObstacles) {
                if (mMapBoundaries != null && !mMapBoundaries.isEmpty()) {
                    // Collects the vertices of every drawn boundary so the camera can fit all of
                    // them. A boundary whose polygon options are null adds no points and no
                    // marker.
                    List<LatLng> allPoints = new ArrayList<>();
                    for (MapBoundary mapBoundary : mMapBoundaries) {
                        if (mapBoundary.polygonOptions != null) {
                            // The drawn polygon is stored on its MapBoundary so that the boundary
                            // listener can reach the shape on the map.
                            mapBoundary.polygon = mMapHelper.addPolygonToMap(mapBoundary.polygonOptions);

                            mapBoundary.marker = mMapHelper.addBoundaryMarker(mapBoundary);
                            allPoints.addAll(mapBoundary.polygon.getPoints());
                        }

                        if (mapBoundary.obstacles != null && !mapBoundary.obstacles.isEmpty()) {
                            for (MapObstacle mapObstacle : mapBoundary.obstacles) {
                                // Obstacles are drawn even when their boundary had no polygon
                                // options.
                                mapObstacle.setObstaclePolygon(mMapHelper.addPolygonToMap(mapObstacle.getOptions()));
                            }
                        }
                    }

                    if (mBoundaryLoadedListener != null) {
                        mBoundaryLoadedListener.setBoundaries(mMapBoundaries);
                    }

                    if (!disableUpdateMapPosition) {
                        mMapHelper.updatedMapToPoints(allPoints);
                    }
                } else {
                    //No boundaries
                    if (mBoundaryLoadedListener != null) {
                        mBoundaryLoadedListener.onNoBoundaryForLocation();
                    }

                    //Reset position to Site
                    mMapHelper.setInitialSiteCameraPosition(new LatLng(site.getLatitude(), site.getLongitude()), 0);
                }
            } else {
                mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                // This branch switches the map to satellite view before moving the camera, and it
                // uses zoom 16.
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(site.getLatitude(),site.getLongitude()),16.0F));
            }

            // When there is no location listener, the map loaded callback is not set either.
            if (mLocationLoadedListener != null && !isCancelled()) {
                mMap.setOnMapLoadedCallback(mMapLoadedCallback);
                mLocationLoadedListener.onLocationLoaded(mMapHelper, site);
            }
        } else {
            if (mLocationLoadedListener != null){
                // This fixed message is used when no site exists for mSiteId.
                mLocationLoadedListener.onLocationLoadedError("Unable to load Location Details");
            }
        }

        // cleanup runs on both the success and error paths, but it keeps mBoundaryLoadedListener
        // and boundaries.
        cleanup();
    }

    private void cleanup(){
        mMap = null;
        mMapHelper = null;
        mSiteToMap = null;
        mLocationLoadedListener = null;
    }

    /**
     * Set this before execute, because both doInBackground and onPostExecute branch on the flag.
     */
    public void drawBoundariesAndObstacles(boolean drawIt){
        drawBoundariesAndObstacles = drawIt;
    }

    /**
     * A working list used in doInBackground, narrowed to one element when a boundary id matches.
     */
    private List<Boundary> boundaries;
}
