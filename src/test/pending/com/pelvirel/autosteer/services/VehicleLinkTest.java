package com.pelvirel.autosteer.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelvirel.autosteer.AppStatics;
import com.pelvirel.autosteer.eventbus.ConnectToVehicleEvent;
import com.pelvirel.autosteer.eventbus.VehicleConnectionEvent;
import com.pelvirel.autosteer.eventbus.VehicleStartKeepAliveEvent;
import com.pelvirel.autosteer.eventbus.VehicleStopKeepAliveEvent;
import com.pelvirel.autosteer.ti7.messages.GetSystemParamValue;
import com.pelvirel.autosteer.ti7.messages.SystemParamType;
import com.pelvirel.greendao.Kit;
import com.pelvirel.services.KitServiceFactory;
import com.synerix.utils.ApplicationBus;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.ti7.Ti7StandIn;

/** The link to the TI7 as VehicleCommunicationService keeps it: start-up, kit check, keep-alive, loss. */
@RunWith(RobolectricTestRunner.class)
public class VehicleLinkTest {

    private Ti7StandIn mTi7;
    private VehicleCommunicationService mService;
    private EventBus mBus;

    @Before
    public void connectToTheStandIn() throws Exception {
        AppStatics.clearServices();
        mTi7 = new Ti7StandIn();
        mTi7.device.serialNumber = "TI7-000123";
        mTi7.start().pointAppHere();
        Kit kit = new Kit();
        kit.setCloudId(77);
        kit.setCloudOrgId("org-1");
        kit.setSsid("Tractor-7");
        kit.setSsidPassphrase("secret77");
        kit.setControllerSerialNumber("TI7-000123");
        ApplicationBus.getDaoSession().getKitDao().insert(kit);
        KitServiceFactory.getInstance().setActiveKit(kit);
        mBus = ApplicationBus.getEventBus();
        mService = new VehicleCommunicationService(RuntimeEnvironment.getApplication());
    }

    @After
    public void disconnect() {
        mService.dispose();
        mTi7.close();
    }

    @Test
    public void aRequestedConnectionStartsUpAndSubscribes() throws Exception {
        mBus.post(new ConnectToVehicleEvent());

        assertTrue(await(() -> connectedEvent(true)));
        assertNotNull(mTi7.awaitMessage("RequestConnection", 5000));
        assertTrue(mTi7.device.awaitSubscribed("br.com.arvus.TiX.GNSS", "NewGnssData5hz", 5000));
        // The kit's serial number is the controller's, so the link stays.
        assertNotNull(mTi7.awaitMessage("GetParam", 5000));
        Thread.sleep(300);
        assertTrue(VehicleCommunicationService.isVehicleConnected());
    }

    @Test
    public void aControllerOfAnotherKitIsLeft() throws Exception {
        mTi7.device.serialNumber = "TI7-999999";
        mBus.post(new ConnectToVehicleEvent());

        assertTrue(await(() -> mTi7.connectionCount() == 1 && !mTi7.isLinked()));
        assertFalse(VehicleCommunicationService.isVehicleConnected());
    }

    @Test
    public void keepAliveRunsBetweenStartAndStop() throws Exception {
        mBus.post(new ConnectToVehicleEvent());
        assertTrue(await(() -> connectedEvent(true)));

        mBus.post(new VehicleStartKeepAliveEvent());
        assertNotNull(mTi7.awaitMessage("KeepAlive", 5000));
        mBus.post(new VehicleStopKeepAliveEvent());
        Thread.sleep(300);
        int sent = count("KeepAlive");
        Thread.sleep(3000);
        assertEquals(sent, count("KeepAlive"));
    }

    @Test
    public void aLostLinkIsReportedAndTakenUpAgain() throws Exception {
        mBus.post(new ConnectToVehicleEvent());
        assertTrue(await(() -> connectedEvent(true)));

        mTi7.dropLink();
        assertTrue(await(() -> connectedEvent(false)));
        assertFalse(VehicleCommunicationService.isVehicleConnected());

        // Nothing is sent while the link is down.
        int before = mTi7.received().size();
        mBus.post(new GetSystemParamValue(SystemParamType.TEMPERATURE));
        Thread.sleep(300);
        assertEquals(before, mTi7.received().size());

        // The service's next check connects again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertTrue(await(() -> mTi7.connectionCount() == 2 && connectedEvent(true)));
    }

    private boolean connectedEvent(boolean connected) {
        VehicleConnectionEvent event = mBus.getStickyEvent(VehicleConnectionEvent.class);
        return event != null && event.connected == connected;
    }

    private int count(String member) {
        int n = 0;
        for (com.google.gson.JsonObject message : mTi7.received()) {
            if (message.has("member") && member.equals(message.get("member").getAsString())) {
                n++;
            }
        }
        return n;
    }

    private static boolean await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
