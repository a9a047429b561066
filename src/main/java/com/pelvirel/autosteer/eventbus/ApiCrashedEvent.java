/*
 * Carries no fields, so an instance signals by its type alone.
 */
package com.pelvirel.autosteer.eventbus;

public class ApiCrashedEvent {
    public ApiCrashedEvent() {
    }
}
