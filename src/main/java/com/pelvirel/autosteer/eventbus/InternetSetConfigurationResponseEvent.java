/*
 * Holds an int status that the constructor requires up front.
 */
package com.pelvirel.autosteer.eventbus;

public class InternetSetConfigurationResponseEvent {
    public int status;

    public InternetSetConfigurationResponseEvent(int status){
        this.status = status;
    }
}
