/*
 * Builds the vehicle controller when constructed, holds a Wi-Fi lock and keeps trying to connect
 * to the vehicle. The controller sits in a static field so the static connection and antenna
 * queries can read it. dispose disconnects the controller, disposes it and clears the field.
 * Connection attempts run on a single background thread, while a handler rechecks the link: 15
 * seconds after each attempt, and then every 5 seconds until it finds the vehicle disconnected
 * with a network available, which starts another attempt.
 */
package com.pelvirel.autosteer.services;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.synerix.utils.ApplicationBus;
import com.pelvirel.autosteer.ti7.MessageBroker;
import com.pelvirel.autosteer.ti7.VehicleConnection;
import com.pelvirel.autosteer.ti7.VehicleController;
import com.pelvirel.autosteer.ti7.services.DataTransferService;
import com.pelvirel.autosteer.ti7.services.InternetService;
import com.pelvirel.autosteer.ti7.services.NtripConnectionService;
import com.pelvirel.services.KitServiceFactory;
import com.pelvirel.services.VehicleConfigurationServiceFactory;
import com.pelvirel.utilities.SharedPreferenceService;
import com.pelvirel.utilities.WiFiUtilities;
import com.pelvirel.wrapper.CommunicatorWrapper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class VehicleCommunicationService {

    public static final String TAG = "VehicleCommunication";

    /**
     * Static and replaced by each new instance; it is null after dispose.
     */
    public static VehicleController sVehicleController;
    protected Context mContext;
    protected WifiManager.WifiLock mWifiLock = null;
    /**
     * A no-argument Handler binds to the looper of the thread that constructs this service.
     */
    protected Handler mVehicleConnectionCheckHandler = new Handler();
    protected Runnable mVehicleConnectedCheck = new Runnable() {
        @Override
        public void run() {
            //if not connected and network is available
            if (sVehicleController != null
                    && !sVehicleController.isConnected()
                    && WiFiUtilities.isNetworkAvailable(mContext)) {
                    initiateVehicleConnection();
            }
            //otherwise check again later
            else
            {
                mVehicleConnectionCheckHandler.postDelayed(this, 5000);
            }
        }
    };

    /**
     * A single thread, so connect calls run one at a time, in the order they were queued.
     */
    protected final Executor mVehicleConnectionExecutor = Executors.newSingleThreadExecutor();

    public VehicleCommunicationService(Context context) {
        mContext = context;
        initVehicleCommunicationService();
    }

    private void initVehicleCommunicationService() {
        Log.i(TAG, "initialize -VehicleCommunication");

        // The lock is taken before the first connection attempt.
        holdWifiLock();

        sVehicleController = new VehicleController(
                ApplicationBus.getEventBus(),
                CommunicatorWrapper.getInstance(),
                KitServiceFactory.getInstance(),
                new MessageBroker(ApplicationBus.getEventBus(), CommunicatorWrapper.getInstance(), VehicleConfigurationServiceFactory.getInstance()),
                VehicleConfigurationServiceFactory.getInstance(),
                new SharedPreferenceService(ApplicationBus.getContext()),
                new BuzzerService(ApplicationBus.getEventBus(), null),
                new HandlerThread("VehicleKeepAlive"),
                new DataTransferService(null, ApplicationBus.getEventBus()),
                new InternetService(ApplicationBus.getEventBus()),
                new NtripConnectionService(ApplicationBus.getEventBus(), KitServiceFactory.getInstance(), null),
                new VehicleConnection(null)
        );

        initiateVehicleConnection();
    }

    public static boolean isVehicleConnected() {
        if (sVehicleController == null) {
            return false;
        }
        return sVehicleController.isConnected();
    }

    public void dispose() {
        Log.i(TAG, "Dispose -VehicleCommunication");

        releaseWifiLock();
        // Removing the pending check ends the cycle; otherwise the runnable, finding no
        // controller, would re-post itself every 5 seconds.
        mVehicleConnectionCheckHandler.removeCallbacks(mVehicleConnectedCheck);
        sVehicleController.disconnect();
        sVehicleController.dispose();
        sVehicleController = null;
    }

    protected void initiateVehicleConnection() {
        Log.i(TAG, "PING Vehicle Connection");
        mVehicleConnectionExecutor.execute(new Runnable() {
            @Override
            public void run() {
                //try to reestablish vehicle connection
                VehicleController controller = sVehicleController;
                if (controller != null) {
                    controller.connect();
                }
            }
        });

        //check again in a few seconds
        mVehicleConnectionCheckHandler.postDelayed(mVehicleConnectedCheck, 15000);
    }

    protected void holdWifiLock() {
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);

        if (mWifiLock == null) {
            mWifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, TAG);
        }

        // Without reference counting, a single release frees the lock however many times it was
        // acquired.
        mWifiLock.setReferenceCounted(false);

        if (!mWifiLock.isHeld()) {
            mWifiLock.acquire();
        }
    }

    protected void releaseWifiLock() {
        // Only logs; the check below still skips the release when no lock exists.
        if (mWifiLock == null) {
            Log.w(TAG, "#releaseWifiLock mWifiLock was not created previously");
        }

        if (mWifiLock != null && mWifiLock.isHeld()) {
            mWifiLock.release();
        }
    }

    public static boolean isSingleAntennaVehicle() {
        // Reports false when no controller exists, for example after dispose.
        if (sVehicleController == null) {
            return false;
        }
        return sVehicleController.checkIfSingleAntenna();
    }
}
