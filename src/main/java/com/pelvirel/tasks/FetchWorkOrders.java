/*
 * Syncs work orders in the background over a date window, then reports success or failure to the
 * hosting context with a long toast and a handler call. The Context given to the constructor must
 * also implement WorkOrderDownloadHandler. It is cast to that type, so any other context throws
 * ClassCastException at construction. doInBackground builds a SyncWorkOrderService from each
 * factory's shared instance and returns its boolean result. onPostExecute uses that result to
 * choose the toast text and the handler method.
 */
package com.pelvirel.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.pelvirel.R;
import com.pelvirel.helpers.TimeHelper;
import com.pelvirel.path.services.PathServiceFactory;
import com.pelvirel.services.ALGFileVerificationService;
import com.pelvirel.services.APIServiceFactory;
import com.pelvirel.services.BoundaryServiceFactory;
import com.pelvirel.services.KitServiceFactory;
import com.pelvirel.services.ReplayServiceFactory;
import com.pelvirel.services.SiteServiceFactory;
import com.pelvirel.services.SyncWorkOrderService;
import com.pelvirel.services.VehicleConfigurationServiceFactory;
import com.pelvirel.services.WorkOrderServiceFactory;
import com.pelvirel.utilities.ToastHelper;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import java.util.Date;

public class FetchWorkOrders extends AsyncTask<Void, Void, Boolean> {
    public interface WorkOrderDownloadHandler {
        void workOrdersDownloaded();

        void workOrdersDownloadFailed();
    }

    private static final String TAG = FetchWorkOrders.class.getSimpleName();

    private Context mContext;
    WorkOrderDownloadHandler handler;

    public FetchWorkOrders(Context context) {
        this.mContext = context;
        handler = (WorkOrderDownloadHandler) context;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // A new sync service is built on each run, and the path service instance also backs the
        // ALG file verification service.
        SyncWorkOrderService mSyncWorkOrderService = new SyncWorkOrderService(
                APIServiceFactory.getInstance(),
                SiteServiceFactory.getInstance(),
                PathServiceFactory.getInstance(),
                VehicleConfigurationServiceFactory.getInstance(),
                WorkOrderServiceFactory.getInstance(),
                BoundaryServiceFactory.getInstance(),
                new ALGFileVerificationService(PathServiceFactory.getInstance()),
                KitServiceFactory.getInstance(),
                ReplayServiceFactory.getInstance());

        // The max date is tomorrow in UTC and the min date is seven days ago, so the span is eight
        // days. For example, run at noon on day 10 gives a max of day 11 and a min of day 3. The
        // order matches the syncWorkOrders arguments.
        Date maxDate = DateTime.now().withZone(DateTimeZone.UTC).plusDays(1).toDate();
        // Both bounds are turned into timestamp strings by TimeHelper before being passed to the
        // sync.
        String maxTimestamp = TimeHelper.getTimestamp(maxDate);
        Date minDate = DateTime.now().withZone(DateTimeZone.UTC).minusDays(7).toDate();
        String minTimestamp = TimeHelper.getTimestamp(minDate);

        return mSyncWorkOrderService.syncWorkOrders(maxTimestamp, minTimestamp);
    }

    @Override
    protected void onPostExecute(Boolean response) {
        // True selects the success toast and workOrdersDownloaded, and false selects the failure
        // toast and workOrdersDownloadFailed.
        if (response) {
            Log.i(TAG, "Work orders sync'd successfully");
            Log.i(TAG, "Displaying local work orders from DB");

            // The toast is shown before the handler is called, so the message appears even if the
            // handler replaces the screen.
            ToastHelper.showToastMessageLong(mContext.getString(R.string.new_work_order_data_loaded));
            handler.workOrdersDownloaded();
        } else {
            Log.w(TAG, "There was a problem syncing work orders");

            ToastHelper.showToastMessageLong(mContext.getString(R.string.unable_to_get_work_order));
            handler.workOrdersDownloadFailed();
        }
    }
}
