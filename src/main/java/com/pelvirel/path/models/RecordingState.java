/*
 * Mutable holder for a path recording session's progress, flags, target file name and collected
 * points. The points list starts empty, and both positions stay null until assigned.
 */
package com.pelvirel.path.models;

import com.google.android.gms.maps.model.LatLng;
import com.synerix.model.PathRecordingState;

import java.util.ArrayList;
import java.util.List;

public class RecordingState {

    public PathRecordingState mPathRecordingState;
    public int mSecondsRecording;
    public boolean mRecording;
    public boolean mStarted;
    public String mFileToRecordTo;
    public List<LatLng> mRecordedPoints = new ArrayList<>();
    public LatLng previousPosition;
    public LatLng currentPosition;

}
