/*
 * Steering status code together with the current token and vehicle id.
 */
package com.pelvirel.autosteer.eventbus.models;

public class SteeringStatusUpdate {

    //region Fields

    public int statusCode;
    public int currentToken;
    public String currentVehicleId;

    //endregion
}
