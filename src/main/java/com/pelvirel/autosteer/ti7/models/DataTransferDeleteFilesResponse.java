package com.pelvirel.autosteer.ti7.models;

/**
 * Model for delete file response.
 * 
 */
public class DataTransferDeleteFilesResponse {
	
	/**
	 * Number of deleted items
	 */
	public int p1;
}
