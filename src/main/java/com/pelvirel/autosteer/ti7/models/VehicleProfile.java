package com.pelvirel.autosteer.ti7.models;

/**
 * Model for vehicle profile
 * 
 */
public class VehicleProfile{
	
	/** The unique ID of the vehicle profile used for identifying */
	public String id;
	
	/** The unique name of the vehicle profile */
	public String name;
	
	/** Distance from the vehicle rotation center to the steering axis in mm. */
	public String antennaAxisDistance;
	
	/** Distance from the steering axis to the antenna in mm. */
	public String antennaOffset;
	
	/** Antenna height on the vehicle in mm. */
	public String antennaHeight;
	
	/** SteerType is an integer between 0 or 1, 0 = Front Steering, 1 = Rear Steering.. */
	public String steerType;
	
	/** Distance between steered and driven axes in mm. */
	public String wheelbase;
}
