/*
 * Once the storage permission is granted, creates the shared Communicator and asks two
 * ThreadMinder objects to ensure their threads run, one running the native main loop and one the
 * planner loop. Logging, Bluetooth and the vehicle communication service are started in the same
 * pass. Each start command repeats these steps, and the null checks make each object be created
 * once. On destroy the base class stops logging, then the app's listed processes are killed and
 * the vehicle service is disposed.
 */
package synerix.smartcutsampleapp;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.synerix.Realm;
import com.synerix.model.Data;
import com.synerix.utils.ThreadMinder;
import com.pelvirel.autosteer.services.VehicleCommunicationService;

public final class CommunicationService extends BaseCommunicationService {
    private static final String COMMUNICATION = "Communication";
    private static final String PLANNER = "Planner";
    private static final String RUNTIME_CONFIG_PREFIX = "RuntimeConfig.";
    private VehicleCommunicationService mVehicleCommunicationService;
    /**
     * Static and empty here; passed unchanged to the native main loop each time its thread runs
     * the runnable.
     */
    private static String runtimeConfigText = "";

    public CommunicationService() {
    }

    private void ensureCommunicatorExists() {
        // Realm.communicator is a static slot shared across the app, so a recreated service reuses
        // the existing Communicator and its native setup.
        if (Realm.communicator == null) {
            Log.d("CommunicationService", "Creating new Communicator");
            Realm.communicator = new Communicator(getApplicationContext(), Data.getHandler());
        }
    }

    @Override
    public void runServiceWithSanityCheck() {
        if (checkForPermissions(Build.VERSION.SDK_INT)){
            runServiceCommand();
        } else {
            // Without the permission the service stops itself and posts an event so the permission
            // can be requested elsewhere.
            stopSelf();
            requestWriteExternalStoragePermission();
        }
    }

    void runServiceCommand() {
        // The Communicator must exist before the threads are started, because both runnables
        // dereference Realm.communicator.
        ensureCommunicatorExists();
        communicationThread.ensureIsRunning();
        plannerThread.ensureIsRunning();
        startLoggingServices();
        startBluetoothService();
        if (mVehicleCommunicationService == null) startVehicleCommunicationService();
    }

    private void startVehicleCommunicationService() {
        mVehicleCommunicationService = new VehicleCommunicationService(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Runs after super.onDestroy, so the logcat minder is stopped before any process is
        // killed.
        killApplicationProcesses();
        if (mVehicleCommunicationService != null) {
            mVehicleCommunicationService.dispose();

        }
    }

    protected void killApplicationProcesses() {
        ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo app : manager.getRunningAppProcesses()) {
            Log.i("CommunicationService", "Killing Service: " + app.pid + ", id:" + app.processName);
            android.os.Process.killProcess(app.pid);
        }
    }

    private final Runnable communicationRunnable = new Runnable() {
        @Override
        public void run() {
            Realm.communicator.mainLoop(runtimeConfigText);
        }
    };

    private final Runnable plannerRunnable = new Runnable() {
        @Override
        public void run() {
            Realm.communicator.plannerLoop();
        }
    };

    /**
     * Field initializers run in textual order, and the runnables are declared above, so they are
     * already set when handed to each ThreadMinder.
     */
    private final ThreadMinder communicationThread = new ThreadMinder(COMMUNICATION, communicationRunnable, null, null);
    private final ThreadMinder plannerThread = new ThreadMinder(PLANNER, plannerRunnable, null, true);

}
