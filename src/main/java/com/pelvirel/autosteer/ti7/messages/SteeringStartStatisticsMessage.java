/*
 * Builds a steering call with no parameters that starts recording statistics.
 */
package com.pelvirel.autosteer.ti7.messages;

public class SteeringStartStatisticsMessage extends CommandMessage {
    public SteeringStartStatisticsMessage() {
        this.interfaceName = "br.com.arvus.TiX.Steering";
        this.object = ObjectType.STEERING;
        this.member = SteeringMessageType.START_STATS;
    }
}
