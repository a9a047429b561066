/*
 * Builds a Disengage request on /Steering. It extends BaseMessage directly, so it has no params
 * list and sets call_method itself.
 */
package com.pelvirel.autosteer.ti7.messages;

public class DisengageAutoSteerMessage extends BaseMessage{

    public DisengageAutoSteerMessage(){
        event = MessageType.CALL_METHOD;
        interfaceName = InterfaceType.STEERING;
        object = "/Steering";
        member = "Disengage";
    }
}
