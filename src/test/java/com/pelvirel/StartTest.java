package com.pelvirel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.pelvirel.screens.login.LoginActivity;
import com.pelvirel.screens.workordersv1.WorkOrdersActivity;
import com.pelvirel.services.UserServiceFactory;
import com.pelvirel.testing.FreshApp;
import com.pelvirel.utilities.SharedPreferencesUtility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.cloud.CloudServer;

/** The app's start from the manifest's launcher, and the way back to the login from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = FreshApp.startCloud();
        FreshApp.grantPermissions();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    private static String nextScreen(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theLauncherSendsALoggedOutUserToTheLogin() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        String launcher = context.getPackageManager().resolveActivity(launch, 0).activityInfo.name;
        assertEquals(WorkOrdersActivity.class.getName(), launcher);

        Activity workOrders = Robolectric.buildActivity(WorkOrdersActivity.class, launch).setup().get();

        assertEquals(LoginActivity.class.getName(), nextScreen(workOrders));
        assertTrue(workOrders.isFinishing());
    }

    @Test
    public void logOutFromTheDrawerComesBackToTheLogin() throws Exception {
        assertTrue(UserServiceFactory.getInstance().login(FreshApp.OPERATOR, FreshApp.PASSWORD));
        SharedPreferencesUtility.setLiabilityAccepted(true);
        Activity workOrders = Robolectric.buildActivity(WorkOrdersActivity.class).setup().get();

        workOrders.findViewById(R.id.btn_logout).performClick();
        // ButterKnife takes the next click (in any later test) only once this one is handled.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(LoginActivity.class.getName(), nextScreen(workOrders));
        assertTrue(workOrders.isFinishing());
        assertFalse(SharedPreferencesUtility.isLoggedIn());
        assertFalse(SharedPreferencesUtility.isLiabilityAccepted());
    }
}
