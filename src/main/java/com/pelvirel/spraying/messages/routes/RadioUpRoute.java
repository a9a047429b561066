package com.pelvirel.spraying.messages.routes;

import com.pelvirel.spraying.messages.eventbus.AllNozzlesTurnedOnEvent;
import com.pelvirel.spraying.messages.eventbus.SprayControllerReadyEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * RadioUpRoute receives FLASH messages to indicate that the sprayer has powered up and
 * that the radio-to-radio communication is good and can be used.
 * A SprayControllerReadyEvent is generated.
 */
public class RadioUpRoute extends MessageRoute {
    public static final String KEY = "RADIO_UP";

    public RadioUpRoute(EventBus eventBus) {
        mEventBus = eventBus;
    }

    @Override
    public void processMessage(String[] parts) {
        // This event is created but never posted; only SprayControllerReadyEvent goes out.
        AllNozzlesTurnedOnEvent event = new AllNozzlesTurnedOnEvent();
        mEventBus.post(new SprayControllerReadyEvent());
    }

}
