/*
 * Deletes a path identified by its cloud id, with a progress dialog shown around the work. The
 * background step resolves the id to a local Path and deletes it through PathService.
 * onPostExecute then dismisses the dialog and passes the boolean outcome to the listener.
 */
package com.pelvirel.tasks.v2;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.pelvirel.greendao.Path;
import com.pelvirel.path.services.PathService;
import com.pelvirel.path.services.PathServiceFactory;

public class DeletePathTask extends AsyncTask<Void, Void, Boolean> {

    long id;

    private ProgressDialog progressDialog;
    private PathService pathService;

    public interface PathDeletedListener {
        void pathDeleted(boolean success);
    }


    PathDeletedListener callback;

    public DeletePathTask(PathDeletedListener callback, ProgressDialog progressDialog, long id) {
        super();

        this.progressDialog = progressDialog;
        this.id = id;
        this.callback = callback;

        pathService = PathServiceFactory.getInstance();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        Log.e("DELETE",""+(progressDialog ==null)+"::"+progressDialog.isShowing());
        // Showing the dialog only when it is not already visible lets a dialog that is already on
        // screen be reused without a second show call.
        if(progressDialog!=null&&!progressDialog.isShowing())
          progressDialog.show();
    }

    @Override
    protected Boolean doInBackground(Void... params) {

        // The id field is looked up as a cloud id, not a local key; if no path matches, success
        // stays false and nothing is deleted.
        Path path = PathServiceFactory.getInstance().getPathFromCloudId(id);

        Boolean success = false;

        if(path!=null)
           success = pathService.deletePath(path);

        return success;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        progressDialog.dismiss();
        callback.pathDeleted(result);
    }
}
