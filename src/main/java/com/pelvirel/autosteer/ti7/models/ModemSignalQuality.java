package com.pelvirel.autosteer.ti7.models;

/**
 * Model for the modem signal quality response.
 * 
 */
public class ModemSignalQuality {

	/**
	 * Signal quality reading (0..100)
	 */
	public String p1;
}
