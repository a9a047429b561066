// Stand-in for WorkManager (androidx.work, its first API). Enqueued periodic work really runs: on
// WorkManager's own thread, first at once and then once per interval, each run waiting until its
// network constraint holds (checked every 30 seconds). A periodic request stays ENQUEUED between
// runs, is RUNNING during one and CANCELLED once cancelled; statuses are kept per tag, as LiveData.
// Nothing survives the process, unlike the real database-backed WorkManager.
package androidx.work;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class WorkManager {
    private static final String TAG = "WorkManager";
    /**
     * The library does not poll: it hands constraints to the system scheduler, which starts work
     * once the network comes up, while this stub re-checks on a timer.
     */
    private static final long CONSTRAINT_RECHECK_MILLIS = TimeUnit.SECONDS.toMillis(30);
    private static WorkManager sInstance;

    private final Context mContext;
    private final ScheduledExecutorService mExecutor = Executors.newSingleThreadScheduledExecutor(
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable, "WorkManager");
                    thread.setDaemon(true);
                    return thread;
                }
            });
    private final Map<PeriodicWorkRequest, Job> mJobs = new LinkedHashMap<>();
    private final Map<String, MutableLiveData<List<WorkStatus>>> mStatusesByTag = new HashMap<>();

    private WorkManager(Context context) {
        mContext = context;
    }

    /**
     * One per application: in a process that is one for good; where a test host starts a fresh
     * application, the previous one's work stops.
     */
    public static synchronized WorkManager getInstance() {
        Context application = currentApplication();
        if (sInstance == null || sInstance.mContext != application) {
            if (sInstance != null) {
                sInstance.mExecutor.shutdownNow();
            }
            sInstance = new WorkManager(application);
        }
        return sInstance;
    }

    /**
     * The application of this process; the real library is handed it by its start-up provider.
     */
    private static Context currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    public void enqueue(PeriodicWorkRequest request) {
        Job job = new Job(request);
        synchronized (this) {
            mJobs.put(request, job);
            publish(request.tags);
        }
        job.schedule(0);
    }

    public void cancelAllWorkByTag(String tag) {
        synchronized (this) {
            for (Job job : mJobs.values()) {
                if (job.request.tags.contains(tag)) {
                    job.cancel();
                }
            }
            publish(Collections.singleton(tag));
        }
    }

    public synchronized LiveData<List<WorkStatus>> getStatusesByTag(String tag) {
        MutableLiveData<List<WorkStatus>> statuses = mStatusesByTag.get(tag);
        if (statuses == null) {
            statuses = new MutableLiveData<>();
            statuses.postValue(statusesOf(tag));
            mStatusesByTag.put(tag, statuses);
        }
        return statuses;
    }

    private List<WorkStatus> statusesOf(String tag) {
        List<WorkStatus> statuses = new ArrayList<>();
        for (Job job : mJobs.values()) {
            if (job.request.tags.contains(tag)) {
                statuses.add(new WorkStatus(job.state));
            }
        }
        return statuses;
    }

    /**
     * Call while holding the lock.
     */
    private void publish(Iterable<String> tags) {
        for (String tag : tags) {
            MutableLiveData<List<WorkStatus>> statuses = mStatusesByTag.get(tag);
            if (statuses != null) {
                statuses.postValue(statusesOf(tag));
            }
        }
    }

    private boolean constraintsMet(Constraints constraints) {
        if (constraints.requiredNetworkType == NetworkType.NOT_REQUIRED) {
            return true;
        }
        if (mContext == null) {
            return false;
        }
        ConnectivityManager manager =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager != null ? manager.getActiveNetworkInfo() : null;
        return network != null && network.isConnected();
    }

    private final class Job implements Runnable {
        final PeriodicWorkRequest request;
        WorkStatus.State state = WorkStatus.State.ENQUEUED;
        private ScheduledFuture<?> mNext;

        Job(PeriodicWorkRequest request) {
            this.request = request;
        }

        void schedule(long delayMillis) {
            synchronized (WorkManager.this) {
                if (state != WorkStatus.State.CANCELLED && !mExecutor.isShutdown()) {
                    mNext = mExecutor.schedule(this, delayMillis, TimeUnit.MILLISECONDS);
                }
            }
        }

        /**
         * Call while holding the lock. A run under way finishes, but no other starts.
         */
        void cancel() {
            state = WorkStatus.State.CANCELLED;
            if (mNext != null) {
                mNext.cancel(false);
            }
        }

        @Override
        public void run() {
            synchronized (WorkManager.this) {
                if (state == WorkStatus.State.CANCELLED) {
                    return;
                }
                if (!constraintsMet(request.constraints)) {
                    if (!mExecutor.isShutdown()) {
                        mNext = mExecutor.schedule(this, CONSTRAINT_RECHECK_MILLIS,
                                TimeUnit.MILLISECONDS);
                    }
                    return;
                }
                state = WorkStatus.State.RUNNING;
                publish(request.tags);
            }
            Worker.Result result;
            try {
                Worker worker = request.workerClass.newInstance();
                worker.setApplicationContext(mContext);
                result = worker.doWork();
            } catch (Throwable t) {
                Log.e(TAG, "Worker " + request.workerClass.getName() + " failed", t);
                result = Worker.Result.FAILURE;
            }
            Log.i(TAG, "Worker " + request.workerClass.getName() + " result " + result);
            synchronized (WorkManager.this) {
                if (state == WorkStatus.State.RUNNING) {
                    state = WorkStatus.State.ENQUEUED;
                }
                publish(request.tags);
            }
            schedule(request.intervalMillis);
        }
    }
}
