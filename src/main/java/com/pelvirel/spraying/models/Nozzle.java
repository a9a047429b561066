/*
 * Tracks one spray nozzle's on, off or disabled state and hands back the relay byte frame for each
 * switch, leaving the caller to send it. Turning on with keep-alive arms a one-shot five-second
 * timer on the main thread, which raises sendKeepAlive if the nozzle is still on. Turning off
 * cancels that timer and clears the flag. The position, edge and coverage fields are public slots
 * that this class never writes.
 */
package com.pelvirel.spraying.models;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polygon;
import com.pelvirel.greendao.BoomConfiguration;

public class Nozzle {
    public boolean sendKeepAlive;
    public boolean confirmedOff;
    Relay relay;
    public int position;
    public BoomConfiguration boomConfiguration;
    public Handler keepAliveHandler;

    public LatLng gpsPosition;
    public LatLng leftEdge;
    public LatLng rightEdge;
    public LatLng leftNozzlePercentage;
    public LatLng rightNozzlePercentage;
    public LatLng gpsPositionDelayCorrected;
    public LatLng leftEdgeDelayCorrected;
    public LatLng rightEdgeDelayCorrected;
    public Polygon lastCoveragePolygon;
    public CoverageArea lastCoverageArea;
    public CoverageArea currentCoverageArea;

    private NozzleState state = NozzleState.OFF;

    /**
     * Runs once per post and only sets the flag; nothing here re-arms it, so a further keep-alive
     * needs another turnOnWithKeepAlive.
     */
    public Runnable keepAliveRunnable = new Runnable() {
        @Override
        public void run() {
            if(state == NozzleState.ON) sendKeepAlive = true;
        }
    };

    public enum NozzleState {
        OFF, ON, DISABLED
    }


    public Nozzle(Relay relay, int position, BoomConfiguration boomConfiguration) {
        this.relay = relay;
        this.position = position;
        this.boomConfiguration = boomConfiguration;
        // Bound to the main looper, so the keep-alive runnable runs on the UI thread whichever
        // thread switched the nozzle on.
        keepAliveHandler = new Handler(Looper.getMainLooper());
    }

    public byte[] turnOff() {
        state = NozzleState.OFF;
        // Removing the pending runnable stops an old timer from setting sendKeepAlive after the
        // nozzle is off.
        keepAliveHandler.removeCallbacks(keepAliveRunnable);
        sendKeepAlive = false;
        return relay.off;
    }

    public byte[] turnOn() {
        state = NozzleState.ON;
        return relay.on;
    }

    public byte[] turnOnWithKeepAlive() {
        state = NozzleState.ON;
        // Clearing first means the flag turns true only after this new five-second wait, even if
        // an earlier timer had already fired.
        sendKeepAlive = false;
        keepAliveHandler.postDelayed(keepAliveRunnable, 5000);
        return relay.onWithKeepAlive;
    }

    public Relay getRelay() {
        return relay;
    }

    /**
     * Lets callers mark a nozzle DISABLED; turnOff and the on methods later overwrite it with OFF
     * or ON.
     */
    public void setState(NozzleState state) {
        this.state = state;
    }

    public NozzleState getState() {
        return state;
    }
}
