/*
 * Describes one relay pin and precomputes its on, off and keep-alive byte frames when it is built,
 * so each switch reuses the same arrays. The constructor leaves the RelayCommand fields null; they
 * are public, and their getters return whatever was assigned to them.
 */
package com.pelvirel.spraying.models;

import com.pelvirel.spraying.messages.RelayOff;
import com.pelvirel.spraying.messages.RelayOn;
import com.pelvirel.spraying.messages.RelayOnWithKeepAlive;

public class Relay {
    public int pinPosition;
    public int ratePinPosition;
    public int mask;

    public byte[] on;
    public byte[] off;
    public byte[] onWithKeepAlive;
    public RelayCommand onCommand;
    public RelayCommand offCommand;
    public RelayCommand onCommandWithTimer;
    public int boardPosition;

    public Relay(int pinPosition, int mask) {
        this.pinPosition = pinPosition;
        this.mask = mask;
        // Frames are built once here, so changing pinPosition afterwards does not rebuild them.
        on = new RelayOn(pinPosition).getBytes();
        off = new RelayOff(pinPosition).getBytes();
        onWithKeepAlive = new RelayOnWithKeepAlive(pinPosition).getBytes();
        if(pinPosition <= 13) boardPosition = 1;
        else if(pinPosition % 13 == 0) boardPosition = pinPosition/13;
        else boardPosition = (pinPosition/13) + 1;
        // Sixteen pins per board, counted from 1: pin 15 gives board 1, pin 16 gives 2 and pin 40
        // gives 3.
        boardPosition = (pinPosition/16) + 1;
    }

    public RelayCommand getOffCommand() {
        return offCommand;
    }

    public RelayCommand getOnCommand() {
        return onCommand;
    }

    public RelayCommand getOnWithTimerCommand() {
        return onCommandWithTimer;
    }

    /**
     * Stays 0 until set here, because the constructor does not touch it.
     */
    public void setRatePinPosition(int ratePinPosition) {
        this.ratePinPosition = ratePinPosition;
    }
}
