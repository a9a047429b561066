/*
 * Decodes a set-configuration response and posts its p1 value as the status of a non-sticky
 * GNSSSetConfigurationEvent, so only subscribers registered at that moment receive it. Parse
 * failures are not caught here and reach the caller.
 */
package com.pelvirel.autosteer.ti7.messages.routes;

import com.google.gson.Gson;
import com.pelvirel.autosteer.eventbus.GNSSSetConfigurationEvent;
import com.pelvirel.autosteer.ti7.messages.responses.GNSSSetConfigurationResponse;

import org.greenrobot.eventbus.EventBus;

public class GNSSSetConfigurationRoute extends MessageRoute {

    private final EventBus mEventBus;

    public GNSSSetConfigurationRoute(EventBus bus) {
        mEventBus = bus;
    }

    @Override
    public void processMessage(String message) {
        GNSSSetConfigurationResponse response = new Gson().fromJson(message, GNSSSetConfigurationResponse.class);
        final GNSSSetConfigurationEvent event = new GNSSSetConfigurationEvent();
        event.status = response.p1;
        mEventBus.post(event);
    }
}
