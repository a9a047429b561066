/*
 * Feeds steering status and guidance events to SteeringStatusService through onEvent and records
 * what it passes to its ISteeringStatusListener. The service keeps the last status and hands it to
 * the listener together with each passed-on guidance's cross-track error. Guidance reaches the
 * listener only between enableUpdates and disableUpdates. Distance left in the path is turned into
 * a whole count of path points.
 */
package com.pelvirel.autosteer.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.pelvirel.autosteer.eventbus.GuidanceEvent;
import com.pelvirel.autosteer.eventbus.SteeringStatusEvent;
import com.pelvirel.autosteer.eventbus.models.GuidanceUpdate;
import com.pelvirel.autosteer.eventbus.models.SteeringStatusUpdate;
import com.pelvirel.listeners.ISteeringStatusListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Guidance from the vehicle turned into remaining path points and steering status for the screen. */
@RunWith(RobolectricTestRunner.class)
public class SteeringStatusServiceTest {

    /**
     * Each listener call appends to these lists, so index n holds what the nth passed-on guidance
     * produced.
     */
    private final List<Integer> pointCounts = new ArrayList<>();
    private final List<Double> crossTrackErrors = new ArrayList<>();
    private final List<SteeringStatusUpdate> statuses = new ArrayList<>();

    private final ISteeringStatusListener listener = new ISteeringStatusListener() {
        @Override
        public void handleSteeringStatusUpdate(SteeringStatusUpdate update, double crossTrackError) {
            statuses.add(update);
            crossTrackErrors.add(crossTrackError);
        }

        @Override
        public void handlePathPointCount(int pathPointCount) {
            pointCounts.add(pathPointCount);
        }
    };

    /**
     * Builds a guidance event carrying only the distance left, in metres, and the cross-track
     * error.
     */
    private static GuidanceEvent guidance(double distanceLeft, double crossTrackError) {
        GuidanceUpdate update = new GuidanceUpdate();
        update.distanceLeftInPath = distanceLeft;
        update.crossTrackError = crossTrackError;
        return new GuidanceEvent(update);
    }

    private static SteeringStatusEvent status(int code) {
        SteeringStatusUpdate update = new SteeringStatusUpdate();
        update.statusCode = code;
        return new SteeringStatusEvent(update);
    }

    @Test
    public void guidanceIsPassedOnOnlyWhileUpdatesAreEnabled() {
        SteeringStatusService service = new SteeringStatusService(listener, RuntimeEnvironment.getApplication(), new EventBus());
        SteeringStatusEvent ready = status(0);
        // This status is the one later handed to the listener with the first passed-on guidance.
        service.onEvent(ready);

        // Updates start disabled, so this guidance reaches no listener.
        service.onEvent(guidance(10, 0.3));
        assertTrue(pointCounts.isEmpty());

        service.enableUpdates();
        service.onEvent(guidance(10, 0.3));
        // 10 m left at 0.2 m a point, and the cross-track error of that guidance.
        assertEquals(Integer.valueOf(50), pointCounts.get(0));
        assertEquals(0.3, crossTrackErrors.get(0), 0);
        assertSame(ready.update, statuses.get(0));

        // Part of a point left counts down to the whole points.
        service.onEvent(guidance(0.36, 0));
        // 0.36 m is 1.8 points at 0.2 m each and gives a count of 1, so the fraction is dropped
        // rather than rounded up.
        assertEquals(Integer.valueOf(1), pointCounts.get(1));

        service.disableUpdates();
        // With updates disabled again, guidance adds no third count.
        service.onEvent(guidance(5, 0));
        assertEquals(2, pointCounts.size());
    }

    @Test
    public void onlyReadyToEngageIsValidForSteering() {
        SteeringStatusService service = new SteeringStatusService(listener, RuntimeEnvironment.getApplication(), new EventBus());
        service.onEvent(status(0));
        assertTrue(service.isValidForSteering());
        assertEquals("READY TO ENGAGE", service.getStatusText());

        service.onEvent(status(1));
        assertFalse(service.isValidForSteering());
        service.onEvent(status(3));
        assertFalse(service.isValidForSteering());
        assertEquals("BLOCKED - POOR SIGNAL", service.getStatusText());
        // getLatestSteeringStatusEvent is static, so the last status, here code 3, can be read
        // without the instance.
        assertEquals(3, SteeringStatusService.getLatestSteeringStatusEvent().statusCode);
    }
}
