package com.pelvirel.spraying.coverage;

import android.os.Process;

/**
 * This is a class where the actual coverage calculation code is executed off from the UI thread
 * which calls the checkNozzleCoverage() method
 */

@SuppressWarnings("DefaultFileTemplate")
public class NozzleCoverageRunnable implements Runnable {

    public NozzleCoverageRunnable(final ICoverageCheck coverageCheck) {
        this.coverageCheck = coverageCheck;
    }

    NozzleStateTask nozzleStateTask;

    ICoverageCheck coverageCheck;
    /**
     * Set the task, lower the thread priority and record the current thread on the task
     * @param nozzleStateTask
     */
    public void setThread(final NozzleStateTask nozzleStateTask)
    {
        this.nozzleStateTask = nozzleStateTask;
        // Lowers the priority of the thread that calls this method, so it must be called from the
        // worker thread itself.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        // Recorded so getCurrentThread can report which thread runs this task.
        nozzleStateTask.mCurrentThread = Thread.currentThread();
    }

    @Override
    public void run() {

        // Runs the whole coverage calculation on the calling thread.
        coverageCheck.checkNozzleCoverage();
    }
}
