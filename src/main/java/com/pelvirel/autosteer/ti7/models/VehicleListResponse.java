package com.pelvirel.autosteer.ti7.models;

/**
 * Response model after request VehicleList command
 * 
 */
public class VehicleListResponse {
	
	/**
	 * The vehicle profile list
	 */
	public String p1;
}
