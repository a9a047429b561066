/*
 * Parses steering parameter responses whose p1 holds a numeric pair. The first entry is mapped to
 * a SteeringParamType, and the type and the second entry are posted as a sticky
 * SteeringParameterGetEvent.
 */
package com.pelvirel.autosteer.ti7.messages.routes;

import android.util.Log;

import com.google.gson.Gson;
import com.pelvirel.autosteer.eventbus.SteeringParameterGetEvent;
import com.pelvirel.autosteer.ti7.messages.SteeringParamType;
import com.pelvirel.autosteer.ti7.models.SteeringParamResponse;
import com.pelvirel.utilities.StringUtilities;

import org.greenrobot.eventbus.EventBus;

/**
 * Route that handles responses to steering parameter requests
 */
public class SteeringParamRoute extends MessageRoute {
    private static final String TAG = "SteeringParamResponse";
    protected EventBus mEventBus;

    //region Construction
    public SteeringParamRoute(EventBus eventBus) {
        this.mEventBus = eventBus;
    }
    //endregion

    @Override
    public void processMessage(String textMessage) {
        try {
            // Null or empty text is rejected before Gson runs, so the log states a clear reason
            // instead of reporting a null-pointer failure.
            if (StringUtilities.isNullOrEmpty(textMessage)) {
                Log.e(TAG, "Null or empty message received, ignoring...");
                return;
            }
            SteeringParamResponse response = new Gson().fromJson(textMessage, SteeringParamResponse.class);
            SteeringParameterGetEvent event = new SteeringParameterGetEvent();
            // p1[0] is cast to int before lookup. For p1 = [3.0, 12.5], the type comes from
            // fromInt(3) and the stored value is 12.5.
            event.steeringParameterTypeCode = SteeringParamType.fromInt((int) response.p1[0]);
            event.steeringParameterValue = response.p1[1];
            mEventBus.postSticky(event);
        } catch (Exception e) {
            // A p1 with fewer than two entries throws, and the message is dropped after logging.
            Log.e(TAG, e.getMessage());
        }
    }
}
