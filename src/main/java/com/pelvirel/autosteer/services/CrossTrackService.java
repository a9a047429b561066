/*
 * Measures the distance between two playback positions and collects cross-track offsets that fall
 * outside a fixed band. Both positions start as null and must be set through their setters before
 * the distance is read.
 */
package com.pelvirel.autosteer.services;

import com.google.android.gms.maps.model.LatLng;
import com.pelvirel.autosteer.models.AutoSteerResults;
import com.pelvirel.autosteer.models.CrossTrackError;
import com.pelvirel.helpers.DistanceTraveledHelper;

public class CrossTrackService {

    protected LatLng playbackPositionWhenZeroCrossTrack;
    protected LatLng playbackStartPosition;

    public void setPlaybackStartPosition(LatLng position){
        playbackStartPosition = position;
    }

    public void setPlaybackPositionWhenZeroCrossTrack(LatLng position){
        playbackPositionWhenZeroCrossTrack = position;
    }

    public double getCrossTrackDistanceInMeters(){
        return DistanceTraveledHelper.getDistanceBetweenPoints(playbackStartPosition, playbackPositionWhenZeroCrossTrack);
    }

    /**
     * Records only when the offset is strictly beyond ±0.05: 0.06 adds an error, while -0.05 or
     * 0.03 adds nothing. The error is stamped with the current recorded position at the time of
     * the call.
     */
    public void logOffset(AutoSteerResults results, double offset ){
        if( offset > 0.05 || offset < -0.05){
            CrossTrackError error = new CrossTrackError(offset, results.mRecordingState.currentPosition);
            results.mCrossTrackErrors.add(error);
        }
    }

}
