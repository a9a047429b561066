package com.pelvirel.autosteer.ti7.models;

/**
 * Model for the serial number response.
 * 
 */
public class SerialNumberResponse {

	/**
	 * Current device serial number
	 */
	public String p1;
}
