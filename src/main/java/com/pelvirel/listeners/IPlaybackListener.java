/*
 * Callbacks for playback start, stop, interruption and error, with an AutoSteerMessage passed for
 * interruptions and errors.
 */
package com.pelvirel.listeners;

import com.pelvirel.autosteer.models.AutoSteerMessage;

public interface IPlaybackListener {
    void handlePlayBackStarted();
    void handlePlaybackInterrupt(AutoSteerMessage msg);
    void handlePlaybackStopped();
    void handleError(AutoSteerMessage message);
}
