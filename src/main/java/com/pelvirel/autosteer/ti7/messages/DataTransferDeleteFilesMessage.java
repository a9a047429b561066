/*
 * Builds a Delete request on /DataTransfer with two positional parameters: the storage type as
 * uint16, then the file paths as a string array, passed as given.
 */
package com.pelvirel.autosteer.ti7.messages;

public class DataTransferDeleteFilesMessage extends CommandMessage {

    public DataTransferDeleteFilesMessage(int storageType, String[] filePaths) {

        interfaceName = InterfaceType.DATA_TRANSFER;
        object = "/DataTransfer";
        member = "Delete";
        params.add(0, new Param("uint16", storageType));
        params.add(1, new Param("string array", filePaths));
    }
}
