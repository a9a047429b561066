/*
 * GetIdsRoute fills ids with every reply token from index two on.
 */
package com.pelvirel.spraying.messages.eventbus;

public class HardwareIdEvent {
    public String[] ids;
}
