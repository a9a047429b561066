/*
 * Base message whose event is fixed to "subscribe" at construction and cannot be reassigned.
 */
package com.pelvirel.autosteer.ti7.messages;

public class SubscribeMessage extends BaseMessage{
    public final String event;

    public SubscribeMessage(){
        this.event = "subscribe";
    }
}
