/*
 * Logs every raw message, parses it, converts its p1 text to an int and posts that value in a
 * sticky ModemSignalQualityEvent. A non-numeric p1 such as "abc" throws NumberFormatException,
 * which is caught and logged with the message, and nothing is posted.
 */
package com.pelvirel.autosteer.ti7.messages.routes;

import android.util.Log;

import com.google.gson.Gson;
import com.pelvirel.autosteer.eventbus.ModemSignalQualityEvent;
import com.pelvirel.autosteer.ti7.models.ModemSignalQuality;

import org.greenrobot.eventbus.EventBus;

public class ModemSignalQualityRoute extends MessageRoute {

  private static final String TAG = "ModemSignalQualityRoute";
  protected EventBus mEventBus;

  public ModemSignalQualityRoute(EventBus eventBus) {
    mEventBus = eventBus;
  }

  @Override
  public void processMessage(String message) {
    try {
      Log.e(TAG, message);
      ModemSignalQuality msg = new Gson().fromJson(message, ModemSignalQuality.class);
      mEventBus.postSticky(new ModemSignalQualityEvent(Integer.parseInt(msg.p1)));
    } catch (Exception exception) {
      Log.e(TAG, message + " : " + exception.getMessage());
    }
  }
}
