/*
 * Deletes one boundary by id off the main thread, showing the supplied ProgressDialog while it
 * runs. The dialog is shown in onPreExecute and dismissed in onPostExecute before the listener
 * receives the boolean from BoundaryService, so the caller must supply a dialog that is ready to
 * show.
 */
package com.pelvirel.tasks.v2;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.pelvirel.services.BoundaryService;
import com.pelvirel.services.BoundaryServiceFactory;

public class DeleteBoundaryTask extends AsyncTask<Void, Void, Boolean> {

    long id;

    private ProgressDialog progressDialog;
    private BoundaryService mBoundaryService;

    public interface BoundaryDeletedListener {
        void boundaryDeleted(boolean success);
    }


    BoundaryDeletedListener callback;

    public DeleteBoundaryTask(BoundaryDeletedListener callback, ProgressDialog progressDialog, long id) {
        super();

        this.progressDialog = progressDialog;
        this.id = id;
        this.callback = callback;

        mBoundaryService = BoundaryServiceFactory.getInstance();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog.show();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        Boolean result = mBoundaryService.deleteBoundary(id);
        return result;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        progressDialog.dismiss();
        // Because the dialog is dismissed first, the listener's code runs with the dialog already
        // closed.
        callback.boundaryDeleted(result);
    }
}
