/*
 * Converts a guidance JSON message into a GuidanceUpdate. It passes the token, nearest point,
 * remaining distance, cross-track error and guidance type to the communicator, then posts the
 * update as a sticky GuidanceEvent. Any failure is logged together with the raw message, and
 * nothing is posted.
 */
package com.pelvirel.autosteer.ti7.messages.routes;

import android.util.Log;

import com.google.gson.Gson;
import com.pelvirel.autosteer.eventbus.GuidanceEvent;
import com.pelvirel.autosteer.eventbus.models.GuidanceUpdate;
import com.pelvirel.autosteer.ti7.models.Guidance;
import com.pelvirel.wrapper.ICommunicator;

import org.greenrobot.eventbus.EventBus;

public class GuidanceUpdateRoute extends MessageRoute {

    protected EventBus mEventBus;
    protected ICommunicator mCommunicator;

    public GuidanceUpdateRoute(EventBus eventBus, ICommunicator communicator) {
        this.mEventBus = eventBus;
        this.mCommunicator = communicator;
    }

    @Override
    public void processMessage(String message) {
        try {
            Guidance ti7Guidance = new Gson().fromJson(message, Guidance.class);
            GuidanceUpdate guidance = getGuidanceUpdate(ti7Guidance);
            GuidanceEvent guidanceEvent = new GuidanceEvent(guidance);
            // Longitude comes before latitude in this argument list; keep that order when editing.
            // The trailing 0.2 is fixed here and is not read from the message.
            mCommunicator.handleGuidanceMessage(guidance.token, guidance.nearestPointLongitude,
                    guidance.nearestPointLatitude, guidance.distanceLeftInPath,
                    guidance.crossTrackError, guidance.guidanceType, 0.2);
            mEventBus.postSticky(guidanceEvent);
        } catch (Exception exception) {
            Log.e("GuidanceUpdateRoute", exception.getMessage() + " :" + message);
        }
    }

    private GuidanceUpdate getGuidanceUpdate(Guidance ti7Guidance) {
        GuidanceUpdate guidance = new GuidanceUpdate();
        // An empty token string is treated as token 0
        if ("".equals(ti7Guidance.p1)) {
            guidance.token = 0;
        } else {
            // "42" yields 42. A non-numeric or null token such as "12a" throws
            // NumberFormatException, which processMessage catches and logs.
            guidance.token = Integer.parseInt(ti7Guidance.p1);
        }
        guidance.nearestPointLongitude = ti7Guidance.p2;
        guidance.nearestPointLatitude = ti7Guidance.p3;
        guidance.distanceLeftInPath = ti7Guidance.p4;
        guidance.crossTrackError = ti7Guidance.p5;
        guidance.guidanceType = ti7Guidance.p6;

        return guidance;
    }
}
