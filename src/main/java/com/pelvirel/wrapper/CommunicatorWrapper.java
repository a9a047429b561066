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

/**
 * Thin singleton that forwards calls to Realm.communicator and reads state from the Realm.models
 * signals and data.
 */
public class CommunicatorWrapper implements ICommunicator {
    private static CommunicatorWrapper instance;

    private CommunicatorWrapper() {

    }

    /**
     * Lazy creation that is not synchronized; call this from one thread.
     */
    public static ICommunicator getInstance() {
        if (instance == null) {
            instance = new CommunicatorWrapper();
        }
        return instance;
    }

    @Override
    public void addPathPlaybackListener(Update.Listener listener) {
        Realm.models.pathPlaybackStateModel.getSignal().addListener(listener);
    }

    @Override
    public void removePathPlaybackListener(Update.Listener listener) {
        Realm.models.pathPlaybackStateModel.getSignal().removeListener(listener);
    }

    @Override
    public void startPathPlayback() {
        Realm.communicator.startPathPlayback();
    }


    @Override
    public void startPathPlaybackByDistance(double distance, double gnssDistance) {
        Realm.communicator.startPathPlaybackByDistance(distance, gnssDistance);
    }

    @Override
    public PathPlaybackState getPlaybackData() {
        return Realm.models.pathPlaybackStateModel.getData();
    }

    @Override
    public PathRecordingState getRecordingData(){
        return Realm.models.pathRecordingStateModel.getData();
    }

    @Override
    public void stopPathPlayback(){
        Realm.communicator.stopPathPlayback();
    }

    @Override
    public void startPathRecording(String name) {
        Realm.communicator.startPathRecording(name);
    }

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
        Realm.models.pathRecordingStateModel.getSignal().addListener(listener);
    }

    @Override
    public void removePathRecordingListener(Update.Listener listener) {
        Realm.models.pathRecordingStateModel.getSignal().removeListener(listener);
    }

    @Override
    public void setVehicleConfiguration(double v0, double v1, double v2, double v3, double v4, double v5, double v6, double v7, double v8) {
        Log.e("COMMUNICATOR", "Vehicle Length: "  + v0 + " Vehicle Width: " + v1
                + " distanceFromImplementMountPointToFrontAxleInMeters: " + v2 + " implementLengthInMeters: "
                + v3 + " implementWidthInMeters: " + v4
                + " implementDistanceFromMountPointToFrontInMeters: " + v5
                + " implementDistanceFromMountPointToLineOfWidestMowingEffectInMeters: " + v6
                + " implementWidthOfWidestMowingEffectInMeters: " + v7
                + " implementWidthOfWidestMowingEffectRightOffsetInMeters: " + v8);

        // Only this method checks for a null communicator; the other calls assume Realm is already
        // set up.
        if (Realm.communicator != null) {
            Realm.communicator.setVehicleConfiguration(v0, v1, v2, v3, v4, v5, v6, v7, v8);
        }
    }

    @Override
    public PathPlanState getPathPlanData() {
        return Realm.models.pathPlanStateModel.getData();
    }

    @Override
    public void setJobConfiguration(double rowwidth) {
        Realm.communicator.setJobConfiguration(rowwidth);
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
    public void planPath(String name, Object[] row, GeoPosition[] points, int rowIndex, boolean isGode) {
        // Forwards to planRows; results arrive through the plan state and plan rows models, not as
        // a return value.
        Realm.communicator.planRows(name, row, points, rowIndex, isGode);
    }

    @Override
    public void savePlanFile(String fileName) {
        Realm.communicator.savePlanFile(fileName);
    }

    @Override
    public Map<String, PlanRow> getPlanRowsData() {
        // Logs the row count, so a null map from the model would throw here.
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
        // Looks the result up by the given name; findPathByLocation and readPathByPoints publish
        // into this model.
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
    public void findPathByLocation(String pathName, double zero, double zero1, double zero2, GeoPosition geoPosition) {
        // The three unnamed doubles are passed through in order.
        Realm.communicator.findPathByLocation(pathName, zero, zero1, zero2, geoPosition);
    }

    @Override
    public void readPathByPoints(String pathName, int startPoint, int endPoint) {
        Realm.communicator.readPathByPoints(pathName, startPoint, endPoint);
    }

    @Override
    public ClosestRowResult getClosestRow() {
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
        Realm.communicator.startRowPlayback(rowName, distance, start, minLengh);
    }

    @Override
    public void findClosestRow(boolean isReverse, GeoPosition vehicleStart, double zero) {
        Realm.communicator.findClosestRow(isReverse, vehicleStart, zero);
    }

    @Override
    public void handleSteeringInterruptionMessage(int ordinal) {
        Realm.communicator.handleSteeringInterruptionMessage(ordinal);
    }

    /**
     * Parameter names differ from the interface, but position is what counts: they go through as
     * altitude, velocity x/y/z, course, speed, climb, then pitch after heading.
     */
    @Override
    public void handleGnssMessage(double latitude,
                                  double longitude,
                                  double zero,
                                  double zero1,
                                  double zero2,
                                  double zero3,
                                  double zero4,
                                  double zero5,
                                  double zero6,
                                  double heading,
                                  double zero7,
                                  boolean posfinder_validFix,
                                  int posfinder_numSatellites,
                                  double posfinder_horizontalDilutionOfPrecision,
                                  int egnos_correctionStatus,
                                  int status) {
        Realm.communicator.handleGnssMessage(latitude, longitude, zero, zero1, zero2, zero3, zero4, zero5, zero6, heading, zero7, posfinder_validFix, posfinder_numSatellites, posfinder_horizontalDilutionOfPrecision, egnos_correctionStatus, status);
    }

    @Override
    public void handleSteeringStatusMessage(int ordinal, int status) {
        Realm.communicator.handleSteeringStatusMessage(ordinal, status);
    }

    @Override
    public void handleGuidanceMessage(int geometryId, double crossTrackError, double alongTrackDistance, double moduleAngle, double moduleAngleNormalized, int allNetsGuidanceState, double gnssSpeed) {
        Realm.communicator.handleGuidanceMessage(geometryId, crossTrackError, alongTrackDistance, moduleAngle, moduleAngleNormalized, allNetsGuidanceState, gnssSpeed);
    }
}
