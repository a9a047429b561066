/*
 * Holds the GNSS receiver's app version, model and PSN strings, and prints them for logging.
 */
package com.pelvirel.autosteer.ti7.models;

/**
 * Model for the GNSS Status.
 * 
 */
public class GNSSStatus {

    public String AppVersion;
    public String Model;
    public String PSN;
    
    @Override
    public String toString() {
        // A null field prints as 'null' inside its quotes.
        return "GNSSStatus{" +
                "AppVersion='" + AppVersion + '\'' +
                ", Model='" + Model + '\'' +
                ", PSN='" + PSN + '\'' +
                '}';
    }
}
