package com.pelvirel.spraying.messages.routes;

import com.pelvirel.spraying.messages.eventbus.PwmSetStateEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * SetPwmStateRoute receives messages to set the PWM state.
 * This returns back an instance of the PwmSetStateEvent event.
 */
public class SetPwmStateRoute extends MessageRoute {
    public static final String KEY = "SET_PWM_STATE";

    public SetPwmStateRoute(EventBus eventBus) {
        mEventBus = eventBus;
    }

    @Override
    public void processMessage(String[] parts) {
        PwmSetStateEvent event = new PwmSetStateEvent();

        // Only an explicit ERROR in the last field suppresses the event; an error posts nothing,
        // not even a SprayerErrorEvent.
        if (!isAnError(parts[parts.length - 1])) {
            mEventBus.post(event);
        }
    }
}
