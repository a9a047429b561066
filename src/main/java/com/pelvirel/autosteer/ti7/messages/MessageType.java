/*
 * Values for a message's event field; the message classes shown send only call_method and
 * subscribe.
 */
package com.pelvirel.autosteer.ti7.messages;

public interface MessageType {

    String CALL_METHOD = "call_method";
    String METHOD_RESULT = "method_result";
    String ERROR = "error";
    String SIGNAL = "signal";
    String SUBSCRIBE = "subscribe";
    String SUBSCRIBE_RESULT = "subscribe_result";
    String UNSUBSCRIBE = "unsubscribe";
    String UNSUBSCRIBE_RESULT = "unsubscribe_result";
}
