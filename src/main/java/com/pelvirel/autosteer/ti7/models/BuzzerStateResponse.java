package com.pelvirel.autosteer.ti7.models;

/**
 * Model for event bus buzzer state response
 * 
 */
public class BuzzerStateResponse {

	/**
	 * State of the buzzer
	 */
	public int p1;
}
