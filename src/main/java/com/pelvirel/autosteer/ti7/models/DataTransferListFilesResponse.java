package com.pelvirel.autosteer.ti7.models;

/**
 * Model for list file response.
 * 
 */
public class DataTransferListFilesResponse {
	
	/**
	 * Array of file names
	 */
	public String[] p1;
}
