/*
 * Ignores the message content and posts a fresh non-sticky VehicleKeepAliveEvent for each call, so
 * any message on this route counts as a keep-alive.
 */
package com.pelvirel.autosteer.ti7.messages.routes;

import com.pelvirel.autosteer.eventbus.VehicleKeepAliveEvent;

import org.greenrobot.eventbus.EventBus;

public class KeepAliveResponseRoute extends MessageRoute {

    protected EventBus mEventBus;

    public KeepAliveResponseRoute(EventBus eventBus) {
        this.mEventBus = eventBus;
    }

    @Override
    public void processMessage(String message) {
        mEventBus.post(new VehicleKeepAliveEvent());
    }
}
