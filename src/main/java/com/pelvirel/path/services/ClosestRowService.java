/*
 * Tracks which row is closest to a position and tells an IClosestRowListener only when the row id
 * changes. findClosestRow registers an update listener that stays attached until dispose. Each
 * update compares the communicator's current row id with the last one seen.
 */
package com.pelvirel.path.services;

import android.util.Log;

import com.synerix.model.ClosestRowResult;
import com.synerix.model.Update;
import com.pelvirel.listeners.IClosestRowListener;
import com.pelvirel.wrapper.ICommunicator;

import synerix.smartcutsampleapp.model.GeoPosition;

public class ClosestRowService {

    protected ICommunicator mCommunicator;
    protected boolean mWantCleanupRow;
    protected IClosestRowListener mClosestRowListener;
    protected Update.Listener mClosestRowUpdateListener;
    /**
     * Starts empty, so the first non-empty row id reported triggers a change callback.
     */
    protected String mClosestRowId = "";


    public ClosestRowService(ICommunicator communicator, IClosestRowListener listener) {
        mCommunicator = communicator;
        mClosestRowListener = listener;
        mClosestRowUpdateListener = new Update.Listener() {
            @Override
            public void onUpdateOccurred() {
                handleClosestRow();
            }
        };

    }

    public void setClosestRowListener(IClosestRowListener closestRowListener){
        mClosestRowListener = closestRowListener;
    }

    public void handleClosestRow(){
        ClosestRowResult result = mCommunicator.getClosestRow();

        // Repeated updates for the same row are dropped; the stored id is updated before the
        // listener is called.
        if(!mClosestRowId.equals(result.getRowId())){
            Log.e("ClosestRow", "Closest rows are not same");
            mClosestRowId = result.getRowId();
            mClosestRowListener.onClosestRowChanged(mClosestRowId);
        }
    }

    public void findClosestRow(boolean wantCleanup, GeoPosition origin, double radius){
        mWantCleanupRow = wantCleanup;
        mCommunicator.addClosestRowListener(mClosestRowUpdateListener);
        mCommunicator.findClosestRow(wantCleanup, origin, radius);
    }

    public void dispose(){
        mCommunicator.removeClosestRowListener(mClosestRowUpdateListener);
    }

    public void resetClosestRow(){
        // Clearing the id makes the next update notify even if the row is unchanged.
        mClosestRowId = "";
    }

}
