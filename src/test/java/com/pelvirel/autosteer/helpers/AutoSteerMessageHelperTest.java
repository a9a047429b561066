/*
 * Checks how AutoSteerMessageHelper turns controller events into AutoSteerMessage values: a
 * steering interrupt becomes an ERROR whose detail is a string resource for a known code and the
 * bare code otherwise, and a point feed response keeps its raw status as the detail.
 */
package com.pelvirel.autosteer.helpers;

import static org.junit.Assert.assertEquals;

import com.pelvirel.R;
import com.pelvirel.autosteer.eventbus.PointFeedResponseEvent;
import com.pelvirel.autosteer.eventbus.SteeringInterruptEvent;
import com.pelvirel.autosteer.models.AutoSteerMessage;

import org.junit.Test;

/** The messages shown when autosteer is refused or interrupted, built from the controller's codes. */
public class AutoSteerMessageHelperTest {

    private static SteeringInterruptEvent interrupt(int code) {
        SteeringInterruptEvent event = new SteeringInterruptEvent();
        event.interruptCode = code;
        return event;
    }

    @Test
    public void interruptCodesMapToTheirTextAndUnknownCodesAreKeptRaw() {
        AutoSteerMessage turnedWheel = AutoSteerMessageHelper.getSteeringInterruptErrorMessage(interrupt(10));
        assertEquals(AutoSteerMessageHelper.Severity.ERROR, turnedWheel.severity);
        assertEquals(R.string.steering_interrupt_error, turnedWheel.messageResId);
        assertEquals(R.string.user_turned_wheel, turnedWheel.detail);

        // Code 99 has no text of its own, so the detail is the number 99 itself rather than a
        // string resource id.
        assertEquals(99, AutoSteerMessageHelper.getSteeringInterruptErrorMessage(interrupt(99)).detail);
    }

    @Test
    public void pointFeedFailuresCarryTheirRawStatus() {
        PointFeedResponseEvent noGps = new PointFeedResponseEvent();
        noGps.status = 2;

        AutoSteerMessage message = AutoSteerMessageHelper.getPointFeedResponseErrorMessage(noGps);
        assertEquals(R.string.point_feed_response_no_gps, message.messageResId);
        assertEquals(2, message.detail);
        // getClosestPathError takes no event, and only its severity, WARNING, is checked.
        assertEquals(AutoSteerMessageHelper.Severity.WARNING, AutoSteerMessageHelper.getClosestPathError().severity);
    }
}
