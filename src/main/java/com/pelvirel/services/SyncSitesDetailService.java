package com.pelvirel.services;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.JobIntentService;
import android.util.Log;

import com.pelvirel.utilities.AppUtils;

public class SyncSitesDetailService extends JobIntentService {

    public static final String SYNC_SITES_DETAIL_COMPLETE = "com.pelvirel.services.syncsitedetail.intent";
    public static final String TAG = "SyncSitesDetailService";
    public long mCurrentSiteLocalId;

    public SyncSitesDetailService() {
        mCurrentSiteLocalId = 0;
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // 0 means no site; it is also the default when the extra is absent.
        long newSiteLocalId = intent.getLongExtra("SITE_LOCAL_ID", 0);
        //check if a valid id passed
        if (newSiteLocalId != 0) {
            //check if the passed local id is different from the current;
            if (mCurrentSiteLocalId != newSiteLocalId) {
                mCurrentSiteLocalId = newSiteLocalId;
                try {
                    boolean synced = SiteServiceFactory.getInstance().syncSiteDetailsById(mCurrentSiteLocalId);
                    // The broadcast carries the site id on success, 0 when nothing was synced or
                    // the request was skipped, and -1 when sync threw.
                    onServiceCompleted(synced ? mCurrentSiteLocalId : 0);
                } catch (Exception ex) {
                    Log.e(TAG, ex.getMessage(), ex);
                    onServiceCompleted(-1);
                }
            } else {
                onServiceCompleted(0);
            }
        } else {
            onServiceCompleted(0);
        }
    }

    public void onServiceCompleted(long localId) {
        Intent intent = new Intent(SYNC_SITES_DETAIL_COMPLETE);
        intent.putExtra("SITE_LOCAL_ID", localId);
        sendBroadcast(intent);
        // Resetting after every broadcast means the duplicate check only covers a request arriving
        // while one is still in progress.
        mCurrentSiteLocalId = 0;
    }

    /**
     *  Enqueues the Sync Site Detail work for processing in a worker thread
     * @param context the context to use
     * @param localId local Id of the site selected to download its details.
     * @return false if the site sync job prevents enqueuing, true otherwise.
     */
    public static boolean enqueueWork(Context context, long localId){
        boolean success = true;
        // Detail sync is refused while the full sites job (1001) can't be enqueued, and the method
        // returns false; if only 1002 is busy the request is dropped silently but true is still
        // returned.
        if (AppUtils.canEnqueueWork(context, 1001)){
            if(AppUtils.canEnqueueWork(context, 1002)) {
                Intent work = new Intent(context, SyncSitesDetailService.class);
                work.putExtra("SITE_LOCAL_ID", localId);
                enqueueWork(context, SyncSitesDetailService.class, 1002, work);
            }
        }else{
            success = false;
        }
        return success;
    }
}
