package com.pelvirel.autosteer.ti7.models;

/**
 * Response model for steering parameters
 * 
 */
public class SteeringParamResponse {
	
	/**
	 *  Steering parameter values
	 */
	public double[] p1;
}
