/*
 * Files a support issue in the background. It builds a title from the description and the issue
 * time, adds the serial number of the connected controller kit if there is one, and submits them
 * with a log file path through SupportIssueService. The dialog is shown before the work and
 * dismissed after it. On failure the callback receives the service's errorMsg field, which is read
 * on the main thread after the background step.
 */
package com.pelvirel.tasks.v2;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.pelvirel.greendao.Kit;
import com.pelvirel.services.KitServiceFactory;
import com.pelvirel.services.SupportIssueService;
import com.pelvirel.services.SupportServiceFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SubmitSupportIssueTask extends AsyncTask<Void, Void, Boolean> {

    public interface Callback {
        void onSuccess();

        void onFailure(String errorMessage);
    }

    public static final String TAG = SubmitSupportIssueTask.class.getName();

    private ProgressDialog progressDialog;
    private final SupportIssueService supportIssueService;
    private String mIssueDescription;
    private Date mIssueDateTime;
    private String mLogFilePath;
    private Callback callback;

    public SubmitSupportIssueTask(String description, Date issueDateTime, String logFilePath, ProgressDialog progressDialog, Callback callback) {
        super();

        mIssueDescription = description;
        mIssueDateTime = issueDateTime;
        mLogFilePath = logFilePath;
        this.progressDialog = progressDialog;
        this.callback = callback;
        this.supportIssueService = SupportServiceFactory.getInstance();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog.show();
    }

    @Override
    protected Boolean doInBackground(Void... params) {

        try {
            // The formatter is created inside the call, so no SimpleDateFormat instance is shared
            // between threads; Locale.US keeps the formatted text independent of the device
            // locale.
            final SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yy HH:mm zzz", Locale.US);
            // For the description "GPS lost", the title takes the form "GPS lost - MM/dd/yy HH:mm
            // zzz", with the pattern fields filled from mIssueDateTime.
            final String title = String.format("%s - %s", mIssueDescription, dateFormat.format(mIssueDateTime));

            Kit kit = KitServiceFactory.getInstance().getCurrentlyConnectedKit();
            // When no kit is connected, the serial number is submitted as null.
            String controllerSerialNumber = null;
            if (kit != null)
                controllerSerialNumber = kit.getControllerSerialNumber();
                
            return supportIssueService.submitNewSupportIssue(title, mLogFilePath, controllerSerialNumber);
        } catch (Exception e) {
            // Any exception, including a null date, becomes a false result; a null exception
            // message is logged as the text "null".
            Log.e(TAG, String.valueOf(e.getMessage()), e);
        }

        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {

        progressDialog.dismiss();
        if (result)
            callback.onSuccess();
        else
            callback.onFailure(supportIssueService.errorMsg);
    }
}
