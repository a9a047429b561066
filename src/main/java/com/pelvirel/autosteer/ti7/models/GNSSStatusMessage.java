package com.pelvirel.autosteer.ti7.models;

/**
 * Model for GNSS Status message response.
 * 
 */
public class GNSSStatusMessage {

	/**
	 * Raw status message text, passed through as received.
	 */
	public String p1;
}
