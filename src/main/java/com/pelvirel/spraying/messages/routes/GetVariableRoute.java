/*
 * Dispatches a tokenized GET_VAR reply on the variable name in its third token. Only
 * MY_DEVICE_TYPE_STRING is handled, posting the fifth token as the hardware name. A reply with
 * fewer than five tokens goes to handleError.
 */
package com.pelvirel.spraying.messages.routes;

import com.pelvirel.R;
import com.pelvirel.spraying.messages.eventbus.GetSprayerHardwareNameEvent;

import org.greenrobot.eventbus.EventBus;

public class GetVariableRoute extends MessageRoute{

    public static final String KEY = "GET_VAR";

    public GetVariableRoute(EventBus eventBus) {
        super.mEventBus = eventBus;
    }

    @Override
    public void processMessage(String[] msg) {

        // The length check ensures msg[4] exists before it is read below.
        if (msg.length >= 5) {
            String variable = msg[2];

            // Any other variable name matches no case, so nothing is posted and nothing is
            // reported.
            switch (variable) {
                case "MY_DEVICE_TYPE_STRING":
                    GetSprayerHardwareNameEvent evt = new GetSprayerHardwareNameEvent(msg[4]);
                    mEventBus.post(evt);
                    break;
            }
        } else {
            // A four-token reply passes msg[3] as the error detail; with three or fewer, an empty
            // string is passed instead.
            handleError(msg[0], msg.length > 3 ? msg[3] : "", R.string.problem_communicating_with_sprayer, null);
        }
    }
}
