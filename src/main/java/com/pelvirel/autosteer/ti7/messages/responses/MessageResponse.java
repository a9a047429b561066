package com.pelvirel.autosteer.ti7.messages.responses;

import com.google.gson.annotations.SerializedName;

/**
 * Common envelope fields; subclasses redeclare result with their own type to get typed parsing.
 */
public class MessageResponse {
    public String event;
    public long id;
    public String member;
    public String object;
    public String result;
    /**
     * "interface" is a Java keyword, so the JSON key is mapped onto another name.
     */
    @SerializedName("interface")
    public String interfaceName;
}
