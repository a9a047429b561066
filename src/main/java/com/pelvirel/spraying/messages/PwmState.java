/*
 * Holds one PWM setting (board, mask, on time and off time) and formats it as text for
 * SetPwmState. getMessage turns (1, 5, 200, 800) into "b1 m5 on200 off800", and
 * getMessageWithoutBoard leaves out the board for grouped messages.
 */
package com.pelvirel.spraying.messages;

public class PwmState {

    static final String FORMAT_MESSAGE = "b%d m%d on%d off%d";
    static final String FORMAT_MESSAGE_WITHOUT_BOARD = "m%d on%d off%d";

    public int board;
    public int mask;
    public int onTime;
    public int offTime;

    public PwmState(int board, int mask, int onTime, int offTime) {
        this.board = board;
        this.mask = mask;
        this.onTime = onTime;
        this.offTime = offTime;
    }

    public String getMessage() {
        return String.format(FORMAT_MESSAGE, board, mask, onTime, offTime);
    }

    public String getMessageWithoutBoard() {
        return String.format(FORMAT_MESSAGE_WITHOUT_BOARD, mask, onTime, offTime);
    }

    public int getBoard() { return board; }

}
