/*
 * Unit tests of SmartGuidePlaybackController and PathPlaybackController against Recorder proxies.
 * mEngine logs every ICommunicator call the controllers make, and mScreen logs the listener calls,
 * so the tests assert on call counts and arguments. The controllers are built from real services
 * that all share the one recorded communicator. Advancing the main looper's clock steps the
 * recording watchdog without real waiting.
 */
package com.pelvirel.autosteer.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;
import com.google.common.collect.ImmutableList;
import com.pelvirel.R;
import com.pelvirel.autosteer.interfaces.IActivityClosestPath;
import com.pelvirel.autosteer.models.AutoSteerMessage;
import com.pelvirel.autosteer.services.PlaybackService;
import com.pelvirel.greendao.Boundary;
import com.pelvirel.greendao.OrganizationVehicleConfiguration;
import com.pelvirel.helpers.CustomGsonParser;
import com.pelvirel.listeners.IPlaybackListener;
import com.pelvirel.listeners.IRemoteSwitchListener;
import com.pelvirel.listeners.ISmartGuideListener;
import com.pelvirel.path.models.SmartGuideDetails;
import com.pelvirel.path.services.ClosestPathService;
import com.pelvirel.path.services.ClosestRowService;
import com.pelvirel.path.services.PathPlannerService;
import com.pelvirel.path.services.RecordService;
import com.pelvirel.testing.Recorder;
import com.pelvirel.wrapper.ICommunicator;
import com.synerix.model.PathPlaybackState;
import com.synerix.model.PathPlaybackStatus;
import com.synerix.model.PathResult;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import synerix.smartcutsampleapp.model.GeoPosition;

/**
 * The rules the playback screens steer by: when a row or path is started, which answers of the
 * engine count as a start, and when the recording of the driven path is reported missing.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackControllersTest {

    /**
     * Fields shared by every controller a test builds, so counts add up across controllers within
     * one test.
     */
    private final Recorder mEngine = new Recorder();
    private final Recorder mScreen = new Recorder();
    private final ICommunicator mCommunicator = mEngine.of(ICommunicator.class);
    /**
     * One PlaybackService shared by the SmartGuide controllers. It gets its own EventBus, so no
     * app-wide subscriber takes part, and its remote switch listener is recorded on mScreen.
     */
    private final PlaybackService mPlayback = new PlaybackService(null, mCommunicator, null, new EventBus(),
            mScreen.of(IRemoteSwitchListener.class));
    /**
     * Latitude first, so the GeoPosition the engine receives must carry -22.9 as its latitude.
     */
    private final LatLng mPosition = new LatLng(-22.9, -47.06);

    private SmartGuidePlaybackController smartGuide() {
        // A new controller on each call, all using mCommunicator and mPlayback; the engine
        // receives driven.alg as an absolute path for recording.
        return new SmartGuidePlaybackController(mScreen.of(ISmartGuideListener.class), mScreen.of(IPlaybackListener.class),
                new File("driven.alg"), new ClosestRowService(mCommunicator, null),
                new PathPlannerService(null, mCommunicator, null), mPlayback, new RecordService(null, mCommunicator));
    }

    private static PathPlaybackState playing(boolean playing) {
        // Only the playing flag varies; "row.002" is the row the status names.
        return new PathPlaybackState(new PathPlaybackStatus(playing, false, false, 10, 0, 0, 0, 0, "", "row.002", ""));
    }

    private int detailOfLast(String method) {
        // Takes the last recorded call to method, whose first argument must be an
        // AutoSteerMessage; a method never called makes get(-1) fail.
        Object[] args = mScreen.calls(method).get(mScreen.count(method) - 1);
        return ((AutoSteerMessage) args[0]).detail;
    }

    @Test
    public void steeringStartsOnTheClosestRowOnceAndRecordsTheDrivenPath() {
        SmartGuidePlaybackController controller = smartGuide();
        // No closest row is known yet, so starting asks the engine for neither playback nor
        // recording.
        controller.startAutoSteer(mPosition, 0.5);
        assertEquals(0, mEngine.count("startRowPlayback"));
        assertEquals(0, mEngine.count("startPathRecording"));

        // The row change is passed to the screen listener unchanged, and the next start then uses
        // it.
        controller.onClosestRowChanged("row.002");
        assertEquals("row.002", mScreen.calls("onClosestRowChanged").get(0)[0]);
        controller.startAutoSteer(mPosition, 0.5);
        Object[] row = mEngine.calls("startRowPlayback").get(0);
        // The row name is the first argument and the start position the third, taken from
        // mPosition.
        assertEquals("row.002", row[0]);
        GeoPosition start = (GeoPosition) row[2];
        assertEquals(-22.9, start.getLatitudeDeg(), 0);
        assertEquals(-47.06, start.getLongitudeDeg(), 0);
        // The same start begins the recording at the controller's file, made absolute.
        assertEquals(new File("driven.alg").getAbsolutePath(), mEngine.calls("startPathRecording").get(0)[0]);

        // The engine reports the row playing: a second start asks nothing more of it.
        controller.onEvent(playing(true));
        controller.startAutoSteer(mPosition, 0.5);
        assertEquals(1, mEngine.count("startRowPlayback"));

        // Without a closest row (the rows were planned again), nothing is started.
        controller.onEvent(playing(false));
        // Playing is switched off first, so the count stays at 1 because of the missing row, not
        // because the engine is playing.
        controller.resetClosestRow();
        controller.startAutoSteer(mPosition, 0.5);
        assertEquals(1, mEngine.count("startRowPlayback"));
    }

    @Test
    public void onlyAStartTheControllerAskedForCountsAsEngaged() {
        SmartGuidePlaybackController controller = smartGuide();
        // Measured as a difference, so stop calls made before this point don't affect the check.
        int stopsBefore = mEngine.count("stopPathPlayback");
        // A start report nobody asked for counts as an interrupt: the screen gets a message and
        // the engine is told to stop.
        controller.handlePlayBackStarted();
        assertEquals(R.string.u1, detailOfLast("handlePlaybackInterrupt"));
        assertEquals(stopsBefore + 1, mEngine.count("stopPathPlayback"));
        // Reads mExpectedPlaybackState directly, so the field must stay visible to this package.
        assertFalse(controller.mExpectedPlaybackState.playing);

        controller.onClosestRowChanged("row.000");
        controller.startAutoSteer(mPosition, 0.5);
        // Asked for, but the engine does not report it playing yet: the start is kept waiting.
        controller.handlePlayBackStarted();
        assertEquals(0, mScreen.count("handlePlayBackStarted"));
        controller.onEvent(playing(true));
        controller.handlePlayBackStarted();
        // Only with both the request and the engine's playing status is the start passed on to the
        // screen.
        assertEquals(1, mScreen.count("handlePlayBackStarted"));
        // A further start report was not asked for.
        controller.handlePlayBackStarted();
        assertEquals(1, mScreen.count("handlePlayBackStarted"));
        // Two interrupts in all: the unasked report at the top and the extra one just above.
        assertEquals(2, mScreen.count("handlePlaybackInterrupt"));

        // A recorded path: play waits for its closest path, an unexpected start stops it.
        PathPlaybackController path = new PathPlaybackController(mScreen.of(IPlaybackListener.class),
                mScreen.of(IActivityClosestPath.class), new PlaybackService(null, mCommunicator, null, new EventBus(), null),
                new ClosestPathService(mCommunicator, new File("path.alg"), null));
        // With no closest path yet, playing is marked as expected but nothing reaches the engine.
        path.startPlaybackByClosestPoint();
        assertTrue(path.getExpectedPlaybackState().playing);
        assertEquals(0, mEngine.count("startPathPlaybackByDistance"));
        // The screen hears of the closest path once, and its 8.0 is what a later start passes to
        // startPathPlaybackByDistance.
        path.handClosestPath(new PathResult("closest", ImmutableList.of(new GeoPosition(-47.06, -22.9)), 40, 8.0, 30, "", false));
        assertEquals(1, mScreen.count("closestPathUpdate"));
        path.startPlaybackByClosestPoint();
        assertEquals(8.0, (double) mEngine.calls("startPathPlaybackByDistance").get(0)[0], 0);
        // The engine playing when no play is expected: the expected state drops to not playing and
        // the interrupt message goes out.
        path.handleUnexpectedPlaybackState();
        assertFalse(path.getExpectedPlaybackState().playing);
        assertEquals(R.string.u1, detailOfLast("handlePlaybackInterrupt"));
    }

    @Test
    public void aRecordingThatDoesNotRunWhileSteeringIsReported() {
        SmartGuidePlaybackController controller = smartGuide();
        controller.onClosestRowChanged("row.000");
        controller.startAutoSteer(mPosition, 0.5);
        // 2.9 s of looper time with no recording started and no error yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(0, mScreen.count("handleError"));
        // Another 0.2 s, 3.1 s in all, and the missing recording is reported, so the limit lies
        // between these two times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(R.string.u3, detailOfLast("handleError"));

        // Started in time, the watchdog stays quiet; a stop while steering is reported, one after not.
        SmartGuidePlaybackController started = smartGuide();
        started.onClosestRowChanged("row.000");
        started.startAutoSteer(mPosition, 0.5);
        // Reporting the recording as started keeps the watchdog quiet past 3.1 s, so the count
        // stays at the first controller's single error.
        started.handleRecordingStarted();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(1, mScreen.count("handleError"));
        // A recording that stops while steering is still on counts as an error.
        started.handleRecordingStopped();
        assertEquals(2, mScreen.count("handleError"));
        started.shutDownAutoSteer();
        started.handleRecordingPaused();
        assertEquals(2, mScreen.count("handleError"));
    }

    @Test
    public void rowsArePlannedAlongTheHeadingOrFromDrivenPointsInABoundaryBigEnough() {
        OrganizationVehicleConfiguration mower = new OrganizationVehicleConfiguration();
        // Only these three measurements are set; boundary(5) and boundary(30) fall on either side
        // of what the controller accepts for them.
        mower.setMeasurementV2(1.5);
        mower.setMeasurementI5L(1.0);
        mower.setMeasurementI5R(1.0);
        SmartGuideDetails details = new SmartGuideDetails();
        details.startingLatitude = -22.9;
        details.startingLongitude = -47.06;
        // A heading of 0 radians from the starting point is the input for planning along the
        // heading.
        details.headingInRadians = 0.0;
        SmartGuidePlaybackController controller = smartGuide();

        // A field too small for the implement is not planned at all.
        assertFalse(controller.loadSmartGuide(boundary(5), details, mower, 0.2));
        // The small field is refused before any call reaches the engine.
        assertEquals(0, mEngine.count("planPath"));
        // Else along the heading from the starting point, with the overlap.
        assertTrue(controller.loadSmartGuide(boundary(30), details, mower, 0.2));
        // Planned along the heading, the engine receives two guide points, and the 0.2 passed in
        // reaches setJobConfiguration as its first argument.
        assertEquals(2, ((GeoPosition[]) mEngine.calls("planPath").get(0)[2]).length);
        assertEquals(0.2, (double) mEngine.calls("setJobConfiguration").get(0)[0], 0);

        // Points driven or drawn along the first row are planned from, whatever the option says.
        details.mDrivenOrDrawnPoints = Arrays.asList(new LatLng(-22.9, -47.06), new LatLng(-22.8999, -47.06),
                new LatLng(-22.8998, -47.06));
        // With three driven points the engine receives all three, even though headingInRadians is
        // still set.
        assertTrue(controller.loadSmartGuide(boundary(30), details, mower, 0.2));
        assertEquals(3, ((GeoPosition[]) mEngine.calls("planPath").get(1)[2]).length);
    }

    /** A square boundary of the given side in meters. */
    private static Boundary boundary(double meters) {
        // About 111 km per degree of latitude, and a degree of longitude shrinks by cos(latitude).
        // At 22.9° it spans about 102 km, so 30 m needs about 0.000294° of longitude against
        // 0.000270° of latitude.
        double latitude = meters / 111_000.0;
        double longitude = meters / (111_000.0 * Math.cos(Math.toRadians(22.9)));
        Boundary boundary = new Boundary();
        boundary.setPathFile("boundary.alg");
        // Four corners in order around the square, starting at the starting point, stored in the
        // boundary as JSON.
        boundary.setPointDataJson(new CustomGsonParser().getJsonFromPoints(Arrays.asList(new LatLng(-22.9, -47.06),
                new LatLng(-22.9 + latitude, -47.06), new LatLng(-22.9 + latitude, -47.06 + longitude),
                new LatLng(-22.9, -47.06 + longitude))));
        return boundary;
    }
}
