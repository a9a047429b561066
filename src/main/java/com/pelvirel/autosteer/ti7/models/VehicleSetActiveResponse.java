package com.pelvirel.autosteer.ti7.models;

/**
 * Model for vehicle set active response: the result of interface call
 * 
 */
public class VehicleSetActiveResponse {
	
	/**
	 * Result of the set active call
	 */
	public String p1;
}
