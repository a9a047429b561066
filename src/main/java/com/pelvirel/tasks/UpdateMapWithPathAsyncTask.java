/*
 * Loads a recorded path in pages through ICommunicator and draws it on a map. doInBackground
 * registers an update listener and asks the communicator to load the path file. It then loops:
 * when the previous page has arrived it requests the next one, starting after pointsToSkip points,
 * and otherwise it checks an overall timeout. Each update callback appends the page to the shared
 * points list and advances pointsToSkip, or ends the loop. After the loop the distance is computed
 * and the listener is removed. onPostExecute then draws lines and markers and reports to
 * OnPathLoadedListener.
 */
package com.pelvirel.tasks;

import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.synerix.model.PathResult;
import com.synerix.model.Update;
import com.pelvirel.R;
import com.pelvirel.constants.AppConfiguration;
import com.pelvirel.helpers.DistanceTraveledHelper;
import com.pelvirel.maps.helpers.MapHelper;
import com.pelvirel.wrapper.ICommunicator;

import java.util.ArrayList;
import java.util.List;

public class UpdateMapWithPathAsyncTask extends AsyncTask<Void, Void, Void> {

    public interface OnPathLoadedListener {
        void onPathLoaded(double distance, LatLng startingPoint);
        void onPathLoadedError(int messageId);
    }

    public static final String RECORDED = "recorded";
    protected double mPathDistance;
    protected ICommunicator mCommunicator;
    protected OnPathLoadedListener mListener;
    protected MapHelper mMapHelper;
    protected List<LatLng> points;
    protected List<PolylineOptions> list;
    /**
     * Shared between the update callback and the polling loop in doInBackground; handleUpdate sets
     * them and the loop reads them.
     */
    protected boolean readyForNextSetOfPoints, endOfFile;
    protected String mPathFile;
    protected Update.Listener mRecordedPathStatsListener;
    protected int mIterations, pointsToSkip;
    protected long mStartTime;

    public UpdateMapWithPathAsyncTask(MapHelper helper, ICommunicator communicator, String pathFile,
                                      OnPathLoadedListener listener) {
        // All four arguments are required; a null argument fails at construction instead of later
        // inside the task.
        if (helper == null || communicator == null || pathFile == null || listener == null) {
            throw new IllegalArgumentException("One or more parameters were invalid");
        }

        mMapHelper = helper;
        mCommunicator = communicator;
        mPathFile = pathFile;
        mListener = listener;
        points = new ArrayList<>();

        mRecordedPathStatsListener = new Update.Listener() {
            @Override
            public void onUpdateOccurred() {
                handleUpdate();
            }
        };
    }

    protected void handleUpdate() {
        PathResult pathResult = mCommunicator.getPathResultData(RECORDED);
        // Reading ends with no points added when there is no result, no points, or an error other
        // than the empty string. A null error also ends reading.
        if (pathResult == null || pathResult.getPath() == null || pathResult.getPath().isEmpty() || !"".equals(pathResult.getError())) {
            endOfFile = true;
            return;
        }
        // The points of a truncated page are still added below, but no further page is requested.
        if (pathResult.isTruncated()) {
            endOfFile = true;
        }

        mMapHelper.addPoints(points, pathResult.getPath());

        // For example, after a first page of 100 points pointsToSkip is 100, so the next
        // readPathByPoints call starts after the first 100.
        pointsToSkip += pathResult.getPath().size();
        readyForNextSetOfPoints = true;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        mStartTime = System.currentTimeMillis();
        // Set before the loop so that the first pass requests the first page at once, with
        // pointsToSkip at 0.
        readyForNextSetOfPoints = true;

        mCommunicator.addPathResultDataListener(mRecordedPathStatsListener);
        //Load the set path on the SyneRix
        mCommunicator.setPathFile(mPathFile, 0.2);

        //Once the path is loaded, read the points
        while (!endOfFile) {
            // The loop spins without waiting and stops only when handleUpdate or isNotResponding
            // sets endOfFile.
            if (readyForNextSetOfPoints) {
                readyForNextSetOfPoints = false;
                mIterations++;
                readPoints();
            } else {
                isNotResponding();
            }
        }

        //We have path, now calculate the distance
        mPathDistance = DistanceTraveledHelper.calculateDistanceInMiles(points);

        mCommunicator.removePathResultDataListener(mRecordedPathStatsListener);

        return null;
    }


    protected void isNotResponding() {
        // Measured from the task's start rather than from the last page, so a steady read that
        // runs past READ_PATH_TIMEOUT is cut off, keeping the points received so far.
        if ((System.currentTimeMillis() - mStartTime) > AppConfiguration.READ_PATH_TIMEOUT) {
            endOfFile = true;
        }
    }

    protected void readPoints() {
        mCommunicator.readPathByPoints(RECORDED, pointsToSkip, AppConfiguration.PATH_FILE_NUMBER_POINTS_TO_READ);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        // A cancelled task reports neither success nor error.
        if (isCancelled()) {
            return;
        }

        if (points == null || points.isEmpty()) {
            mListener.onPathLoadedError(R.string.text_invalid_path_no_points);
            return;
        }

        // The last point is at pointCount - 1.
        int pointCount = points.size();
        LatLng firstPoint = points.get(0);
        LatLng lastPoint = points.get(pointCount - 1);

        //Add the points to the map
        if (pointCount > AppConfiguration.MAX_POINTS_PER_MAP_LINE) {
            // Paths longer than MAX_POINTS_PER_MAP_LINE are handed to chunkPointsIntoMultipleLines
            // with that limit; shorter ones become a single polyline.
            mMapHelper.chunkPointsIntoMultipleLines(points, pointCount, AppConfiguration.MAX_POINTS_PER_MAP_LINE, true);
        } else {
            mMapHelper.addLineToMap(mMapHelper.getExpectedPathPolylineFromPoints(points));
        }

        mMapHelper.addMarker(mMapHelper.getStartingMapMarker(firstPoint));
        mMapHelper.addMarker(mMapHelper.getEndingMapMarker(lastPoint));
        mMapHelper.setupMapWithPadding(firstPoint);
        mListener.onPathLoaded(mPathDistance, firstPoint);
    }
}
