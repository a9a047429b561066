/*
 * Shared fields of every message: the event kind, a target interface, an object path, a member
 * name and an id.
 */
package com.pelvirel.autosteer.ti7.messages;

import com.google.gson.annotations.SerializedName;

abstract public class BaseMessage {

    public String event;
    /**
     * Set to the creation time in milliseconds, so two messages built in the same millisecond
     * share an id.
     */
    public long id = System.currentTimeMillis();
    @SerializedName("interface")
    public String interfaceName; //interface is a keyword in java
    public String object;
    public String member;
}
