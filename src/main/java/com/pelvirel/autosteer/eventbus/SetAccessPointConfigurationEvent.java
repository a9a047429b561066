/*
 * Holds an int status that the constructor requires up front.
 */
package com.pelvirel.autosteer.eventbus;

public class SetAccessPointConfigurationEvent {

    public int status;

    public SetAccessPointConfigurationEvent(int status){
        this.status = status;
    }

}
