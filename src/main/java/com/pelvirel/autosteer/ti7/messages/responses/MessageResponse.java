package com.pelvirel.autosteer.ti7.messages.responses;

import com.google.gson.annotations.SerializedName;

/**
 * Common envelope fields; result holds the payload as JSON text, which each route parses into its
 * own type.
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
