/*
 * Creates a work order for the logged-in user on a background thread and reports the result to a
 * listener taken from the Context. onPreExecute signals the start. onPostExecute treats a null or
 * zero id as failure and passes the error string, and passes any other id on as the new work order
 * id.
 */
package com.pelvirel.tasks.v2;

import android.content.Context;
import android.os.AsyncTask;

import com.pelvirel.R;
import com.pelvirel.greendao.Boundary;
import com.pelvirel.greendao.Path;
import com.pelvirel.greendao.Site;
import com.pelvirel.listeners.IAsyncTaskListener;
import com.pelvirel.services.UserServiceFactory;
import com.pelvirel.services.WorkOrderServiceFactory;

public class CreateWorkOrderTask extends AsyncTask<Object, Void, Long>
{
    Context mContext;
    IAsyncTaskListener mIAsyncTaskListener;

    public CreateWorkOrderTask(Context context)
    {
        super();

        mContext = context;

        // The listener is set only when the context implements IAsyncTaskListener, and both
        // callbacks use it without a check.
        if (context instanceof IAsyncTaskListener)
            mIAsyncTaskListener = (IAsyncTaskListener) context;

    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        mIAsyncTaskListener.onTaskStarted("");
    }

    @Override
    protected Long doInBackground(final Object... params)
    {
        // params must arrive in the order Site, Path, Boundary, Integer; a value of another type
        // fails its cast on the background thread.
        return WorkOrderServiceFactory.getInstance().createNewWorkOrder(UserServiceFactory.getInstance().getLoggedInUser(),(Site)params[0],(Path)params[1],(Boundary)params[2],(Integer)params[3]);
    }

    @Override
    protected void onPostExecute(final Long workOrderId)
    {
        if (workOrderId == null || workOrderId == 0)
            mIAsyncTaskListener.onTaskError(mContext.getString(R.string.error_creating_work_order));
        else
            mIAsyncTaskListener.onTaskCompleted(workOrderId);
    }
}
