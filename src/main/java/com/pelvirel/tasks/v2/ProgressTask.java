/*
 * onPreExecute shows the optional dialog and the subclass does its work in doInBackground off the
 * main thread. onPostExecute then closes the dialog and reports to the callback, both on the main
 * thread. Subclasses that override these hooks must call super to keep this behaviour.
 */
package com.pelvirel.tasks.v2;

import android.app.ProgressDialog;
import android.os.AsyncTask;

/**
 * Saves something in the background while a progress dialog shows. The subclass returns whether
 * it worked; only an explicit false keeps the callback from being told of success, because some
 * saves report no result.
 */
public abstract class ProgressTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * Only success is reported; a failed save gets no call.
     */
    public interface Callback {
        void onSuccess();
    }

    protected Callback mCallback;
    protected ProgressDialog mProgressDialog;

    public ProgressTask(Callback callback, ProgressDialog progressDialog) {
        super();

        mCallback = callback;
        mProgressDialog = progressDialog;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // A null dialog runs the task without showing progress.
        if (mProgressDialog != null) {
            mProgressDialog.show();
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);

        // Dismissed before the callback, which may close the screen the dialog belongs to.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        if (!Boolean.FALSE.equals(success) && mCallback != null) {
            mCallback.onSuccess();
        }
    }
}
