package com.pelvirel.autosteer.ti7.models;

/**
 * Model for system parameters response object.
 * 
 */
public class SystemParamResponse {
	
	/**
	 * Returns an array of key containing LLC values in the following format: Key,Name,Value
	 */
	public String[] p1;
}
