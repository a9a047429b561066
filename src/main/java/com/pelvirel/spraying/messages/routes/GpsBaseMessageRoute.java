/*
 * Abstract base for GPS message routes. It holds the event bus that subclasses post to, and it
 * logs raw token arrays at info level.
 */
package com.pelvirel.spraying.messages.routes;

import android.util.Log;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

public abstract class GpsBaseMessageRoute {

    public static final String TAG = "GpsBaseMessageRoute";

    protected EventBus mEventBus;

    public abstract void processMessage(String[] gpsMessage);

    public void logMessage(String[] msg) {
        // Arrays.toString renders the tokens as a bracketed, comma-separated list under the base
        // tag, whatever subclass calls it.
        Log.i(GpsBaseMessageRoute.TAG, Arrays.toString(msg));
    }
}
