package com.pelvirel.autosteer.ti7.models;

/**
 * Model for vehicle list request: a container for vehicle profile
 * 
 */
public class VehicleList{
	/**
	 * Vehicle profile variables
	 */
	public VehicleProfile Vehicle;
}
