/*
 * Builds a call_method request on /System whose member name is supplied by the caller.
 */
package com.pelvirel.autosteer.ti7.messages;

public class BuzzerMessage extends CommandMessage {
    public BuzzerMessage(String member) {

        interfaceName = InterfaceType.SYSTEM;
        object = "/System";
        this.member = member;
    }
}
