package com.pelvirel.testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import com.synerix.utils.ApplicationBus;
import com.pelvirel.testing.AppStatics;
import com.pelvirel.services.UserService;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.cloud.CloudData;
import standin.cloud.CloudServer;

/**
 * What a run of the app needs around it: the cloud stand-in seeded with an organization and its
 * users, and the app's process-wide singletons as a new process has them (Robolectric keeps
 * static fields from one test to the next, though each test gets a new database).
 */
public final class FreshApp {

    public static final String ORGANIZATION = "Green Acres Farm";
    public static final String OPERATOR = "ann@greenacres.example";
    public static final String SUPERVISOR = "sam@greenacres.example";
    public static final String PASSWORD = "harvest2026";

    private FreshApp() {
    }

    /** An organization with an operator and a supervisor, both with PASSWORD. */
    public static CloudData seed() {
        CloudData data = new CloudData();
        CloudData.Organization farm = data.addOrganization(ORGANIZATION);
        data.addUser(farm, OPERATOR, PASSWORD, "Ann", "Fielder", UserService.OPERATOR_ROLE);
        data.addUser(farm, SUPERVISOR, PASSWORD, "Sam", "Reyes", UserService.SUPERVISOR_ROLE);
        return data;
    }

    /** Starts the cloud stand-in with the seed, points the app at it and forgets the singletons. */
    public static CloudServer startCloud() throws Exception {
        CloudServer server = new CloudServer(seed()).startAndPointAppAtIt();
        forgetSingletons();
        return server;
    }

    /**
     * Creates the content providers the manifest declares, as Android does when the process
     * starts (Robolectric creates them only when first used); ProcessLifecycleOwner, which
     * ApplicationBus observes, is started by one of them.
     */
    public static void installProviders() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS);
        if (info.providers != null) {
            for (ProviderInfo provider : info.providers) {
                Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class),
                        provider.authority);
            }
        }
    }

    /**
     * Grants the permissions the manifest asks for, as a user does on the first run (the work
     * order list asks for the missing ones on each resume).
     */
    public static void grantPermissions() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(info.requestedPermissions);
    }

    /**
     * Drops the singletons that hold a database session, an API client or the logged-in user, and
     * the preferences' context (an earlier test's application, once a service has set it).
     */
    public static void forgetSingletons() throws Exception {
        AppStatics.clear("com.pelvirel.services.UserServiceFactory",
                "com.pelvirel.services.APIServiceFactory",
                "com.pelvirel.services.UserService",
                "com.pelvirel.utilities.SharedPreferencesUtility");
        ApplicationBus.lastLoggedInUserID = null;
    }

    /** Runs the main looper until the condition holds; background tasks run on their own threads. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("Timed out waiting");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
