/*
 * Builds the implement SetDefault call with three doubles. Indexes 0, 1 and 2 fix their order:
 * auto-steer distance, lateral offset, then normal offset.
 */
package com.pelvirel.autosteer.ti7.messages;

public class SetImplementMessage extends CommandMessage {
    public SetImplementMessage(double autoSteerDistance, double offsetLateral, double offsetNormal) {
        interfaceName = "br.com.arvus.TiX.Implement";
        object = "/Implement";
        member = "SetDefault";

        params.add(0, new Param(ParamType.doubleType, autoSteerDistance));
        params.add(1, new Param(ParamType.doubleType, offsetLateral));
        params.add(2, new Param(ParamType.doubleType, offsetNormal));
    }
}
