/*
 * Started service base that boots the app's background communication: each start command hands
 * control to the subclass's runServiceWithSanityCheck. Subclasses use the helpers to check the
 * storage permission, start logging and Bluetooth, and post a permission request, and onDestroy
 * stops the logcat minder when one was created.
 */
package synerix.smartcutsampleapp;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.synerix.utils.ApplicationBus;
import com.synerix.utils.LogcatMinderThread;
import com.pelvirel.bluetooth.services.BluetoothService;
import com.pelvirel.eventbus.OnWriteStoragePermissionEvent;
import com.pelvirel.services.LogService;
import com.pelvirel.utilities.AppUtils;

public abstract class BaseCommunicationService extends Service {
    private static final String TAG = "CommunicationService";

    private LogcatMinderThread logcatMinderThread;

    public BaseCommunicationService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service runs only through startService.
        return null;
    }

    @Override
    public void onCreate() {
        Log.i(TAG, "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (logcatMinderThread != null) logcatMinderThread.stopLogcatMinder();

        Log.i(TAG, "onDestroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand " + flags + " " + startId);

        runServiceWithSanityCheck();
        // START_STICKY asks the system to recreate the service after it is killed, so
        // runServiceWithSanityCheck can run again.
        return START_STICKY;
    }

    public abstract void runServiceWithSanityCheck();

    public boolean checkForPermissions(int sdkInt) {
        // From API 23 (M) the storage permission is granted at runtime and must be checked; older
        // releases grant it at install, so true is returned.
        if (sdkInt >= Build.VERSION_CODES.M)
            return AppUtils.hasPermissionGranted(this.getApplicationContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);

        return true;
    }

    protected void startLoggingServices() {
        // The null check starts logging at most once per service instance, even though
        // onStartCommand can run many times.
        if (logcatMinderThread == null) {
            logcatMinderThread = new LogcatMinderThread();
            LogService.enqueueWork(this);
        }
    }

    public void startBluetoothService() {
        Intent intent = new Intent(this, BluetoothService.class);
        startService(intent);
    }

    public void requestWriteExternalStoragePermission() {
        ApplicationBus.getEventBus().post(new OnWriteStoragePermissionEvent());
    }
}
