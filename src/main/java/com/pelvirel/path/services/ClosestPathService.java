/*
 * Asks the communicator for the path nearest a location and reports the outcome to an
 * IClosestPathListener. findClosestPoint registers an update listener and starts the search. When
 * the update arrives, handleClosestPoint unregisters that listener, reads the result stored under
 * the ClosestPoint key, and passes on either the result or its error message. Each request
 * therefore gets one callback.
 */
package com.pelvirel.path.services;

import com.google.android.gms.maps.model.LatLng;
import com.google.common.collect.ImmutableList;
import com.synerix.model.PathResult;
import com.synerix.model.Update;
import com.pelvirel.constants.AppConfiguration;
import com.pelvirel.listeners.IClosestPathListener;
import com.pelvirel.wrapper.ICommunicator;

import java.io.File;

import synerix.smartcutsampleapp.model.GeoPosition;

public class ClosestPathService {

    public static final String CLOSEST_POINT_RESULT_KEY = "ClosestPoint";

    File mPathToFollow;
    protected Update.Listener mClosestPointListener;
    protected ICommunicator mCommunicator;
    public static final String PATH_WAS_NULL = "Path Was Null";
    protected IClosestPathListener mClosestPathListener;

    private static final String TAG = "ClosestPathService";


    public ClosestPathService(ICommunicator communicator, File pathToFollow, IClosestPathListener listener) {
        mCommunicator = communicator;
        mPathToFollow = pathToFollow;
        mClosestPathListener = listener;

        // Registers the path file with the communicator, passing 0.2 as the second argument. The
        // update listener below is only created here; it is not registered yet.
        mCommunicator.setPathFile(mPathToFollow.getPath(), 0.2);

        mClosestPointListener = new Update.Listener() {
            @Override
            public void onUpdateOccurred() {
                handleClosestPoint();
            }
        };
    }

    /**
     * Same setup as the other constructor, but without the setPathFile call on the communicator.
     */
    public ClosestPathService(ICommunicator communicator, File pathToFollow, IClosestPathListener listener, boolean isAtStart) {
        mCommunicator = communicator;
        mPathToFollow = pathToFollow;
        mClosestPathListener = listener;

        mClosestPointListener = new Update.Listener() {
            @Override
            public void onUpdateOccurred() {
                handleClosestPoint();
            }
        };
    }

    //region protected members

    protected void handleClosestPoint(){
        // Unregisters first, so this handler runs once per findClosestPoint call; a new search
        // needs another findClosestPoint call.
        dispose();
        PathResult result = mCommunicator.getPathResultData(CLOSEST_POINT_RESULT_KEY);
        if (result == null){
            mClosestPathListener.handleClosestPathError("PATH RESULTS WERE NULL");
            return;
        }
        ImmutableList<GeoPosition> pathPoints = null;
        if (result.getPath() != null) pathPoints = result.getPath();
        String errorMessage = result.getError();

        if(pathPoints != null && pathPoints.isEmpty() && "".equals(errorMessage)){
        }

        // Only an exactly empty error string counts as success; a null error goes to the error
        // callback as null.
        if("".equals(errorMessage)) {
            mClosestPathListener.handClosestPath(result);
        }else{
            mClosestPathListener.handleClosestPathError(errorMessage);
        }
    }

    //endregion

    //region public methods

    public void findClosestPoint(LatLng origin){
        // The listener is added before the request, so an update raised while the search runs
        // still reaches handleClosestPoint.
        mCommunicator.addPathResultDataListener(mClosestPointListener);
        // GeoPosition takes longitude before latitude, the reverse of LatLng's order; the search
        // range runs from 0 to Double.MAX_VALUE.
        mCommunicator.findPathByLocation(CLOSEST_POINT_RESULT_KEY, 0d, Double.MAX_VALUE, AppConfiguration.CLOSEST_PATH_LENGTH, new GeoPosition(origin.longitude, origin.latitude));
    }

    public void dispose(){
        mCommunicator.removePathResultDataListener(mClosestPointListener);
    }

    public void setClosestPathListener(IClosestPathListener closestPathListener){
        mClosestPathListener = closestPathListener;
    }

    //endregion
}
