/*
 * An empty event type with no fields, so an instance carries meaning only through its class.
 */
package com.pelvirel.eventbus;

public class OnWriteStoragePermissionEvent {

    public OnWriteStoragePermissionEvent() {

    }
}
