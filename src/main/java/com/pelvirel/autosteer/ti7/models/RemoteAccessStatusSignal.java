package com.pelvirel.autosteer.ti7.models;

import com.google.gson.annotations.SerializedName;

/**
 * Data model for representing the data format for RemoteAccessControlerStatus - which contains the
 * current state of the current remote connection.
 * 
 */
public class RemoteAccessStatusSignal {

	/**
	 * If true, indicates that the controller connection status signal expects the status of the
	 * connection to be returned.
	 */
	@SerializedName("p1")
	public boolean mIsViewing;

	/**
	 * If true, indicates that the controller connection status signal expects the control state to
	 * be returned - i.e - Allow the remote user to control the controller.
	 */
	@SerializedName("p2")
	public boolean mIsControlling;
}
