// Stand-in for Fabric's Kit: a part (such as Crashlytics) that Fabric starts.
package io.fabric.sdk.android;

import android.content.Context;

/**
 * Fabric's Kit instead has doInBackground, getIdentifier and getVersion.
 */
public abstract class Kit {
    /**
     * Called by Fabric.with once, with the application context.
     */
    protected abstract void onStart(Context context, boolean debuggable);
}
