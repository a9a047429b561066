/*
 * Holds a name, a task and optional thread settings, and starts the task on a new thread the first
 * time ensureIsRunning is called.
 */
package com.synerix.utils;

import android.util.Log;

import com.google.common.base.Preconditions;

public class ThreadMinder {

    public Thread thread = null;
    public final String name;
    public final Runnable runnable;
    public final Integer priority;
    public final Boolean isDaemon;

    public ThreadMinder(String name, Runnable runnable, Integer priority, Boolean isDaemon) {
        this.name = name;
        this.runnable = runnable;
        // when null, priority and daemon state are inherited from the invoking thread
        this.priority = priority;
        this.isDaemon = isDaemon;
    }

    /**
     * Launches at most once. Later calls only assert that the thread is alive, throwing
     * IllegalStateException after it has finished instead of restarting it.
     */
    public void ensureIsRunning() {
        if (this.thread != null) {
            Preconditions.checkState(thread.isAlive());
        } else {
            Log.d("CommunicationService", String.format("Launching new %s thread", name));

            // The thread is not given the minder's name; that name only appears in the launch log.
            this.thread = new Thread() {
                public void run() { runnable.run(); }
            };

            if (this.priority != null) {
                thread.setPriority(this.priority);
            }
            if (this.isDaemon != null) {
                thread.setDaemon(this.isDaemon);
            }
            thread.start();
        }
    }
}
