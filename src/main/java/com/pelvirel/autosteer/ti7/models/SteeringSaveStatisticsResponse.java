package com.pelvirel.autosteer.ti7.models;

/**
 * Response model after save statistics command
 * 
 */
public class SteeringSaveStatisticsResponse {
	
	/**
	 * 0 if the command was successful, -1 otherwise
	 */
	public int p1;
	/**
	 * The path where the statistics files were saved
	 */
	public String p2;
}
