/*
 * Runs the login screen against a local CloudServer, started fresh for each test and stopped
 * after. fillIn enters the form and clicks login. For successful logins, the test polls until the
 * screen starts the next activity and then takes that intent. The checks cover where each user
 * role lands and what is kept in preferences and the database. They also cover error display
 * without navigation, validation that stops before any server call, and the forgotten-password
 * dialog.
 */
package com.pelvirel.screens.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.synerix.utils.ApplicationBus;
import com.pelvirel.R;
import com.pelvirel.greendao.User;
import com.pelvirel.screens.dashboard.ProductDashboardActivity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.cloud.CloudServer;

/** Logging in against the cloud stand-in, and resetting a forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private CloudServer cloud;
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        cloud = FreshApp.startCloud();
        activity = Robolectric.setupActivity(LoginActivity.class);
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    private void fillIn(String username, String password, boolean accept) {
        ((EditText) activity.findViewById(R.id.edit_username)).setText(username);
        ((EditText) activity.findViewById(R.id.edit_password)).setText(password);
        ((CheckBox) activity.findViewById(R.id.chk_accept_liability)).setChecked(accept);
        // ButterKnife takes a click only once the previous one has been handled on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btn_login).performClick();
    }

    private Intent loginAndWaitForNextScreen(String username) throws Exception {
        fillIn(username, FreshApp.PASSWORD, true);
        // peek leaves the intent in place, so the get below both returns it and takes it off the
        // queue.
        FreshApp.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aGoodLoginStoresTheUserAndOpensTheWorkOrders() throws Exception {
        Intent next = loginAndWaitForNextScreen(FreshApp.OPERATOR);

        assertEquals(WorkOrdersActivity.class.getName(), next.getComponent().getClassName());
        // The login screen closes itself after a good login.
        assertTrue(activity.isFinishing());
        // Read back from the preferences and the database, as after a restart of the app.
        FreshApp.forgetSingletons();
        // Each value below must come from what the login wrote: cloud id, name, organization,
        // token, and the logged-in and liability flags.
        User user = UserServiceFactory.getInstance().getLoggedInUser();
        assertEquals(cloud.data().userByName(FreshApp.OPERATOR).id, user.getCloudId());
        assertEquals("Ann", user.getFirstName());
        assertEquals(FreshApp.ORGANIZATION, user.getOrganization().getName());
        assertNotNull(user.getToken());
        assertTrue(SharedPreferencesUtility.isLoggedIn());
        assertTrue(SharedPreferencesUtility.isLiabilityAccepted());
        assertTrue(UserServiceFactory.getInstance().isTokenValid());
    }

    @Test
    public void loggingInAgainAfterALogoutUpdatesTheStoredUser() throws Exception {
        loginAndWaitForNextScreen(FreshApp.OPERATOR);
        String firstToken = UserServiceFactory.getInstance().getLoggedInUser().getToken();
        UserServiceFactory.getInstance().logout();

        // A new login screen is built, as the first one finished after its login.
        activity = Robolectric.setupActivity(LoginActivity.class);
        loginAndWaitForNextScreen(FreshApp.OPERATOR);

        // Still one user row after the second login, with a new token, so the stored user is
        // updated rather than added again.
        assertEquals(1, ApplicationBus.getDaoSession().getUserDao().count());
        assertNotEquals(firstToken, UserServiceFactory.getInstance().getLoggedInUser().getToken());
    }

    @Test
    public void aSupervisorGoesToTheDashboard() throws Exception {
        Intent next = loginAndWaitForNextScreen(FreshApp.SUPERVISOR);

        // A supervisor is sent to the dashboard instead of the work orders.
        assertEquals(ProductDashboardActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordStaysOnTheLoginWithItsError() throws Exception {
        fillIn(FreshApp.OPERATOR, "not-the-password", true);
        TextView error = activity.findViewById(R.id.txt_login_error);
        FreshApp.waitUntil(() -> error.getVisibility() == View.VISIBLE);

        // A wrong password shows the message, starts nothing, stores neither flag, and leaves the
        // button enabled for another try.
        assertEquals(activity.getString(R.string.invalid_username_or_password), error.getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        assertFalse(SharedPreferencesUtility.isLoggedIn());
        assertFalse(SharedPreferencesUtility.isLiabilityAccepted());
        assertTrue(activity.findViewById(R.id.btn_login).isEnabled());
    }

    @Test
    public void anIncompleteFormIsRefusedBeforeAnyCall() {
        EditText username = activity.findViewById(R.id.edit_username);
        EditText password = activity.findViewById(R.id.edit_password);

        // A username of spaces alone counts as empty.
        fillIn("  ", FreshApp.PASSWORD, true);
        assertEquals(activity.getString(R.string.login_field_required), username.getError());

        fillIn(FreshApp.OPERATOR, "", true);
        assertEquals(activity.getString(R.string.login_field_required), password.getError());

        // Both fields are valid but liability is not accepted, so the message goes to the error
        // text instead of a field.
        fillIn(FreshApp.OPERATOR, FreshApp.PASSWORD, false);
        assertEquals(activity.getString(R.string.login_accept_liability_required),
                ((TextView) activity.findViewById(R.id.txt_login_error)).getText().toString());

        // Idling first lets any queued work run, so an empty call log really means no request was
        // made.
        shadowOf(Looper.getMainLooper()).idle();
        // The call log is used as the failure message, naming any request that got through.
        assertTrue(cloud.calls().toString(), cloud.calls().isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private void askForPasswordReset(String email) throws Exception {
        activity.findViewById(R.id.txt_forgot_password).performClick();
        // Idles so the dialog is shown before it is looked up as the latest one.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_forgot_password_email)).setText(email);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Both outcomes end in a toast, so waiting for one covers both success and failure.
        FreshApp.waitUntil(() -> ShadowToast.getLatestToast() != null);
    }

    @Test
    public void aForgottenPasswordIsResetByMail() throws Exception {
        // The operator name is entered as the address; the toast repeats it, and the server
        // records one mail.
        askForPasswordReset(FreshApp.OPERATOR);

        assertEquals(activity.getString(R.string.forgot_password_sent, FreshApp.OPERATOR),
                ShadowToast.getTextOfLatestToast());
        assertEquals(1, cloud.data().passwordResetMails().size());
    }

    @Test
    public void aPasswordResetForAnUnknownAddressFails() throws Exception {
        askForPasswordReset("nobody@example.com");

        // An address the server does not know gives the failure toast and no mail.
        assertEquals(activity.getString(R.string.forgot_password_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(cloud.data().passwordResetMails().isEmpty());
    }
}
