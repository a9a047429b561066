package com.pelvirel.autosteer.ti7.models;

import com.google.gson.annotations.SerializedName;

/**
 * Data model for representing if permission is granted to remote control the controller or not.
 * 
 */
public class RemoteAccessControlPermission {

    /**
     * Name of the remote user who wants to control the controller
     */
    @SerializedName("p1")
    public String mRemoteUserName;

    /**
     * Company of the remote user who wants to control the controller
     */
    @SerializedName("p2")
    public String mRemoteUserCompany;

    /**
     * If true, permits the control, otherwise denies the control.
     */
    public boolean mAllowPermission = true;
}
