/*
 * Base type for routes; each subclass decodes one raw message string.
 */
package com.pelvirel.autosteer.ti7.messages.routes;

public abstract class MessageRoute {

    public abstract void processMessage(String message);
}
