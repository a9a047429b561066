/*
 * JNI bridge to the native "communicator" library. Java callers go down through the public native
 * methods and through helpers that split positions into longitude and latitude degrees for the
 * private do* natives. Native code calls back into the private receive methods, which wrap their
 * arguments in model messages for the Handler given at construction; playback state goes to the
 * event bus instead, and the guidance feed goes to the vehicle controller. Bulk geometry comes
 * back in shared buffers: receivePathResult reads the main-loop buffer, while plan rows and
 * boundaries read the planner buffer.
 */
package synerix.smartcutsampleapp;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.synerix.Realm;
import com.synerix.model.BoundaryRegion;
import com.synerix.model.ClosestRowResult;
import com.synerix.model.JobConfiguration;
import com.synerix.model.PathMergeState;
import com.synerix.model.PathPlanState;
import com.synerix.model.PathPlanState.PathPlanError;
import com.synerix.model.PathPlaybackState;
import com.synerix.model.PathPlaybackStatus;
import com.synerix.model.PathRecordingState;
import com.synerix.model.PathResult;
import com.synerix.model.PlanRow;
import com.synerix.model.PositionAndHeading2D;
import com.synerix.model.VehicleConfiguration;
import com.synerix.model.VehicleState;
import com.synerix.utils.ApplicationBus;
import com.synerix.utils.Utils;
import com.pelvirel.autosteer.services.VehicleCommunicationService;

import java.nio.ByteBuffer;

import synerix.smartcutsampleapp.model.GeoPosition;

import org.greenrobot.eventbus.EventBus;

public final class Communicator {
    private static final String TAG = "Communicator";

    static {
        // Runs once when the class is initialized, before any native method can be called; without
        // it each native call throws UnsatisfiedLinkError.
        System.loadLibrary("communicator");
    }

    /**
     * Receives the messages built by most callbacks, on whatever thread that handler belongs to.
     */
    private final Handler destination;
    private final String logsPath = Utils.LOGS_PATH;
    private String localStationId;

    /**
     * Holding the shared instances lets the receive methods pass exactly the buffers prepareToRead
     * accepts.
     */
    private final ByteBuffer mainLoopBuffer;
    /**
     * Plan rows and boundaries are read from this separate buffer, so those reads never touch the
     * main-loop buffer's contents.
     */
    private final ByteBuffer plannerLoopBuffer;

    Communicator(final Context context, final Handler destination) {
        this.destination = destination;
        mainLoopBuffer = ByteBufferUtils.getMainLoopBuffer();
        plannerLoopBuffer = ByteBufferUtils.getPlannerLoopBuffer();
        // Called last, after both buffer fields are assigned.
        nativeSetup();
    }

    ////////////////////////////////////
    // C++ -> Java
    ////////////////////////////////////

    private void receiveVehicleState(
            final String name,
            final double latitude,
            final double longitude,
            final double heading,
            final double speedKmph) {
        // Latitude, longitude and heading pass through unchanged, with no unit conversion.
        final PositionAndHeading2D data = new PositionAndHeading2D(latitude, longitude, heading);
        final VehicleState message = new VehicleState(name, data, speedKmph);
        message.sendTo(destination);
    }

    private void receiveStartSteeringRequest(int intent) {
    }

    private void receiveLocalStationIdentityData(final String stationId,
                                                 final int assignedId) {

    }

    private void receiveVehicleConfiguration(
            final String name,
            final double steeringWidth,
            final double steeringLength,
            final double vehicleWidth,
            final double vehicleLength,
            final double wheelbase,
            final double antennaOffsetHorizontal,
            final double antennaOffsetVertical,
            final double maxSpeedKmph,
            final double controllerDataFormat
    ) {
        final VehicleConfiguration message = new VehicleConfiguration(
                name,
                steeringWidth,
                steeringLength,
                vehicleWidth,
                vehicleLength,
                wheelbase,
                antennaOffsetHorizontal,
                antennaOffsetVertical,
                maxSpeedKmph,
                controllerDataFormat);
        message.sendTo(destination);
    }

    /**
     * Forwards the feed to the static vehicle controller with the int context as its decimal
     * string; a null controller throws NullPointerException.
     */
    private void receiveGuidancePointFeed(final int context, final double[] feedPoints) {
        //Let's push this to the autosteer module
        VehicleCommunicationService.sVehicleController.sendPathPoints(String.valueOf(context), feedPoints);
    }

    private void receiveJobConfiguration(final String name,
                                         final double jobArea) {
        final JobConfiguration message = new JobConfiguration(
                name, jobArea);
        message.sendTo(destination);
    }

    private void receivePathPlanState(final String timestamp,
                                      final String name,
                                      final boolean hasPosition,
                                      final double latitude,
                                      final double longitude,
                                      final double heading,
                                      final int numPlanRowsReturned,
                                      final int pathPlanError,
                                      final String pathPlanStateMessage,
                                      final double progress) {
        // With hasPosition false the latitude and longitude are ignored and the message carries a
        // null position.
        final GeoPosition position = hasPosition
                ? new GeoPosition(latitude, longitude)
                : null;
        // The int error code is decoded into a PathPlanError before the message is built.
        final PathPlanError planError = PathPlanError.fromEncoded(pathPlanError);
        final PathPlanState message = new PathPlanState(timestamp, name,
                position, heading, numPlanRowsReturned, planError, pathPlanStateMessage, progress);
        message.sendTo(destination);
    }

    private void receivePathResult(final String pathName,
                                   final int receivedDataBytes,
                                   final int pathPlayError,
                                   final double progress,
                                   final double speedKmph,
                                   final String pathPlayMessage,
                                   final boolean isPathCompleted)
    {
        // receivedDataBytes includes the 8-byte header; the points are read as a geo path, in
        // stored order and without degree conversion.
        final ByteBuffer buffer = ByteBufferUtils.prepareToRead(mainLoopBuffer, receivedDataBytes);
        final PathResult message = new PathResult(pathName,
                ByteBufferUtils.readGeoPath(buffer),
                pathPlayError,
                progress,
                speedKmph,
                pathPlayMessage,
                isPathCompleted);
        message.sendTo(destination);
    }

    private void receivePathRecordingState(final boolean isRecording,
                                           final boolean isPaused,
                                           final String pathName,
                                           final String message)
    {
        final PathRecordingState message2 = new PathRecordingState(isRecording, isPaused, pathName, message);
        message2.sendTo(destination);
    }

    private void receiveMergePathResult(final String mergedPathName,
                                        final String player,
                                        final String mergeStatusMessage,
                                        final double mergeProgress)
    {
        final PathMergeState message = new PathMergeState(
                mergedPathName,
                player,
                mergeStatusMessage,
                mergeProgress);
        message.sendTo(destination);
    }

    private void receivePathPlaybackState(final boolean active,
                                          final boolean inRecovery,
                                          final boolean complete,
                                          final int activePoint,
                                          final int pointCount,
                                          final double remainingDistance,
                                          final int error,
                                          final double driveSpeed,
                                          final String name,
                                          final String plannerName,
                                          final String message)
    {
        // Unlike the other callbacks, playback state is posted on the application event bus
        // instead of being sent to the handler.
        final EventBus eventBus = ApplicationBus.getEventBus();
        final PathPlaybackStatus state = new PathPlaybackStatus(active, inRecovery, complete, activePoint, pointCount, remainingDistance, error, driveSpeed, name, plannerName, message);
        eventBus.post(new PathPlaybackState(state));
    }

    private void receiveClosestRow(final String line,
                                   final String name,
                                   final boolean success,
                                   final double latitude,
                                   final double longitude,
                                   final double heading)
    {
        final GeoPosition cogPosition = new GeoPosition(latitude, longitude);
        new ClosestRowResult(line, name, success, cogPosition, heading).sendTo(destination);
    }

    private void receivePlanRow(final String line, final int receivedBytes) {
        Log.w(TAG, "receive plan row: "+line);
        // prepareToRead returns this same instance, so reading from the field afterwards starts
        // just after the header.
        ByteBufferUtils.prepareToRead(plannerLoopBuffer, receivedBytes);
        final PlanRow message = new PlanRow(line, ByteBufferUtils.readGeoPath(plannerLoopBuffer));
        message.sendTo(destination);
    }

    private void receiveBoundaryRegion(final int receivedBytes) {
        ByteBufferUtils.prepareToRead(plannerLoopBuffer, receivedBytes);
        // The region is read in nested geo form, so every ring's radians are converted to degrees.
        final BoundaryRegion message = new BoundaryRegion(ByteBufferUtils.readGeoRegion(plannerLoopBuffer));
        message.sendTo(destination);
    }

    //CPP Helper Methods
    public void loadPlanFile(final String fileName) {
        // Clears the shared plan-row model before the native load so no earlier rows remain.
        Realm.models.planRowsModel.removeAll();
        doLoadPlanFile(fileName);
    }

    public void planRows(final String line,
                         final Object[] options,
                         final GeoPosition[] region,
                         final int type,
                         final boolean solve) {
        // Splits positions into parallel degree arrays; an empty region gives empty arrays and a
        // null one throws NullPointerException.
        final double[] latitudes = new double[region.length];
        final double[] longitudes = new double[region.length];
        for (int i = 0; i < region.length; i++) {
            latitudes[i] = region[i].getLatitudeDeg();
            longitudes[i] = region[i].getLongitudeDeg();
        }
        Realm.models.planRowsModel.removeAll();
        // The plan-row model is cleared before the call, and longitudes are passed before
        // latitudes to match the native signature.
        doPlanRows(line, options, longitudes, latitudes, type, solve);
    }

    public void findClosestRow(final boolean allLines,
                               final GeoPosition position,
                               final double maxDistance) {
        // Longitude goes before latitude here, as in each do* call that takes a position;
        // maxDistance is passed unchanged.
        doFindClosestRow(allLines, position.getLongitudeDeg(), position.getLatitudeDeg(), maxDistance);
    }

    public void startRowPlayback(
            final String name,
            final double speed,
            final GeoPosition start,
            final double maxDistance) {
        doStartRowPlayback(name, speed, start.getLongitudeDeg(), start.getLatitudeDeg(), maxDistance);
    }

    public void findPathByLocation(final String planner,
                                   final double speedKmph,
                                   final double heading,
                                   final double maxDistance,
                                   final GeoPosition position) {
        // The Java argument order is rearranged into the native order, with the position split
        // into its two degree values at the end.
        doFindPathByLocation(planner, speedKmph, heading, maxDistance, position.getLongitudeDeg(), position.getLatitudeDeg());
    }

    //CPP JNI Methods
    public native void savePlanFile(String feedName);

    public native void startPathRecording(String path);

    public native void pausePathRecording();

    public native void resumePathRecording();

    public native void stopPathRecording();

    public native void startPathPlayback();

    public native void stopPathPlayback();

    public native void startPathPlaybackByDistance(double startDistanceMeters, double endDistanceMeters);

    public native void startPathPlaybackByPoints(int startPointIndex, int endPointIndex);

    public native void readPathByDistance(String pathName, double startDistanceKm, double endDistanceKm);

    public native void readPathByPoints(String pathName, int startPointIndex, int endPointIndex);

    public native void setPlaybackResultParams(String pathName, double propagationDistanceMeters);

    /**
     * The varargs arrive in native code as a single String array.
     */
    public native void mergePaths(String mergedPathName, String... recordingsPaths);

    public native void setPathFile(final String path, final double speedKmph);

    public native void setPathData(String pathName, double speedKmph, double[] path);

    public native void handleGuidanceMessage(int vehicleId, double latitude, double longitude, double heading, double speedKmph, int guidanceState, double crossTrackErrorMeters);

    public native void handleSteeringStatusMessage(int steeringStatus, int statusFeatures);

    public native void handleSteeringInterruptionMessage(int receivedReason);

    public native void readFileConfigurations(String vehicleConfig, String jobConfig);

    public native void setVehicleConfiguration(double vehicleWidth, double vehicleLength, double steeringWidth, double steeringLength, double wheelbase, double antennaOffsetHorizontal, double antennaOffsetVertical, double maxSpeedKmph, double minSpeedKmph);

    public native void setJobConfiguration(double jobArea);

    /**
     * mainLoop and plannerLoop are the bodies of the two worker threads that CommunicationService
     * starts.
     */
    public native void mainLoop(String runtimeConfigText);

    public native void plannerLoop();

    public native void handleGnssMessage(
            final double timestamp,
            final double latitude,
            final double longitude,
            final double undulationMeters,
            final double trueHeading,
            final double movingBaseHeading,
            final double speedKmph,
            final double hdop,
            final double vdop,
            final double pdop,
            final double fixAge,
            final boolean isTrueHeading,
            final int fixStatus,
            final double corrStatus,
            final int satellitesInUse,
            final  int count
    );

    /**
     * Called from the constructor, once per Communicator.
     */
    private native void nativeSetup();
    private native void doFindClosestRow(boolean allLines,
                                         double longitude,
                                         double latitude,
                                         double radians);

    private native void doStartRowPlayback(String plannerName,
                                           double speedKmph,
                                           double longitude,
                                           double latitude,
                                           double distanceRadians);

    private native void doFindPathByLocation(String plannerName,
                                             double speedKmph,
                                             double headingRadians,
                                             double distanceMeters,
                                             double longitude,
                                             double latitude);

    private native void doLoadPlanFile(String fileName);

    private native void doPlanRows(final String planningName,
                                   final Object[] options,
                                   final double[] longitudes,
                                   final double[] latitudes,
                                   final int type,
                                   final boolean solve);
}
