package com.pelvirel.autosteer.ti7.models;

/**
 * Model for the Connection Response Controller response.
 *
 */
public class ConnectionResponse{

    /**
     * Returns an array of connection in the following format: Service_Name,Name,Status,Speed
     */
    public String[] p1;
}
