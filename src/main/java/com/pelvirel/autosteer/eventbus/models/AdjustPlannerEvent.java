/*
 * Event payload pairing a class name with a success flag.
 */
package com.pelvirel.autosteer.eventbus.models;

public class AdjustPlannerEvent {

    //region Fields

    public String className;
    public boolean success;

    //endregion
}
