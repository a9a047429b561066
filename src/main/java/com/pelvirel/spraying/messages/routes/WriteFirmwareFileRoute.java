package com.pelvirel.spraying.messages.routes;

import com.pelvirel.R;
import com.pelvirel.spraying.messages.eventbus.WriteFirmwareFileEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Route a response from happening when a line of firmware has been written
 * Upon success, post the WriteFirmwareFileEvent onto the bus to let the firmware handler know
 */
public class WriteFirmwareFileRoute extends MessageRoute {
    public static final String KEY = "FPUT";

    public WriteFirmwareFileRoute(EventBus eventBus) {
        mEventBus = eventBus;
    }

    @Override
    public void processMessage(String[] parts) {
        WriteFirmwareFileEvent event = new WriteFirmwareFileEvent();

        // parts[2] holds either ERROR or the written line number, which must be numeric.
        if (!isAnError(parts[2])) {
            event.lineNumber = Integer.parseInt(parts[2]);
            mEventBus.post(event);
        } else {
            // parts[1] is passed as the identifier and parts[3] as the error code.
            handleError(parts[0], parts[3], R.string.unable_to_update_sprayer_software_error_msg, parts[1]);
        }
    }
}
