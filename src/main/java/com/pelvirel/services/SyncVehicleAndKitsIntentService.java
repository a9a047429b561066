/*
 * Synchronizes kits, vehicle configurations, sprayer configurations and GPS hardware one after
 * another on background job 1004. It then posts a SyncVehicleKitResponseEvent that carries each
 * step's result on the application event bus. The event is posted whether every step completes or
 * one of them throws.
 */
package com.pelvirel.services;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.JobIntentService;
import android.util.Log;

import com.synerix.utils.ApplicationBus;
import com.pelvirel.autosteer.eventbus.SyncVehicleKitResponseEvent;
import com.pelvirel.gps.services.GpsHardwareServiceFactory;
import com.pelvirel.spraying.services.SprayerConfigurationServiceFactory;
import com.pelvirel.utilities.AppUtils;

public class SyncVehicleAndKitsIntentService extends JobIntentService {

    public static final String TAG = "SyncVehicleAndKitsIntentService";
    public static void enqueueWork(Context context){
        if (AppUtils.canEnqueueWork(context, 1004)) {
            enqueueWork(context, SyncVehicleAndKitsIntentService.class, 1004,
                        new Intent(context, SyncVehicleAndKitsIntentService.class));
        }
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // The event is created before the try block so that it can still be posted after a
        // failure. Fields for steps that never ran keep whatever value the event starts with.
        SyncVehicleKitResponseEvent responseEvent = new SyncVehicleKitResponseEvent();
        try {
            // Order matters on failure: an exception in an earlier sync skips every later one, and
            // only the exception message is logged.
            responseEvent.kitSync = KitServiceFactory.getInstance().syncKits();
            responseEvent.vehicleConfigurationSync = VehicleConfigurationServiceFactory.getInstance().syncVehicleConfigurations(   );
            responseEvent.sprayerConfigurationSync = SprayerConfigurationServiceFactory.getInstance().syncSprayerConfigurations()
                    ;
            responseEvent.gpsHardwareSync = GpsHardwareServiceFactory.getInstance().syncGpsHardware();

            Log.i(TAG, "Kit Synced: " + responseEvent.kitSync + ", Vehicle Synced: " + responseEvent.vehicleConfigurationSync +
                    ", Sprayer Synced: " + responseEvent.sprayerConfigurationSync + ", Gps Hardware Synced: " + responseEvent.gpsHardwareSync);

        } catch (Exception ex) {
            Log.e("SyncVehicleAndKits", ex.getMessage());
        }
        //immediately fire the event to let the observer know the sync has ended
        ApplicationBus.getEventBus().post(responseEvent);
    }
}
