/*
 * Decodes a point-feed response and posts its p1 value as the status of a sticky
 * PointFeedResponseEvent, keeping the latest status available to late subscribers. Any failure is
 * logged and dropped, including the NullPointerException that follows Gson returning null for
 * empty input.
 */
package com.pelvirel.autosteer.ti7.messages.routes;

import android.util.Log;

import com.google.gson.Gson;
import com.pelvirel.autosteer.eventbus.PointFeedResponseEvent;
import com.pelvirel.autosteer.ti7.models.PointFeedResponse;

import org.greenrobot.eventbus.EventBus;

public class GuidancePointFeedResponseRoute extends MessageRoute {

    protected EventBus mEventBus;

    public GuidancePointFeedResponseRoute(EventBus eventBus) {
        this.mEventBus = eventBus;
    }

    @Override
    public void processMessage(String message) {
        try {
            PointFeedResponse ti7PointFeedResponse = new Gson().fromJson(message, PointFeedResponse.class);
            PointFeedResponseEvent pointFeedResponse = new PointFeedResponseEvent();
            pointFeedResponse.status = ti7PointFeedResponse.p1;
            mEventBus.postSticky(pointFeedResponse);
        } catch (Exception exception) {
            Log.e("PointFeedResponseRoute", exception.getMessage());
        }
    }
}
