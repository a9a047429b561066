/*
 * Guide page for path parameters: the number of clean-up passes and the pass overlap, each changed
 * with a pair of buttons. Each value goes to the attached activity, as a ParameterChangeListener,
 * once at start in onActivityCreated and again on every change. The page also embeds a map. Once
 * the map is ready, an async task loads the site and boundaries for the site and boundary ids the
 * base page gets from its listener. The results are kept so the map can zoom to the boundary when
 * the page becomes visible, and the page always reports itself ready.
 */
package com.pelvirel.autosteer.screens.newsmartguide;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.pelvirel.R;
import com.pelvirel.greendao.Boundary;
import com.pelvirel.greendao.Site;
import com.pelvirel.maps.helpers.MapHelper;
import com.pelvirel.maps.models.MapBoundary;
import com.pelvirel.path.helpers.OverlapHelper;
import com.pelvirel.tasks.LoadMapWithSiteDetailsAsyncTask;

import java.util.List;

public class SmartGuideParametersFragment extends NewSmartGuideBaseFragment implements OnMapReadyCallback {

    /**
     * Set in onAttach by a cast, so a hosting activity that does not implement
     * ParameterChangeListener makes attaching throw ClassCastException.
     */
    ParameterChangeListener parameterChangeListener;
    /**
     * Starts at 2 and is kept within 0 to 9 by the button handlers.
     */
    int numberOfPasses = 2;
    @BindView(R.id.txt_clean_up_passes)
    TextView numberOfCleanUpPasses;
    @BindView(R.id.progress_pass_overlap)
    ProgressBar overlap;
    OverlapHelper overlapHelper;
    GoogleMap mGoogleMap;
    MapHelper mMapHelper;
    Site mSite;
    Boundary mBoundary;
    private LoadMapWithSiteDetailsAsyncTask mLoadMapWithSiteDetailsAsyncTask;
    private GoogleMap.OnMapLoadedCallback onMapLoadedListener = new GoogleMap.OnMapLoadedCallback() {

        @Override
        public void onMapLoaded() {
        }

    };
    private LoadMapWithSiteDetailsAsyncTask.OnBoundaryLoadedListener onBoundaryLoadedListener = new LoadMapWithSiteDetailsAsyncTask.OnBoundaryLoadedListener() {
        @Override
        public void setBoundaries(List<MapBoundary> boundaries) {
            if (boundaries != null && boundaries.size() > 0) {
                // Only the first boundary in the list is kept; a null or empty list leaves the
                // previous value.
                mBoundary = boundaries.get(0).boundary;
            }
        }

        @Override
        public void onNoBoundaryForLocation() {

        }
    };

    private LoadMapWithSiteDetailsAsyncTask.OnLocationLoadedListener onLocationLoadedListener
            = new LoadMapWithSiteDetailsAsyncTask.OnLocationLoadedListener() {

        @Override
        public void onLocationLoaded(MapHelper mapHelper, Site site) {
            mSite = site;
            mMapHelper = mapHelper;
        }

        @Override
        public void onLocationLoadedError(String error) {

        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        parameterChangeListener = (ParameterChangeListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_path_parameters, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The map fragment is created first, but the map itself arrives later through onMapReady.
        setUpMap();
        overlapHelper = new OverlapHelper();
        numberOfCleanUpPasses.setText(String.format("%d", numberOfPasses));
        // Sends the starting values so the host has them even if the user changes nothing.
        parameterChangeListener.setNumberOfCleanupPasses(numberOfPasses);
        // The bar's position is a slider step, not the overlap itself; OverlapHelper converts each
        // step into the overlap value that is sent.
        overlap.setMax(OverlapHelper.OVERLAP_SLIDER_MAX);
        overlap.setProgress(OverlapHelper.OVERLAP_SLIDER_DEFAULT);
        parameterChangeListener.setOverlap(overlapHelper.calculateOverlap(overlap.getProgress()));
    }

    private void setUpMap() {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        SupportMapFragment mapFragment = new SupportMapFragment();
        fragmentTransaction.replace(R.id.mapContainerView, mapFragment);
        fragmentTransaction.commit();
        mapFragment.getMapAsync(this);
    }

    @OnClick(R.id.btn_increase_pass)
    void increasePasses() {
        // Upper bound of 9: 8 becomes 9, and a further tap at 9 changes nothing and does not call
        // the listener.
        if (numberOfPasses < 9) {
            // Pre-increment, so the shown text and the value sent both use the new count.
            numberOfCleanUpPasses.setText(String.format("%d", ++numberOfPasses));
            parameterChangeListener.setNumberOfCleanupPasses(numberOfPasses);
        }
    }

    @OnClick(R.id.btn_decrease_pass)
    void decreasePasses() {
        // Lower bound of 0, so the count never goes negative.
        if (numberOfPasses > 0) {
            numberOfCleanUpPasses.setText(String.format("%d", --numberOfPasses));
            parameterChangeListener.setNumberOfCleanupPasses(numberOfPasses);
        }
    }

    @OnClick(R.id.btn_increase_overlap)
    void increaseOverlap() {
        // ProgressBar keeps progress within 0 and its max, so at either end the same overlap is
        // sent again.
        overlap.incrementProgressBy(1);
        parameterChangeListener.setOverlap(overlapHelper.calculateOverlap(overlap.getProgress()));
    }

    @OnClick(R.id.btn_decrease_overlap)
    void decreaseOverlap() {
        overlap.incrementProgressBy(-1);
        parameterChangeListener.setOverlap(overlapHelper.calculateOverlap(overlap.getProgress()));
    }

    @Override
    public void onCurrentItemVisible() {
        // This page has no required input, so it is always ready.
        onReadyForNextStep(true, mCurrentIndex);

        // Zooming waits until the site load has delivered a MapHelper; mBoundary may still be null
        // here if no boundary was loaded.
        if (mMapHelper != null) {
            mMapHelper.zoomToBoundary(mBoundary);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        // The task takes the map object in its constructor, so loading cannot start before this
        // callback.
        retrieveSiteIfNeeded();
    }

    private void retrieveSiteIfNeeded() {
        if (locationLoadNeededOrInProgress()) {
            // A new task is built each time because an AsyncTask instance can run only once; the
            // site id goes to the constructor and the boundary id to execute.
            mLoadMapWithSiteDetailsAsyncTask = new LoadMapWithSiteDetailsAsyncTask(mGoogleMap, getSiteId(), onMapLoadedListener);
            mLoadMapWithSiteDetailsAsyncTask.setLocationLoadedListener(onLocationLoadedListener);
            mLoadMapWithSiteDetailsAsyncTask.setmBoundaryLoadedListener(onBoundaryLoadedListener);

            mLoadMapWithSiteDetailsAsyncTask.execute(getBoundaryId());
        }
    }

    /**
     * @return True if the site is not loaded yet, no load was started or the previous load has finished.
     */
    protected boolean locationLoadNeededOrInProgress() {

        // False only when a site is already set and the last task has not finished, so no second
        // load starts in that case.
        return null == mSite || null == mLoadMapWithSiteDetailsAsyncTask ||
                AsyncTask.Status.FINISHED == mLoadMapWithSiteDetailsAsyncTask.getStatus();
    }

    /**
     * Implemented by the hosting activity; it receives the pass count and the overlap already
     * converted from the slider step.
     */
    public interface ParameterChangeListener {

        void setNumberOfCleanupPasses(int numberOfCleanupPasses);

        void setOverlap(double overlap);
    }
}
