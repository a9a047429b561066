/*
 * Builds a SteeringStatusUpdate from a status message, posts it sticky on the event bus, then
 * passes the status code and token to the communicator. Fields p1, p2 and p3 map to status code,
 * token and vehicle id.
 */
package com.pelvirel.autosteer.ti7.messages.routes;

import android.util.Log;

import com.google.gson.Gson;
import com.pelvirel.autosteer.eventbus.SteeringStatusEvent;
import com.pelvirel.autosteer.eventbus.models.SteeringStatusUpdate;
import com.pelvirel.autosteer.ti7.models.SteeringStatus;
import com.pelvirel.wrapper.ICommunicator;

import org.greenrobot.eventbus.EventBus;

public class SteeringStatusUpdateRoute extends MessageRoute {
    protected EventBus mEventBus;
    protected ICommunicator mCommunicator;

    //region Construction
    public SteeringStatusUpdateRoute(EventBus eventBus, ICommunicator communicator) {
        this.mEventBus = eventBus;
        mCommunicator = communicator;
    }
    //endregion

    @Override
    public void processMessage(String textMessage) {
        try {

            SteeringStatus statusResponse = new Gson().fromJson(textMessage, SteeringStatus.class);
            SteeringStatusUpdate steeringStatus = new SteeringStatusUpdate();
            steeringStatus.statusCode = statusResponse.p1;
            // An empty p2 means no token and becomes 0. Any other text must parse as an integer:
            // "42" gives 42, while "abc" or a null p2 throws and skips the whole update.
            if ("".equals(statusResponse.p2)) {
                steeringStatus.currentToken = 0;
            } else {
                steeringStatus.currentToken = Integer.parseInt(statusResponse.p2);
            }
            steeringStatus.currentVehicleId = statusResponse.p3;
            SteeringStatusEvent event = new SteeringStatusEvent(steeringStatus);
            mEventBus.postSticky(event);
            // The communicator is called only after postSticky returns. An exception from this
            // call is caught and logged like a parse error.
            mCommunicator.handleSteeringStatusMessage(steeringStatus.statusCode, steeringStatus.currentToken);
        } catch (Exception e) {
            // The raw text is appended so the failing message can be inspected in the log.
            Log.e("SteeringStatusRoute", e.getMessage() + " :" + textMessage);
        }
    }
}
