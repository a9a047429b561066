package com.pelvirel.autosteer.ti7.messages.routes;

import android.util.Log;

import com.google.gson.Gson;
import com.pelvirel.autosteer.eventbus.VehicleRequestConnectionEvent;
import com.pelvirel.autosteer.ti7.models.ConnectionResponse;

import org.greenrobot.eventbus.EventBus;

/**
 * Route for handling connection request messages that come from the base computer
 */
public class RequestConnectionRoute extends MessageRoute {
    protected EventBus mEventBus;

    //region Construction
    public RequestConnectionRoute(EventBus eventBus) {
        this.mEventBus = eventBus;
    }
    //endregion

    /**
     * Accepts the input string message and populates the connection request event fields
     *
     * @param textMessage ConnectionRequest message
     */
    @Override
    public void processMessage(String textMessage) {
        try {
            ConnectionResponse connectionResponse = new Gson().fromJson(textMessage, ConnectionResponse.class);
            // The event takes the first two entries of p1, so a p1 with fewer than two entries, or
            // a null one, throws here and nothing is posted.
            VehicleRequestConnectionEvent connectEvent = new VehicleRequestConnectionEvent(connectionResponse.p1[0], connectionResponse.p1[1]);
            // Sticky, so a subscriber that registers after the request arrives still receives the
            // latest connection request.
            mEventBus.postSticky(connectEvent);
        } catch (Exception e) {
            Log.e("RequestConnectionRoute", e.getMessage());
        }


    }

}
