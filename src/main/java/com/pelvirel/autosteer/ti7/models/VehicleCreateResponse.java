package com.pelvirel.autosteer.ti7.models;

/**
 * Model for vehicle create response: the ID of vehicle profile created
 * 
 */
public class VehicleCreateResponse {
	
	/**
	 * ID of the created vehicle profile
	 */
	public String p1;
}
