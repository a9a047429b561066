/*
 * Runs as a background job that syncs sprayer configurations and GPS hardware, then posts the GPS
 * sync result on the application event bus. enqueueWork schedules the job under a fixed job id
 * only when AppUtils allows it. onHandleWork performs the sync only for the matching action.
 */
package com.pelvirel.spraying.services;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.JobIntentService;
import android.util.Log;

import com.synerix.utils.ApplicationBus;
import com.pelvirel.constants.AppConfiguration;
import com.pelvirel.gps.services.GpsHardwareService;
import com.pelvirel.gps.services.GpsHardwareServiceFactory;
import com.pelvirel.utilities.AppUtils;

public class SyncSprayerConfigIntentService extends JobIntentService {

    private static final String TAG = "SyncSprayConfigService";

    public static final String ACTION_SYNC_SPRAYER_CONFIG = "com.pelvirel.services.action.syncsprayerconfig";

    private SprayerConfigurationService mSprayerConfigurationService;
    private GpsHardwareService mGpsHardwareService;

    /**
     * Both services come from their factories when the job service is constructed.
     */
    public SyncSprayerConfigIntentService() {
        super();

        mSprayerConfigurationService = SprayerConfigurationServiceFactory.getInstance();
        mGpsHardwareService = GpsHardwareServiceFactory.getInstance();
    }

    public static void enqueueWork(Context context) {
        if (AppUtils.canEnqueueWork(context, AppConfiguration.JOB_ID_SYNC_SPRAY_CONFIG)) {
            Intent intent = new Intent(context, SyncSprayerConfigIntentService.class);
            intent.setAction(ACTION_SYNC_SPRAYER_CONFIG);
            enqueueWork(context, SyncSprayerConfigIntentService.class, AppConfiguration.JOB_ID_SYNC_SPRAY_CONFIG, intent);
        }
    }

    @Override
    protected void onHandleWork(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            // Intents with any other action, or a null intent, are ignored.
            if (ACTION_SYNC_SPRAYER_CONFIG.equals(action)) {
                syncSprayerConfiguration();

                Log.e(TAG, "onHandleIntent called, " + intent.getAction());
            }
        }
    }

    private void syncSprayerConfiguration() {
        mSprayerConfigurationService.syncSprayerConfigurations();

        // Only the GPS hardware result sets the SUCCESS flag; the outcome of the configuration
        // sync is not reported.
        boolean success = mGpsHardwareService.syncGpsHardware();

        // The notification reuses the same action string, so bus subscribers can recognise it and
        // read the boolean SUCCESS extra.
        Intent notifyIntent = new Intent();
        notifyIntent.setAction(ACTION_SYNC_SPRAYER_CONFIG);
        notifyIntent.putExtra("SUCCESS", success);
        ApplicationBus.getEventBus().post(notifyIntent);
    }
}
