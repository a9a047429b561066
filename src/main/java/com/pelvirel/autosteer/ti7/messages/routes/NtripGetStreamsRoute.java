/*
 * Reads mount point names from the p1 array and posts a copy in a sticky NtripGetStreamsEvent.
 * Null or empty messages are ignored with a warning. A missing or empty array is logged and the
 * method returns without posting, so subscribers keep the previous sticky list.
 */
package com.pelvirel.autosteer.ti7.messages.routes;

import android.util.Log;

import com.google.gson.Gson;
import com.pelvirel.autosteer.eventbus.NtripGetStreamsEvent;
import com.pelvirel.autosteer.ti7.models.NtripGetStreamsResponse;
import com.pelvirel.utilities.StringUtilities;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

public class NtripGetStreamsRoute extends MessageRoute {
  private static final String TAG = "NtripGetStreamsRoute";

  protected EventBus mEventBus;

  public NtripGetStreamsRoute(EventBus eventBus) {
    mEventBus = eventBus;
  }

  @Override
  public void processMessage(String message) {
    if (StringUtilities.isNullOrEmpty(message)) {
      Log.w("NtripStatusResponse", "Received empty message. Ignoring.");
      return;
    }

    try {
      NtripGetStreamsResponse response =
          new Gson().fromJson(message, NtripGetStreamsResponse.class);
      NtripGetStreamsEvent event = new NtripGetStreamsEvent();

      // Both null and zero length are rejected; a single-element array is accepted.
      if (response.p1 == null || response.p1.length < 1) {
        Log.e(TAG, "Response was either null or not expected length: " + response.p1);
        return;
      }
      else {
        // The copy gives the event an array separate from the parsed response.
        event.mountPointNames = Arrays.copyOf(response.p1, response.p1.length);
      }
      mEventBus.postSticky(event);
    } catch (Exception exception) {
      Log.e(TAG, message);
      Log.e(TAG, "Problem processing message for route: " + exception);
    }
  }
}
