/*
 * Builds a PointsFeed call on the guidance object. It sends the command type string, a fixed
 * uint16 value of 1, and the points as a double array.
 */
package com.pelvirel.autosteer.ti7.messages;

public class SendPathPointsMessage extends CommandMessage {

	public SendPathPointsMessage(String command_type, double[] points) {
		interfaceName = "br.com.arvus.TiX.Guidance";
		object = "/Guidance";
		member = "PointsFeed";
		this.params.add(0, new Param("string", command_type));
		this.params.add(1, new Param("uint16", 1));
		this.params.add(2, new Param("double array", points));
	}

}
