package com.pelvirel.autosteer.ti7.models;

/**
 * Model for the access point configuration response.
 * 
 */
public class SetAccessPointConfigurationResponse {

	/**
	 * Status of the access point configuration.
	 */
	public String p1;
}
