/*
 * Posts a SetBypassBehaviorEvent for the board number in field 1, reporting failure inside the
 * event rather than through handleError.
 */
package com.pelvirel.spraying.messages.routes;

import com.pelvirel.spraying.messages.eventbus.SetBypassBehaviorEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * SETBYPASSBEHAVIOR
 * Set the bypass mode to enabled or disabled.
 */
public class SetBypassBehaviorRoute extends MessageRoute {
    public static final String KEY = "SET_BYPASS_BEHAVIOR";

    public SetBypassBehaviorRoute(EventBus eventBus) {
        mEventBus = eventBus;
    }

    @Override
    public void processMessage(String[] parts) {
        SetBypassBehaviorEvent event = new SetBypassBehaviorEvent();
        event.board = Integer.parseInt(parts[1]);
        // Status is the last field whatever comes before it: [SET_BYPASS_BEHAVIOR, 2, 1, OK] gives
        // board 2, success true.
        event.success = isOK(parts[parts.length - 1]);
        mEventBus.post(event);
    }
}
