/*
 * Posts a new non-sticky NtripDisconnectResponseEvent for every call without reading the message,
 * so even an empty message produces an event.
 */
package com.pelvirel.autosteer.ti7.messages.routes;

import com.pelvirel.autosteer.eventbus.NtripDisconnectResponseEvent;

import org.greenrobot.eventbus.EventBus;

public class NtripDisconnectResponseRoute extends MessageRoute {
  private static final String TAG = "NtripDisconnectResponseRoute";

  protected EventBus mEventBus;

  public NtripDisconnectResponseRoute(EventBus bus) {
    mEventBus = bus;
  }

  @Override
  public void processMessage(String message) {
    NtripDisconnectResponseEvent event = new NtripDisconnectResponseEvent();
    mEventBus.post(event);
  }
}
