/*
 * Callbacks for a background task's start message, result object and error text.
 */
package com.pelvirel.listeners;

public interface IAsyncTaskListener {

    void onTaskStarted(String text);

    void onTaskCompleted(Object result);

    void onTaskError(String error);
}
