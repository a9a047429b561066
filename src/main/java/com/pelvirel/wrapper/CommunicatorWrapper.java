/*
 * Singleton implementation of ICommunicator that holds no state of its own: each command forwards
 * its arguments unchanged to the static Realm.communicator, each getter returns the current data
 * of one Realm.models model, and each listener pair attaches to or detaches from that model's
 * update signal. Results are therefore read separately from requests: findClosestRow only sends a
 * request, and getClosestRow or a closest-row listener reads the closest-row model.
 */
package com.pelvirel.wrapper;

import android.util.Log;

import com.synerix.Realm;
import com.synerix.model.ClosestRowResult;
import com.synerix.model.PathPlanState;
import com.synerix.model.PathPlaybackState;
import com.synerix.model.PathRecordingState;
import com.synerix.model.PathResult;
import com.synerix.model.PlanRow;
import com.synerix.model.Update;

import java.util.Map;

import synerix.smartcutsampleapp.model.GeoPosition;

public class CommunicatorWrapper implements ICommunicator {
    /**
     * Created lazily by getInstance; the private constructor keeps that the only place an instance
     * is made.
     */
    private static CommunicatorWrapper instance;

    private CommunicatorWrapper() {

    }

    /**
     * Returns the interface type, so callers see only ICommunicator's methods.
     */
    public static ICommunicator getInstance() {
        if (instance == null) {
            instance = new CommunicatorWrapper();
        }
        return instance;
    }

    @Override
    public void addPathPlaybackListener(Update.Listener listener) {
        // Attaches to the playback model's update signal; getPlaybackData reads the same model.
        Realm.models.pathPlaybackStateModel.getSignal().addListener(listener);
    }

    @Override
    public void removePathPlaybackListener(Update.Listener listener) {
        Realm.models.pathPlaybackStateModel.getSignal().removeListener(listener);
    }

    @Override
    public void startPathPlayback() {
        // Returns nothing; playback state is read separately through getPlaybackData or a playback
        // listener.
        Realm.communicator.startPathPlayback();
    }


    @Override
    public void startPathPlaybackByDistance(double distance, double gnssDistance) {
        // Both distances pass through unconverted; this wrapper applies no units or checks.
        Realm.communicator.startPathPlaybackByDistance(distance, gnssDistance);
    }

    @Override
    public PathPlaybackState getPlaybackData() {
        return Realm.models.pathPlaybackStateModel.getData();
    }

    @Override
    public PathRecordingState getRecordingData(){
        // Reads the recording model, the counterpart of the recording commands below.
        return Realm.models.pathRecordingStateModel.getData();
    }

    @Override
    public void stopPathPlayback(){
        Realm.communicator.stopPathPlayback();
    }

    @Override
    public void startPathRecording(String name) {
        // The name is passed through as given; this wrapper does not check it for null or
        // duplicates.
        Realm.communicator.startPathRecording(name);
    }

    /**
     * Pause, resume and stop only forward the call; the wrapper keeps no recording state to check
     * their order against.
     */
    @Override
    public void resumePathRecording() {
        Realm.communicator.resumePathRecording();
    }

    @Override
    public void pausePathRecording() {
        Realm.communicator.pausePathRecording();
    }

    @Override
    public void stopPathRecording() {
        Realm.communicator.stopPathRecording();
    }

    @Override
    public void addPathRecordingListener(Update.Listener listener) {
        // Recording listeners go to the recording model's signal, separate from the playback one,
        // so each must be detached through the matching remove method.
        Realm.models.pathRecordingStateModel.getSignal().addListener(listener);
    }

    @Override
    public void removePathRecordingListener(Update.Listener listener) {
        Realm.models.pathRecordingStateModel.getSignal().removeListener(listener);
    }

    @Override
    public void setVehicleConfiguration(double vehicleLengthMeters, double vehicleWidthMeters, double mountPointToFrontAxleMeters, double implementLengthMeters, double implementWidthMeters, double implementMountPointToFrontMeters, double implementEffectForwardOffsetMeters, double implementEffectWidthMeters, double implementEffectRightOffsetMeters) {
        // Logs all nine values before forwarding, including when the call is then skipped.
        Log.e("COMMUNICATOR", "Vehicle Length: "  + vehicleLengthMeters + " Vehicle Width: " + vehicleWidthMeters
                + " distanceFromImplementMountPointToFrontAxleInMeters: " + mountPointToFrontAxleMeters + " implementLengthInMeters: "
                + implementLengthMeters + " implementWidthInMeters: " + implementWidthMeters
                + " implementDistanceFromMountPointToFrontInMeters: " + implementMountPointToFrontMeters
                + " implementDistanceFromMountPointToLineOfWidestMowingEffectInMeters: " + implementEffectForwardOffsetMeters
                + " implementWidthOfWidestMowingEffectInMeters: " + implementEffectWidthMeters
                + " implementWidthOfWidestMowingEffectRightOffsetInMeters: " + implementEffectRightOffsetMeters);

        // Unlike the other commands, this one checks Realm.communicator first and does nothing
        // while it is null.
        if (Realm.communicator != null) {
            Realm.communicator.setVehicleConfiguration(vehicleLengthMeters, vehicleWidthMeters, mountPointToFrontAxleMeters, implementLengthMeters, implementWidthMeters, implementMountPointToFrontMeters, implementEffectForwardOffsetMeters, implementEffectWidthMeters, implementEffectRightOffsetMeters);
        }
    }

    @Override
    public PathPlanState getPathPlanData() {
        // Plan state and plan rows come from separate models: this one and planRowsModel.
        return Realm.models.pathPlanStateModel.getData();
    }

    @Override
    public void setJobConfiguration(double rowOverlapMeters) {
        Realm.communicator.setJobConfiguration(rowOverlapMeters);
    }

    @Override
    public void addPathPlanStateListener(Update.Listener listener) {
        Realm.models.pathPlanStateModel.getSignal().addListener(listener);
    }

    @Override
    public void removePathPlanStateListener(Update.Listener listener) {
        Realm.models.pathPlanStateModel.getSignal().removeListener(listener);
    }

    @Override
    public void planPath(String boundaryFile, Object[] obstacleFiles, GeoPosition[] masterRowPoints, int cleanUpPasses, boolean solve) {
        // Forwards to planRows; the method name differs but the five arguments keep their order.
        Realm.communicator.planRows(boundaryFile, obstacleFiles, masterRowPoints, cleanUpPasses, solve);
    }

    @Override
    public void savePlanFile(String fileName) {
        Realm.communicator.savePlanFile(fileName);
    }

    @Override
    public Map<String, PlanRow> getPlanRowsData() {
        // The map is returned as obtained, with no copy made here, after logging its size; e.g.
        // three rows log "3" under PLANNER.
        Map<String, PlanRow> dataMap = Realm.models.planRowsModel.getDataMap();
        Log.e("PLANNER", String.valueOf(dataMap.size()));
        return dataMap;
    }

    @Override
    public void setPathFile(String fileName, double eee) {
        Realm.communicator.setPathFile(fileName, eee);
    }

    @Override
    public PathResult getPathResultData(String namw) {
        // Looks up one result by the namw key in the path-result model.
        return Realm.models.pathResultModel.getData(namw);
    }

    @Override
    public void addPathResultDataListener(Update.Listener listener) {
        Realm.models.pathResultModel.getSignal().addListener(listener);
    }

    @Override
    public void removePathResultDataListener(Update.Listener listener) {
        Realm.models.pathResultModel.getSignal().removeListener(listener);
    }

    @Override
    public void findPathByLocation(String pathName, double speedKmph, double heading, double maxDistance, GeoPosition geoPosition) {
        Realm.communicator.findPathByLocation(pathName, speedKmph, heading, maxDistance, geoPosition);
    }

    @Override
    public void readPathByPoints(String pathName, int startPoint, int endPoint) {
        // startPoint and endPoint go through as ints with no range check here.
        Realm.communicator.readPathByPoints(pathName, startPoint, endPoint);
    }

    @Override
    public ClosestRowResult getClosestRow() {
        // Reads the closest-row model; findClosestRow below only sends a request.
        return Realm.models.closestRowModel.getData();
    }

    @Override
    public void addClosestRowListener(Update.Listener listener) {
        Realm.models.closestRowModel.getSignal().addListener(listener);
    }

    @Override
    public void removeClosestRowListener(Update.Listener listener) {
        Realm.models.closestRowModel.getSignal().removeListener(listener);
    }

    @Override
    public void startRowPlayback(String rowName, double distance, GeoPosition start, double minLengh) {
        // rowName, distance, start and minLengh are forwarded in order without checks.
        Realm.communicator.startRowPlayback(rowName, distance, start, minLengh);
    }

    @Override
    public void findClosestRow(boolean isReverse, GeoPosition vehicleStart, double zero) {
        // zero is forwarded as given, with no value fixed here.
        Realm.communicator.findClosestRow(isReverse, vehicleStart, zero);
    }

    @Override
    public void handleSteeringInterruptionMessage(int ordinal) {
        // The ordinal is passed as a raw int, so callers convert any enum themselves.
        Realm.communicator.handleSteeringInterruptionMessage(ordinal);
    }

    @Override
    public void handleGnssMessage(double latitude,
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
                                  int status) {
        // All sixteen GNSS fields are forwarded by position; swapping two doubles would compile
        // but send the wrong values.
        Realm.communicator.handleGnssMessage(latitude, longitude, altitude, velocity_x, velocity_y, velocity_z, velocity_course, velocity_speed, velocity_climb, heading, pitch, posfinder_validFix, posfinder_numSatellites, posfinder_horizontalDilutionOfPrecision, egnos_correctionStatus, status);
    }

    @Override
    public void handleSteeringStatusMessage(int ordinal, int status) {
        // Both ints are forwarded raw, like the interruption message.
        Realm.communicator.handleSteeringStatusMessage(ordinal, status);
    }

    @Override
    public void handleGuidanceMessage(int geometryId, double crossTrackError, double alongTrackDistance, double moduleAngle, double moduleAngleNormalized, int allNetsGuidanceState, double gnssSpeed) {
        // Forwards the seven guidance values in declared order; the interface names the same slots
        // differently, e.g. its fourth is trajectoryExitAngleInRadians.
        Realm.communicator.handleGuidanceMessage(geometryId, crossTrackError, alongTrackDistance, moduleAngle, moduleAngleNormalized, allNetsGuidanceState, gnssSpeed);
    }
}
