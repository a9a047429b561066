package com.pelvirel.autosteer.ti7.models;

/**
 * Model for export file response.
 * 
 */
public class DataTransferExportFilesResponse {
	
	/**
	 * Export path for the file
	 */
	public String p1;
}
