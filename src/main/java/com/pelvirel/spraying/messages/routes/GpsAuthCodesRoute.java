/*
 * Hands the tokenized authorization code message to NovatelResponseParser, logs the raw tokens,
 * then posts the resulting list in a GpsAuthCodeEvent.
 */
package com.pelvirel.spraying.messages.routes;

import com.pelvirel.gps.parsers.NovatelResponseParser;
import com.pelvirel.spraying.messages.eventbus.GpsAuthCodeEvent;

import org.greenrobot.eventbus.EventBus;

public class GpsAuthCodesRoute extends GpsBaseMessageRoute {
    public static final String KEY = "#AUTHCODESA";

    /**
     * Sets the protected mEventBus inherited from GpsBaseMessageRoute.
     */
    public GpsAuthCodesRoute(EventBus eventBus) {
        this.mEventBus = eventBus;
    }

    @Override
    public void processMessage(String[] msg) {
        GpsAuthCodeEvent event = new GpsAuthCodeEvent();
        event.authCodes = NovatelResponseParser.parseAuthCodes(msg);
        // Logging happens before the post, so the raw tokens are recorded even if a subscriber
        // throws.
        logMessage(msg);
        mEventBus.post(event);
    }
}
