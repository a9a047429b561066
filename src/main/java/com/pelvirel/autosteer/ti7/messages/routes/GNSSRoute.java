package com.pelvirel.autosteer.ti7.messages.routes;

import android.util.Log;

import com.google.gson.Gson;
import com.pelvirel.autosteer.eventbus.GpsEvent;
import com.pelvirel.autosteer.eventbus.models.Gps;
import com.pelvirel.autosteer.ti7.models.GNSS;
import com.pelvirel.wrapper.ICommunicator;

import org.greenrobot.eventbus.EventBus;

/**
 * Parses a GNSS message, forwards its sixteen values to the communicator, then posts them as a
 * sticky GpsEvent.
 */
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
            GNSS ti7GNSS = new Gson().fromJson(message, GNSS.class);
            Gps gnss = getGpsFromGNSS(ti7GNSS);
            // The communicator is called before the event is posted, so if it throws, no GpsEvent
            // is posted for this message.
            mCommunicator.handleGnssMessage(gnss.vehicleLatitiudeDegrees, gnss.vehicleLongitudeDegrees,
                    gnss.vehicleAltitudeMeters, gnss.implementLatitiudeDegrees,
                    gnss.implementLongitudeDegrees, gnss.implementAltitudeMeters,
                    gnss.gpsEpoch, gnss.vehicleRollAngleDegrees,
                    gnss.vehiclePitchAngleDegrees, gnss.vehicleHeadingDegrees,
                    gnss.vehicleSpeedMetersPerSecond, gnss.forward, gnss.satelliteCount,
                    gnss.pdop, gnss.gnssMode, gnss.gnssStatus);
            // Sticky, so a subscriber registering later still receives the most recent position.
            mEventBus.postSticky(new GpsEvent(gnss));
        } catch (Exception exception) {
            // Any parse or mapping failure is logged and the message is dropped; nothing is
            // rethrown to the caller.
            Log.e("GNSSRoute", exception.getMessage());
        }
    }

    /**
     * Maps the positional fields p1 to p16 one to one onto named Gps fields; the order must match
     * the message layout.
     */
    private Gps getGpsFromGNSS(GNSS gps) {
        Gps gpsFromGNSS = new Gps();
        gpsFromGNSS.vehicleLatitiudeDegrees = gps.p1;
        gpsFromGNSS.vehicleLongitudeDegrees = gps.p2;
        gpsFromGNSS.vehicleAltitudeMeters = gps.p3;
        gpsFromGNSS.implementLatitiudeDegrees = gps.p4;
        gpsFromGNSS.implementLongitudeDegrees = gps.p5;
        gpsFromGNSS.implementAltitudeMeters = gps.p6;
        gpsFromGNSS.gpsEpoch = gps.p7;
        gpsFromGNSS.vehicleRollAngleDegrees = gps.p8;
        gpsFromGNSS.vehiclePitchAngleDegrees = gps.p9;
        gpsFromGNSS.vehicleHeadingDegrees = gps.p10;
        gpsFromGNSS.vehicleSpeedMetersPerSecond = gps.p11;
        gpsFromGNSS.forward = gps.p12;
        gpsFromGNSS.satelliteCount = gps.p13;
        gpsFromGNSS.pdop = gps.p14;
        gpsFromGNSS.gnssMode = gps.p15;
        gpsFromGNSS.gnssStatus = gps.p16;
        return gpsFromGNSS;
    }
}
