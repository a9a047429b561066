package com.pelvirel.autosteer.ti7;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.ti7.Ti7StandIn;

@RunWith(RobolectricTestRunner.class)
public class VehicleConnectionTest {

    private Ti7StandIn mTi7;

    @Before
    public void startController() throws Exception {
        mTi7 = new Ti7StandIn().start().pointAppHere();
    }

    @After
    public void stopController() {
        mTi7.close();
    }

    @Test
    public void connectsOverTheSecureSocketAndGetsAnswers() throws Exception {
        final CountDownLatch connected = new CountDownLatch(1);
        final CountDownLatch answered = new CountDownLatch(1);
        final CountDownLatch disconnected = new CountDownLatch(1);
        VehicleConnection connection = new VehicleConnection(new VehicleConnection.OnVehicleConnectedListener() {
            @Override public void connected() { connected.countDown(); }
            @Override public void disconnected() { disconnected.countDown(); }
            @Override public void messageReceived(String message) {
                if (message.contains("SystemRequestConnection") || message.contains("RequestConnection")) answered.countDown();
            }
        });
        connection.connectToVehicle();
        assertTrue(connected.await(10, TimeUnit.SECONDS));
        connection.sendTextMessage("{\"event\":\"call_method\",\"id\":1,\"object\":\"/System\",\"interface\":\"br.com.arvus.TiX.System\",\"member\":\"RequestConnection\"}");
        assertTrue(answered.await(10, TimeUnit.SECONDS));
        mTi7.dropLink();
        assertTrue(disconnected.await(10, TimeUnit.SECONDS));
    }
}
