package com.pelvirel.autosteer.ti7.models;

/**
 * Model for event bus buzzer beep response
 * 
 */
public class BuzzerBeepResponse {

	/**
	 * Number of beeps made
	 */
	public int p1;
}
