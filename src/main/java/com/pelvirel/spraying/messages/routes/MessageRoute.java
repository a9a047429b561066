/*
 * Base for routes that take one message already split into fields and post the resulting events on
 * the bus held in mEventBus. The status checks compare a field with exact, case-sensitive strings,
 * and handleError logs a failure and posts it as a SprayerErrorEvent.
 */
package com.pelvirel.spraying.messages.routes;

import android.util.Log;

import com.pelvirel.spraying.messages.eventbus.SprayerErrorEvent;

import org.greenrobot.eventbus.EventBus;

/* Message Routes receive parsed sprayer messages for processing
and then send the output into the eventbus.
*/

public abstract class MessageRoute {
    public static final String OK = "OK";
    public static final String ERROR = "ERROR";
    public static final String TAG = "SprayerMessageRoute";
    public static final String ON = "ON";
    public static final String OFF = "OFF";

    /**
     * Each subclass constructor must set this, since handleError posts through it.
     */
    protected EventBus mEventBus;

    abstract public void processMessage(String[] parts);

    public boolean isOK(String string) {
        // Calling equals on the constant makes a null field return false instead of throwing.
        return OK.equals(string);
    }

    public boolean isAnError(String string) { return ERROR.equals(string); }

    public boolean isON(String string) { return ON.equals(string); }

    public boolean isOFF(String string) { return OFF.equals(string); }

    public void handleError(String command, String errorCode, int errorMessageTextId, String identifer) {
        Log.e(TAG, command + " errorCode: " + errorCode + " identifier: " + identifer);
        SprayerErrorEvent event = new SprayerErrorEvent();
        event.command = command;
        event.errorCode = errorCode;
        event.errorMessageTextId = errorMessageTextId;
        event.identifer = identifer;
        mEventBus.post(event);
    }


}
