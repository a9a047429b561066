/*
 * newInstance stores a title and message, and setConnectionAttemptExceeded may also store a kit.
 * onCreateView inflates the layout, binds the views and fills them, choosing the saved-network
 * case or the plain failure case by whether a kit is set. OK opens the WiFi settings only in the
 * kit case and then dismisses; cancel only dismisses; onDestroyView releases the view bindings.
 */
package com.pelvirel.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.pelvirel.R;
import com.pelvirel.greendao.Kit;

/**
 * Tells the user that a connection (to the vehicle's WiFi, or to a Bluetooth device) failed.
 * Without a title or message it shows the WiFi one. When Android refused to replace the kit's
 * saved WiFi network, the kit is given and OK opens the WiFi settings, where the user can forget
 * that network.
 */
public class WifiSetupConnectivityErrorDialog extends DialogFragment {

    /**
     * These keys are protected so subclasses build the same arguments through createArguments.
     */
    protected static final String ARG_TITLE = "title";
    protected static final String ARG_MESSAGE = "message";

    @BindView(R.id.connectivity_error_header)
    TextView mHeader;

    @BindView(R.id.connectivity_error_text)
    public TextView mErrorText;

    @BindView(R.id.btn_ok)
    Button mBtnOk;

    @BindView(R.id.btn_cancel)
    Button mBtnCancel;

    private Kit mConnectionAttemptExceededKit;
    private Unbinder mUnbinder;

    public static WifiSetupConnectivityErrorDialog newInstance(String title, String message) {
        WifiSetupConnectivityErrorDialog dialog = new WifiSetupConnectivityErrorDialog();
        dialog.setArguments(createArguments(title, message));
        return dialog;
    }

    protected static Bundle createArguments(String title, String message) {
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        return args;
    }

    /**
     * A kit means the saved network could not be replaced; null means a plain failed connection.
     */
    public void setConnectionAttemptExceeded(Kit kit) {
        // The kit is read in onCreateView, so call this before the dialog is shown.
        mConnectionAttemptExceededKit = kit;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE drops the system title bar; the header TextView in the layout shows the
        // title instead.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_connectivity_error, container, false);
        // The bound fields stay null until this call, so it must come before any use of them.
        mUnbinder = ButterKnife.bind(this, view);

        String title = getArguments() != null ? getArguments().getString(ARG_TITLE) : null;
        String message = getArguments() != null ? getArguments().getString(ARG_MESSAGE) : null;

        // A null title and an empty title both fall back to R.string.connectivity_error.
        mHeader.setText(TextUtils.isEmpty(title) ? getString(R.string.connectivity_error) : title);

        if (mConnectionAttemptExceededKit != null) {
            // In the kit case the message argument is ignored, and the kit's SSID is inserted into
            // R.string.wifi_network_not_replaced_msg.
            mErrorText.setText(getString(R.string.wifi_network_not_replaced_msg, mConnectionAttemptExceededKit.getSsid()));
            mBtnOk.setText(R.string.wifi_settings);
            mBtnCancel.setVisibility(View.VISIBLE);
        } else {
            mErrorText.setText(TextUtils.isEmpty(message) ? getString(R.string.wifi_connectivity_error_msg) : message);
            // Cancel is hidden here, so OK is the only button that closes the dialog.
            mBtnCancel.setVisibility(View.GONE);
        }

        return view;
    }

    @OnClick(R.id.btn_ok)
    void onBtnOkClicked(View view) {
        if (mConnectionAttemptExceededKit != null) {
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        }
        // dismissAllowingStateLoss also works after the activity has saved its state, where
        // dismiss would throw.
        dismissAllowingStateLoss();
    }

    @OnClick(R.id.btn_cancel)
    void onBtnCancelClicked() {
        dismissAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // mUnbinder is null after an earlier call, or if the view was never created.
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
    }
}
