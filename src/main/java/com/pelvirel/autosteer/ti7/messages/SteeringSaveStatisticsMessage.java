/*
 * Builds a steering call with no parameters that saves the recorded statistics.
 */
package com.pelvirel.autosteer.ti7.messages;

public class SteeringSaveStatisticsMessage extends CommandMessage {
    public SteeringSaveStatisticsMessage() {
        this.interfaceName = "br.com.arvus.TiX.Steering";
        this.object = ObjectType.STEERING;
        this.member = SteeringMessageType.SAVE_STATS;
    }
}
