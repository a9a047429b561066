package com.pelvirel.autosteer.ti7.models;

/**
 * Model for Ntrip Configuration Response.
 */
public class NtripGetConfigurationResponse {

    /**
     * Ntrip configuration values
     */
    public String[] p1;
}
