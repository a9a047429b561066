/*
 * Builds a SET_BYPASS_BEHAVIOR command from a relay number, with the behavior string appended
 * after it as given.
 */
package com.pelvirel.spraying.messages;

public class SetBypassBehavior extends BaseSprayerMessage {
    public static final String SET_BYPASS_BEHAVIOR = "SET_BYPASS_BEHAVIOR";

    public SetBypassBehavior(int relay, String behavior) {
        this.message = SET_BYPASS_BEHAVIOR + " " + relay + " " + behavior;
    }

}
