/*
 * Singleton that runs nozzle coverage checks on a fixed-size thread pool. checkNozzleCoverage
 * wraps each runnable in a new NozzleStateTask, links the two, and submits the task's runnable to
 * the shared pool. When every thread is busy, work waits in an unbounded queue.
 */
package com.pelvirel.spraying.managers;

import com.pelvirel.spraying.coverage.NozzleCoverageRunnable;
import com.pelvirel.spraying.coverage.NozzleStateTask;
import com.pelvirel.spraying.services.SprayerHardwareService;

import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class NozzleStateManager {

    // Sets the amount of time an idle thread waits before terminating
    private static final int KEEP_ALIVE_TIME = 1;
    // Sets the Time Unit to seconds
    private static final TimeUnit KEEP_ALIVE_TIME_UNIT = TimeUnit.SECONDS;
    private static int NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors();

    private final Queue<NozzleStateTask> mNozzleStateTaskQueue;
    private final BlockingQueue<Runnable> mCoverageWorkQueue;
    private final ThreadPoolExecutor mCoverageCheckThreadPool;

    public static SprayerHardwareService sSprayerHardwareService;

    // ONLY ONE INSTANCE OF THIS IN THE APP
    public static NozzleStateManager sStateManager = new NozzleStateManager();

    private NozzleStateManager() {
        mNozzleStateTaskQueue = new LinkedBlockingDeque<>();
        mCoverageWorkQueue = new LinkedBlockingDeque<>();

        // Use at most three threads
        int threadCount = NUMBER_OF_CORES <= 3 ? NUMBER_OF_CORES : 3;
        // Core and maximum sizes are equal, so the pool never grows past threadCount. The
        // unbounded queue holds the extra work instead.
        mCoverageCheckThreadPool = new ThreadPoolExecutor(threadCount, threadCount, KEEP_ALIVE_TIME, KEEP_ALIVE_TIME_UNIT, mCoverageWorkQueue);
    }

    public static void checkNozzleCoverage(NozzleCoverageRunnable runnable) {
        NozzleStateTask task = new NozzleStateTask();
        // The runnable is linked to its task before it is submitted, so the task is reachable once
        // the runnable starts.
        runnable.setThread(task);
        task.mNozzleCoverageRunnable = runnable;
        sStateManager.mCoverageCheckThreadPool.execute(task.getNozzleCoverageRunnable());
    }
}
