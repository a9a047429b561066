/*
 * Replaces Robolectric's JobSchedulerImpl.enqueue so that enqueued JobIntentService work actually
 * runs. The parent still records the job. On the main looper the job's service is built and
 * created, and its onHandleWork receives the work intent on a separate thread. When that thread
 * ends, a post back to the main looper destroys the service and cancels the job. Nothing happens
 * until the test idles the main looper, and the work's results arrive asynchronously after that.
 */
package com.pelvirel.testing;

import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

import java.lang.reflect.Method;

/**
 * Stands in for Android's job scheduler where the app enqueues JobIntentService work (sync,
 * refresh-token and registration services): Robolectric's JobScheduler keeps the job but never
 * starts its service. This one starts the job's service, hands it the enqueued intent on a thread
 * of its own (as JobIntentService does), then destroys the service and ends the job.
 */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
public class ShadowJobRunner extends ShadowJobScheduler.ShadowJobSchedulerImpl {

    @Implementation
    @Override
    public int enqueue(JobInfo job, JobWorkItem work) {
        // The parent records the job, so it stays among the scheduled jobs until the cancel below.
        int result = super.enqueue(job, work);
        Handler main = new Handler(Looper.getMainLooper());
        // Creation is posted to the main looper so the service is built on the main thread, and
        // only once the test idles that looper.
        main.post(() -> {
            ServiceController<? extends Service> service = Robolectric.buildService(serviceOf(job), work.getIntent()).create();
            // The work runs off the main thread, so a test must poll for its effects, for example
            // with FreshApp.waitUntil.
            new Thread(() -> {
                try {
                    Method onHandleWork = findOnHandleWork(service.get().getClass());
                    onHandleWork.setAccessible(true);
                    onHandleWork.invoke(service.get(), work.getIntent());
                } catch (ReflectiveOperationException e) {
                    // An exception thrown inside onHandleWork arrives wrapped in
                    // InvocationTargetException, which is a ReflectiveOperationException, so it is
                    // rethrown on the job thread.
                    throw new IllegalStateException(e);
                } finally {
                    // Runs whether or not the work threw, and returns to the main thread for the
                    // destroy and the cancel.
                    main.post(() -> {
                        service.destroy();
                        cancel(job.getId());
                    });
                }
            }, "job-" + job.getId()).start();
        });
        return result;
    }

    private static Class<? extends Service> serviceOf(JobInfo job) {
        try {
            // The service is named by class name in the JobInfo's component.
            return Class.forName(job.getService().getClassName()).asSubclass(Service.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Method findOnHandleWork(Class<?> type) throws NoSuchMethodException {
        // getDeclaredMethod sees only one class's own methods, so the search climbs through the
        // superclasses to reach a protected onHandleWork(Intent) that is inherited.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredMethod("onHandleWork", Intent.class);
            } catch (NoSuchMethodException ignored) {
                // declared further up
            }
        }
        throw new NoSuchMethodException(type.getName() + ".onHandleWork");
    }
}
