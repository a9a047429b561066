/*
 * Field-less marker; subscribers act on its type alone.
 */
package com.pelvirel.spraying.messages.eventbus;

public class UartCommandReceived {
    public UartCommandReceived() {
    }
}
