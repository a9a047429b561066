/*
 * Runs as an Android Service that builds an RxBluetooth-backed device manager and a sprayer
 * hardware service in onCreate, then registers itself on the application event bus. Bus events
 * about the sprayer, its firmware transfer, GPS messages, ports and errors arrive on the
 * subscriber methods and are mostly forwarded to mSprayerHardwareService. Each onStartCommand runs
 * an auto-connect check at once and then restarts a loop on mAutoConnectHandler that repeats the
 * check every 20000 ms until onDestroy removes it. The device manager is held in a static field,
 * so other code can read it without binding, and it is nulled on destroy.
 */
package com.pelvirel.bluetooth.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.github.ivbaranov.rxbluetooth.RxBluetooth;
import com.synerix.utils.ApplicationBus;
import com.pelvirel.bluetooth.eventbus.BluetoothSprayerConnected;
import com.pelvirel.bluetooth.eventbus.BluetoothSprayerDisconnected;
import com.pelvirel.bluetooth.managers.BluetoothDeviceManager;
import com.pelvirel.gps.services.GpsHardwareServiceFactory;
import com.pelvirel.services.APIServiceFactory;
import com.pelvirel.spraying.messages.eventbus.AllowGpsEvent;
import com.pelvirel.spraying.messages.eventbus.AutoBaudEvent;
import com.pelvirel.spraying.messages.eventbus.BootloaderVersionEvent;
import com.pelvirel.spraying.messages.eventbus.CreateFirmwareFileEvent;
import com.pelvirel.spraying.messages.eventbus.FirmwareFileTransferCompleteEvent;
import com.pelvirel.spraying.messages.eventbus.GetPortEvent;
import com.pelvirel.spraying.messages.eventbus.GetSprayerHardwareNameEvent;
import com.pelvirel.spraying.messages.eventbus.GpsMessagesReceivedEvent;
import com.pelvirel.spraying.messages.eventbus.HardwareIdEvent;
import com.pelvirel.spraying.messages.eventbus.SetPortEvent;
import com.pelvirel.spraying.messages.eventbus.SprayControllerReadyEvent;
import com.pelvirel.spraying.messages.eventbus.SprayerErrorEvent;
import com.pelvirel.spraying.messages.eventbus.VersionEvent;
import com.pelvirel.spraying.messages.eventbus.WriteFirmwareFileEvent;
import com.pelvirel.spraying.services.SprayerHardwareService;
import com.pelvirel.utilities.SharedPreferencesUtility;
import com.pelvirel.utilities.StringUtilities;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BluetoothService extends Service
{
    private static final String TAG = "BluetoothService";
    /**
     * Static, so one manager is shared by every instance and by other classes; it is null before
     * onCreate and after onDestroy.
     */
    public static BluetoothDeviceManager mBluetoothDeviceManager;
    public RxBluetooth mRxBluetooth;
    public SprayerHardwareService mSprayerHardwareService;
    public MyBinder mBinder = new MyBinder();
    public Handler mAutoConnectHandler;
    /**
     * Reposts itself after each check, so one post becomes an endless 20000 ms poll until
     * removeCallbacks is called on the handler.
     */
    public Runnable mAutoConnectRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            checkIfBluetoothGpsConnectionRequired();
            mAutoConnectHandler.postDelayed(mAutoConnectRunnable, 20000);
        }
    };

    @Override
    public void onCreate()
    {
        super.onCreate();
        // The device manager needs the RxBluetooth instance, so this must come first.
        mRxBluetooth = new RxBluetooth(this);
        mBluetoothDeviceManager = new BluetoothDeviceManager(mRxBluetooth);
        mBluetoothDeviceManager.subscribeForBluetoothOperations();
        // A Handler built without a looper uses the calling thread's looper; onCreate runs on the
        // main thread, so the auto-connect runnable runs there too.
        mAutoConnectHandler = new Handler();
        mSprayerHardwareService = new SprayerHardwareService(ApplicationBus.getEventBus(), APIServiceFactory.getInstance(), GpsHardwareServiceFactory.getInstance());
        // Registering last means no subscriber runs before mSprayerHardwareService and the device
        // manager exist.
        ApplicationBus.getEventBus().register(this);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Unregistering and stopping the loop come before nulling the manager, since both the
        // subscribers and the runnable call methods on it.
        ApplicationBus.getEventBus().unregister(this);
        mAutoConnectHandler.removeCallbacks(mAutoConnectRunnable);
        mRxBluetooth = null;
        mBluetoothDeviceManager.dispose();
        mBluetoothDeviceManager = null;
    }

    public void startBluetoothService()
    {
        checkIfBluetoothGpsConnectionRequired();
        // Because the check has just run, the timer is restarted so that the next check falls a
        // full 20000 ms later.
        resetAutoConnectHandler();
    }

    public void resetAutoConnectHandler()
    {
        // Removing first keeps at most one pending runnable; without it, each call to
        // onStartCommand would start another parallel loop.
        mAutoConnectHandler.removeCallbacks(mAutoConnectRunnable);
        mAutoConnectHandler.postDelayed(mAutoConnectRunnable, 20000);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent)
    {
        return mBinder;
    }

    public BluetoothDeviceManager getBluetoothDeviceManager()
    {
        return mBluetoothDeviceManager;
    }

    public void checkIfBluetoothGpsConnectionRequired()
    {
        mBluetoothDeviceManager.startAutoConnectionIfRequired();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        startBluetoothService();
        // START_STICKY asks the system to recreate the service after it is killed. The intent may
        // then be null, but it is not read here.
        return Service.START_STICKY;
    }

    /**
     * In BACKGROUND mode, greenrobot EventBus delivers on a background thread when the event is
     * posted from the main thread, and on the posting thread otherwise.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void sprayerHardwareEvent(HardwareIdEvent event)
    {
        mSprayerHardwareService.setSprayerHardwareIds(event);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void sprayerBootloaderVersionEvent(BootloaderVersionEvent event)
    {
        mSprayerHardwareService.updateSprayerHardwareBootloaderVersion(event);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void sprayerVersionEvent(VersionEvent event)
    {
        mSprayerHardwareService.updateSprayerHardwareVersion(event);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void sprayerGpsMessagesReceivedEvent(GpsMessagesReceivedEvent event)
    {
        mSprayerHardwareService.gpsMessagesReceived(event);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void sprayerConnected(BluetoothSprayerConnected connected)
    {
        // The manager's sprayer connection is handed to the hardware service before
        // sprayerConnected() is called; after that the Bluetooth GPS is disconnected.
        mSprayerHardwareService.mSprayerConnection = mBluetoothDeviceManager.mBluetoothSprayerConnection;
        mSprayerHardwareService.sprayerConnected();
        mBluetoothDeviceManager.disconnectBluetoothGps();
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void sprayerDisconnected(BluetoothSprayerDisconnected disconnected)
    {
        mSprayerHardwareService.sprayerDisconnected();
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void firmwareFileCreated(CreateFirmwareFileEvent event)
    {
        mSprayerHardwareService.handleFirmwareFileCreated(event);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void writeFirmwareFile(WriteFirmwareFileEvent event)
    {
        mSprayerHardwareService.handleFirmwareLineWritten(event);
    }

    /**
     * Same name as the method above, but EventBus matches subscribers by parameter type, so each
     * overload gets only its own event.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void writeFirmwareFile(FirmwareFileTransferCompleteEvent event)
    {
        mSprayerHardwareService.handleFirmwareUpdateComplete();
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void sprayerError(SprayerErrorEvent event)
    {
        // Only the "FPUT" command triggers handling, as a firmware update error; a null command or
        // any other command is ignored.
        if (event.command != null)
        {
            switch (event.command)
            {
                case "FPUT":
                    mSprayerHardwareService.handleFirmwareUpdateError();
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void sprayerReady(final SprayControllerReadyEvent event)
    {
        // Covers a ready event when no connection has been handed over yet: the manager is marked
        // connected with no pairing needed, the connection is copied and the GPS is disconnected.
        // sprayerConnected() runs in both cases.
        if (mSprayerHardwareService.mSprayerConnection == null)
        {
            mBluetoothDeviceManager.mSprayerConnected = true;
            mBluetoothDeviceManager.mSprayerPairRequired = false;
            mSprayerHardwareService.mSprayerConnection = mBluetoothDeviceManager.mBluetoothSprayerConnection;
            mBluetoothDeviceManager.disconnectBluetoothGps();
        }
        mSprayerHardwareService.sprayerConnected();
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void autoBaud(AutoBaudEvent event)
    {
        mSprayerHardwareService.handleAutoBaudEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void allowGps(AllowGpsEvent event)
    {
        mSprayerHardwareService.handleAllowGps(event);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void setPort(SetPortEvent event)
    {
        mSprayerHardwareService.handleSetPort(event);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void getPort(GetPortEvent event)
    {
        mSprayerHardwareService.handleGetPort(event);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onSprayerHardwareNameChanged(GetSprayerHardwareNameEvent event)
    {
        // Keeps the stored sprayer address and saves a new full name built from the stored name
        // and event.name.
        SharedPreferencesUtility.saveBluetoothSprayerDevice(
                SharedPreferencesUtility.getBluetoothSprayerAddress(),
                StringUtilities.getSprayerFullName(SharedPreferencesUtility.getBluetoothSprayerName(), event.name));
    }

    @Override
    public boolean onUnbind(Intent intent)
    {
        // Returning false means onRebind is not called when clients bind again later.
        return false;
    }

    /**
     * Gives clients in the same process direct access to the running service instance through
     * getService().
     */
    public class MyBinder extends Binder
    {
        public BluetoothService getService()
        {
            return BluetoothService.this;
        }
    }
}
