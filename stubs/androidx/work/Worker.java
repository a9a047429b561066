// Stand-in for WorkManager's Worker (androidx.work, its first API): a unit of background work,
// run by WorkManager on its own thread.
package androidx.work;

import android.content.Context;

public abstract class Worker {
    /**
     * The library's Result also has RETRY.
     */
    public enum Result {
        SUCCESS,
        FAILURE
    }

    private Context mApplicationContext;

    public abstract Result doWork();

    public final Context getApplicationContext() {
        return mApplicationContext;
    }

    final void setApplicationContext(Context context) {
        mApplicationContext = context;
    }
}
