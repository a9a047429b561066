/*
 * Field-less marker that AllowGpsRoute posts when a reply passes isOK.
 */
package com.pelvirel.spraying.messages.eventbus;

public class AllowGpsEvent {
    public AllowGpsEvent() {

    }
}
