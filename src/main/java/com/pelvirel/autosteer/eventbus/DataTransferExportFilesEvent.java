/*
 * Carries a list of exported file data in a public field that stays null until assigned.
 */
package com.pelvirel.autosteer.eventbus;

import com.pelvirel.autosteer.eventbus.models.DataTransferExportedFileData;

import java.util.List;

public class DataTransferExportFilesEvent {
    public List<DataTransferExportedFileData> fileData;

    public DataTransferExportFilesEvent() {
    }
}
