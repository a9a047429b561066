/*
 * Relay command whose frame is always seven bytes, whichever constructor is used, and ends with a
 * relay number counted across banks. Both methods build the same frame: getBytes logs it at error
 * level and logBytes returns it as text.
 */
package com.pelvirel.spraying.models;

import android.util.Log;

public class RelayCommandWithTimer  extends RelayCommand {

    public RelayCommandWithTimer(int commandCode, int bankId) {
        super(commandCode, bankId);
        this.commandCode = commandCode;
        this.bankId = bankId;
    }


    public RelayCommandWithTimer(int commandCode, int relayData, int bankId) {
        super(commandCode, relayData, bankId);
        this.commandCode = commandCode;
        this.bankId = bankId;
        this.relayData = relayData;
    }

    @Override
    public byte[] getBytes() {
        byte[] bytes = null;
        // Bytes 1 and 3 to 5 are fixed; only the command code and the last byte vary between
        // commands.
        bytes = new byte[7];
        bytes[0] = (byte) RelayCommandUtils.RelayCommandCode.RELAY_COMMAND_CODE;
        bytes[1] = (byte) 0x32;
        bytes[2] = (byte) commandCode;
        bytes[3] = (byte) 0X00;
        bytes[4] = (byte) 0X00;
        bytes[5] = (byte) 0X0A;
        // Banks are numbered from 1 with eight relays each, so relayData 5 in bank 1 gives 5 and
        // relayData 2 in bank 3 gives 18. With the two-argument constructor relayData stays -1, so
        // bank 1 gives -1, stored as 0xFF.
        bytes[6] = (byte) (relayData + (RelayCommandUtils.NUM_RELAYS_PER_BANK * (bankId - 1)));
        StringBuilder log = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            log.append(new Integer(bytes[i]) + ", ");
        }
        // The logged nozzle is one less than byte 6, so 18 logs as 17; a byte above 127 reads as
        // negative here.
        Log.e("Execute TIMER COMMAND", "Nozzle: " + ((bytes[6]) - 1) + " COMMAND: " + log.toString());
        return bytes;
    }

    @Override
    public String logBytes() {
        byte[] bytes = null;
        bytes = new byte[7];
        bytes[0] = (byte) RelayCommandUtils.RelayCommandCode.RELAY_COMMAND_CODE;
        bytes[1] = (byte) 0x32;
        bytes[2] = (byte) commandCode;
        bytes[3] = (byte) 0X00;
        bytes[4] = (byte) 0X00;
        bytes[5] = (byte) 0X0A;
        bytes[6] = (byte) (relayData + (RelayCommandUtils.NUM_RELAYS_PER_BANK * (bankId - 1)));
        StringBuilder log = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            log.append(new Integer(bytes[i]) + ", ");
        }
        return "Nozzle: " + ((bytes[6]) - 1) + " COMMANDTIMER: " + log.toString();
    }
}
