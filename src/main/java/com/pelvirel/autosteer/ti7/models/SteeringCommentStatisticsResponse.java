package com.pelvirel.autosteer.ti7.models;

/**
 * Response model after adding steering comment
 * 
 */
public class SteeringCommentStatisticsResponse {
	
	/**
	 * 0 if successful, -1 otherwise
	 */
	public int p1;
}
