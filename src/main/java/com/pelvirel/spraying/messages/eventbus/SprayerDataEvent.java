/*
 * Pairs a RelayCommand with an integer data value and an error flag.
 */
package com.pelvirel.spraying.messages.eventbus;

import com.pelvirel.spraying.models.RelayCommand;

public class SprayerDataEvent {

    public RelayCommand mRelayCommand;
    public int data;
    public boolean error;

}
