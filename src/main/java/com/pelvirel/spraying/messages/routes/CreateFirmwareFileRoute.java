/*
 * Posts a CreateFirmwareFileEvent when the third token of the reply is not an error, letting
 * firmware transfer continue; failures go to handleError with the sprayer update message.
 */
package com.pelvirel.spraying.messages.routes;

import com.pelvirel.R;
import com.pelvirel.spraying.messages.eventbus.CreateFirmwareFileEvent;

import org.greenrobot.eventbus.EventBus;

public class CreateFirmwareFileRoute extends MessageRoute {

    public static final String KEY = "FCREATE";

    public CreateFirmwareFileRoute(EventBus eventBus) {
        super.mEventBus = eventBus;
    }

    @Override
    public void processMessage(String[] msg) {
        CreateFirmwareFileEvent evt = new CreateFirmwareFileEvent();
        if (!isAnError(msg[2])) {
            mEventBus.post(evt);
        } else {
            // Unlike the relay routes, this passes msg[1] as the fourth handleError argument.
            handleError(msg[0], msg[2], R.string.unable_to_update_sprayer_software_error_msg, msg[1]);
        }
    }
}
