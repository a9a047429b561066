package com.pelvirel.listeners;

import com.pelvirel.autosteer.models.AutoSteerMessage;

/**
 * Provides callback handlers for PlaybackService bound client(activity, dialogFragment)
 */
public interface IPlaybackServiceListener {
    /**
     * Callbacks for clients bound to the playback service.
     */
    void handlePlayBackStarted();
    void handlePlaybackInterrupt(AutoSteerMessage msg);
    void handlePlaybackStopped();
    /**
     * Called when the service reports a playback state the client does not expect.
     */
    void handleUnexpectedPlaybackState();
}
