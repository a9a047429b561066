package com.pelvirel.autosteer.ti7.models;

/**
 * Network settings model
 * 
 */
public class NetworkSettings {
	/**
	 * Network APN password
	 */
	public String Password;

	/**
	 * Cell carrier APN
	 */
	public String APN;

	/**
	 * Cell carrier APN username
	 */
	public String User;
}
