/*
 * Drives PlaybackService directly through its onEvent overloads and records what it does.
 * IPlaybackServiceListener and IRemoteSwitchListener calls go to mListeners, and
 * EngageAutoSteerMessage posts on mBus go to mEngages. The helpers build the inputs the service
 * reacts to: playback state, a fed block of points under a token, a GPS heading, and a steering
 * status with its token. The tests show the order the service needs before it engages: playback
 * started, points fed, the feed acknowledged, then a ready status for the fed token while heading
 * along the points. During playback, other statuses, headings or refusals end in
 * handlePlaybackInterrupt instead.
 */
package com.pelvirel.autosteer.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelvirel.R;
import com.pelvirel.autosteer.eventbus.EngageSteeringResponseEvent;
import com.pelvirel.autosteer.eventbus.GpsEvent;
import com.pelvirel.autosteer.eventbus.PointFeedResponseEvent;
import com.pelvirel.autosteer.eventbus.SteeringInterruptEvent;
import com.pelvirel.autosteer.eventbus.SteeringStatusEvent;
import com.pelvirel.autosteer.eventbus.models.Gps;
import com.pelvirel.autosteer.eventbus.models.SteeringStatusUpdate;
import com.pelvirel.autosteer.models.AutoSteerMessage;
import com.pelvirel.autosteer.ti7.messages.EngageAutoSteerMessage;
import com.pelvirel.autosteer.ti7.messages.SendPathPointsMessage;
import com.pelvirel.listeners.IPlaybackServiceListener;
import com.pelvirel.listeners.IRemoteSwitchListener;
import com.pelvirel.services.VehicleConfigurationServiceFactory;
import com.pelvirel.testing.AppStatics;
import com.pelvirel.testing.Recorder;
import com.pelvirel.wrapper.ICommunicator;
import com.synerix.model.PathPlaybackState;
import com.synerix.model.PathPlaybackStatus;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * When the tablet tells the vehicle to engage: only for the points it fed, once the feed is
 * acknowledged and the vehicle is ready on their token and heads along them; what stops steering.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackServiceTest {

    /**
     * One recorder backs both listener interfaces, so calls and counts are looked up by method
     * name across both.
     */
    private final Recorder mListeners = new Recorder();
    private final EventBus mBus = new EventBus();
    private final List<EngageAutoSteerMessage> mEngages = new ArrayList<>();
    private PlaybackService mService;

    public class EngageCollector {
        @Subscribe
        public void onEvent(EngageAutoSteerMessage message) {
            mEngages.add(message);
        }
    }

    @Before
    public void setUp() throws Exception {
        // The factory's static state is cleared before each test and again after it, so no test
        // sees configuration left by another.
        AppStatics.clear("com.pelvirel.services.VehicleConfigurationServiceFactory");
        mBus.register(new EngageCollector());
        mService = new PlaybackService(mListeners.of(IPlaybackServiceListener.class), new Recorder().of(ICommunicator.class),
                VehicleConfigurationServiceFactory.getInstance(), mBus, mListeners.of(IRemoteSwitchListener.class));
        mService.sanityCheck();
    }

    @After
    public void tearDown() throws Exception {
        AppStatics.clear("com.pelvirel.services.VehicleConfigurationServiceFactory");
    }

    /**
     * Builds a playback state in which driven sets both the points driven and, at 0.2 m each, the
     * distance driven; driven 40 gives 8.0.
     */
    private static PathPlaybackState state(boolean playing, boolean allSent, int driven) {
        return new PathPlaybackState(new PathPlaybackStatus(playing, false, allSent, 500, driven, driven * 0.2, 0, 0, "", "row.001", ""));
    }

    /** The engine feeds points running north under the token. */
    private void feedNorth(String token) {
        // Two points as longitude, latitude pairs at the same longitude, the second 0.0001 degrees
        // further north.
        mService.onEvent(new SendPathPointsMessage(token, new double[]{-47.06, -22.9, -47.06, -22.8999}));
    }

    private void heading(double degrees) {
        Gps gps = new Gps();
        gps.vehicleHeadingDegrees = degrees;
        mService.onEvent(new GpsEvent(gps));
    }

    private void status(int code, int token) {
        SteeringStatusUpdate update = new SteeringStatusUpdate();
        update.statusCode = code;
        update.currentToken = token;
        mService.onEvent(new SteeringStatusEvent(update));
        // Idling the main looper for 150 ms lets work the service queued or delayed after the
        // status run before the test asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
    }

    private int lastInterruptDetail() {
        List<Object[]> interrupts = mListeners.calls("handlePlaybackInterrupt");
        return ((AutoSteerMessage) interrupts.get(interrupts.size() - 1)[0]).detail;
    }

    @Test
    public void engageIsSentOnceForTheFedTokenAfterTheFeedIsAcknowledged() {
        mService.onEvent(state(true, false, 0));
        feedNorth("7");
        heading(10);
        status(0, 7);
        // Fed points and a ready status on the fed token are not enough while the feed is still
        // unacknowledged.
        assertTrue(mEngages.isEmpty());

        mService.onEvent(new PointFeedResponseEvent());
        // After the acknowledgement, a ready status for another token (8) and a non-ready status
        // (1) for token 7 still do not engage.
        status(0, 8);
        status(1, 7);
        assertTrue(mEngages.isEmpty());
        // Ready on token 7 with heading 10, close to the points' northward run, engages once, with
        // "7" as the first parameter.
        status(0, 7);
        assertEquals(1, mEngages.size());
        assertEquals("7", mEngages.get(0).params.get(0).value);
        // A repeated ready status sends no second engage, and nothing has been interrupted.
        status(0, 7);
        assertEquals(1, mEngages.size());
        assertEquals(0, mListeners.count("handlePlaybackInterrupt"));
    }

    @Test
    public void aVehicleHeadingAcrossThePathOrABlockedStatusInterruptsInsteadOfEngaging() {
        mService.onEvent(state(true, false, 0));
        feedNorth("3");
        mService.onEvent(new PointFeedResponseEvent());
        // Heading 90 runs across the northward points, so the ready status interrupts with detail
        // R.string.u8.
        heading(90);
        status(0, 3);
        assertEquals(R.string.u8, lastInterruptDetail());
        // Once interrupted, a good heading does not engage until the playback starts again.
        heading(0);
        status(0, 3);
        assertTrue(mEngages.isEmpty());

        // Status 3 on the fed token interrupts again, this time with the blocked-path detail.
        status(3, 3);
        assertEquals(R.string.blocked_path, lastInterruptDetail());
        assertEquals(2, mListeners.count("handlePlaybackInterrupt"));
    }

    @Test
    public void interruptionsCountOnlyOnceStartedWhileTheRemoteSwitchAlwaysActs() {
        SteeringInterruptEvent wheel = new SteeringInterruptEvent();
        wheel.interruptCode = 10;
        // Before playback starts, interrupt code 10 and engage status 12 reach no interrupt
        // listener.
        mService.onEvent(wheel);
        EngageSteeringResponseEvent refused = new EngageSteeringResponseEvent();
        refused.status = 12;
        mService.onEvent(refused);
        assertEquals(0, mListeners.count("handlePlaybackInterrupt"));
        SteeringInterruptEvent remote = new SteeringInterruptEvent();
        remote.interruptCode = 9;
        // Interrupt code 9 is passed to handleRemoteSwitchPress even before any playback.
        mService.onEvent(remote);
        assertEquals(9, mListeners.calls("handleRemoteSwitchPress").get(0)[0]);

        // Once playback is playing, the same interrupt, the refused engage and a feed refused with
        // status 1 each produce one interrupt, three in all.
        mService.onEvent(state(true, false, 0));
        mService.onEvent(wheel);
        assertEquals(R.string.user_turned_wheel, lastInterruptDetail());
        mService.onEvent(refused);
        assertEquals(R.string.speed_is_too_high_to_auto_steer, lastInterruptDetail());
        PointFeedResponseEvent feedRefused = new PointFeedResponseEvent();
        feedRefused.status = 1;
        mService.onEvent(feedRefused);
        assertEquals(3, mListeners.count("handlePlaybackInterrupt"));
        // An engage response with status 0 sets mEngaged.
        refused.status = 0;
        mService.onEvent(refused);
        assertTrue(mService.mEngaged);
    }

    @Test
    public void playbackIsCompleteOnceAllPointsAreSentAndSomeDriven() {
        // A stop before any playback of this screen is not passed on.
        mService.onEvent(state(false, false, 0));
        assertEquals(0, mListeners.count("handlePlaybackStopped"));

        mService.onEvent(state(true, true, 0));
        // Completion needs both allSent and a nonzero driven count: all sent with 0 driven, or 40
        // driven without all sent, is not complete.
        assertFalse(mService.isPlaybackComplete());
        mService.onEvent(state(true, false, 40));
        assertFalse(mService.isPlaybackComplete());
        mService.onEvent(state(true, true, 40));
        assertTrue(mService.isPlaybackComplete());

        // A stop after a started playback calls handlePlaybackStopped once and clears completion.
        mService.onEvent(state(false, true, 40));
        assertEquals(1, mListeners.count("handlePlaybackStopped"));
        assertFalse(mService.isPlaybackComplete());
    }
}
