/*
 * A JUnit rule that gives each test the app as a new process would have it, with the operator
 * already logged in. before() runs in a fixed order. It first clears the JobIntentService
 * enqueuers and ButterKnife's click flag, then starts a new process and clears some statics. Next
 * it starts the cloud, which clears FreshApp's singletons again, and last it logs the operator in.
 * after() stops the cloud and clears the enqueuers again, so cloud() is meaningful only while a
 * test runs.
 */
package com.pelvirel.testing;

import android.support.v4.app.JobIntentService;

import butterknife.internal.DebouncingOnClickListener;

import com.pelvirel.services.UserServiceFactory;
import com.pelvirel.spraying.SprayingRig;
import com.pelvirel.utilities.SharedPreferencesUtility;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;
import java.util.Map;

import standin.cloud.CloudServer;

/**
 * For each test: the app as a new process has it, the cloud stand-in started with FreshApp's seed
 * and its operator logged in with the terms accepted; the cloud stops after the test.
 */
public class OperatorLoggedIn extends ExternalResource {

    private CloudServer mCloud;

    @Override
    protected void before() throws Throwable {
        forgetJobEnqueuers();
        // ButterKnife refuses clicks until a runnable it posted has run; one posted in an earlier
        // test's looper never will.
        Field clicksEnabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicksEnabled.setAccessible(true);
        // The field is static, so null is passed as the target.
        clicksEnabled.setBoolean(null, true);
        SprayingRig.newProcess();
        AppStatics.clear("com.pelvirel.workers.AutoSyncManagerFactory",
                "com.pelvirel.services.VehicleConfigurationService",
                "com.pelvirel.services.WorkOrderService");
        mCloud = FreshApp.startCloud();
        // Logs in through the app itself, as FreshApp.logIn does, but always as the seeded
        // operator.
        if (!UserServiceFactory.getInstance().login(FreshApp.OPERATOR, FreshApp.PASSWORD)) {
            throw new AssertionError("the operator could not log in");
        }
        SharedPreferencesUtility.setLiabilityAccepted(true);
    }

    @Override
    protected void after() {
        mCloud.stop();
        // Cleared again so that an enqueuer made during this test is not passed on to the next
        // one.
        forgetJobEnqueuers();
    }

    /**
     * JobIntentService keeps, per service, an enqueuer holding the JobScheduler of the test that
     * first enqueued (and that test's shadow of it, such as ShadowJobRunner); a new process has none.
     */
    private static void forgetJobEnqueuers() {
        try {
            Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
            enqueuers.setAccessible(true);
            ((Map<?, ?>) enqueuers.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // A missing field or refused access becomes an IllegalStateException, which fails the
            // rule before the test runs.
            throw new IllegalStateException(e);
        }
    }

    public CloudServer cloud() {
        return mCloud;
    }
}
