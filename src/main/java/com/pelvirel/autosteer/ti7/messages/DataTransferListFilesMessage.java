/*
 * Builds an Index request on /DataTransfer with two uint16 parameters, in order: startingIndex,
 * then numberOfEntries.
 */
package com.pelvirel.autosteer.ti7.messages;

public class DataTransferListFilesMessage extends CommandMessage {

    public DataTransferListFilesMessage(int startingIndex, int numberOfEntries) {

        interfaceName = InterfaceType.DATA_TRANSFER;
        object = "/DataTransfer";
        member = "Index";
        params.add(0, new Param("uint16", startingIndex));
        params.add(1, new Param("uint16", numberOfEntries));
    }
}
