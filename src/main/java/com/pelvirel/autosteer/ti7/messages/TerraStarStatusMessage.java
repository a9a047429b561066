/*
 * Builds an info request with no parameters on the GNSS object; no parameters are added.
 */
package com.pelvirel.autosteer.ti7.messages;

public class TerraStarStatusMessage extends CommandMessage {
    public TerraStarStatusMessage() {
        this.object = ObjectType.GNSS;
        this.interfaceName = "br.com.arvus.TiX.GNSS";
        this.member = "GetGnssTerrastarInfo";
    }
}
