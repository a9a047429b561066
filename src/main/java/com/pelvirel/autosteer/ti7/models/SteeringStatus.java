package com.pelvirel.autosteer.ti7.models;

/**
 * Model which holds steering status
 * 
 */
public class SteeringStatus {

	/**
	 * State of the steering
	 */
	public int p1;
	
	/**
	 * The long message about the steering problem
	 */
	public String p2; 
	
	/**
	 * Type of steering component with problem
	 */
	public String p3;
}
