package com.pelvirel.autosteer.services;

import static com.pelvirel.autosteer.VehicleRig.await;
import static com.pelvirel.autosteer.VehicleRig.connected;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.pelvirel.autosteer.VehicleRig;
import com.pelvirel.autosteer.eventbus.VehicleStartKeepAliveEvent;
import com.pelvirel.autosteer.eventbus.VehicleStopKeepAliveEvent;
import com.pelvirel.autosteer.ti7.messages.GetSystemParamValue;
import com.pelvirel.autosteer.ti7.messages.SystemParamType;
import com.synerix.utils.ApplicationBus;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.ti7.Ti7StandIn;

/** The link to the TI7 as VehicleCommunicationService keeps it: start-up, kit check, keep-alive, loss. */
@RunWith(RobolectricTestRunner.class)
public class VehicleLinkTest {

    private Ti7StandIn mTi7;
    private VehicleRig mRig;
    private EventBus mBus;

    @Before
    public void startTheLinkService() throws Exception {
        mTi7 = new Ti7StandIn();
        mRig = new VehicleRig(mTi7).startService();
        mBus = ApplicationBus.getEventBus();
    }

    @After
    public void stop() {
        mRig.dispose();
    }

    @Test
    public void aRequestedConnectionStartsUpAndSubscribes() throws Exception {
        // Nothing connects before the user asks for it.
        Thread.sleep(300);
        assertEquals(0, mTi7.connectionCount());

        mRig.connect();
        assertNotNull(mTi7.awaitMessage("RequestConnection", 5000));
        assertTrue(mTi7.device.awaitSubscribed("br.com.arvus.TiX.GNSS", "NewGnssData5hz", 5000));
        // The kit's serial number is the controller's, so the link stays.
        assertNotNull(mTi7.awaitMessage("GetParam", 5000));
        Thread.sleep(300);
        assertTrue(VehicleCommunicationService.isVehicleConnected());
    }

    @Test
    public void aControllerOfAnotherKitIsLeft() throws Exception {
        mRig.kit.setControllerSerialNumber("TI7-999999");
        // The kit is written back to the DAO so the service reads the changed serial number when
        // it checks the controller.
        ApplicationBus.getDaoSession().getKitDao().update(mRig.kit);

        mRig.connect();
        // One connection and no link means the service connected, saw the serial number mismatch
        // and dropped the link without retrying.
        assertTrue(await(() -> mTi7.connectionCount() == 1 && !mTi7.isLinked()));
        assertFalse(VehicleCommunicationService.isVehicleConnected());
    }

    @Test
    public void keepAliveRunsBetweenStartAndStop() throws Exception {
        mRig.connect();

        mBus.post(new VehicleStartKeepAliveEvent());
        assertNotNull(mTi7.awaitMessage("KeepAlive", 5000));
        mBus.post(new VehicleStopKeepAliveEvent());
        // The pause lets keep-alives sent before the stop land, so the count taken next is final.
        Thread.sleep(300);
        int sent = count("KeepAlive");
        Thread.sleep(3000);
        // Three more seconds without a new KeepAlive shows the stop event ended the sending.
        assertEquals(sent, count("KeepAlive"));
    }

    @Test
    public void aLostLinkIsReportedAndTakenUpAgain() throws Exception {
        mRig.connect();

        mTi7.dropLink();
        assertTrue(await(() -> connected(false)));
        assertFalse(VehicleCommunicationService.isVehicleConnected());

        // Nothing is sent while the link is down, once what was sent before the drop has landed.
        int before;
        // Repeats until the received count stays the same across 300 ms, so late messages from
        // before the drop can't be counted as sent while down.
        do {
            before = mTi7.received().size();
            Thread.sleep(300);
        } while (before != mTi7.received().size());
        // A parameter request posted on the bus would normally go out to the TI7; while down, none
        // arrives.
        mBus.post(new GetSystemParamValue(SystemParamType.TEMPERATURE));
        Thread.sleep(300);
        assertEquals(before, mTi7.received().size());

        // The service's next check connects again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertTrue(await(() -> mTi7.connectionCount() == 2 && connected(true)));
    }

    /**
     * Counts received messages whose member equals the given name; messages without a member key
     * are skipped rather than read as null.
     */
    private int count(String member) {
        int n = 0;
        for (JsonObject message : mTi7.received()) {
            if (message.has("member") && member.equals(message.get("member").getAsString())) {
                n++;
            }
        }
        return n;
    }
}
