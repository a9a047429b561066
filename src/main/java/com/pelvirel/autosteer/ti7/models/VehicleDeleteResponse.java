package com.pelvirel.autosteer.ti7.models;

/**
 * Model for vehicle delete response: the ID of vehicle profile deleted
 * 
 */
public class VehicleDeleteResponse {
	
	/**
	 * ID of the deleted vehicle profile
	 */
	public String p1;
}
