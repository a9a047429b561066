// Stand-in for Google Play services' Status: a status code, and for a problem the user can fix,
// the screen that fixes it.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

public final class Status implements Result {
    private final int mStatusCode;
    private final PendingIntent mResolution;

    public Status(int statusCode, PendingIntent resolution) {
        mStatusCode = statusCode;
        mResolution = resolution;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    private boolean hasResolution() {
        return mResolution != null;
    }

    /**
     * Opens the fixing screen; its result comes back to the activity's onActivityResult with
     * the request code. Does nothing without a resolution.
     */
    public void startResolutionForResult(Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
        if (hasResolution()) {
            activity.startIntentSenderForResult(mResolution.getIntentSender(), requestCode, null,
                    0, 0, 0);
        }
    }

    @Override
    public Status getStatus() {
        return this;
    }
}
