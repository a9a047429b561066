// Stand-in for Crashlytics' CrashlyticsCore, the kit that sends crash reports to the Crashlytics
// service. Here it only holds whether reporting is disabled; reports are logged locally.
package com.crashlytics.android.core;

import android.content.Context;

import io.fabric.sdk.android.Kit;

public class CrashlyticsCore extends Kit {
    private final boolean mDisabled;

    private CrashlyticsCore(boolean disabled) {
        mDisabled = disabled;
    }

    public boolean isDisabled() {
        return mDisabled;
    }

    /**
     * Empty here, while the real core installs a handler that records uncaught exceptions.
     */
    @Override
    protected void onStart(Context context, boolean debuggable) {
    }

    public static class Builder {
        private boolean mDisabled;

        public Builder disabled(boolean disabled) {
            mDisabled = disabled;
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore(mDisabled);
        }
    }
}
