package com.pelvirel.autosteer.ti7.models;

import com.google.gson.annotations.SerializedName;

/**
 * Data model for representing if the controller is controlling or not.
 *
 */
public class RemoteAccessControlStatus {

    /**
     * If true, it indicates that the controller is being controlled, if false, indicates the
     * controller is not being controlled.
     */
    @SerializedName("p1")
    public boolean mIsControlling;
}
