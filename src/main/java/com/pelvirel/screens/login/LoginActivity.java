package com.pelvirel.screens.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.synerix.utils.ApplicationBus;
import com.pelvirel.BuildConfig;
import com.pelvirel.R;
import com.pelvirel.screens.dashboard.ProductDashboardActivity;
import com.pelvirel.screens.workordersv1.WorkOrdersActivity;
import com.pelvirel.services.SmartGuideRegistrationIntentService;
import com.pelvirel.services.UserService;
import com.pelvirel.services.UserServiceFactory;
import com.pelvirel.tasks.LoginUserTask;
import com.pelvirel.utilities.SharedPreferencesUtility;
import com.pelvirel.utilities.ToastHelper;

/**
 * Login screen: user name, password and the acceptance of the liability terms, which the work
 * order screen requires along with the login. On success the user goes on to the dashboard or the
 * work orders by role; a forgotten password can be reset by e-mail from here.
 */
public class LoginActivity extends AppCompatActivity implements LoginUserTask.OnLoginListener {

    @BindView(R.id.edit_username)
    EditText mUsername;
    @BindView(R.id.edit_password)
    EditText mPassword;
    @BindView(R.id.chk_accept_liability)
    CheckBox mAcceptLiability;
    @BindView(R.id.txt_login_error)
    TextView mLoginError;
    @BindView(R.id.btn_login)
    Button mLoginButton;
    @BindView(R.id.progress_login)
    ProgressBar mProgress;
    @BindView(R.id.txt_app_version)
    TextView mAppVersion;

    private UserService mUserService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        mUserService = UserServiceFactory.getInstance();
        mAppVersion.setText(getString(R.string.app_version_label, BuildConfig.VERSION_NAME));
    }

    /**
     * Every field is checked before the login is sent, so an incomplete form never reaches the
     * server.
     */
    @OnClick(R.id.btn_login)
    void onLoginClicked() {
        mLoginError.setVisibility(View.GONE);
        String username = mUsername.getText().toString().trim();
        String password = mPassword.getText().toString();

        if (TextUtils.isEmpty(username)) {
            mUsername.setError(getString(R.string.login_field_required));
            mUsername.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            mPassword.setError(getString(R.string.login_field_required));
            mPassword.requestFocus();
            return;
        }
        if (!mAcceptLiability.isChecked()) {
            showError(getString(R.string.login_accept_liability_required));
            return;
        }

        new LoginUserTask(this).execute(username, password);
    }

    @Override
    public void onLoginStarted() {
        mLoginButton.setEnabled(false);
        mProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoginCompleted(boolean success) {
        mProgress.setVisibility(View.GONE);
        mLoginButton.setEnabled(true);

        if (!success) {
            mPassword.setText("");
            showError(getString(R.string.invalid_username_or_password));
            return;
        }

        // The terms were accepted on this screen; logging out withdraws the acceptance again.
        SharedPreferencesUtility.setLiabilityAccepted(true);
        mUserService.registerRefreshTokenAlarm(this, null);
        // Registers this device for the push notifications of the user's new work orders.
        SmartGuideRegistrationIntentService.enqueueWork(this);
        sendUserToTheirDashboard();
    }

    /**
     * As the setup screen does: supervisors go to the dashboard, everyone else to the work orders,
     * with the back stack cleared so Back does not return to the login.
     */
    private void sendUserToTheirDashboard() {
        Intent intent;
        if (mUserService.isSupervisor(mUserService.getLoggedInUser())) {
            intent = new Intent(this, ProductDashboardActivity.class);
        } else {
            intent = new Intent(this, WorkOrdersActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    private void showError(String message) {
        mLoginError.setText(message);
        mLoginError.setVisibility(View.VISIBLE);
    }

    /**
     * Asks for the account's e-mail address, prefilled with the user name typed so far. The dialog
     * stays open until an address is entered.
     */
    @OnClick(R.id.txt_forgot_password)
    void onForgotPasswordClicked() {
        View content = getLayoutInflater().inflate(R.layout.dialog_forgot_password, null);
        final EditText email = (EditText) content.findViewById(R.id.edit_forgot_password_email);
        email.setText(mUsername.getText().toString().trim());

        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.forgot_password_title)
                .setView(content)
                .setPositiveButton(R.string.forgot_password_send, null)
                .setNegativeButton(R.string.cancel, null)
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String address = email.getText().toString().trim();
                        if (TextUtils.isEmpty(address)) {
                            email.setError(getString(R.string.login_field_required));
                            return;
                        }
                        dialog.dismiss();
                        new ForgotPasswordTask(mUserService).execute(address);
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Sends the password reset request in the background; the service answers with its text only
     * when the e-mail went out.
     */
    static class ForgotPasswordTask extends AsyncTask<String, Void, String> {
        private final UserService mUserService;
        private String mEmail;

        ForgotPasswordTask(UserService userService) {
            mUserService = userService;
        }

        @Override
        protected String doInBackground(String... params) {
            mEmail = params[0];
            return mUserService.forgotPassword(mEmail);
        }

        @Override
        protected void onPostExecute(String response) {
            if (response != null) {
                ToastHelper.showToastMessageLong(
                        ApplicationBus.getContext().getString(R.string.forgot_password_sent, mEmail));
            } else {
                ToastHelper.showToastMessageLong(
                        ApplicationBus.getContext().getString(R.string.forgot_password_failed));
            }
        }
    }
}
