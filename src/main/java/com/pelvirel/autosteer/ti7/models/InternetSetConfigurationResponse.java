package com.pelvirel.autosteer.ti7.models;

/**
 * Model for internet set configuration response
 * 
 */
public class InternetSetConfigurationResponse {

	/**
	 * 0 if successful, -1 otherwise
	 */
	public int p1;
}
