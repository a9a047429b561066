/*
 * Declares the calls CommunicatorWrapper forwards to Realm: vehicle and job setup, playback and
 * recording commands, path planning and saving, path and closest-row queries, and GNSS, steering
 * and guidance messages. Playback, recording, plan state, path result and closest row each pair a
 * getter with add and remove listener methods; plan rows have a getter only.
 */
package com.pelvirel.wrapper;

import com.synerix.model.ClosestRowResult;
import com.synerix.model.PathPlanState;
import com.synerix.model.PathPlaybackState;
import com.synerix.model.PathRecordingState;
import com.synerix.model.PathResult;
import com.synerix.model.PlanRow;
import com.synerix.model.Update;

import java.util.Map;

import synerix.smartcutsampleapp.model.GeoPosition;

public interface ICommunicator {

    /**
     * All nine are doubles, so only their order tells them apart; a swapped pair still compiles.
     */
    void setVehicleConfiguration(double vehicleLengthMeters, double vehicleWidthMeters, double mountPointToFrontAxleMeters, double implementLengthMeters, double implementWidthMeters, double implementMountPointToFrontMeters, double implementEffectForwardOffsetMeters, double implementEffectWidthMeters, double implementEffectRightOffsetMeters);

    void addPathPlaybackListener(Update.Listener listener);

    void removePathPlaybackListener(Update.Listener listener);

    void startPathPlayback();

    void startPathPlaybackByDistance(double distance, double gnssDistance);

    PathPlaybackState getPlaybackData();

    PathRecordingState getRecordingData();

    void stopPathPlayback();

    /**
     * Recording commands take a name only at start; pause, resume and stop act without arguments.
     */
    void startPathRecording(String name);

    void resumePathRecording();

    void pausePathRecording();

    void stopPathRecording();

    void addPathRecordingListener(Update.Listener listener);

    void removePathRecordingListener(Update.Listener listener);

    PathPlanState getPathPlanData();

    /**
     * Job setup is a single double, separate from the nine-value vehicle setup.
     */
    void setJobConfiguration(double rowOverlapMeters);

    void addPathPlanStateListener(Update.Listener listener);

    void removePathPlanStateListener(Update.Listener listener);

    /**
     * obstacleFiles and masterRowPoints go through unchanged; cleanUpPasses is the number of
     * clean-up passes to plan.
     */
    void planPath(String boundaryFile, Object[] obstacleFiles, GeoPosition[] masterRowPoints, int cleanUpPasses, boolean solve);

    /**
     * Takes a file name only; the plan to save is not passed in.
     */
    void savePlanFile(String fileName);

    /**
     * Keyed by String; the only data getter here without a listener pair.
     */
    Map<String, PlanRow> getPlanRowsData();

    void setPathFile(String fileName, double eee);

    /**
     * namw selects which path result to return.
     */
    PathResult getPathResultData(String namw);

    void addPathResultDataListener(Update.Listener listener);

    void removePathResultDataListener(Update.Listener listener);

    /**
     * Takes the search inputs as plain values; nothing here bounds speedKmph, heading or
     * maxDistance.
     */
    void findPathByLocation(String pathName, double speedKmph, double heading, double maxDistance, GeoPosition geoPosition);

    void readPathByPoints(String pathName, int startPoint, int endPoint);

    ClosestRowResult getClosestRow();

    void addClosestRowListener(Update.Listener listener);

    void removeClosestRowListener(Update.Listener listener);

    void startRowPlayback(String rowName, double distance, GeoPosition start, double minLengh);

    void findClosestRow(boolean isReverse, GeoPosition vehicleStart, double zero);

    /**
     * Steering messages carry ints only; the handlers return nothing.
     */
    void handleSteeringInterruptionMessage(int ordinal);

    /**
     * Sixteen values in a fixed order, mixing doubles, ints and one boolean.
     */
    void handleGnssMessage(double latitude,
                           double longitude,
                           double altitude,
                           double velocity_x,
                           double velocity_y,
                           double velocity_z,
                           double velocity_course,
                           double velocity_speed,
                           double velocity_climb,
                           double heading,
                           double pitch,
                           boolean posfinder_validFix,
                           int posfinder_numSatellites,
                           double posfinder_horizontalDilutionOfPrecision,
                           int egnos_correctionStatus,
                           int status);

    void handleSteeringStatusMessage(int ordinal, int status);

    /**
     * Seven guidance values; CommunicatorWrapper forwards them by position, whatever each side
     * names them.
     */
    void handleGuidanceMessage(int geometryId, double crossTrackErrorInMeters, double alongTrackDistanceInMeters, double trajectoryExitAngleInRadians, double steeringInRadians, int allNetsGuidanceState, double vehicleSpeedInMetersPerSecond);
}
