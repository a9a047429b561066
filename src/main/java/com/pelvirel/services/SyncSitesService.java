/*
 * Runs a full site synchronization as background job 1001 and broadcasts SYNC_SITES_COMPLETE when
 * it finishes. If it throws, the exception is logged and no broadcast is sent.
 */
package com.pelvirel.services;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.JobIntentService;
import android.util.Log;

import com.pelvirel.utilities.AppUtils;

public class SyncSitesService extends JobIntentService {

    public static final String SYNC_SITES_COMPLETE = "com.pelvirel.services.syncsites.intent";
    public static final String TAG = "SyncSitesService";
    SiteService mSiteService;

    @Override
    public void onCreate() {
        super.onCreate();
        // The site service is fetched once when the service is created, before any work is
        // handled.
        mSiteService = SiteServiceFactory.getInstance();
    }

    @Override
    protected void onHandleWork(Intent intent) {
        try {
            mSiteService.syncSites();
            sendBroadcast(new Intent(SYNC_SITES_COMPLETE));
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }
    }

    public static void enqueueWork(Context context) {
        Log.i(TAG, "ENQUEUE SYNC SITES");
        // Nothing is enqueued when AppUtils.canEnqueueWork rejects job 1001.
        if (AppUtils.canEnqueueWork(context, 1001)) {
            enqueueWork(context, SyncSitesService.class, 1001,
                    new Intent(context, SyncSitesService.class));
        }
    }
}
