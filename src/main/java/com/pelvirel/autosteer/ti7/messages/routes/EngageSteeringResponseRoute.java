/*
 * Parses a steering engage reply and posts its p1 as the status of a sticky
 * EngageSteeringResponseEvent, so subscribers that register later see the latest outcome. Failures
 * are logged and no event is posted.
 */
package com.pelvirel.autosteer.ti7.messages.routes;

import android.util.Log;

import com.google.gson.Gson;
import com.pelvirel.autosteer.eventbus.EngageSteeringResponseEvent;
import com.pelvirel.autosteer.ti7.models.EngageSteeringResponse;

import org.greenrobot.eventbus.EventBus;

public class EngageSteeringResponseRoute extends MessageRoute {
    protected EventBus mEventBus;

    public EngageSteeringResponseRoute(EventBus eventBus) {
        mEventBus = eventBus;
    }

    @Override
    public void processMessage(String message) {

        try {
            EngageSteeringResponse response = new Gson().fromJson(message, EngageSteeringResponse.class);
            EngageSteeringResponseEvent event = new EngageSteeringResponseEvent();

            // The status is copied from the reply as is; interpreting it is left to subscribers.
            event.status = response.p1;

            mEventBus.postSticky(event);

        } catch (Exception e) {
            Log.e("EngageSteeringRespRoute", e.getMessage());
        }
    }
}
