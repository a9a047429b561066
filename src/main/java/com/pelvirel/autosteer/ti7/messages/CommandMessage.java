/*
 * Base for method-call requests; each instance starts with event set to call_method, which a
 * subclass may overwrite.
 */
package com.pelvirel.autosteer.ti7.messages;

public class CommandMessage extends BaseParamMessage {

    public CommandMessage() {
        event = MessageType.CALL_METHOD;
    }
}
