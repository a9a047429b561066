package com.pelvirel.spraying;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.pelvirel.bluetooth.services.BluetoothService;
import com.pelvirel.greendao.Site;
import com.pelvirel.greendao.SprayingConfiguration;
import com.pelvirel.services.SiteServiceFactory;
import com.pelvirel.spraying.services.SprayerHardwareService;
import com.pelvirel.services.UserServiceFactory;
import com.pelvirel.widgets.CustomInputLayout;
import com.synerix.Realm;
import com.synerix.utils.ApplicationBus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Callable;

import standin.cloud.CloudData;
import standin.cloud.CloudServer;
import standin.cloud.FieldData;

/**
 * What the spraying tests share: a fresh process (the app keeps its services in static singletons,
 * which Robolectric keeps across tests of one class loader), the cloud stand-in with a logged-in
 * user, the tablet's Bluetooth switched on, and the bound Bluetooth service that Android would
 * start for the screens.
 */
public final class SprayingRig {

    /** Classes whose static singletons a new process would not have. */
    private static final String[] STATICS = {
            "com.pelvirel.services.APIServiceFactory",
            "com.pelvirel.services.UserServiceFactory",
            "com.pelvirel.services.UserService",
            "com.pelvirel.services.SiteServiceFactory",
            "com.pelvirel.services.BoundaryServiceFactory",
            "com.pelvirel.services.ObstacleServiceFactory",
            "com.pelvirel.services.WorkOrderServiceFactory",
            "com.pelvirel.services.ReplayServiceFactory",
            "com.pelvirel.services.OrganizationUsersServiceFactory",
            "com.pelvirel.services.KitServiceFactory",
            "com.pelvirel.services.VehicleConfigurationServiceFactory",
            "com.pelvirel.gps.services.GpsHardwareServiceFactory",
            "com.pelvirel.path.services.PathServiceFactory",
            "com.pelvirel.path.services.PathPlannerServiceFactory",
            "com.pelvirel.spraying.services.SprayerConfigurationServiceFactory",
            "com.pelvirel.spraying.services.BoomConfigurationServiceFactory",
            "com.pelvirel.spraying.services.ApplicationLogServiceFactory",
            "com.pelvirel.spraying.services.SprayingCoverageServiceFactory",
            "com.pelvirel.spraying.screens.workorderv2.service.AdvanceWorkOrderServiceFactory",
            "com.pelvirel.bluetooth.services.BluetoothService",
            "com.pelvirel.utilities.SharedPreferencesUtility",
            "com.pelvirel.autosteer.services.VehicleCommunicationService",
    };

    public final CloudData cloud = new CloudData();
    public final CloudData.Organization organization = cloud.addOrganization("Green Acres");
    public final CloudData.User operator;
    private CloudServer server;

    public SprayingRig() {
        operator = cloud.addUser(organization, "olivia@greenacres.test", "Spray-2024", "Olivia", "Field", 4);
    }

    /** Call first in @Before. The application (made anew for each test) keeps its own statics. */
    public static void newProcess() throws Exception {
        ApplicationBus.sEventBus = null;
        Realm.communicator = null;
        for (String className : STATICS) {
            Class<?> type;
            try {
                type = Class.forName(className);
            } catch (ClassNotFoundException absent) {
                continue;
            }
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /** Starts the cloud stand-in, points the app at it and logs the operator in. */
    public SprayingRig startCloudAndLogIn() throws Exception {
        server = new CloudServer(cloud).startAndPointAppAtIt();
        if (!UserServiceFactory.getInstance().login(operator.userName, operator.password)) {
            throw new AssertionError("log in failed");
        }
        return this;
    }

    public CloudServer server() {
        return server;
    }

    /** The tablet's Bluetooth is on. */
    public static void bluetoothOn() {
        ShadowBluetoothAdapter adapter = shadowOf(BluetoothAdapter.getDefaultAdapter());
        adapter.setEnabled(true);
        adapter.setState(BluetoothAdapter.STATE_ON);
    }

    /** Makes bindService reach a running BluetoothService, as Android would start it. */
    public static BluetoothService bluetoothService() {
        BluetoothService service = Robolectric.setupService(BluetoothService.class);
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, BluetoothService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, BluetoothService.class), service.onBind(intent));
        return service;
    }

    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    /** Lets the main thread run (and other threads work) until the condition holds or 10 s pass. */
    public static boolean await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.call();
    }

    /** A site of the cloud on the tablet, with its boundaries as the app fetches a site's details. */
    public static Site siteOnTablet(FieldData.Site cloudSite) {
        Site site = new Site();
        site.setCloudId(cloudSite.id);
        site.setCloudOrgId(cloudSite.organization.id);
        site.setOrgId(UserServiceFactory.getInstance().getLoggedInUser().getOrgId());
        site.setName(cloudSite.name);
        site.setEnabled(true);
        ApplicationBus.getDaoSession().getSiteDao().insert(site);
        if (!SiteServiceFactory.getInstance().getSiteDetailsFromServer(site)) {
            throw new AssertionError("the site's details did not come");
        }
        return site;
    }

    /** A sprayer of the given nozzles, 0.5 m apart and 0.5 m wide each, no rate control (not saved). */
    public static SprayingConfiguration sprayer(int nozzles) {
        SprayingConfiguration configuration = new SprayingConfiguration();
        configuration.setDescription("Test boom");
        configuration.setNumberOfNozzles(nozzles);
        configuration.setNozzleSpacingMeters(0.5);
        configuration.setNozzleSprayWidthMeters(0.5);
        return configuration;
    }

    /** Rate control on: 20 GPA, 0.5 GPM nozzles and two 1 GPM PWM rate solenoids, all at 40 PSI, disabled nozzles left out. */
    public static SprayingConfiguration withPwmRateControl(SprayingConfiguration sprayer) {
        sprayer.setUseRateControl(true);
        sprayer.setApplicationRate(20.0);
        sprayer.setNozzleFlow(0.5);
        sprayer.setNozzlePressure(40.0);
        sprayer.setNumOfPwmRateSolenoids(2);
        sprayer.setRateSolenoidFlow(1.0);
        sprayer.setRateSolenoidPressure(40.0);
        sprayer.setIncludeDisabledNozzles(false);
        return sprayer;
    }

    /** The sprayer's hardware link, keeping each command it is given as text instead of sending it. */
    public static SprayerHardwareService hardwareKeeping(List<String> commands) {
        return new SprayerHardwareService(new org.greenrobot.eventbus.EventBus(), null, null) {
            @Override
            public void sendCommand(byte[] bytes) {
                commands.add(new String(bytes, StandardCharsets.US_ASCII).trim());
            }
        };
    }

    /** Types into the edit text of an input layout. */
    public static void type(android.app.Activity activity, int inputId, String text) {
        type(activity.getWindow().getDecorView(), inputId, text);
    }

    public static void type(View root, int inputId, String text) {
        EditText edit = ((CustomInputLayout) root.findViewById(inputId)).getEditText();
        edit.setText(text);
    }

    /** Clicks an item of the popup menu just shown. */
    public static void pickPopupItem(int position) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (!await(() -> shadowOf(app).getLatestPopupWindow() != null)) {
            throw new AssertionError("no popup shown");
        }
        ListView list = findList(shadowOf(app).getLatestPopupWindow().getContentView());
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
