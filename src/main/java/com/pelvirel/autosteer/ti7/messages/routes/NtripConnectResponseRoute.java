/*
 * Turns a connect response into a non-sticky NtripConnectResponseEvent. A p1 equal to "ok" in any
 * letter case marks the event as connected with an empty error message, and any other p1 value
 * becomes the error message. Null or empty input is ignored with a warning before any parsing.
 * Parse failures are logged together with the raw message.
 */
package com.pelvirel.autosteer.ti7.messages.routes;

import android.util.Log;

import com.google.gson.Gson;
import com.pelvirel.autosteer.eventbus.NtripConnectResponseEvent;
import com.pelvirel.autosteer.ti7.models.NtripConnectResponse;
import com.pelvirel.utilities.StringUtilities;

import org.greenrobot.eventbus.EventBus;

public class NtripConnectResponseRoute extends MessageRoute {
  private static final String TAG = "NtripConnectRoute";

  protected EventBus mEventBus;

  public NtripConnectResponseRoute(EventBus bus) {
    mEventBus = bus;
  }

  @Override
  public void processMessage(String message) {
    if (StringUtilities.isNullOrEmpty(message)) {
      Log.w("NtripStatusResponse", "Received empty message. Ignoring.");
      return;
    }
    try {
      NtripConnectResponse response = new Gson().fromJson(message, NtripConnectResponse.class);
      NtripConnectResponseEvent event = new NtripConnectResponseEvent();
      if ("ok".equalsIgnoreCase(response.p1)) {
        event.isConnected = true;
        event.errorMessage = "";
      } else {
        // isConnected is left untouched here, so it keeps whatever value the event starts with.
        event.errorMessage = response.p1;
      }
      mEventBus.post(event);
    } catch (Exception exception) {
      Log.e(TAG, message);
      Log.e(TAG, "Problem processing message for route: " + exception);
    }
  }
}
