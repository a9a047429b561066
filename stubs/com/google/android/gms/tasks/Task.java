// Stand-in for Google Play services' Task: the outcome of an asynchronous call. The stand-ins
// that return one have already finished the call; listeners are told on the main thread.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public final class Task<TResult> {
    /**
     * Holds no result or exception, unlike Play services, whose Task gives both.
     */
    private final boolean mSuccessful;

    /**
     * A completed task that succeeded or failed.
     */
    public Task(boolean successful) {
        mSuccessful = successful;
    }

    public boolean isSuccessful() {
        return mSuccessful;
    }

    public Task<TResult> addOnCompleteListener(final OnCompleteListener<TResult> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
        return this;
    }
}
