package com.pelvirel.autosteer.ti7.models;

/**
 * Response model after stop statistics command
 * 
 */
public class SteeringStopStatisticsResponse {

	/**
	 * Statistics after a run
	 */
	public String p1;
}
