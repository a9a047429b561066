/*
 * Decodes a TerraStar status reply in two passes. The envelope's p1 is itself JSON, which is
 * parsed into a GNSSTerraStarInfo. That model object is posted directly, not sticky, as the event.
 * Parse errors are not caught.
 */
package com.pelvirel.autosteer.ti7.messages.routes;

import com.google.gson.Gson;
import com.pelvirel.autosteer.ti7.messages.responses.GNSSGetTerraStarInfoResponse;
import com.pelvirel.autosteer.ti7.models.GNSSTerraStarInfo;

import org.greenrobot.eventbus.EventBus;

public class GNSSGetTerraStarStatusRoute extends MessageRoute {
    EventBus mEventBus;

    public GNSSGetTerraStarStatusRoute(EventBus eventBus) {
        mEventBus = eventBus;
    }



    @Override
    public void processMessage(String message) {

        GNSSGetTerraStarInfoResponse response = new GNSSGetTerraStarInfoResponse();
        response = new Gson().fromJson(message, GNSSGetTerraStarInfoResponse.class);
        // In the second pass, p1's text becomes the model object that is posted below.
        GNSSTerraStarInfo terrastarStatus = new Gson().fromJson(response.p1, GNSSTerraStarInfo.class);
        mEventBus.post(terrastarStatus);
    }
}
