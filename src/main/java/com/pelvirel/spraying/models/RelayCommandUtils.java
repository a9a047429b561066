/*
 * Holds the relay-board command codes and maps between a relay index and its command code. The
 * codes sit in contiguous blocks (timer, turn off, turn on, check status), each ordered by relay
 * index. getRelayId can therefore recover an index by subtracting a block's first code, while the
 * get...CommandCode methods go the other way through a switch. Every lookup returns -1 for input
 * outside its table.
 */
package com.pelvirel.spraying.models;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RelayCommandUtils {
    /**
     * Source retention drops the annotation itself at compile time. Its members are implicitly
     * public static final compile-time constants that get inlined where used, so changing one
     * requires recompiling its callers.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RelayCommandCode {
        /**
         * Same sentinel value that the lookups below return when they find no match.
         */
        public static final int RELAY_COMMAND_NONE = -1;
        /**
         * Every frame built by RelayCommand and RelayCommandWithTimer starts with this byte; as a
         * signed byte it is -2, which is how it appears in their logs.
         */
        public static final int RELAY_COMMAND_CODE = 0XFE;
        public static final int RELAY_COMMAND_CODE_SUCCESS = 0X55;
        /**
         * Shares the value 0x32 with RELAY_COMMAND_TIMER_0, so a switch cannot use both as
         * separate cases and a received 0x32 cannot tell them apart.
         */
        public static final int RELAY_COMMAND_TIMER_SETUP  = 0X32;
        /**
         * Timer codes run from 0x32 to 0x41 in steps of one for indices 0 to 15; getRelayId and
         * isCommandTurnOn depend on this block staying contiguous.
         */
        public static final int RELAY_COMMAND_TIMER_0    =   0X32;
        public static final int RELAY_COMMAND_TIMER_1    =   0X33;
        public static final int RELAY_COMMAND_TIMER_2    =   0X34;
        public static final int RELAY_COMMAND_TIMER_3    =   0X35;
        public static final int RELAY_COMMAND_TIMER_4    =   0X36;
        public static final int RELAY_COMMAND_TIMER_5    =   0X37;
        public static final int RELAY_COMMAND_TIMER_6    =   0X38;
        public static final int RELAY_COMMAND_TIMER_7    =   0X39;
        public static final int RELAY_COMMAND_TIMER_8    =   0X3a;
        public static final int RELAY_COMMAND_TIMER_9    =   0X3b;
        public static final int RELAY_COMMAND_TIMER_10    =  0X3c;
        public static final int RELAY_COMMAND_TIMER_11    =  0X3d;
        public static final int RELAY_COMMAND_TIMER_12    =  0X3e;
        public static final int RELAY_COMMAND_TIMER_13    =  0X3f;
        public static final int RELAY_COMMAND_TIMER_14    =  0X40;
        public static final int RELAY_COMMAND_TIMER_15    =  0X41;
        /**
         * Off, on and check-status codes form one unbroken block from 0x64 to 0x7B, eight per
         * kind, which getRelayId treats as a single range.
         */
        public static final int RELAY_COMMAND_TURN_OFF_0  = 0X64;
        public static final int RELAY_COMMAND_TURN_OFF_1  = 0X65;
        public static final int RELAY_COMMAND_TURN_OFF_2  = 0X66;
        public static final int RELAY_COMMAND_TURN_OFF_3  = 0X67;
        public static final int RELAY_COMMAND_TURN_OFF_4  = 0X68;
        public static final int RELAY_COMMAND_TURN_OFF_5  = 0X69;
        public static final int RELAY_COMMAND_TURN_OFF_6  = 0X6a;
        public static final int RELAY_COMMAND_TURN_OFF_7  = 0X6b;
        public static final int RELAY_COMMAND_TURN_ON_0   = 0X6c;
        public static final int RELAY_COMMAND_TURN_ON_1   = 0X6d;
        public static final int RELAY_COMMAND_TURN_ON_2   = 0X6e;
        public static final int RELAY_COMMAND_TURN_ON_3   = 0X6f;
        public static final int RELAY_COMMAND_TURN_ON_4   = 0X70;
        public static final int RELAY_COMMAND_TURN_ON_5   = 0X71;
        public static final int RELAY_COMMAND_TURN_ON_6   = 0X72;
        public static final int RELAY_COMMAND_TURN_ON_7   = 0X73;
        public static final int RELAY_COMMAND_CHECK_STATUS_0 = 0X74;
        public static final int RELAY_COMMAND_CHECK_STATUS_1 = 0X75;
        public static final int RELAY_COMMAND_CHECK_STATUS_2 = 0X76;
        public static final int RELAY_COMMAND_CHECK_STATUS_3 = 0X77;
        public static final int RELAY_COMMAND_CHECK_STATUS_4 = 0X78;
        public static final int RELAY_COMMAND_CHECK_STATUS_5 = 0X79;
        public static final int RELAY_COMMAND_CHECK_STATUS_6 = 0X7a;
        public static final int RELAY_COMMAND_CHECK_STATUS_7 = 0X7b;
        /**
         * Sits just past CHECK_STATUS_7, so getRelayId returns -1 for it.
         */
        public static final int RELAY_COMMAND_BANK_STATUS   = 0X7c;
        /**
         * The all-off, all-on and selective codes lie outside every range tested below, so
         * getRelayId returns -1 and isCommandTurnOn returns false for them, TURN_ALL_ON included.
         */
        public static final int RELAY_COMMAND_TURN_ALL_OFF = 0X81;
        public static final int RELAY_COMMAND_TURN_ALL_ON = 0X82;
        public static final int RELAY_COMMAND_TURN_SELECTIVE = 0X8c;
        /**
         * ON is 0 and OFF is 1, so compare responses against these names rather than treating the
         * value as a boolean.
         */
        public static final int RELAY_RESPONSE_CODE_OFF = 1;
        public static final int RELAY_RESPONSE_CODE_ON  = 0;
    }

    /**
     * Relays per bank; the modulo in getRelayId and the bank offset in RelayCommandWithTimer both
     * use it.
     */
    public static final int NUM_RELAYS_PER_BANK = 8;
    /**
     * Recovers a relay index from a code's offset within its block. TIMER_10 (0x3C) gives
     * (0x3C-0x32)%8 = 2, so TIMER_2 and TIMER_10 both yield 2. TURN_ON_3 (0x6F) gives 11%8 = 3,
     * and CHECK_STATUS_5 (0x79) gives 21%8 = 5. Any code outside both ranges gives -1.
     */
    public static int getRelayId(int commandCode) {
        if (commandCode >= RelayCommandCode.RELAY_COMMAND_TIMER_0 && commandCode <= RelayCommandCode.RELAY_COMMAND_TIMER_15) {
            return (commandCode - RelayCommandCode.RELAY_COMMAND_TIMER_0) % NUM_RELAYS_PER_BANK;
        } else if (commandCode >= RelayCommandCode.RELAY_COMMAND_TURN_OFF_0 && commandCode <= RelayCommandCode.RELAY_COMMAND_CHECK_STATUS_7) {
            // Subtracting TURN_OFF_0 for all three kinds works only because each kind holds
            // exactly eight codes, so the modulo strips the kind's offset of 0, 8 or 16.
            return (commandCode - RelayCommandCode.RELAY_COMMAND_TURN_OFF_0) % NUM_RELAYS_PER_BANK;
        }
        return -1;
    }

    /**
     * Maps relay index 0 to 7 to its turn-off code; any other index, negative or above 7, falls
     * through to -1.
     */
    public static int getOffCommandCode(int relayId) {
        switch (relayId) {
            case 0:
                return RelayCommandCode.RELAY_COMMAND_TURN_OFF_0;
            case 1:
                return RelayCommandCode.RELAY_COMMAND_TURN_OFF_1;
            case 2:
                return RelayCommandCode.RELAY_COMMAND_TURN_OFF_2;
            case 3:
                return RelayCommandCode.RELAY_COMMAND_TURN_OFF_3;
            case 4:
                return RelayCommandCode.RELAY_COMMAND_TURN_OFF_4;
            case 5:
                return RelayCommandCode.RELAY_COMMAND_TURN_OFF_5;
            case 6:
                return RelayCommandCode.RELAY_COMMAND_TURN_OFF_6;
            case 7:
                return RelayCommandCode.RELAY_COMMAND_TURN_OFF_7;
        }
        return -1;
    }

    /**
     * Maps relay index 0 to 7 to its turn-on code; any other index falls through to -1.
     */
    public static int getOnCommandCode(int relayId) {
        switch (relayId) {
            case 0:
                return RelayCommandCode.RELAY_COMMAND_TURN_ON_0;
            case 1:
                return RelayCommandCode.RELAY_COMMAND_TURN_ON_1;
            case 2:
                return RelayCommandCode.RELAY_COMMAND_TURN_ON_2;
            case 3:
                return RelayCommandCode.RELAY_COMMAND_TURN_ON_3;
            case 4:
                return RelayCommandCode.RELAY_COMMAND_TURN_ON_4;
            case 5:
                return RelayCommandCode.RELAY_COMMAND_TURN_ON_5;
            case 6:
                return RelayCommandCode.RELAY_COMMAND_TURN_ON_6;
            case 7:
                return RelayCommandCode.RELAY_COMMAND_TURN_ON_7;
        }
        return -1;
    }

    /**
     * Timer codes exist for indices 0 to 15, so this also accepts 8 to 15, which getRelayId maps
     * back to the index minus 8.
     */
    public static int getOnWithTimerCommandCode(int relayId) {
        switch (relayId) {
            case 0:
                return RelayCommandCode.RELAY_COMMAND_TIMER_0;
            case 1:
                return RelayCommandCode.RELAY_COMMAND_TIMER_1;
            case 2:
                return RelayCommandCode.RELAY_COMMAND_TIMER_2;
            case 3:
                return RelayCommandCode.RELAY_COMMAND_TIMER_3;
            case 4:
                return RelayCommandCode.RELAY_COMMAND_TIMER_4;
            case 5:
                return RelayCommandCode.RELAY_COMMAND_TIMER_5;
            case 6:
                return RelayCommandCode.RELAY_COMMAND_TIMER_6;
            case 7:
                return RelayCommandCode.RELAY_COMMAND_TIMER_7;
            case 8:
                return RelayCommandCode.RELAY_COMMAND_TIMER_8;
            case 9:
                return RelayCommandCode.RELAY_COMMAND_TIMER_9;
            case 10:
                return RelayCommandCode.RELAY_COMMAND_TIMER_10;
            case 11:
                return RelayCommandCode.RELAY_COMMAND_TIMER_11;
            case 12:
                return RelayCommandCode.RELAY_COMMAND_TIMER_12;
            case 13:
                return RelayCommandCode.RELAY_COMMAND_TIMER_13;
            case 14:
                return RelayCommandCode.RELAY_COMMAND_TIMER_14;
            case 15:
                return RelayCommandCode.RELAY_COMMAND_TIMER_15;
        }
        // Reached for any index below 0 or above 15.
        return -1;
    }

    /**
     * True for any timer code or a single-relay turn-on code. Turn-off, check-status, bank-status,
     * all-on and all-off codes give false.
     */
    public static boolean isCommandTurnOn(int commandCode) {
        return ((commandCode >= RelayCommandCode.RELAY_COMMAND_TIMER_0 && commandCode <= RelayCommandCode.RELAY_COMMAND_TIMER_15) ||
                (commandCode >= RelayCommandCode.RELAY_COMMAND_TURN_ON_0 && commandCode <= RelayCommandCode.RELAY_COMMAND_TURN_ON_7));
    }
}
