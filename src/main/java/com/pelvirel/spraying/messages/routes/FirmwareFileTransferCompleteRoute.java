/*
 * Posts a FirmwareFileTransferCompleteEvent when the third token of the reply is not an error, and
 * otherwise reports through handleError with the sprayer update message.
 */
package com.pelvirel.spraying.messages.routes;

import com.pelvirel.R;
import com.pelvirel.spraying.messages.eventbus.FirmwareFileTransferCompleteEvent;

import org.greenrobot.eventbus.EventBus;

public class FirmwareFileTransferCompleteRoute extends MessageRoute {

    public static final String KEY = "FEOT";

    public FirmwareFileTransferCompleteRoute(EventBus eventBus) {
        super.mEventBus = eventBus;
    }

    /**
     * Needs three tokens on either path, because both read msg[2].
     */
    @Override
    public void processMessage(String[] msg) {
        FirmwareFileTransferCompleteEvent evt = new FirmwareFileTransferCompleteEvent();
        if (!isAnError(msg[2])) {
            mEventBus.post(evt);
        } else {
            // Like CreateFirmwareFileRoute, this passes msg[1] as the fourth handleError argument.
            handleError(msg[0], msg[2], R.string.unable_to_update_sprayer_software_error_msg, msg[1]);
        }
    }
}
