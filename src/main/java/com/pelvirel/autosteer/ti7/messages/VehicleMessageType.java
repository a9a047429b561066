/*
 * Member names to pass to VehicleMessage. GET_ACTIVE sends GetActiveVehicle rather than a name
 * that follows its constant.
 */
package com.pelvirel.autosteer.ti7.messages;

public interface VehicleMessageType {
    String INDEX = "Index";
    String CREATE = "Create";
    String SHOW = "Show";
    String UPDATE = "Update";
    String SET_ACTIVE = "SetActive";
    String GET_ACTIVE = "GetActiveVehicle";
    String DELETE = "Delete";
}
