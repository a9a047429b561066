package com.pelvirel.autosteer.ti7.models;

/**
 * Response model after valve calibration command
 * 
 */
public class ValveCalibrationResponse {
	
	/**
	 *  0 if the command was successful, -1 otherwise
	 */
	public int p1;
	/**
	 * ValveProfile
	 * 0: left valve offset
	 * 1: left valve scale
	 * 2: right valve offset
	 * 3: right valve scale
	 * 4: currentDelta
	 */
	public double[] p2;
}
