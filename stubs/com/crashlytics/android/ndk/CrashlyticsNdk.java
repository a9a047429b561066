// Stand-in for Crashlytics' CrashlyticsNdk, the kit that catches native crashes for the
// Crashlytics service. The app has no native code here and there is no service, so it does
// nothing when started.
package com.crashlytics.android.ndk;

import android.content.Context;

import io.fabric.sdk.android.Kit;

public class CrashlyticsNdk extends Kit {
    @Override
    protected void onStart(Context context, boolean debuggable) {
    }
}
