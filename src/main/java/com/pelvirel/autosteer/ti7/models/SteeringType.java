package com.pelvirel.autosteer.ti7.models;

/**
 * This represents the two steering types possible
 * 
 * Enumeration of possible steering types. Currently, front steer and rear steer are supported.
 * 
 */
public interface SteeringType {

	/**
	 * Values are strings to match the String steerType field of vehicle profiles.
	 */
	String FRONT_STEER = "0";
	String REAR_STEER = "1";

}
