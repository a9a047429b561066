/*
 * Extends CommandMessage and adds an int status that stays zero until assigned.
 */
package com.pelvirel.autosteer.eventbus;

import com.pelvirel.autosteer.ti7.messages.CommandMessage;

public class EngageSteeringResponseEvent extends CommandMessage {
    public int status;
    public EngageSteeringResponseEvent() {
    }
}
