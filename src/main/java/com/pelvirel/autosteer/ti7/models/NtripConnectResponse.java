package com.pelvirel.autosteer.ti7.models;

/**
 * Model for ntrip connect response.
 *
 */
public class NtripConnectResponse{

    /**
     * if connect is successful, return "Connected to server-port/zone"
     * otherwise, return an error message.
     */
    public String p1;
}
