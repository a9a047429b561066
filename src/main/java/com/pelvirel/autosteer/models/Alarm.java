package com.pelvirel.autosteer.models;

/**
 * One fault the vehicle controller reports in its alarm mask, with how serious it is.
 */
public class Alarm {

    public enum Severity {
        ERROR
    }

    public Severity severity;
    public int code;
    public String message;

    public Alarm(Severity severity, int code, String message) {
        this.severity = severity;
        this.code = code;
        this.message = message;
    }
}
