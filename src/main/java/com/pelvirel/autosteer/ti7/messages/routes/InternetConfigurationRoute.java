/*
 * Parses the outer message, parses its p1 again as NetworkSettings, and posts the result in a
 * sticky InternetConfigurationEvent. Nothing is caught, so a malformed payload throws to the
 * caller and no event is posted.
 */
package com.pelvirel.autosteer.ti7.messages.routes;

import com.google.gson.Gson;
import com.pelvirel.autosteer.eventbus.InternetConfigurationEvent;
import com.pelvirel.autosteer.ti7.models.InternetConfiguration;
import com.pelvirel.autosteer.ti7.models.NetworkSettings;

import org.greenrobot.eventbus.EventBus;

public class InternetConfigurationRoute extends MessageRoute {

    private EventBus mEventBus;

    public InternetConfigurationRoute(EventBus bus) { mEventBus = bus;}

    @Override
    public void processMessage(String message) {
        InternetConfiguration rawConfig = new Gson().fromJson(message, InternetConfiguration.class);
        // p1 holds the settings as a nested JSON payload, which is why a second parse is needed.
        NetworkSettings configuration = new Gson().fromJson(rawConfig.p1, NetworkSettings.class);

        InternetConfigurationEvent event = new InternetConfigurationEvent(configuration);

        mEventBus.postSticky(event);
    }
}
