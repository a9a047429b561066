/*
 * Replay progress: position, times, distance, duration, maximum speed, and the autosteer
 * interrupts and points collected along the way.
 */
package com.pelvirel.data.api.models;

import com.google.android.gms.maps.model.LatLng;
import com.pelvirel.autosteer.models.AutoSteerInterrupt;
import com.pelvirel.autosteer.models.MaxSpeed;

import java.util.ArrayList;
import java.util.List;

public class ApiReplayDetails {
    public int Progress;
    public LatLng CurrentPosition;
    public String StartedTime;
    public String EndedTime;
    public double DistanceTravelled;
    /**
     * Both lists start empty, so callers can append at once, and a reply without them keeps them
     * empty.
     */
    public List<AutoSteerInterrupt> AutoSteerInterrupts = new ArrayList<>();
    public List<LatLng> PointsDriven = new ArrayList<>();
    public MaxSpeed MaxSpeed;
    public int DurationInSeconds;
}
