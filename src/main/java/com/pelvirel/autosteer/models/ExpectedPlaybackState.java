package com.pelvirel.autosteer.models;

/**
 * What the user asked playback to be doing, kept by the controllers to tell expected playback
 * and recording callbacks from unexpected ones.
 */
public class ExpectedPlaybackState {

    public boolean started;
    public boolean playing;
}
