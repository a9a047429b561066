package com.pelvirel.spraying.coverage;

import com.pelvirel.spraying.managers.NozzleStateManager;

/**
 * This is a abstraction to expose a NozzleCoverageRunnable
 * and maintain thread and object states
 */
@SuppressWarnings({"WeakerAccess", "DefaultFileTemplate"})
public class NozzleStateTask
{
    public NozzleStateTask()
    {
        // Captures the manager's static instance; it must already exist, or getCurrentThread later
        // synchronizes on null and throws.
        sNozzleStateManager = NozzleStateManager.sStateManager;
    }


    // c.f. usage in NozzleStateManager
    private static NozzleStateManager sNozzleStateManager;




    // The actual coverage runnable which executed on a thread off the UI thread
    public NozzleCoverageRunnable mNozzleCoverageRunnable;




    /**
     * Return the Thread that this Task is running on. The method must first get a lock on a
     * static field, in this case the NozzleStateManager object
     * @return the current Thread or null if the task is not running
     */
    public Thread getCurrentThread() {

        // Locks on the shared manager so the read is ordered with other code holding the same
        // lock.
        synchronized (sNozzleStateManager) {

            return mCurrentThread;
        }
    }

    public Thread mCurrentThread;

    public Runnable getNozzleCoverageRunnable() {
        return mNozzleCoverageRunnable;
    }
}
