/*
 * Builds the serial byte frame for a relay-board command and chooses its length by whether a relay
 * index was supplied. Without one, the frame is code, command and bank; with one, it is code,
 * command, relay and bank. getBytes logs the frame at error level on every call, while logBytes
 * rebuilds the same frame only to describe it.
 */
package com.pelvirel.spraying.models;

import android.util.Log;

public class RelayCommand {

    /**
     * -1 means no relay index and gives the three-byte frame; passing -1 to the three-argument
     * constructor does the same.
     */
    public int relayData = -1;
    public int bankId;
    public int commandCode;

    public RelayCommand(int commandCode, int bankId) {
        this.commandCode = commandCode;
        this.bankId = bankId;
    }


    public RelayCommand(int commandCode, int relayData, int bankId) {
        this.commandCode = commandCode;
        this.bankId = bankId;
        this.relayData = relayData;
    }

    public byte[] getBytes() {
        byte[] bytes = null;
        boolean isRelayCommand = (relayData != -1);
        if(isRelayCommand) {
            bytes = new byte[4];
        }else {
            bytes = new byte[3];
        }
        bytes[0] = (byte) RelayCommandUtils.RelayCommandCode.RELAY_COMMAND_CODE;
        bytes[1] = (byte)commandCode;
        // For commandCode 0x6D, relayData 2 and bankId 1 the frame is FE 6D 02 01. Each int keeps
        // only its low eight bits, so 300 would become 44.
        if(bytes.length == 3) {
            bytes[2] = (byte)bankId;
        } else {
            bytes[2] = (byte)relayData;
            bytes[3] = (byte)bankId;
        }
        StringBuilder log = new StringBuilder();
        for(int i = 0; i < bytes.length; i++) {
            // Bytes print signed, so 0xFE shows as -2 and any value above 127 shows as negative.
            log.append(new Integer(bytes[i]) + ", ");
        }
        Log.e("Execute relayCommand", "Nozzle : " + relayData + " in Bank :" + bankId + " " + log.toString());
        return bytes;
    }

    /**
     * Gives the same frame as getBytes but returns it as text without logging, so it can be called
     * for display without filling the log.
     */
    public String logBytes() {
        byte[] bytes = null;
        boolean isRelayCommand = (relayData != -1);
        if(isRelayCommand) {
            bytes = new byte[4];
        }else {
            bytes = new byte[3];
        }
        bytes[0] = (byte) RelayCommandUtils.RelayCommandCode.RELAY_COMMAND_CODE;
        bytes[1] = (byte)commandCode;
        if(bytes.length == 3) {
            bytes[2] = (byte)bankId;
        } else {
            bytes[2] = (byte)relayData;
            bytes[3] = (byte)bankId;
        }
        StringBuilder log = new StringBuilder();
        for(int i = 0; i < bytes.length; i++) {
            log.append(new Integer(bytes[i]) + ", ");
        }
        return "Nozzle : " + relayData + " in Bank :" + bankId + " COMMAND :" + log.toString();
    }
}
