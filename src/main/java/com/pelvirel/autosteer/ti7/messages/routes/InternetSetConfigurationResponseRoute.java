/*
 * Decodes a set-configuration response and posts its p1 value wrapped in a sticky
 * InternetSetConfigurationResponseEvent, so the last result stays available to subscribers that
 * register afterwards. Parse errors are not caught here.
 */
package com.pelvirel.autosteer.ti7.messages.routes;

import com.google.gson.Gson;
import com.pelvirel.autosteer.eventbus.InternetSetConfigurationResponseEvent;
import com.pelvirel.autosteer.ti7.models.InternetSetConfigurationResponse;

import org.greenrobot.eventbus.EventBus;

public class InternetSetConfigurationResponseRoute extends MessageRoute {

  private EventBus mEventBus;

  public InternetSetConfigurationResponseRoute(EventBus bus) {
    this.mEventBus = bus;
  }

  @Override
  public void processMessage(String message) {
    InternetSetConfigurationResponse response = new Gson().fromJson(message, InternetSetConfigurationResponse.class);
    mEventBus.postSticky(new InternetSetConfigurationResponseEvent(response.p1));
  }
}
