/*
 * Parses a version reply from the GPS board and posts it as a sticky event, so later subscribers
 * still get the most recent version, then logs the raw message fields.
 */
package com.pelvirel.spraying.messages.routes;

import com.pelvirel.gps.parsers.NovatelResponseParser;

import org.greenrobot.eventbus.EventBus;

/**
 * Route a response from getting the version from the gps board
 */
public class GpsVersionRoute extends GpsBaseMessageRoute {
    public static final String TAG = "GpsVersionRoute";
    private EventBus mEventBus;
    public static final String KEY = "#VERSIONA";

    public GpsVersionRoute(EventBus eventBus) {
        mEventBus = eventBus;
    }

    @Override
    public void processMessage(String[] parts) {
        mEventBus.postSticky(NovatelResponseParser.parseVersion(parts));
        logMessage(parts);
    }
}
