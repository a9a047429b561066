/*
 * Reads GNSS settings from a reply whose p1 is a string array. It converts the first three entries
 * to numbers and posts them as a non-sticky GNSSConfigurationEvent. Parse and number errors are
 * not caught here.
 */
package com.pelvirel.autosteer.ti7.messages.routes;

import com.google.gson.Gson;
import com.pelvirel.autosteer.eventbus.GNSSConfigurationEvent;
import com.pelvirel.autosteer.eventbus.models.GNSSConfiguration;
import com.pelvirel.autosteer.ti7.messages.responses.GNSSGetConfigurationResponse;

import org.greenrobot.eventbus.EventBus;

public class GNSSGetConfigurationRoute extends MessageRoute {

    private final EventBus mEventBus;

    public GNSSGetConfigurationRoute(EventBus eventBus) {
        mEventBus = eventBus;
    }


    @Override
    public void processMessage(String message) {

        GNSSGetConfigurationResponse response = new Gson().fromJson(message, GNSSGetConfigurationResponse.class);
        GNSSConfiguration configuration = new GNSSConfiguration();
        // At least three entries are needed; a missing or shorter array posts nothing. For
        // example, ["3","1","0.5"] gives port 3, board 1 and minimum speed 0.5. A non-numeric
        // entry throws NumberFormatException to the caller.
        if(response.p1 != null && response.p1.length > 2) {
            configuration.serialPort = Integer.parseInt(response.p1[0]);
            configuration.gnssBoard  = Integer.parseInt(response.p1[1]);
            configuration.minSpeed   = Double.parseDouble(response.p1[2]);
            GNSSConfigurationEvent event = new GNSSConfigurationEvent(configuration);
            mEventBus.post(event);
        }

    }
}
