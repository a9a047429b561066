/*
 * Signal information arrives as a JSON string inside the response. It is unwrapped from
 * surrounding quotes when present, parsed into InternetSignalInfo and posted as a sticky
 * InternetSignalInfoEvent. No exceptions are caught, so a null or malformed field throws to the
 * caller.
 */
package com.pelvirel.autosteer.ti7.messages.routes;

import com.google.gson.Gson;
import com.pelvirel.autosteer.eventbus.InternetSignalInfoEvent;
import com.pelvirel.autosteer.eventbus.models.InternetSignalInfo;
import com.pelvirel.autosteer.ti7.messages.responses.InternetSignalInfoResponse;

import org.greenrobot.eventbus.EventBus;

public class InternetSignalInfoRoute extends MessageRoute {

    private EventBus mEventBus;

    public InternetSignalInfoRoute(EventBus eventBus) {
        mEventBus = eventBus;
    }

    @Override
    public void processMessage(String message) {
        InternetSignalInfoResponse response =
                new Gson().fromJson(message, InternetSignalInfoResponse.class);

        InternetSignalInfoEvent event = new InternetSignalInfoEvent();

        // Strip the surrounding quotes when the payload arrives as a quoted string
        if (response.mInternetSignalInfo.startsWith("\"")){
            // The last character is removed without being checked, so a value that starts with a
            // quote must also end with one; "\"{}\"" becomes "{}".
            response.mInternetSignalInfo = response.mInternetSignalInfo.substring(1, response.mInternetSignalInfo.length() - 1);
        }

        event.mInternetSignalInfo =
                new Gson().fromJson(response.mInternetSignalInfo, InternetSignalInfo.class);
        mEventBus.postSticky(event);
    }
}
