/*
 * Builds a steering call with no parameters that stops recording statistics.
 */
package com.pelvirel.autosteer.ti7.messages;

public class SteeringStopStatisticsMessage extends CommandMessage {
    public SteeringStopStatisticsMessage() {
        this.interfaceName = "br.com.arvus.TiX.Steering";
        this.object = ObjectType.STEERING;
        this.member = SteeringMessageType.STOP_STATS;
    }
}
