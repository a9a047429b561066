/*
 * Turns a tokenized reply into a BootloaderVersionEvent with no status check, taking the numeric
 * id from the second token and the version text from the fourth.
 */
package com.pelvirel.spraying.messages.routes;

import com.pelvirel.spraying.messages.eventbus.BootloaderVersionEvent;

import org.greenrobot.eventbus.EventBus;

public class GetBootloaderVersionRoute extends MessageRoute {
    public static final String KEY = "GETBVER";

    public GetBootloaderVersionRoute(EventBus eventBus) {
        super.mEventBus = eventBus;
    }

    /**
     * Needs four tokens; msg[2] is skipped, and a non-numeric msg[1] throws NumberFormatException.
     */
    @Override
    public void processMessage(String[] msg) {
        BootloaderVersionEvent evt = new BootloaderVersionEvent();
        evt.id = Integer.parseInt(msg[1]);
        evt.versionCode = msg[3];
        mEventBus.post(evt);
    }
}
