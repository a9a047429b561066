/*
 * Exercises two services on their own, without a vehicle link. AlarmService is given AlarmEvent
 * masks directly through onEvent and read back through getAlarms; CrossTrackService.logOffset is
 * given offsets, and its effect is read from the AutoSteerResults it writes into.
 */
package com.pelvirel.autosteer.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.model.LatLng;
import com.pelvirel.autosteer.eventbus.AlarmEvent;
import com.pelvirel.autosteer.models.Alarm;
import com.pelvirel.autosteer.models.AutoSteerResults;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The vehicle's alarm mask, and which cross-track offsets are kept with the replay results. */
@RunWith(RobolectricTestRunner.class)
public class AlarmAndCrossTrackServiceTest {

    /**
     * Builds an AlarmEvent whose only set field is the alarm bit mask.
     */
    private static AlarmEvent alarms(long mask) {
        AlarmEvent event = new AlarmEvent();
        event.alarms = mask;
        return event;
    }

    @Test
    public void onlyBitZeroOfTheAlarmMaskIsACanShortCircuit() {
        AlarmService service = new AlarmService(new EventBus(), null);

        // 0b110 sets bits 1 and 2 but not bit 0, and yields no alarm, so those bits map to no
        // alarm.
        service.onEvent(alarms(0b110));
        assertTrue(service.getAlarms().isEmpty());

        // 0b111 adds bit 0, which gives exactly one ERROR alarm with code 1.
        service.onEvent(alarms(0b111));
        List<Alarm> found = service.getAlarms();
        assertEquals(1, found.size());
        assertEquals(Alarm.Severity.ERROR, found.get(0).severity);
        assertEquals(1, found.get(0).code);
        // The last event is shared by every instance.
        assertEquals(1, new AlarmService(new EventBus(), null).getAlarms().size());
    }

    @Test
    public void offsetsWithinFiveCentimetresAreNotLogged() {
        CrossTrackService service = new CrossTrackService();
        AutoSteerResults results = new AutoSteerResults();
        LatLng position = new LatLng(44.0, -93.0);
        results.mRecordingState.currentPosition = position;

        // Offsets of exactly 0.05 m, -0.05 m and zero are all dropped, so the 5 cm limit is
        // inclusive on both sides.
        service.logOffset(results, 0.05);
        service.logOffset(results, -0.05);
        service.logOffset(results, 0.0);
        assertTrue(results.mCrossTrackErrors.isEmpty());

        // 0.051 m is just over the limit and -0.2 m is well over it, so both are kept, in order.
        service.logOffset(results, 0.051);
        service.logOffset(results, -0.2);
        assertEquals(2, results.mCrossTrackErrors.size());
        assertEquals(-0.2, results.mCrossTrackErrors.get(1).offset, 0);
        // The stored position is the same LatLng object as the recording state's current position,
        // not a copy.
        assertSame(position, results.mCrossTrackErrors.get(1).positionAtTimeOfError);
    }
}
