/*
 * Checks that GNSSRoute turns a JSON object keyed p1 to p16 into a sticky GpsEvent on the bus it
 * was given and hands the message once to the communicator. It also checks that a JSON array does
 * neither. The communicator is a dynamic proxy that only records handleGnssMessage calls, so the
 * route runs without a device.
 */
package com.pelvirel.autosteer.ti7.messages.routes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelvirel.autosteer.eventbus.GpsEvent;
import com.pelvirel.autosteer.eventbus.models.Gps;
import com.pelvirel.wrapper.ICommunicator;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** The TI7's GNSS signal: sixteen positional values read into a position update. */
@RunWith(RobolectricTestRunner.class)
public class GNSSRouteTest {

    /**
     * Holds the argument array of each handleGnssMessage call, in call order. JUnit builds a new
     * test instance for each test, so every test starts with an empty list.
     */
    private final List<Object[]> gnssCalls = new ArrayList<>();

    private final ICommunicator communicator = (ICommunicator) Proxy.newProxyInstance(
            ICommunicator.class.getClassLoader(), new Class<?>[]{ICommunicator.class},
            (proxy, method, args) -> {
                // Other ICommunicator methods are accepted and return null without being recorded.
                if (method.getName().equals("handleGnssMessage")) {
                    gnssCalls.add(args);
                }
                return null;
            });

    @Test
    public void positionalValuesBecomeTheNamedGpsFields() {
        EventBus eventBus = EventBus.builder().build();
        // Every key has a value of its own, so a shifted index would show. Latitude must come from
        // p1 (44.5, not p4's 44.49) and implement altitude from p6 (279.0, not p3's 280.5).
        new GNSSRoute(eventBus, communicator).processMessage("{\"p1\":44.5,\"p2\":-93.25,\"p3\":280.5,"
                + "\"p4\":44.49,\"p5\":-93.24,\"p6\":279.0,\"p7\":1234.5,\"p8\":1.5,\"p9\":-2.0,\"p10\":87.5,"
                + "\"p11\":3.2,\"p12\":true,\"p13\":14,\"p14\":1.1,\"p15\":4,\"p16\":7}");

        // getStickyEvent gives null when nothing was posted, so a dropped message fails on this
        // line.
        Gps gps = eventBus.getStickyEvent(GpsEvent.class).gpsUpdate;
        assertEquals(44.5, gps.vehicleLatitiudeDegrees, 0);
        assertEquals(-93.25, gps.vehicleLongitudeDegrees, 0);
        assertEquals(279.0, gps.implementAltitudeMeters, 0);
        assertEquals(87.5, gps.vehicleHeadingDegrees, 0);
        assertEquals(3.2, gps.vehicleSpeedMetersPerSecond, 0);
        assertTrue(gps.forward);
        assertEquals(14, gps.satelliteCount);
        assertEquals(4, gps.gnssMode);
        assertEquals(7, gps.gnssStatus);
        assertEquals(1, gnssCalls.size());
    }

    @Test
    public void aMessageThatIsNotAGnssObjectIsDropped() {
        EventBus eventBus = EventBus.builder().build();
        new GNSSRoute(eventBus, communicator).processMessage("[1,2,3]");

        assertNull(eventBus.getStickyEvent(GpsEvent.class));
        assertTrue(gnssCalls.isEmpty());
    }
}
