/*
 * Carries either a decoded model or an error flag with a message and its cause.
 */
package com.pelvirel.data.api.models;

/**
 * Api response wrapper
 */
public class ApiResponse<T> {
    public boolean error;
    public String errorMessage;
    public T model;
    public Throwable exception;
}
