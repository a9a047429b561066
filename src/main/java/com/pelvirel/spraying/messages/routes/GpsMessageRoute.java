/*
 * Turns each split Novatel position message into a GpsDataEvent on the event bus, using one parser
 * kept by the route. The first message processed without an exception also posts one
 * GpsMessagesReceivedEvent. Any exception is caught and logged with the message fields, so a bad
 * message is dropped rather than thrown to the caller.
 */
package com.pelvirel.spraying.messages.routes;

import android.util.Log;

import com.pelvirel.gps.eventbus.GpsDataEvent;
import com.pelvirel.gps.parsers.NmeaParser;
import com.pelvirel.gps.parsers.NovatelParser;
import com.pelvirel.spraying.messages.eventbus.GpsMessagesReceivedEvent;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

/**
 * Routes all gps messages that are in the #BESTPOSA form.
 * This sends them out on the event bus and handles the parsing.
 */
public class GpsMessageRoute extends GpsBaseMessageRoute {
    public static final String TAG = "GpsMessageRoute";
    public static final String BESTPOSA = "#BESTPOSA";
    public static final String BESTVELA = "#BESTVELA";
    private EventBus mEventBus;
    private boolean mReceivedGPSData;
    NovatelParser mNovatelParser = new NovatelParser();

    public GpsMessageRoute(EventBus eventBus) {
        mEventBus = eventBus;
    }

    @Override
    public void processMessage(String[] parts) {
        try {
            NmeaParser.GPSPosition position = mNovatelParser.parse(parts);
            if (position != null) {
                GpsDataEvent event = new GpsDataEvent();
                event.mBluetoothGpsPosition = position;
                mEventBus.post(event);
            }

            // Reached even when the parser returns null, so a message with no position still
            // counts as received; the flag is never reset, so the notice is posted at most once
            // per route.
            if (!mReceivedGPSData) {
                mReceivedGPSData = true;
                mEventBus.post(new GpsMessagesReceivedEvent());
            }
        } catch (Exception ex) {
            Log.e(TAG, "BAD MESSAGE: " + Arrays.toString(parts));
            Log.e(TAG, "Exception: " + ex.getMessage());
        }
    }
}
