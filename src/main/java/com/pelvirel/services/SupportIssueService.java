/*
 * Wraps two backend calls made through the ApiService it is given. The first creates a support
 * issue from a description, a controller serial number and a log-file token. The second fetches
 * the current API app version, trims it and caches it in shared preferences. The version fetch
 * runs only when the returned Completable is subscribed.
 */
package com.pelvirel.services;

import android.util.Log;

import com.pelvirel.data.api.ApiService;
import com.pelvirel.data.api.models.ApiAppVersion;
import com.pelvirel.data.api.models.ApiResponse;
import com.pelvirel.data.api.models.ApiSupportIssue;
import com.pelvirel.path.models.ProductType;
import com.pelvirel.utilities.SharedPreferencesUtility;

import rx.Completable;

public class SupportIssueService {
    private final String TAG = "SupportService";
    protected ApiService mApiService;
    /**
     * Holds the message of the most recent failed submission; a later successful submission does
     * not clear it.
     */
    public String errorMsg;
    public SupportIssueService(ApiService apiService) {
        mApiService = apiService;
    }
    /**
     * Returns true when the response's error flag is false. Otherwise it copies the response's
     * error message into errorMsg and returns false.
     */
    public boolean submitNewSupportIssue(String description, String logFileToken, String controllerSerNo) {
        ApiSupportIssue supportIssue = new ApiSupportIssue();
        supportIssue.Description = description;
        supportIssue.ControllerSerialNumber = controllerSerNo;

        ApiResponse response = mApiService.createSupportIssue(supportIssue, logFileToken);

        if (!response.error) {
            Log.v(TAG, "Log file uploaded successfully");
            return true;
        } else {
            Log.e(TAG, "Error Message : " + response.errorMessage);
            errorMsg = response.errorMessage;
            return false;
        }
    }

    public Completable getApiAppVersion(){
        // Completes only on a usable version; on an error response or missing version the
        // Completable signals an error.
        return Completable.create(subscriber -> {
            String appType = "spray";
            int apiAppType;
            if (appType.equalsIgnoreCase("spray")) {
                apiAppType = ProductType.SMART_APPLY.getNumericValue();
            } else {
                apiAppType = ProductType.SMART_CUT.getNumericValue();
            }
            ApiResponse response = mApiService.getApiAppVersion(apiAppType);
            // Caching the version needs a non-error response, a non-null model and a non-null
            // version, checked in that order before the model is cast to ApiAppVersion.
            if (!response.error && response.model != null && ((ApiAppVersion) response.model).version != null) {
                SharedPreferencesUtility.setApiAppVersion(((ApiAppVersion)response.model).version.trim());
                subscriber.onCompleted();
            } else {
                subscriber.onError(new Exception(response.errorMessage));
            }
        });
    }

    public void setApiAppVersion(String version){
        SharedPreferencesUtility.setApiAppVersion(version);
    }
}
