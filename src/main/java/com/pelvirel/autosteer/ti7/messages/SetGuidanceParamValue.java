/*
 * Builds a guidance SetParam call. The parameter is identified by its enum ordinal sent as uint16,
 * so reordering the GuidanceParamType constants changes which parameter gets set.
 */
package com.pelvirel.autosteer.ti7.messages;

public class SetGuidanceParamValue extends CommandMessage {
    public SetGuidanceParamValue(GuidanceParamType paramType, double value) {
        this.interfaceName = "br.com.arvus.TiX.Guidance";
        this.object = ObjectType.GUIDANCE;
        this.member = "SetParam";
        this.params.add(0, new Param(ParamType.uint16Type, paramType.ordinal()));
        this.params.add(1, new Param(ParamType.doubleType, value));
    }
}
