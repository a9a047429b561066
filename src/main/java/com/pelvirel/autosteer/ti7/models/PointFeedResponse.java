package com.pelvirel.autosteer.ti7.models;

/**
 * Model for the Point Feed Response.
 * 
 */
public class PointFeedResponse {

	/**
	 * 0 if successful, -1 otherwise
	 */
	public int p1;
}
