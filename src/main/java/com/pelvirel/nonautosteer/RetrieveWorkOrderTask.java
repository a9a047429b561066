/*
 * Loads a work order by id on a background thread, along with its path, replay, recorded results
 * and site. For a smart-guide path it also loads the smart-guide details and boundary; otherwise
 * it loads the path's points and recorded-path details. A MapHelper bound to the given GoogleMap
 * is created during that background step. onPostExecute then reports to the listener on the main
 * thread. Not finding the order and a recorded path with no points both become errors. Anything
 * else delivers all the loaded objects.
 */
package com.pelvirel.nonautosteer;

import android.os.AsyncTask;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.synerix.utils.ApplicationBus;
import com.pelvirel.R;
import com.pelvirel.autosteer.models.AutoSteerResults;
import com.pelvirel.constants.AppConfiguration;
import com.pelvirel.greendao.Boundary;
import com.pelvirel.greendao.Path;
import com.pelvirel.greendao.Replay;
import com.pelvirel.greendao.Site;
import com.pelvirel.greendao.WorkOrder;
import com.pelvirel.maps.helpers.MapHelper;
import com.pelvirel.path.models.PathDetails;
import com.pelvirel.path.services.PathService;
import com.pelvirel.path.services.PathServiceFactory;
import com.pelvirel.services.BoundaryService;
import com.pelvirel.services.BoundaryServiceFactory;
import com.pelvirel.services.ReplayService;
import com.pelvirel.services.ReplayServiceFactory;
import com.pelvirel.services.WorkOrderService;
import com.pelvirel.services.WorkOrderServiceFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * As an AsyncTask it can run once, so each load needs a new instance. The presenter checks for
 * FINISHED before starting another.
 */
public class RetrieveWorkOrderTask extends AsyncTask<Long, Void, WorkOrder> {

    private static final String TAG = "RetriveWorkOrderTask";


    protected List<PolylineOptions> list;
    protected List<LatLng> points;
    protected WorkOrderService mWorkOrderService;
    protected ReplayService mReplayService;
    protected PathService mPathService;
    protected Path mPath;
    protected AutoSteerResults mAutoSteerResults;
    protected Boundary mBoundary;
    protected Site mSite;
    protected MapHelper mMapHelper;
    protected PathDetails mPathDetails;
    private BoundaryService mBoundaryService;
    private boolean mSmartGuide;
    private Replay mReplay;
    protected OnWorkOrderLoadedListener mOnWorkOrderLoadedListener;
    private GoogleMap mMap;

    public RetrieveWorkOrderTask(GoogleMap map) {
        mWorkOrderService = WorkOrderServiceFactory.getInstance();
        mReplayService = ReplayServiceFactory.getInstance();
        mPathService = PathServiceFactory.getInstance();
        mBoundaryService = BoundaryServiceFactory.getInstance();
        mMap = map;
        // Starting with an empty list means a smart-guide path, which never fills it, still passes
        // the points check only through mSmartGuide.
        points = new ArrayList<LatLng>();
    }

    public void setmOnWorkOrderLoadedListener(OnWorkOrderLoadedListener mOnWorkOrderLoadedListener) {
        this.mOnWorkOrderLoadedListener = mOnWorkOrderLoadedListener;
    }

    @Override
    protected WorkOrder doInBackground(Long... workOrderId) {
        // Only the first id is used.
        Long id = workOrderId[0];
        WorkOrder workOrder = mWorkOrderService.getWorkOrder(id);
        // The MapHelper is created even when no work order is found. It is handed on only on
        // success.
        mMapHelper = new MapHelper(0.0, 0.0);
        mMapHelper.setMap(mMap);
        if (workOrder != null) {
            mPath = workOrder.getPath();
            mReplay = mReplayService.getWorkOrderReplay(workOrder);
            mAutoSteerResults = mReplayService.getAutoSteerResultsFromReplay(mReplay);
            mSite = ApplicationBus.getDaoSession().getSiteDao().load(workOrder.getSiteId());
            // The branch follows the stored path's own type id, not the screen's smart-guide flag.
            if (PathService.isSmartGuide(mPath.getPathTypeId())) {
                mSmartGuide = true;
                mPathDetails = mPathService.getSmartGuideDetails(mPath);
                mBoundary = mBoundaryService.getBoundary(mPath.getBoundaryId());
            } else {
                points = mPathService.getPointsFromPath(mPath);
                mPathDetails = mPathService.getRecordedPathDetails(mPath);
            }
        }
        return workOrder;
    }

    @Override
    protected void onPostExecute(WorkOrder result) {
        super.onPostExecute(result);
        // A cancelled task reports nothing, so the listener gets no callback at all.
        if (isCancelled()) {
            return;
        }
        if (mOnWorkOrderLoadedListener != null) {
            if (result == null) {
                mOnWorkOrderLoadedListener.onLoadWorkOrderError(R.string.text_unable_to_load_work_order);
            } else if (mSmartGuide || !(points == null || points.isEmpty())) {
                mOnWorkOrderLoadedListener.onWorkOrderLoaded(result, mSite, mPathDetails, mBoundary, mPath, mReplay, mAutoSteerResults, mMapHelper);
            } else {
                mOnWorkOrderLoadedListener.onLoadWorkOrderError(R.string.text_invalid_path_no_points);
            }
        }
    }

    /**
     * Needs at least one point, because it reads the first and last entries. With a single point,
     * the start and end markers sit on the same spot. Point counts above MAX_POINTS_PER_MAP_LINE
     * are split across several lines.
     */
    private void addPathToMap() {
        int numPointsOriginal = points.size();
        LatLng onLoadMapCenter = points.get(0);
        LatLng endPtLatLng = points.get(numPointsOriginal - 1);
        final int maxNumPoints = AppConfiguration.MAX_POINTS_PER_MAP_LINE;

        if (numPointsOriginal > maxNumPoints) {
            mMapHelper.chunkPointsIntoMultipleLines(
                    points,
                    numPointsOriginal,
                    maxNumPoints,
                    true);
        } else {
            mMapHelper.addLineToMap(mMapHelper.getExpectedPathPolylineFromPoints(points));
        }

        mMapHelper.addMarker(mMapHelper.getStartingMapMarker(onLoadMapCenter));

        mMapHelper.addMarker(mMapHelper.getEndingMapMarker(endPtLatLng));


        mMapHelper.setupMapWithPadding(onLoadMapCenter);
        // Needs a listener, because it is called without a null check.
        mOnWorkOrderLoadedListener.onWorkOrderPathLoaded(onLoadMapCenter);

    }


    /**
     * onWorkOrderLoaded and onLoadWorkOrderError arrive from onPostExecute, with one call per
     * finished, uncancelled run when a listener is set. onWorkOrderPathLoaded is called only from
     * addPathToMap.
     */
    public interface OnWorkOrderLoadedListener {
        void onWorkOrderLoaded(
                WorkOrder workOrder,
                Site site,
                PathDetails pathDetails,
                Boundary boundary,
                Path path,
                Replay replay,
                AutoSteerResults autoSteerResults,
                MapHelper mapHelper);

        void onWorkOrderPathLoaded(LatLng onLoadMapCenter);

        void onLoadWorkOrderError(int errorMessageResId);
    }
}
