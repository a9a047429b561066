/*
 * Stand-in for the native path engine behind synerix.smartcutsampleapp.Communicator (the JNI
 * library "communicator", which no machine here has and no registry serves), as a Robolectric
 * shadow registered for every run in src/test/resources/robolectric.properties. It skips the
 * library load and does the engine's work plainly in Java, reporting through the Communicator's
 * own private receive* callbacks, called on the realized Communicator from the thread the app
 * expects: the main loop thread (mainLoop, run by CommunicationService's "Communication" thread)
 * for recording, path files and playback, the planner thread (plannerLoop) for row planning. A
 * native method queues its work for its loop and returns; each loop blocks, running its queue,
 * until a newer call of the same loop takes over.
 *
 * - Recording: startPathRecording(file) writes each GNSS position (handleGnssMessage) to the path
 *   file (see PathFile for the format) while not paused; pause, resume and stop report through
 *   receivePathRecordingState (recording, paused, the file, an error text when the file can't be
 *   written).
 * - Planning: doPlanRows(boundary file, obstacle files, master row, cleanup passes, -) plans rows
 *   (see RowPlanner) one spacing apart: the implement's effect width (setVehicleConfiguration, 8th
 *   value) less the overlap (setJobConfiguration). It reports a plan state at progress 0, then each
 *   row (receivePlanRow), then a plan state at progress 1; or a plan state with the error code and
 *   text.
 * - Closest row: doFindClosestRow(cleanup rows or not, position, heading) names the row of the last
 *   plan nearest the position (receiveClosestRow), with the point and heading it would start from.
 * - Path files: setPathFile(file, spacing) loads a path as points every "spacing" meters (the app
 *   passes 0.2, which SteeringStatusService counts on); readPathByPoints(key, first, count) and
 *   doFindPathByLocation(key, -, -, max distance, position) answer with receivePathResult (points,
 *   points and meters before, meters after, error text, whether the end was reached).
 * - Playback: startPathPlaybackByDistance(from, to) plays the loaded path, doStartRowPlayback(row,
 *   spacing, position, heading) a planned row from the point nearest the vehicle in the direction
 *   of its heading. The points go to the TI7 through receiveGuidancePointFeed (a token per pass,
 *   longitude/latitude pairs, FEED_POINTS at a time, the next ones once the vehicle has driven half
 *   of those ahead of it); each GNSS position or guidance update of the pass moves the vehicle
 *   along the points. receivePathPlaybackState reports playing, all points sent, points sent,
 *   points driven, meters driven, the points and meters skipped at the start, the file, the row and
 *   an error text (the values as PathPlaybackStatus names them), at the start, at each feed and as
 *   the vehicle advances; stopPathPlayback ends the pass.
 *
 * Values go into the callbacks as the app's model classes read them (the callbacks' parameter names
 * differ in places). For tests: Shadow.extract(Realm.communicator) gives this shadow, whose
 * awaitIdle waits until both loops have run all they were given.
 */
package standin.engine;

import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.io.Writer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

// By name, so that the stand-in compiles whether or not the Communicator is in the build yet.
@Implements(className = "synerix.smartcutsampleapp.Communicator")
public class ShadowCommunicator {

    private static final String TAG = "EngineStandIn";
    /** Points handed to the TI7 in one feed. */
    static final int FEED_POINTS = 500;
    /** Point spacing used when the app gives none. */
    private static final double DEFAULT_SPACING = 0.2;

    @RealObject
    private Object realCommunicator;

    private final BlockingQueue<Runnable> mainQueue = new LinkedBlockingQueue<>();
    private final BlockingQueue<Runnable> plannerQueue = new LinkedBlockingQueue<>();
    private final AtomicInteger pending = new AtomicInteger();
    private volatile Thread mainLoopThread;
    private volatile Thread plannerLoopThread;

    // Set on the caller's thread, read when a plan is queued.
    private volatile double effectWidthMeters = Double.NaN;
    private volatile double overlapMeters;

    // Planner thread writes, main loop reads.
    private volatile RowPlanner.Plan plan;

    // Main loop thread only.
    private Writer recordingWriter;
    private String recordingFile = "";
    private boolean recording;
    private boolean paused;
    private double[] lastRecorded;
    private String pathFile;
    private Track path;
    private String pathError = "No path file set";
    private Playback playback;
    private int lastToken;

    /** One pass being played. */
    private static final class Playback {
        final int token;
        final Track points;
        final String fileName;
        final String rowId;
        final int skippedPoints;
        final double skippedMeters;
        int sent;
        int driven;

        Playback(int token, Track points, String fileName, String rowId, int skippedPoints, double skippedMeters) {
            this.token = token;
            this.points = points;
            this.fileName = fileName;
            this.rowId = rowId;
            this.skippedPoints = skippedPoints;
            this.skippedMeters = skippedMeters;
        }
    }

    @Implementation
    protected static void __staticInitializer__() {
        // In place of System.loadLibrary("communicator").
    }

    @Implementation
    protected void nativeSetup() {
        // Nothing to set up: the loops start with mainLoop and plannerLoop.
    }

    /** Waits until both loops have run everything queued so far; false on timeout. */
    public boolean awaitIdle(long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (pending.get() > 0) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(5);
        }
        return true;
    }

    //region Loops

    @Implementation
    protected void mainLoop(String runtimeConfigText) {
        Thread previous = mainLoopThread;
        mainLoopThread = Thread.currentThread();
        if (previous != null) {
            previous.interrupt();
        }
        runLoop(mainQueue, true);
    }

    @Implementation
    protected void plannerLoop() {
        Thread previous = plannerLoopThread;
        plannerLoopThread = Thread.currentThread();
        if (previous != null) {
            previous.interrupt();
        }
        runLoop(plannerQueue, false);
    }

    private void runLoop(BlockingQueue<Runnable> queue, boolean main) {
        Thread me = Thread.currentThread();
        while ((main ? mainLoopThread : plannerLoopThread) == me) {
            Runnable task;
            try {
                task = queue.take();
            } catch (InterruptedException e) {
                continue;
            }
            try {
                task.run();
            } catch (RuntimeException e) {
                Log.e(TAG, "Engine task failed", e);
            } finally {
                pending.decrementAndGet();
            }
        }
    }

    private void onMainLoop(Runnable task) {
        pending.incrementAndGet();
        mainQueue.add(task);
    }

    private void onPlannerLoop(Runnable task) {
        pending.incrementAndGet();
        plannerQueue.add(task);
    }

    //endregion

    //region Configuration and planning

    @Implementation
    protected void setVehicleConfiguration(double vehicleLength, double vehicleWidth, double mountPointToFrontAxle,
                                           double implementLength, double implementWidth, double implementMountPointToFront,
                                           double implementEffectForwardOffset, double implementEffectWidth,
                                           double implementEffectRightOffset) {
        effectWidthMeters = implementEffectWidth;
    }

    @Implementation
    protected void setJobConfiguration(double rowOverlapMeters) {
        overlapMeters = rowOverlapMeters;
    }

    @Implementation
    protected void doPlanRows(final String boundaryFile, final Object[] obstacleFiles, final double[] longitudes,
                              final double[] latitudes, final int cleanupPasses, final boolean solve) {
        final double spacing = effectWidthMeters - overlapMeters;
        final String[] obstacles = new String[obstacleFiles == null ? 0 : obstacleFiles.length];
        for (int i = 0; i < obstacles.length; i++) {
            obstacles[i] = obstacleFiles[i] == null ? null : String.valueOf(obstacleFiles[i]);
        }
        onPlannerLoop(() -> planRows(boundaryFile, obstacles, longitudes.clone(), latitudes.clone(), cleanupPasses, spacing));
    }

    private void planRows(String boundaryFile, String[] obstacles, double[] longitudes, double[] latitudes,
                          int cleanupPasses, double spacing) {
        boolean hasMaster = longitudes.length > 0;
        double masterLatitude = hasMaster ? latitudes[0] : 0;
        double masterLongitude = hasMaster ? longitudes[0] : 0;
        sendPathPlanState(boundaryFile, hasMaster, masterLatitude, masterLongitude, 0, cleanupPasses, 0, "", 0.0);
        RowPlanner.Plan newPlan;
        try {
            newPlan = new RowPlanner().plan(boundaryFile, obstacles, longitudes, latitudes, cleanupPasses, spacing);
        } catch (RowPlanner.PlanException e) {
            Log.e(TAG, "Planning failed: " + e.getMessage());
            sendPathPlanState(boundaryFile, hasMaster, masterLatitude, masterLongitude, 0, cleanupPasses, e.code, e.getMessage(), 0.0);
            return;
        } catch (RuntimeException e) {
            Log.e(TAG, "Planning failed", e);
            sendPathPlanState(boundaryFile, hasMaster, masterLatitude, masterLongitude, 0, cleanupPasses,
                    RowPlanner.INTERNAL_PLANNER_FAILURE, "Internal planner failure: " + e, 0.0);
            return;
        }
        plan = newPlan;
        for (Map.Entry<String, Track> row : newPlan.rows.entrySet()) {
            sendPlanRow(row.getKey(), row.getValue());
        }
        sendPathPlanState(boundaryFile, true, newPlan.masterLatitude, newPlan.masterLongitude, newPlan.headingRadians,
                cleanupPasses, 0, "", 1.0);
    }

    @Implementation
    protected void doFindClosestRow(final boolean cleanupRows, final double longitude, final double latitude,
                                    final double headingRadians) {
        onMainLoop(() -> findClosestRow(cleanupRows, longitude, latitude, headingRadians));
    }

    private void findClosestRow(boolean cleanupRows, double longitude, double latitude, double headingRadians) {
        RowPlanner.Plan current = plan;
        String best = null;
        double bestDistance = Double.MAX_VALUE;
        if (current != null) {
            double x = current.frame.east(latitude, longitude);
            double y = current.frame.north(latitude);
            for (Map.Entry<String, Track> row : current.rows.entrySet()) {
                if (row.getKey().startsWith("cleanup") != cleanupRows) {
                    continue;
                }
                double distance = row.getValue().distanceTo(x, y);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = row.getKey();
                }
            }
        }
        if (best == null) {
            sendClosestRow("", cleanupRows ? "No cleanup rows planned" : "No rows planned", cleanupRows, latitude, longitude, 0);
            return;
        }
        Track oriented = rowFrom(current.rows.get(best), current.frame.east(latitude, longitude), current.frame.north(latitude), headingRadians);
        if (oriented.size() < 2) {
            oriented = current.rows.get(best);
        }
        sendClosestRow(best, "", cleanupRows, oriented.latitude(0), oriented.longitude(0), oriented.bearingAt(0));
    }

    /**
     * The row from its point nearest (x, y), onwards in the direction nearer the heading (round a
     * closed cleanup pass, back to that point).
     */
    private static Track rowFrom(Track row, double x, double y, double headingRadians) {
        double start = row.alongNearest(x, y);
        Track forward;
        Track backward;
        if (row.isClosed()) {
            forward = row.between(start, row.length()).append(row.between(0, start));
            backward = forward.reversed();
        } else {
            forward = row.between(start, row.length());
            backward = row.between(0, start).reversed();
        }
        boolean goForward;
        if (forward.size() < 2) {
            goForward = false;
        } else if (backward.size() < 2 || Double.isNaN(headingRadians)) {
            goForward = true;
        } else {
            double difference = Math.abs(Math.IEEEremainder(forward.bearingAt(0) - headingRadians, 2 * Math.PI));
            goForward = difference <= Math.PI / 2;
        }
        return goForward ? forward : backward;
    }

    //endregion

    //region Recording

    @Implementation
    protected void startPathRecording(final String fileName) {
        onMainLoop(() -> {
            closeRecording();
            recordingFile = fileName;
            try {
                recordingWriter = PathFile.create(fileName);
                recording = true;
                paused = false;
                lastRecorded = null;
                sendPathRecordingState("");
            } catch (IOException | RuntimeException e) {
                recording = false;
                paused = false;
                sendPathRecordingState("Unable to record to " + fileName + ": " + e.getMessage());
            }
        });
    }

    @Implementation
    protected void pausePathRecording() {
        onMainLoop(() -> {
            paused = recording;
            sendPathRecordingState("");
        });
    }

    @Implementation
    protected void resumePathRecording() {
        onMainLoop(() -> {
            paused = false;
            sendPathRecordingState("");
        });
    }

    @Implementation
    protected void stopPathRecording() {
        onMainLoop(() -> {
            closeRecording();
            sendPathRecordingState("");
        });
    }

    private void closeRecording() {
        recording = false;
        paused = false;
        if (recordingWriter != null) {
            try {
                recordingWriter.close();
            } catch (IOException e) {
                Log.e(TAG, "Closing " + recordingFile, e);
            }
            recordingWriter = null;
        }
    }

    private void record(double latitude, double longitude) {
        if (!recording || paused || recordingWriter == null) {
            return;
        }
        if (lastRecorded != null && lastRecorded[0] == latitude && lastRecorded[1] == longitude) {
            return;
        }
        try {
            PathFile.writePosition(recordingWriter, latitude, longitude);
            lastRecorded = new double[]{latitude, longitude};
        } catch (IOException e) {
            closeRecording();
            sendPathRecordingState("Unable to record to " + recordingFile + ": " + e.getMessage());
        }
    }

    //endregion

    //region Vehicle messages

    /**
     * The values as the app passes them: vehicle latitude and longitude (degrees), altitude,
     * implement position, epoch, roll, pitch, heading, speed, forward, satellites, PDOP, mode and
     * status.
     */
    @Implementation
    protected void handleGnssMessage(double latitude, double longitude, double altitude, double implementLatitude,
                                     double implementLongitude, double implementAltitude, double epoch, double roll,
                                     double pitch, double heading, double speed, boolean forward, int satellites,
                                     double pdop, int mode, int status) {
        if (!isPosition(latitude, longitude)) {
            return;
        }
        onMainLoop(() -> {
            record(latitude, longitude);
            advancePlayback(-1, latitude, longitude);
        });
    }

    /**
     * The values as GuidanceUpdateRoute passes them: the pass token, the longitude and latitude of
     * the path point nearest the vehicle, distance left, cross-track error, guidance type and 0.2.
     */
    @Implementation
    protected void handleGuidanceMessage(int token, double nearestLongitude, double nearestLatitude, double distanceLeft,
                                         double crossTrackError, int guidanceType, double step) {
        if (!isPosition(nearestLatitude, nearestLongitude)) {
            return;
        }
        onMainLoop(() -> advancePlayback(token, nearestLatitude, nearestLongitude));
    }

    @Implementation
    protected void handleSteeringStatusMessage(int steeringStatus, int token) {
        // The stand-in follows the pass by positions alone; the steering status changes nothing.
    }

    private static boolean isPosition(double latitude, double longitude) {
        return !Double.isNaN(latitude) && !Double.isNaN(longitude) && Math.abs(latitude) <= 90 && Math.abs(longitude) <= 180
                && (latitude != 0 || longitude != 0);
    }

    //endregion

    //region Path files and playback

    @Implementation
    protected void setPathFile(final String fileName, final double spacing) {
        onMainLoop(() -> {
            pathFile = fileName;
            path = null;
            try {
                List<double[]> points = PathFile.read(fileName);
                if (points.isEmpty()) {
                    pathError = "Path file " + fileName + " has no points";
                    return;
                }
                Track.Frame frame = new Track.Frame(points.get(0)[0], points.get(0)[1]);
                path = Track.ofLatLon(frame, points).resample(spacing > 0 ? spacing : DEFAULT_SPACING);
                pathError = "";
            } catch (IOException e) {
                pathError = "Unable to read path file " + fileName + ": " + e.getMessage();
            }
        });
    }

    @Implementation
    protected void readPathByPoints(final String key, final int first, final int count) {
        onMainLoop(() -> {
            if (path == null) {
                sendPathResult(key, null, 0, 0, first, 0, 0, pathError, false);
                return;
            }
            int from = Math.max(0, Math.min(first, path.size()));
            int to = (int) Math.min((long) from + Math.max(0, count), path.size());
            sendPathResult(key, path, from, to, from, distanceAt(path, from),
                    to > from ? path.length() - distanceAt(path, to - 1) : 0, "", to >= path.size());
        });
    }

    @Implementation
    protected void doFindPathByLocation(final String key, final double speedKmph, final double headingRadians,
                                        final double maxDistanceMeters, final double longitude, final double latitude) {
        onMainLoop(() -> {
            if (path == null) {
                sendPathResult(key, null, 0, 0, 0, 0, 0, pathError, false);
                return;
            }
            double x = path.frame.east(latitude, longitude);
            double y = path.frame.north(latitude);
            int nearest = path.nearestIndex(x, y, 0, path.size() - 1);
            double distance = Math.hypot(path.x[nearest] - x, path.y[nearest] - y);
            if (distance > maxDistanceMeters) {
                sendPathResult(key, null, 0, 0, 0, 0, 0,
                        String.format(Locale.US, "No point of the path within %.0f m (nearest %.1f m)", maxDistanceMeters, distance), false);
                return;
            }
            // The stretch of path ahead of the nearest point, as far as the search reached.
            int end = nearest;
            while (end < path.size() - 1 && path.along[end + 1] - path.along[nearest] <= maxDistanceMeters) {
                end++;
            }
            sendPathResult(key, path, nearest, end + 1, nearest, path.along[nearest], path.length() - path.along[nearest], "", false);
        });
    }

    @Implementation
    protected void startPathPlaybackByDistance(final double fromMeters, final double toMeters) {
        onMainLoop(() -> {
            if (path == null) {
                sendPlaybackState(null, false, pathError);
                return;
            }
            int first = 0;
            while (first < path.size() && path.along[first] < fromMeters - 1e-6) {
                first++;
            }
            int last = path.size() - 1;
            while (last >= 0 && path.along[last] > toMeters + 1e-6) {
                last--;
            }
            if (last - first < 1) {
                sendPlaybackState(null, false, String.format(Locale.US, "Nothing to play between %.1f m and %.1f m", fromMeters, toMeters));
                return;
            }
            List<double[]> xy = new ArrayList<>();
            for (int i = first; i <= last; i++) {
                xy.add(new double[]{path.x[i], path.y[i]});
            }
            startPlayback(new Playback(++lastToken, Track.ofXy(path.frame, xy), pathFile, "", first, path.along[first]));
        });
    }

    @Implementation
    protected void doStartRowPlayback(final String rowId, final double spacing, final double longitude,
                                      final double latitude, final double headingRadians) {
        onMainLoop(() -> {
            RowPlanner.Plan current = plan;
            Track row = current == null ? null : current.rows.get(rowId);
            if (row == null) {
                sendPlaybackState(null, false, "No planned row " + rowId);
                return;
            }
            double x = current.frame.east(latitude, longitude);
            double y = current.frame.north(latitude);
            Track oriented = rowFrom(row, x, y, headingRadians);
            Track points = oriented.resample(spacing > 0 ? spacing : DEFAULT_SPACING);
            if (points.size() < 2) {
                sendPlaybackState(null, false, "Row " + rowId + " has nothing left to play");
                return;
            }
            startPlayback(new Playback(++lastToken, points, current.boundaryFile, rowId, 0, 0));
        });
    }

    @Implementation
    protected void stopPathPlayback() {
        onMainLoop(() -> {
            Playback stopped = playback;
            playback = null;
            sendPlaybackState(stopped, false, "");
        });
    }

    private void startPlayback(Playback started) {
        playback = started;
        feed(started);
        sendPlaybackState(started, true, "");
    }

    /** Sends the next points once fewer than half a feed of them are left ahead of the vehicle. */
    private boolean feed(Playback current) {
        if (current.sent >= current.points.size() || current.sent - current.driven > FEED_POINTS / 2) {
            return false;
        }
        int to = Math.min(current.points.size(), current.sent + FEED_POINTS);
        double[] lonLat = new double[2 * (to - current.sent)];
        for (int i = current.sent; i < to; i++) {
            lonLat[2 * (i - current.sent)] = current.points.longitude(i);
            lonLat[2 * (i - current.sent) + 1] = current.points.latitude(i);
        }
        current.sent = to;
        callback("receiveGuidancePointFeed", ClassParameter.from(int.class, current.token),
                ClassParameter.from(double[].class, lonLat));
        return true;
    }

    private void advancePlayback(int token, double latitude, double longitude) {
        Playback current = playback;
        if (current == null || (token >= 0 && token != current.token)) {
            return;
        }
        Track points = current.points;
        int nearest = points.nearestIndex(points.frame.east(latitude, longitude), points.frame.north(latitude),
                current.driven, Math.max(current.driven, current.sent - 1));
        boolean moved = nearest > current.driven;
        if (moved) {
            current.driven = nearest;
        }
        boolean fed = feed(current);
        if (moved || fed) {
            sendPlaybackState(current, true, "");
        }
    }

    private static double distanceAt(Track track, int index) {
        return index < 0 || track.size() == 0 ? 0 : track.along[Math.min(index, track.size() - 1)];
    }

    //endregion

    //region Callbacks into the Communicator

    private void callback(String name, ClassParameter<?>... parameters) {
        ReflectionHelpers.callInstanceMethod(realCommunicator, name, parameters);
    }

    private void sendPathRecordingState(String error) {
        callback("receivePathRecordingState", ClassParameter.from(boolean.class, recording),
                ClassParameter.from(boolean.class, recording && paused), ClassParameter.from(String.class, recordingFile),
                ClassParameter.from(String.class, error));
    }

    private void sendPlaybackState(Playback state, boolean active, String error) {
        Playback p = state != null ? state : new Playback(0, Track.ofXy(null, new ArrayList<>()), pathFile == null ? "" : pathFile, "", 0, 0);
        callback("receivePathPlaybackState",
                ClassParameter.from(boolean.class, active),
                ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, p.points.size() > 0 && p.sent >= p.points.size()),
                ClassParameter.from(int.class, p.sent),
                ClassParameter.from(int.class, p.driven),
                ClassParameter.from(double.class, distanceAt(p.points, p.driven)),
                ClassParameter.from(int.class, p.skippedPoints),
                ClassParameter.from(double.class, p.skippedMeters),
                ClassParameter.from(String.class, p.fileName == null ? "" : p.fileName),
                ClassParameter.from(String.class, p.rowId),
                ClassParameter.from(String.class, error));
    }

    /** Points from..to-1 of the track (none when it is null) into the main loop buffer. */
    private void sendPathResult(String key, Track track, int from, int to, int pointsBefore, double metersBefore,
                                double metersAfter, String error, boolean endReached) {
        ByteBuffer buffer = ReflectionHelpers.getField(realCommunicator, "mainLoopBuffer");
        int bytes = writeGeoPath(buffer, track, from, track == null ? from : to);
        callback("receivePathResult", ClassParameter.from(String.class, key), ClassParameter.from(int.class, bytes),
                ClassParameter.from(int.class, pointsBefore), ClassParameter.from(double.class, metersBefore),
                ClassParameter.from(double.class, metersAfter), ClassParameter.from(String.class, error),
                ClassParameter.from(boolean.class, endReached));
    }

    private void sendPlanRow(String id, Track row) {
        ByteBuffer buffer = ReflectionHelpers.getField(realCommunicator, "plannerLoopBuffer");
        int bytes = writeGeoPath(buffer, row, 0, row.size());
        callback("receivePlanRow", ClassParameter.from(String.class, id), ClassParameter.from(int.class, bytes));
    }

    private void sendPathPlanState(String boundaryFile, boolean hasPosition, double latitude, double longitude,
                                   double headingRadians, int cleanupPasses, int error, String message, double progress) {
        // The callback builds its GeoPosition(longitude, latitude) from its (latitude, longitude)
        // parameters in that order, so they are given longitude first.
        callback("receivePathPlanState", ClassParameter.from(String.class, ""), ClassParameter.from(String.class, boundaryFile),
                ClassParameter.from(boolean.class, hasPosition), ClassParameter.from(double.class, longitude),
                ClassParameter.from(double.class, latitude), ClassParameter.from(double.class, headingRadians),
                ClassParameter.from(int.class, cleanupPasses), ClassParameter.from(int.class, error),
                ClassParameter.from(String.class, message), ClassParameter.from(double.class, progress));
    }

    private void sendClosestRow(String rowId, String error, boolean cleanupRows, double latitude, double longitude,
                                double headingRadians) {
        // As for the plan state: the GeoPosition is made from the parameters in order, longitude first.
        callback("receiveClosestRow", ClassParameter.from(String.class, rowId), ClassParameter.from(String.class, error),
                ClassParameter.from(boolean.class, cleanupRows), ClassParameter.from(double.class, longitude),
                ClassParameter.from(double.class, latitude), ClassParameter.from(double.class, headingRadians));
    }

    /**
     * In ByteBufferUtils' layout: a header of two ints (skipped by the reader), the point count,
     * then longitude and latitude in degrees for each point (readGeoPath's order). Returns the bytes
     * written, header included.
     */
    private static int writeGeoPath(ByteBuffer buffer, Track track, int from, int to) {
        buffer.clear();
        buffer.putInt(0).putInt(0);
        buffer.putInt(to - from);
        for (int i = from; i < to; i++) {
            buffer.putDouble(track.longitude(i));
            buffer.putDouble(track.latitude(i));
        }
        return buffer.position();
    }

    //endregion
}
