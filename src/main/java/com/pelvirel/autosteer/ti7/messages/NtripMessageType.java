/*
 * Method names for the NTRIP service, placed in a command's member field. GET_STATUS sends
 * NtripStatus rather than a name that follows its constant.
 */
package com.pelvirel.autosteer.ti7.messages;

public interface NtripMessageType {
    String GET_CONFIGURATION = "GetConfiguration";
    String SET_CONFIGURATION = "SetConfiguration";
    String GET_VERSION = "GetVersion";
    String CONNECT = "Connect";
    String DISCONNECT = "Disconnect";
    String GET_STATUS = "NtripStatus";
    String GET_STREAMS = "GetStreams";
}
