/*
 * Posts the parsed L-band tracking status as a sticky event, then logs the raw tokens.
 */
package com.pelvirel.spraying.messages.routes;

import com.pelvirel.gps.parsers.NovatelResponseParser;

import org.greenrobot.eventbus.EventBus;

public class GpsLBandTrackingStatusRoute extends GpsBaseMessageRoute {

    public static final String TAG = "GpsLBandTrackingStatusRoute";
    public static final String KEY = "#LBANDTRACKSTATA";

    /**
     * This private field hides the protected mEventBus inherited from GpsBaseMessageRoute, so this
     * class posts through its own field.
     */
    private EventBus mEventBus;

    public GpsLBandTrackingStatusRoute(EventBus eventBus) {
        mEventBus = eventBus;
    }


    @Override
    public void processMessage(String[] msg) {
        // Because the post is sticky, the bus keeps the latest parsed status and delivers it to
        // subscribers that register afterwards.
        mEventBus.postSticky(NovatelResponseParser.parseLBandTrackingStatus(msg));
        logMessage(msg);
    }
}
