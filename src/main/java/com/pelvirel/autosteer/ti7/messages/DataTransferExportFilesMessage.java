/*
 * Builds an Export request on /DataTransfer with four positional parameters: the storage type, the
 * file list as a string array, a fixed zero, and the export link. All except the file list are
 * sent as uint16.
 */
package com.pelvirel.autosteer.ti7.messages;

public class DataTransferExportFilesMessage extends CommandMessage {

    public DataTransferExportFilesMessage(int storageType, String[] filesToExport, int exportLink) {
        // A null list becomes an empty array, so the string-array parameter always holds an array.
        if(filesToExport == null){
            filesToExport = new String[]{};
        }

        interfaceName = InterfaceType.DATA_TRANSFER;
        object = "/DataTransfer";
        member = "Export";
        params.add(0, new Param("uint16", storageType));
        params.add(1, new Param("string array", filesToExport));
        params.add(2, new Param("uint16", 0));
        params.add(3, new Param("uint16", exportLink));
    }
}
