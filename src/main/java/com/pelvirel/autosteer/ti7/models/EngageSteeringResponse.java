package com.pelvirel.autosteer.ti7.models;

/**
 * Model for the engage steering response
 * 
 */
public class EngageSteeringResponse {
	
    /**
     * 0 if successful, -1 otherwise
     */
    public int p1;
}
