/*
 * Parses an alarm reply with Gson, copies its p1 into a new AlarmEvent and posts it sticky, so the
 * latest alarms stay available to subscribers that register afterwards. Any failure is logged and
 * the message is dropped.
 */
package com.pelvirel.autosteer.ti7.messages.routes;

import android.util.Log;

import com.google.gson.Gson;
import com.pelvirel.autosteer.eventbus.AlarmEvent;
import com.pelvirel.autosteer.ti7.models.AlarmResponse;

import org.greenrobot.eventbus.EventBus;

public class AlarmResponseRoute extends MessageRoute {

    protected EventBus mEventBus;

    public AlarmResponseRoute(EventBus eventBus) {mEventBus = eventBus;}


    @Override
    public void processMessage(String message) {

        try {
            Log.e("AlarmResponseRoute", message);
            AlarmResponse response  = new Gson().fromJson(message, AlarmResponse.class);
            AlarmEvent event = new AlarmEvent();

            event.alarms = response.p1;

            // On a parse failure this post is skipped, so the previous sticky alarm event remains
            // the one delivered.
            mEventBus.postSticky(event);

        } catch (Exception e) {
            Log.e("AlarmResponseRoute", e.getMessage());
        }
    }
}
