package com.pelvirel.autosteer.ti7.models;

/**
 * Model for vehicle get active response: the ID of active vehicle profile
 * 
 */
public class VehicleGetActiveResponse {
	
	/**
	 * ID of the active vehicle profile
	 */
	public String p1;
}
