package com.pelvirel.autosteer.ti7.models;

/**
 * Model for vehicle creation: a container for vehicle profile
 * 
 */
public class VehicleCreate{
	/**
	 * Vehicle profile variables
	 */
	public VehicleProfile Vehicle;
}
