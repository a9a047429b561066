/*
 * Reads an NTRIP configuration reply whose p1 is a positional array and copies its first five
 * entries into a sticky NtripGetConfigurationEvent. Null or empty input is ignored with a warning.
 */
package com.pelvirel.autosteer.ti7.messages.routes;

import android.util.Log;

import com.google.gson.Gson;
import com.pelvirel.autosteer.eventbus.NtripGetConfigurationEvent;
import com.pelvirel.autosteer.ti7.models.NtripGetConfigurationResponse;
import com.pelvirel.utilities.StringUtilities;

import org.greenrobot.eventbus.EventBus;

public class NtripGetConfigurationRoute extends MessageRoute {
  private static final String TAG = "NtripGetConfig";

  protected EventBus mEventBus;

  public NtripGetConfigurationRoute(EventBus bus) {
    mEventBus = bus;
  }

  @Override
  public void processMessage(String message) {
    if (StringUtilities.isNullOrEmpty(message)) {
      Log.w("NtripStatusResponse", "Received empty message. Ignoring.");
      return;
    }
    try {
      NtripGetConfigurationResponse response =
          new Gson().fromJson(message, NtripGetConfigurationResponse.class);
      NtripGetConfigurationEvent event = new NtripGetConfigurationEvent();
      // The indexes are fixed: 0 host, 1 port, 2 username, 3 password, 4 mount point. An array
      // shorter than five entries throws before the post and is caught and logged, so no partial
      // event is sent. Entries after index 4 are ignored.
      event.hostAddress = response.p1[0];
      event.portNumber = response.p1[1];
      event.username = response.p1[2];
      event.password = response.p1[3];
      event.mountPointName = response.p1[4];
      mEventBus.postSticky(event);
    } catch (Exception exception) {
      Log.e(TAG, "Problem processing message for route: " + exception);
    }
  }
}
