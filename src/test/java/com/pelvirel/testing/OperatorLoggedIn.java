package com.pelvirel.testing;

import com.pelvirel.services.UserServiceFactory;
import com.pelvirel.spraying.SprayingRig;
import com.pelvirel.utilities.SharedPreferencesUtility;

import org.junit.rules.ExternalResource;

import standin.cloud.CloudServer;

/**
 * For each test: the app as a new process has it, the cloud stand-in started with FreshApp's seed
 * and its operator logged in with the terms accepted; the cloud stops after the test.
 */
public class OperatorLoggedIn extends ExternalResource {

    private CloudServer mCloud;

    @Override
    protected void before() throws Throwable {
        SprayingRig.newProcess();
        AppStatics.clear("com.pelvirel.workers.AutoSyncManagerFactory");
        mCloud = FreshApp.startCloud();
        if (!UserServiceFactory.getInstance().login(FreshApp.OPERATOR, FreshApp.PASSWORD)) {
            throw new AssertionError("the operator could not log in");
        }
        SharedPreferencesUtility.setLiabilityAccepted(true);
    }

    @Override
    protected void after() {
        mCloud.stop();
    }

    public CloudServer cloud() {
        return mCloud;
    }
}
