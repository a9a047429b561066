/*
 * Walks the map camera over each active boundary of the logged-in user's organisation, or over
 * each active site when there are no boundaries, so the map renders every area in turn, showing
 * progress and reporting completion or cancellation to a MapUpdateListener. updateMaps chooses the
 * item list and starts the first item, or defers the start until onMapReady when the map is not
 * yet available. Each item goes through updateMapWith* twice: the first call positions the map,
 * onMapLoaded then calls again to zoom, and the second onMapLoaded removes the head item and moves
 * on. mInitialMapLoad alternates between these two phases, and mUpdateInProgress keeps a second
 * run from starting while one is active.
 */
package com.pelvirel.screens.workordersv1;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.pelvirel.R;
import com.pelvirel.greendao.Boundary;
import com.pelvirel.greendao.Site;
import com.pelvirel.maps.helpers.MapHelper;
import com.pelvirel.services.BoundaryService;
import com.pelvirel.services.BoundaryServiceFactory;
import com.pelvirel.services.SiteServiceFactory;
import com.pelvirel.services.UserServiceFactory;
import com.pelvirel.utilities.AppUtils;

import java.util.List;

/**
 * Used for synchronizing boundary maps
 */
public class UpdateMapsForBoundariesFragment extends Fragment implements OnMapReadyCallback,
        GoogleMap.OnMapLoadedCallback {

    /**
     * Null until onMapReady delivers it; updateMaps checks it to decide whether to start at once
     * or wait.
     */
    private GoogleMap mSyncMap;

    /**
     * Work queue for boundaries: the head item is the one being processed, and it is removed once
     * its second load completes.
     */
    private List<Boundary> mBoundary;

    /**
     * Work queue for sites, used the same way as mBoundary.
     */
    private List<Site> mSites;

    /**
     * True when the next updateMapWith* call for the head item should position the map there;
     * false when it should only re-zoom in place.
     */
    private boolean mInitialMapLoad;
    private boolean mStartUpdateAfterMapReady;
    private boolean mUpdateInProgress;

    /**
     * Held as doubles so the ratio in updatePercentage is not integer division; the updated count
     * rises twice per item.
     */
    private double mNumBoundariesToUpdate;
    private double mNumBoundariesUpdated;

    /**
     * Set by updateMaps when the boundary list is null or empty; selects which queue every other
     * method reads.
     */
    private boolean mUseSitesInstead;

    private MapHelper mMapHelper;

    @BindView(R.id.txtProgress)
    TextView mProgress;

    /**
     * Must be assigned by the owner before an update can finish or be cancelled, since it is
     * called without a null check.
     */
    public MapUpdateListener mMapUpdateListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                          Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View mapView = inflater.inflate(R.layout.fragment_update_map_boundaries, container, false);
        ButterKnife.bind(this, mapView);
        return mapView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Counts one pass for the head boundary, arms onMapLoaded, and either centres the map on the
     * boundary's first point (first pass) or re-zooms in place (second pass); the point data must
     * hold at least one point.
     */
    private void updateMapWithBoundary(Boundary boundary) {
        mNumBoundariesUpdated++;
        mSyncMap.setOnMapLoadedCallback(this);
        if (mInitialMapLoad) {
            List<LatLng> points = BoundaryService.getPoints(boundary.getPointDataJson());
            mMapHelper.setupMap(points.get(0));
        } else {
            // Jumping to maximum zoom and back to 15 changes the camera, so the map renders again
            // before the next load callback.
            mSyncMap.moveCamera(CameraUpdateFactory.zoomTo(mSyncMap.getMaxZoomLevel()));
            mSyncMap.moveCamera(CameraUpdateFactory.zoomTo(15));
        }
        updatePercentage();
    }

    /**
     * Same two-phase pass as for a boundary, centred on the site's coordinates.
     */
    private void updateMapWithSite(Site site) {
        mNumBoundariesUpdated++;
        mSyncMap.setOnMapLoadedCallback(this);
        if (mInitialMapLoad) {
            LatLng point = new LatLng(site.getLatitude(), site.getLongitude());
            mMapHelper.setupMap(point);
        } else {
            mSyncMap.moveCamera(CameraUpdateFactory.zoomTo(mSyncMap.getMaxZoomLevel()));
            mSyncMap.moveCamera(CameraUpdateFactory.zoomTo(15));
        }
        updatePercentage();
    }

    private void updatePercentage() {
        // Example with 4 items: after the first pass the count is 1, giving 25, halved to 12;
        // after both passes of every item the count is 8, giving 200 and then 100.
        int percent = (int) ((mNumBoundariesUpdated / mNumBoundariesToUpdate) * 100);
        percent /= 2;
        mProgress.setText(AppUtils.getStringFromResId(getContext(), R.string.updating_maps) + "\n\r" + percent + "%");
    }

    public void updateMaps() {
        if (!mUpdateInProgress) {
            mUpdateInProgress = true;
            mBoundary = BoundaryServiceFactory.getInstance().getAllActiveBoundaries(
                    UserServiceFactory.getInstance().getLoggedInUser().getOrgId());
            if (mBoundary != null && !mBoundary.isEmpty()) {
                mUseSitesInstead = false;
                mNumBoundariesToUpdate = mBoundary.size();
            } else {
                mUseSitesInstead = true;
                mSites = SiteServiceFactory.getInstance().getAllActiveSites();
                mNumBoundariesToUpdate = mSites.size();
            }
            mInitialMapLoad = true;
            mNumBoundariesUpdated = 0;
            if (mSyncMap != null) {
                // An empty site list ends the run at once with a completion callback.
                if (mUseSitesInstead && mSites.size() > 0) {
                    updateMapWithSite(mSites.get(0));
                } else if (!mUseSitesInstead) {
                    updateMapWithBoundary(mBoundary.get(0));
                } else {
                    mMapUpdateListener.mapUpdateComplete();
                    mUpdateInProgress = false;
                }
            } else {
                // onMapReady sees this flag and starts the first item once the map arrives.
                mStartUpdateAfterMapReady = true;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setUpMapIfNeeded();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Wraps the map in a MapHelper, which updateMapWith* uses to centre on each item.
        mSyncMap = googleMap;
        mMapHelper = new MapHelper();
        mMapHelper.setMap(mSyncMap);
        // Starts item 0, or completes at once when a pending update has no items.
        if (mStartUpdateAfterMapReady || mUpdateInProgress) {
            mStartUpdateAfterMapReady = false;

            if (mUseSitesInstead && mSites.isEmpty()) {
                mMapUpdateListener.mapUpdateComplete();
                mUpdateInProgress = false;
            } else if (mUseSitesInstead) {
                updateMapWithSite(mSites.get(0));
            } else {
                updateMapWithBoundary(mBoundary.get(0));
            }
        }
    }

    /**
     * Requests the map only while mSyncMap is null, reusing a child SupportMapFragment in
     * R.id.syncMap or adding one, and receives the result in onMapReady; commitAllowingStateLoss
     * lets the add run even after state has been saved.
     */
    private void setUpMapIfNeeded() {
        // Do a null check to confirm that we have not already instantiated the map.
        if (mSyncMap == null) {
            // Try to obtain the map from the SupportMapFragment.
            SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.syncMap);
            if (mapFragment == null) {
                mapFragment = new SupportMapFragment();
                getChildFragmentManager().beginTransaction().add(R.id.syncMap, mapFragment)
                          .commitAllowingStateLoss();
            }
            mapFragment.getMapAsync(this);
        }
    }

    /**
     * Runs after each render: in the first phase it re-runs the head item to zoom, and in the
     * second it drops the head and starts the next item, or reports completion when the queue is
     * empty or the run was cancelled.
     */
    @Override
    public void onMapLoaded() {
        if (mInitialMapLoad) {
            mInitialMapLoad = false;
            if (mUseSitesInstead) {
                updateMapWithSite(mSites.get(0));
                Log.e("MAP", "UPATING " + mSites.get(0).getName());
            } else {
                updateMapWithBoundary(mBoundary.get(0));
                Log.e("MAP", "UPATING " + mBoundary.get(0).getName());
            }

        } else {
            mInitialMapLoad = true;
            if (mUseSitesInstead) {
                mSites.remove(0);
                if (! mSites.isEmpty() && mUpdateInProgress) {
                    updateMapWithSite(mSites.get(0));
                } else {
                    mMapUpdateListener.mapUpdateComplete();
                    mUpdateInProgress = false;
                }
            } else {
                mBoundary.remove(0);
                if (!mBoundary.isEmpty() && mUpdateInProgress) {
                    updateMapWithBoundary(mBoundary.get(0));
                } else {
                    mMapUpdateListener.mapUpdateComplete();
                    mUpdateInProgress = false;
                }
            }
        }
    }

    /**
     * Clearing mUpdateInProgress makes the next second-phase onMapLoaded stop instead of starting
     * another item.
     */
    @OnClick(R.id.btnCancel)
    public void cancelUpdate() {
        mMapUpdateListener.mapUpdateCancelled();
        mUpdateInProgress = false;
    }

    public interface MapUpdateListener {
        void mapUpdateCancelled();

        void mapUpdateComplete();
    }
}
