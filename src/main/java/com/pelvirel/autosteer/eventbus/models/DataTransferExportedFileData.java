/*
 * Carries an exported file's name and its contents as Base64 text.
 */
package com.pelvirel.autosteer.eventbus.models;

public class DataTransferExportedFileData {

    //region Fields

    public String fileName;
    public String base64EncodedFileData;

    //endregion
}
