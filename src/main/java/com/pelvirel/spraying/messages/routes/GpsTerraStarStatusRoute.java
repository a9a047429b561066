/*
 * Parses a TerraStar status reply from the GPS board, posts the result on the event bus and then
 * logs the raw fields through the base route.
 */
package com.pelvirel.spraying.messages.routes;

import com.pelvirel.gps.parsers.NovatelResponseParser;

import org.greenrobot.eventbus.EventBus;

/**
 * Route a response from getting the TerraStar status from the gps board
 */
public class GpsTerraStarStatusRoute extends GpsBaseMessageRoute {
    public static final String TAG = "GpsTerraStarStatusRoute";
    private EventBus mEventBus;
    public static final String KEY = "#TERRASTARSTATUSA";

    public GpsTerraStarStatusRoute(EventBus eventBus) {
        mEventBus = eventBus;
    }

    @Override
    public void processMessage(String[] parts) {
        // Posted as sticky, so a subscriber that registers later still receives the latest status.
        mEventBus.postSticky(NovatelResponseParser.parseTerraStarStatus(parts));

        logMessage(parts);
    }
}
