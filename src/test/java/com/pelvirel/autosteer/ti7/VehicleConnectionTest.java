/*
 * Exercises VehicleConnection on its own, against a started mTi7 controller that pointAppHere aims
 * the app at. The listener turns connected, disconnected and the RequestConnection result into
 * latches. The test waits on each stage in order: connect, exchange one call, then lose the link.
 */
package com.pelvirel.autosteer.ti7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.ti7.Ti7StandIn;

/** The secure WebSocket to the TI7: one link at a time, nothing sent without it, its loss told. */
@RunWith(RobolectricTestRunner.class)
public class VehicleConnectionTest {

    /**
     * A call_method request for RequestConnection on /System with id 1; the listener treats any
     * message with method_result that names RequestConnection as its answer.
     */
    private static final String REQUEST_CONNECTION = "{\"event\":\"call_method\",\"id\":1,\"object\":\"/System\","
            + "\"interface\":\"br.com.arvus.TiX.System\",\"member\":\"RequestConnection\"}";

    private Ti7StandIn mTi7;
    /**
     * Each latch opens once, the first time its event is seen, so the ten-second waits fail only
     * if that stage never happens.
     */
    private final CountDownLatch mConnected = new CountDownLatch(1);
    private final CountDownLatch mAnswered = new CountDownLatch(1);
    private final CountDownLatch mDisconnected = new CountDownLatch(1);
    private final VehicleConnection mConnection = new VehicleConnection(new VehicleConnection.OnVehicleConnectedListener() {
        @Override public void connected() { mConnected.countDown(); }
        @Override public void disconnected() { mDisconnected.countDown(); }
        @Override public void messageReceived(String message) {
            if (message.contains("\"method_result\"") && message.contains("RequestConnection")) {
                mAnswered.countDown();
            }
        }
    });

    @Before
    public void startController() throws Exception {
        mTi7 = new Ti7StandIn().start().pointAppHere();
    }

    @After
    public void stopController() {
        mTi7.close();
    }

    @Test
    public void connectsOnceAndTalksUntilTheLinkIsLost() throws Exception {
        // A second request while the first is under way opens no second link.
        mConnection.connectToVehicle();
        mConnection.connectToVehicle();
        assertTrue(mConnected.await(10, TimeUnit.SECONDS));
        assertTrue(mConnection.getConnected());

        assertTrue(mConnection.sendTextMessage(REQUEST_CONNECTION));
        assertTrue(mAnswered.await(10, TimeUnit.SECONDS));
        assertNotNull(mTi7.awaitMessage("RequestConnection", 1000));
        // One connection at the controller confirms that the doubled connectToVehicle call opened
        // a single link.
        assertEquals(1, mTi7.connectionCount());

        mTi7.dropLink();
        assertTrue(mDisconnected.await(10, TimeUnit.SECONDS));
        assertFalse(mConnection.getConnected());
        // Once the link is lost, sendTextMessage returns false instead of sending.
        assertFalse(mConnection.sendTextMessage(REQUEST_CONNECTION));
    }
}
