/*
 * Base message whose event is fixed to "signal" at construction and cannot be reassigned.
 */
package com.pelvirel.autosteer.ti7.messages;

public class SignalMessage extends BaseMessage{
    public final String event;

    public SignalMessage(){
        this.event = "signal";
    }
}
