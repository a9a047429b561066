/*
 * Builds a steering call that attaches a free-text comment, as one string parameter, to the
 * statistics recording.
 */
package com.pelvirel.autosteer.ti7.messages;

public class SteeringCommentStatisticsMessage extends CommandMessage {
    public SteeringCommentStatisticsMessage(String comment) {
        this.interfaceName = "br.com.arvus.TiX.Steering";
        this.object = ObjectType.STEERING;
        this.member = SteeringMessageType.COMMENT_STATS;
        this.params.add(0, new Param(ParamType.stringType, comment));
    }
}
