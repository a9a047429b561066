/*
 * Turns an access point configuration reply into a sticky event. Gson parses the JSON, the string
 * p1 is converted to an int, and the event is posted sticky, so subscribers that register later
 * still receive the latest one.
 */
package com.pelvirel.autosteer.ti7.messages.routes;

import android.util.Log;

import com.google.gson.Gson;
import com.pelvirel.autosteer.eventbus.SetAccessPointConfigurationEvent;
import com.pelvirel.autosteer.ti7.models.SetAccessPointConfigurationResponse;

import org.greenrobot.eventbus.EventBus;

public class AccessPointConfigurationResponseRoute extends MessageRoute {

    protected EventBus mEventBus;

    public AccessPointConfigurationResponseRoute(EventBus eventBus) {
        mEventBus = eventBus;
    }

    @Override
    public void processMessage(String message) {

        try {
            SetAccessPointConfigurationResponse response = new Gson().fromJson(message, SetAccessPointConfigurationResponse.class);
            // A non-numeric p1 such as "ok" throws NumberFormatException here; the catch logs it
            // and nothing is posted.
            SetAccessPointConfigurationEvent event = new SetAccessPointConfigurationEvent(Integer.parseInt(response.p1));

            mEventBus.postSticky(event);
        } catch (Exception e) {
            Log.e("APConfigRoute", e.getMessage());
        }


    }
}
