/*
 * Forwards each event it receives to the PlaybackService in mPlaybackService, with one onEvent
 * overload per event type. Subclasses inherit this routing and only need to set that field. The
 * field is not set here, so every overload throws a NullPointerException if an event arrives
 * before a subclass assigns it.
 */
package com.pelvirel.autosteer.controllers;

import com.synerix.model.PathPlaybackState;
import com.pelvirel.autosteer.eventbus.EngageSteeringResponseEvent;
import com.pelvirel.autosteer.eventbus.GpsEvent;
import com.pelvirel.autosteer.eventbus.PointFeedResponseEvent;
import com.pelvirel.autosteer.eventbus.SteeringInterruptEvent;
import com.pelvirel.autosteer.eventbus.SteeringStatusEvent;
import com.pelvirel.autosteer.services.PlaybackService;
import com.pelvirel.autosteer.ti7.messages.SendPathPointsMessage;

public class BasePlaybackController {

    public PlaybackService mPlaybackService;

    public void onEvent(SteeringInterruptEvent event) {
        mPlaybackService.onEvent(event);
    }

    public void onEvent(PointFeedResponseEvent response) {
        mPlaybackService.onEvent(response);
    }

    public void onEvent(EngageSteeringResponseEvent event) {
        mPlaybackService.onEvent(event);
    }

    /**
     * Only this overload is synchronized, so steering status events reach the service one at a
     * time for each controller instance.
     */
    public synchronized void onEvent(SteeringStatusEvent event) {
        mPlaybackService.onEvent(event);
    }

    public void onEvent(SendPathPointsMessage event) {
        mPlaybackService.onEvent(event);
    }

    public void onEvent(GpsEvent event) {
        mPlaybackService.onEvent(event);
    }

    public void onEvent(PathPlaybackState event) {
        mPlaybackService.onEvent(event);
    }
}
