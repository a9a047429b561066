package com.pelvirel.spraying.messages.eventbus;

/**
 * Holds command and error code text, a message text id and an identifier.
 */
public class SprayerErrorEvent {

    public String command;
    public String errorCode;
    public int errorMessageTextId;
    public String identifer;

}
