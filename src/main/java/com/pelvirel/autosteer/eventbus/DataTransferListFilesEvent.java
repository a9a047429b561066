/*
 * Holds an array of file names in a public field, null until assigned.
 */
package com.pelvirel.autosteer.eventbus;

public class DataTransferListFilesEvent {
    public String[] fileNames;

    public DataTransferListFilesEvent() {
    }
}
