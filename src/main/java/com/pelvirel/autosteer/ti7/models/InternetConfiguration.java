package com.pelvirel.autosteer.ti7.models;

/**
 * Model for the Internet Get Configuration Response.
 * 
 */
public class InternetConfiguration {
	/**
	 * Network settings
	 */
	public String p1;// Json representation of the configuration
}
