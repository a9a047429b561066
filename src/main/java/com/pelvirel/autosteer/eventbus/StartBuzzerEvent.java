/*
 * Holds an int type given to the constructor in a field that callers can reassign.
 */
package com.pelvirel.autosteer.eventbus;

public class StartBuzzerEvent {
    public int type;

    public StartBuzzerEvent(int type){
        this.type = type;
    }
}
