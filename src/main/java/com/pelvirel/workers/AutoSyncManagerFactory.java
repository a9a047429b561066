/*
 * Lazily creates one AutoSyncManager on the first getInstance call and returns that same instance
 * afterwards.
 */
package com.pelvirel.workers;

public class AutoSyncManagerFactory {
    private static AutoSyncManager sAutoSyncManager = null;

    public static AutoSyncManager getInstance() {
        if (sAutoSyncManager == null) {
            sAutoSyncManager = new AutoSyncManager();
        }

        return sAutoSyncManager;
    }
}
