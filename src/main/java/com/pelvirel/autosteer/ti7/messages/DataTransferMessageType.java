/*
 * Package-private member names for DataTransfer; they equal the literals that the DataTransfer
 * message classes set directly.
 */
package com.pelvirel.autosteer.ti7.messages;

public class DataTransferMessageType {

    final static String INDEX = "Index";
    final static String DELETE = "Delete";
    final static String EXPORT = "Export";
    final static String IMPORT = "Import";
}
