/*
 * Turns a tokenized reply into a VersionEvent with no status check, taking the numeric id from the
 * second token and the version text from the fourth.
 */
package com.pelvirel.spraying.messages.routes;

import com.pelvirel.spraying.messages.eventbus.VersionEvent;

import org.greenrobot.eventbus.EventBus;

public class GetVersionRoute extends MessageRoute {
    public static final String KEY = "GETVER";

    public GetVersionRoute(EventBus eventBus) {
        super.mEventBus = eventBus;
    }

    /**
     * Needs four tokens; msg[2] is skipped, and a non-numeric msg[1] throws NumberFormatException.
     */
    @Override
    public void processMessage(String[] msg) {
        VersionEvent evt = new VersionEvent();
        evt.id = Integer.parseInt(msg[1]);
        evt.versionCode = msg[3];
        mEventBus.post(evt);
    }
}
