/*
 * Runs the app's background paths under Robolectric. The OperatorLoggedIn rule supplies a
 * logged-in operator, and ShadowJobRunner makes enqueued JobIntentService work actually run. setUp
 * gives each test one site with one path, held both in the cloud and on the tablet and linked by
 * cloud ids. Each test starts work the way Android would: an activity start, a connectivity
 * broadcast, a push intent or a service start. It then polls with FreshApp.waitUntil until the
 * cloud data, the local database, the alarm manager or the file system shows the result.
 */
package com.pelvirel.workers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.pelvirel.R;
import com.pelvirel.greendao.Path;
import com.pelvirel.greendao.Site;
import com.pelvirel.greendao.WorkOrder;
import com.pelvirel.greendao.WorkOrderDao;
import com.pelvirel.screens.dashboard.ProductDashboardActivity;
import com.pelvirel.screens.login.LoginActivity;
import com.pelvirel.screens.workordersv1.WorkOrdersActivity;
import com.pelvirel.services.UserServiceFactory;
import com.pelvirel.services.WorkOrderService;
import com.pelvirel.spraying.ShadowRxPlatformDependent;
import com.pelvirel.spraying.SprayingRig;
import com.pelvirel.testing.FreshApp;
import com.pelvirel.testing.LocalData;
import com.pelvirel.testing.OperatorLoggedIn;
import com.pelvirel.testing.ShadowJobRunner;
import com.pelvirel.utilities.SharedPreferencesUtility;
import com.synerix.Realm;
import com.synerix.utils.ApplicationBus;
import com.synerix.utils.Utils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.time.Instant;
import java.util.Date;
import java.util.List;

import standin.cloud.CloudData;
import standin.cloud.CloudServer;
import standin.cloud.DeviceArea;
import standin.cloud.FieldData;
import synerix.smartcutsampleapp.CommunicationService;

/**
 * The work done in the background: the sync and cleanup workers, the token refresh, pushed work
 * orders and app versions, log cleaning.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "rx.internal.util", shadows = {ShadowRxPlatformDependent.class, ShadowJobRunner.class})
public class BackgroundWorkTest {

    // The rule runs before setUp, so cloud() already returns a started server there.
    @Rule
    public final OperatorLoggedIn app = new OperatorLoggedIn();
    private CloudServer cloud;
    private FieldData field;
    private CloudData.Organization farm;
    private FieldData.Site cloudSite;
    private FieldData.Path cloudPath;
    private Site site;
    private Path path;

    @Before
    public void setUp() throws Exception {
        cloud = app.cloud();
        SprayingRig.bluetoothService();
        // Android's alarm manager fires an alarm when its time comes.
        ShadowAlarmManager.setAutoSchedule(true);

        // A site with a path, in the cloud and on the tablet.
        field = FieldData.of(cloud.data());
        farm = cloud.data().userByName(FreshApp.OPERATOR).organization;
        cloudSite = field.addSite(farm, "North", -22.9, -47.06);
        cloudPath = field.addPath(cloudSite, null, "Rows", 1, 1);
        site = LocalData.site("North", true);
        // The cloud ids link the local rows to the cloud's rows. The path also carries its site's
        // cloud id.
        site.setCloudId(cloudSite.id);
        // update() writes the cloud id back, since the insert ran before that id was known.
        site.update();
        path = LocalData.path(site, 1, 1, true);
        path.setCloudId(cloudPath.id);
        path.setCloudSiteId(cloudSite.id);
        path.update();
    }

    /** A push message from the cloud's sender, delivered to the app's listener service. */
    private static void push(String... keysAndValues) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The sender's topic goes in "from". The app's listener service is found below by
        // resolving this action within the app's own package.
        Intent message = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).setPackage(app.getPackageName())
                .putExtra("from", "/topics/spray");
        // Arguments are read as key and value pairs. A trailing key without a value is ignored,
        // since the loop needs i + 1 < length.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            message.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        }
        startService(app.getPackageManager().resolveService(message, 0).serviceInfo.name, message);
    }

    /** Starts the app's service with the intent, as Android does. */
    private static void startService(String className, Intent intent) throws Exception {
        // create() followed by startCommand(0, 1) delivers the intent as the first start of a new
        // service, with flags 0 and start id 1.
        Robolectric.buildService(Class.forName(className).asSubclass(Service.class), intent).create().startCommand(0, 1);
    }

    @Test
    public void theWorkOrdersScreenSchedulesTheSyncAndTheCleanup() throws Exception {
        // This order has no cloud id, so it is the one the sync is expected to upload.
        WorkOrder made = LocalData.workOrder(site, path, WorkOrderService.NOT_STARTED_STATUS);
        WorkOrder old = LocalData.workOrder(site, path, WorkOrderService.COMPLETED_STATUS);
        old.setCloudId(42L);
        // 200 × 86,400,000 ms dates it 200 days back. Completed and already in the cloud, it is
        // the row the cleanup is expected to delete.
        old.setDeviceCreatedDate(new Date(System.currentTimeMillis() - 200L * 86_400_000L));
        old.update();
        WorkOrderDao workOrders = ApplicationBus.getDaoSession().getWorkOrderDao();

        Robolectric.buildActivity(WorkOrdersActivity.class).setup();

        // Both results are awaited together: exactly one order in the cloud, and the old row gone
        // from the tablet.
        FreshApp.waitUntil(() -> field.workOrdersOf(farm).size() == 1
                && workOrders.queryBuilder().where(WorkOrderDao.Properties.Id.eq(old.getId())).count() == 0);
        FieldData.WorkOrder sent = field.workOrdersOf(farm).get(0);
        assertEquals(Long.valueOf(cloudPath.id), sent.pathId);
        // The sent order's cloud id is then written back to the local row that was uploaded.
        FreshApp.waitUntil(() -> Long.valueOf(sent.id).equals(workOrders.load(made.getId()).getCloudId()));
        // Its run's increment follows, with nothing driven: the work order is still not started.
        FreshApp.waitUntil(() -> !sent.replays.isEmpty());
        assertEquals(WorkOrderService.NOT_STARTED_STATUS, sent.status);
    }

    @Test
    public void theTokenIsRefreshedWhenItsAlarmFires() throws Exception {
        String token = UserServiceFactory.getInstance().getLoggedInUser().getToken();
        // A refresh failed while offline; the network comes back.
        SharedPreferencesUtility.setFailedToRefresh(true);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        // The refresh counts as done once the stored token differs from the one read before.
        FreshApp.waitUntil(() -> !token.equals(UserServiceFactory.getInstance().getLoggedInUser().getToken()));
        assertTrue(SharedPreferencesUtility.isLoggedIn());
    }

    @Test
    public void loggingInRegistersTheTabletForPushes() throws Exception {
        // A known ANDROID_ID lets the cloud's device record be looked up below.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "tablet-7");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_username)).setText(FreshApp.OPERATOR);
        ((EditText) login.findViewById(R.id.edit_password)).setText(FreshApp.PASSWORD);
        ((CheckBox) login.findViewById(R.id.chk_accept_liability)).setChecked(true);
        // Idling runs the tasks posted during setup before the click. ButterKnife ignores clicks
        // until its posted runnable has run.
        shadowOf(Looper.getMainLooper()).idle();
        login.findViewById(R.id.btn_login).performClick();

        // Android starts the token listener service the new token's Firebase intent names.
        Intent[] tokenEvent = new Intent[1];
        FreshApp.waitUntil(() -> {
            // getNextStartedService removes one recorded start on each call, so other services
            // started meanwhile are used up and skipped while polling.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (started != null && "com.google.firebase.INSTANCE_ID_EVENT".equals(started.getAction())) {
                tokenEvent[0] = started;
            }
            return tokenEvent[0] != null;
        });
        // Robolectric only records the start, so the token listener service is started here by
        // hand.
        startService(tokenEvent[0].getComponent().getClassName(), tokenEvent[0]);
        FreshApp.waitUntil(() -> DeviceArea.device(cloud.data(), "tablet-7") != null);
        // The device record must carry the same push token that FirebaseInstanceId gives the app.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), DeviceArea.device(cloud.data(), "tablet-7").pushToken);
    }

    @Test
    public void aPushedWorkOrderReachesTheWorkOrdersScreen() throws Exception {
        WorkOrdersActivity screen = Robolectric.buildActivity(WorkOrdersActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.list_work_orders);
        // The adapter is set asynchronously, so its presence is awaited before the count is read.
        FreshApp.waitUntil(() -> list.getAdapter() != null);
        assertEquals(0, list.getAdapter().getCount());

        // The order exists only in the cloud, and the push carries nothing but its id.
        FieldData.WorkOrder assigned = field.addWorkOrder(cloud.data().userByName(FreshApp.OPERATOR),
                cloudSite, cloudPath, null, 1, Instant.now().toString());
        push("MsgId", "1", "WorkOrderId", Long.toString(assigned.id));

        // The count reaches 1 once the pushed order has been fetched and shown.
        FreshApp.waitUntil(() -> list.getAdapter().getCount() == 1);
        List<WorkOrder> local = ApplicationBus.getDaoSession().getWorkOrderDao().loadAll();
        assertEquals(Long.valueOf(assigned.id), local.get(0).getCloudId());
    }

    @Test
    public void aPushedAppVersionMarksTheDrawer() throws Exception {
        // The push arrives before the dashboard exists, so the indicator can be visible right
        // after setup only if the version was stored in between.
        push("version", "1.0.28");

        Activity dashboard = Robolectric.buildActivity(ProductDashboardActivity.class).setup().get();
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.imgNewVersionIndicator).getVisibility());
    }

    @Test
    public void aRefreshThatFailsIsTriedAgainInTwoMinutes() throws Exception {
        SharedPreferencesUtility.setFailedToRefresh(true);
        // The cloud is stopped so that the refresh fails.
        cloud.stop();
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        // Only an alarm set in the future counts, so an alarm that is already due does not end the
        // wait.
        FreshApp.waitUntil(() -> !shadowOf(alarms).getScheduledAlarms().isEmpty()
                && shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs() > SystemClock.elapsedRealtime());
        // The retry is due 120,000 ms after now, which is two minutes, with one second of
        // tolerance.
        assertEquals(SystemClock.elapsedRealtime() + 120_000, shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs(), 1000);
        // The flag stays set, because the refresh still has not succeeded.
        assertTrue(SharedPreferencesUtility.getFailedToRefresh());
    }

    @Test
    public void startingThePathEngineCleansTheOldLogs() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(Utils.LOGS_DIR.isDirectory() || Utils.LOGS_DIR.mkdirs());
        File stale = new File(Utils.LOGS_DIR, "this-morning.log");
        File fresh = new File(Utils.LOGS_DIR, "now.log");
        assertTrue((stale.exists() || stale.createNewFile()) && (fresh.exists() || fresh.createNewFile()));
        // 5 × 3,600,000 ms makes the stale file five hours old. The fresh file keeps its time of
        // creation.
        stale.setLastModified(System.currentTimeMillis() - 5 * 3_600_000L);
        Realm.communicator = null;

        ServiceController<CommunicationService> engine =
                Robolectric.buildService(CommunicationService.class).create().startCommand(0, 1);

        FreshApp.waitUntil(() -> !stale.exists());
        // The stale file goes and the fresh one stays, so the cut-off for deletion lies somewhere
        // between now and five hours ago.
        assertTrue(fresh.exists());
        engine.destroy();
    }
}
