package com.pelvirel.autosteer.ti7.models;

/**
 * Model for import file response.
 * 
 */
public class DataTransferImportFilesResponse {
	
	/**
	 * Number of imported files.
	 */
	public int p1;
}
