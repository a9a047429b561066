package com.pelvirel.autosteer.models;

import com.google.android.gms.maps.model.LatLng;
import com.pelvirel.path.models.RecordingState;
import com.pelvirel.spraying.models.CoverageArea;

import java.util.ArrayList;
import java.util.List;

/**
 * Everything a replay of a work order has gathered: the driven points and duration, distance,
 * top speed, steering interrupts, cross-track errors and sprayed coverage. It is written to the
 * replay file as JSON and read back from it, so every part a saved file may lack starts out set.
 */
public class AutoSteerResults {

    public RecordingState mRecordingState = new RecordingState();
    public LatLng currentPosition;
    public double mActualDistanceTravelled;
    public MaxSpeed mMaxSpeed = new MaxSpeed();
    public List<AutoSteerInterrupt> mAutoSteerInterrupts = new ArrayList<>();
    public List<CrossTrackError> mCrossTrackErrors = new ArrayList<>();
    public List<CoverageArea> mCoverageAreas;
    public String mPlaybackStartedTime;
    public String mPlaybackEndedTime;
    public String mPlaybackFile;
    public long mSiteId;
}
