/*
 * Decodes the status in two passes and posts the result as a sticky GnssStatusEvent. Nothing is
 * caught, so malformed input throws to the caller and no event is posted.
 */
package com.pelvirel.autosteer.ti7.messages.routes;

import com.google.gson.Gson;
import com.pelvirel.autosteer.eventbus.models.GnssStatusEvent;
import com.pelvirel.autosteer.ti7.models.GNSSStatus;
import com.pelvirel.autosteer.ti7.models.GNSSStatusMessage;

import org.greenrobot.eventbus.EventBus;

public class GnssStatusRoute extends MessageRoute {

  private static final String TAG = "GnssStatusRoute";
  protected EventBus mEventBus;

  public GnssStatusRoute(EventBus eventBus) {
    mEventBus = eventBus;
  }

  @Override
  public void processMessage(String message) {
    GNSSStatusMessage ti7GNSSStatusMsg = new Gson().fromJson(message, GNSSStatusMessage.class);
    // The outer message carries the status as its own JSON payload in p1, so it has to be parsed a
    // second time.
    GNSSStatus ti7GnssStatus =
        new Gson().fromJson(ti7GNSSStatusMsg.p1, GNSSStatus.class);
    mEventBus.postSticky(new GnssStatusEvent(ti7GnssStatus));
  }
}
