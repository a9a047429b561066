/*
 * Parses a JSON GNSS message into a positional model, copies its sixteen p-fields into a named Gps
 * object, hands every field to the communicator's handleGnssMessage, then posts the Gps as a
 * sticky GpsEvent. Because the post is sticky, a subscriber that registers later still receives
 * the most recent fix. An exception from parsing, mapping or the communicator call is logged and
 * swallowed. The post comes after the communicator call, so in that case no event is posted.
 */
package com.pelvirel.autosteer.ti7.messages.routes;

import android.util.Log;

import com.google.gson.Gson;
import com.pelvirel.autosteer.eventbus.GpsEvent;
import com.pelvirel.autosteer.eventbus.models.Gps;
import com.pelvirel.autosteer.ti7.models.GNSS;
import com.pelvirel.wrapper.ICommunicator;

import org.greenrobot.eventbus.EventBus;

public class GNSSRoute extends MessageRoute {

    protected EventBus mEventBus;
    protected ICommunicator mCommunicator;


    public GNSSRoute(EventBus eventBus, ICommunicator communicator) {
        mEventBus = eventBus;
        mCommunicator = communicator;
    }

    @Override
    public void processMessage(String message) {
        try {
            // Gson returns null for empty input, so getGpsFromGNSS then throws a
            // NullPointerException, which the catch below logs.
            GNSS ti7GNSS = new Gson().fromJson(message, GNSS.class);
            Gps gps = getGpsFromGNSS(ti7GNSS);
            mCommunicator.handleGnssMessage(gps.vehicleLatitiudeDegrees, gps.vehicleLongitudeDegrees,
                    gps.vehicleAltitudeMeters, gps.implementLatitiudeDegrees,
                    gps.implementLongitudeDegrees, gps.implementAltitudeMeters,
                    gps.gpsEpoch, gps.vehicleRollAngleDegrees,
                    gps.vehiclePitchAngleDegrees, gps.vehicleHeadingDegrees,
                    gps.vehicleSpeedMetersPerSecond, gps.forward, gps.satelliteCount,
                    gps.pdop, gps.gnssMode, gps.gnssStatus);
            // Reached only after handleGnssMessage returns; if that call throws, subscribers keep
            // the previous sticky fix.
            mEventBus.postSticky(new GpsEvent(gps));
        } catch (Exception exception) {
            Log.e("GNSSRoute", exception.getMessage());
        }
    }

    /**
     * Pure positional mapping (p1 to vehicle latitude through p16 to GNSS status). Both the
     * communicator and event subscribers depend on this order.
     */
    private Gps getGpsFromGNSS(GNSS ti7GNSS) {
        Gps gpsFromGNSS = new Gps();
        gpsFromGNSS.vehicleLatitiudeDegrees = ti7GNSS.p1;
        gpsFromGNSS.vehicleLongitudeDegrees = ti7GNSS.p2;
        gpsFromGNSS.vehicleAltitudeMeters = ti7GNSS.p3;
        gpsFromGNSS.implementLatitiudeDegrees = ti7GNSS.p4;
        gpsFromGNSS.implementLongitudeDegrees = ti7GNSS.p5;
        gpsFromGNSS.implementAltitudeMeters = ti7GNSS.p6;
        gpsFromGNSS.gpsEpoch = ti7GNSS.p7;
        gpsFromGNSS.vehicleRollAngleDegrees = ti7GNSS.p8;
        gpsFromGNSS.vehiclePitchAngleDegrees = ti7GNSS.p9;
        gpsFromGNSS.vehicleHeadingDegrees = ti7GNSS.p10;
        gpsFromGNSS.vehicleSpeedMetersPerSecond = ti7GNSS.p11;
        gpsFromGNSS.forward = ti7GNSS.p12;
        gpsFromGNSS.satelliteCount = ti7GNSS.p13;
        gpsFromGNSS.pdop = ti7GNSS.p14;
        gpsFromGNSS.gnssMode = ti7GNSS.p15;
        gpsFromGNSS.gnssStatus = ti7GNSS.p16;
        return gpsFromGNSS;
    }
}
