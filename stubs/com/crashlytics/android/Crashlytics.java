// Stand-in for Crashlytics (com.crashlytics.android), which sends crash and error reports to the
// Crashlytics service. There is no service here: once started through Fabric.with, and unless its
// core is disabled, a logged exception is written to the device log under the tag "Crashlytics".
// Before that, logged exceptions are dropped, as they are by the real kit.
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    private static final String TAG = "Crashlytics";
    private static volatile Crashlytics sStarted;

    private final CrashlyticsCore mCore;

    private Crashlytics(CrashlyticsCore core) {
        mCore = core;
    }

    @Override
    protected void onStart(Context context, boolean debuggable) {
        sStarted = this;
    }

    public static void logException(Throwable throwable) {
        Crashlytics crashlytics = sStarted;
        if (crashlytics == null) {
            Log.w(TAG, "Crashlytics must be initialized by calling Fabric.with(Context) first.");
            return;
        }
        if (!crashlytics.mCore.isDisabled()) {
            Log.e(TAG, "Logged exception", throwable);
        }
    }

    public static class Builder {
        private CrashlyticsCore mCore;

        public Builder core(CrashlyticsCore core) {
            mCore = core;
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics(mCore != null ? mCore : new CrashlyticsCore.Builder().build());
        }
    }
}
