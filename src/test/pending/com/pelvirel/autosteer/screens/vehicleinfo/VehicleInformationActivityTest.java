package com.pelvirel.autosteer.screens.vehicleinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.pelvirel.R;
import com.pelvirel.autosteer.AppStatics;
import com.pelvirel.autosteer.eventbus.ConnectToVehicleEvent;
import com.pelvirel.autosteer.eventbus.VehicleConnectionEvent;
import com.pelvirel.autosteer.services.VehicleCommunicationService;
import com.pelvirel.greendao.Kit;
import com.pelvirel.services.KitServiceFactory;
import com.synerix.utils.ApplicationBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import standin.ti7.Ti7StandIn;

@RunWith(RobolectricTestRunner.class)
public class VehicleInformationActivityTest {

    private Ti7StandIn mTi7;
    private VehicleCommunicationService mService;

    @Before
    public void connectToTheVehicle() throws Exception {
        AppStatics.clearServices();
        mTi7 = new Ti7StandIn();
        mTi7.device.serialNumber = "TI7-004711";
        mTi7.device.softwareVersion = "3.5.0";
        mTi7.device.firmwareVersion = "2.9.4-r2";
        mTi7.device.gnssModel = "FDNRNNTBN";
        mTi7.device.gnssPsn = "BMHR17120030N";
        mTi7.start().pointAppHere();
        Kit kit = new Kit();
        kit.setCloudId(77);
        kit.setCloudOrgId("org-1");
        kit.setSsid("Tractor-7");
        kit.setSsidPassphrase("secret77");
        kit.setControllerSerialNumber("TI7-004711");
        ApplicationBus.getDaoSession().getKitDao().insert(kit);
        KitServiceFactory.getInstance().setActiveKit(kit);
        mService = new VehicleCommunicationService(RuntimeEnvironment.getApplication());
        ApplicationBus.getEventBus().post(new ConnectToVehicleEvent());
        assertTrue(await(() -> {
            VehicleConnectionEvent event = ApplicationBus.getEventBus().getStickyEvent(VehicleConnectionEvent.class);
            return event != null && event.connected;
        }));
    }

    @After
    public void disconnect() {
        mService.dispose();
        mTi7.close();
    }

    @Test
    public void showsWhatTheVehicleReports() throws Exception {
        VehicleInformationActivity activity = Robolectric.buildActivity(VehicleInformationActivity.class).setup().get();

        assertTrue(await(() -> text(activity, R.id.txt_vehicle_serial_number).contains("TI7-004711")));
        assertTrue(await(() -> text(activity, R.id.txt_software_version).contains("3.5.0")
                && text(activity, R.id.txt_software_version).contains("2.9.4-r2")));
        View gnssCard = activity.findViewById(R.id.gnssCard);
        assertTrue(await(() -> ((TextView) gnssCard.findViewById(R.id.txt_card_value_2)).getText().toString().contains("FDNRNNTBN")));
        assertEquals(String.format(activity.getString(R.string.gnss_card_psn), "BMHR17120030N"),
                ((TextView) gnssCard.findViewById(R.id.txt_card_value_3)).getText().toString());
    }

    private static String text(VehicleInformationActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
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
