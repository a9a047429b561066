package com.pelvirel.autosteer.ti7.models;

/**
 * Response model after start statistics command
 * 
 */
public class SteeringStartStatisticsResponse {
	
	/**
	 * 0 if the command was successful, -1 otherwise
	 */
	public int p1;
}
