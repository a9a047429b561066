/*
 * Test fixture for the vehicle connection tests. The constructor resets static services, starts
 * ti7 and a CloudServer and points the app at both, then stores a Kit whose controller serial is
 * ti7's. startService and connect bring up the app's VehicleCommunicationService and wait until a
 * sticky VehicleConnectionEvent reports the link, and logIn adds a logged-in user. await drives
 * the main looper in real time for such waits, and dispose releases the service and both servers.
 */
package com.pelvirel.autosteer;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelvirel.autosteer.eventbus.ConnectToVehicleEvent;
import com.pelvirel.autosteer.eventbus.VehicleConnectionEvent;
import com.pelvirel.autosteer.services.VehicleCommunicationService;
import com.pelvirel.greendao.Kit;
import com.pelvirel.greendao.User;
import com.pelvirel.utilities.SharedPreferencesUtility;
import com.pelvirel.services.KitServiceFactory;
import com.pelvirel.testing.AppStatics;
import com.synerix.utils.ApplicationBus;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.cloud.CloudData;
import standin.cloud.CloudServer;
import standin.ti7.Ti7StandIn;

/**
 * What the vehicle tests share: the app as a new process has it (its service singletons cleared,
 * since Robolectric starts each test's application in the same class loader), the cloud and TI7
 * stand-ins it is pointed at, the kit of the controller, and the app's VehicleCommunicationService.
 */
public final class VehicleRig {

    public final Ti7StandIn ti7;
    public final CloudServer cloud;
    public final Kit kit;
    /**
     * Null until startService runs; connect starts it when needed, and dispose skips it when it
     * was never started.
     */
    public VehicleCommunicationService service;

    public VehicleRig(Ti7StandIn ti7) throws Exception {
        // Runs before anything else, so no static service left by an earlier test in the same
        // class loader reaches this one.
        clearServices();
        this.ti7 = ti7;
        ti7.start().pointAppHere();
        cloud = new CloudServer(new CloudData()).startAndPointAppAtIt();
        kit = new Kit();
        kit.setCloudId(77);
        kit.setCloudOrgId("org-1");
        kit.setSsid("Tractor-7");
        kit.setSsidPassphrase("secret77");
        // Taken from ti7's device, which ties the stored kit to the device that answers.
        kit.setControllerSerialNumber(ti7.device.serialNumber);
        // Inserted through the app's own DAO session, so the app's queries find it.
        ApplicationBus.getDaoSession().getKitDao().insert(kit);
    }

    /** Starts the app's vehicle link service, as the app's communication service does. */
    public VehicleRig startService() {
        // Built directly with the application context, not started through Android's service
        // lifecycle.
        service = new VehicleCommunicationService(RuntimeEnvironment.getApplication());
        return this;
    }

    /** The kit is the active one and the user asked to connect, as setup leaves it. */
    public VehicleRig connect() throws Exception {
        // The kit is made active before the service exists or the event is posted, so the connect
        // request finds this kit.
        KitServiceFactory.getInstance().setActiveKit(kit);
        if (service == null) {
            startService();
        }
        // Posted on the bus that clearServices renewed, so only subscribers registered in this
        // test receive it.
        ApplicationBus.getEventBus().post(new ConnectToVehicleEvent());
        // Ends in an AssertionError if no sticky event with connected true arrives within await's
        // 10 s.
        if (!await(() -> connected(true))) {
            throw new AssertionError("the app did not connect to the TI7 stand-in");
        }
        return this;
    }

    /** A user of the organization is logged in, with the given roles (UserService's role bits). */
    public User logIn(int roles) {
        User user = new User();
        user.setFirstName("Ana");
        user.setLastName("Lima");
        user.setUnitOfMeasurement("Metric");
        user.setRoles(roles);
        ApplicationBus.getDaoSession().getUserDao().insert(user);
        // Marks this user as the current one through preferences; the id used here exists only
        // after the insert above.
        SharedPreferencesUtility.setLastLoggedInUserID(user.getId());
        SharedPreferencesUtility.setIsLoggedIn(true);
        return user;
    }

    public static boolean connected(boolean connected) {
        // Reads only the latest sticky event, so the answer reflects the last reported state. With
        // no event yet, both connected(true) and connected(false) are false.
        VehicleConnectionEvent event = ApplicationBus.getEventBus().getStickyEvent(VehicleConnectionEvent.class);
        return event != null && event.connected == connected;
    }

    public void dispose() {
        if (service != null) {
            service.dispose();
        }
        ti7.close();
        cloud.stop();
    }

    /**
     * Runs the main looper, its clock going with the real one, until the condition holds; false
     * after 10 s.
     */
    public static boolean await(Callable<Boolean> condition) throws Exception {
        // A wall-clock deadline of 10 s. Each pass moves the looper clock 20 ms and then sleeps 20
        // ms of real time, so threads talking to the servers get real time to answer.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                // Checked after each idle, so a condition that is already true returns after one
                // 20 ms step. Exceptions other than NullPointerException reach the caller.
                if (condition.call()) {
                    return true;
                }
            } catch (NullPointerException notYet) {
                // a page or view that is not there yet
            }
            Thread.sleep(20);
        }
        return false;
    }

    private static void clearServices() throws Exception {
        // A new event bus, without the subscribers and sticky events of earlier tests.
        ApplicationBus.sEventBus = null;
        // Classes are named as strings, so renaming one of them needs this list changed too.
        AppStatics.clear("com.pelvirel.services.KitServiceFactory",
                "com.pelvirel.services.UserServiceFactory",
                "com.pelvirel.services.UserService",
                "com.pelvirel.services.VehicleConfigurationServiceFactory",
                "com.pelvirel.services.APIServiceFactory",
                "com.pelvirel.autosteer.services.FirmwareUpdateServiceFactory",
                "com.pelvirel.utilities.SharedPreferencesUtility");
    }
}
