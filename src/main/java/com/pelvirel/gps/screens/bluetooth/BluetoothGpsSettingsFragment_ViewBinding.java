/*
 * Binds a fragment's layout views into the fragment's fields and routes view events to fragment
 * methods, using ButterKnife helpers. The constructor looks up each view by id in the given source
 * view, checks its type where the field needs one, and attaches a listener wherever a handler
 * method is named. Each view that gets a listener is also stored in one of six view fields on this
 * object, because unbind needs those views again to detach the listeners. The constructor must run
 * before unbind, and unbind may run only once; a second call throws.
 */
package com.pelvirel.gps.screens.bluetooth;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvirel.R;

public class BluetoothGpsSettingsFragment_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind; a null value marks the binding as already
     * cleared, which is how unbind rejects a second call.
     */
    private BluetoothGpsSettingsFragment target;

    /**
     * Each of these six fields holds one view that received a listener in the constructor, so
     * unbind can remove it; views bound only as fields need no copy here because they are reached
     * through target.
     */
    private View view2131296882;
    private View view2131296349;
    private View view2131296336;
    private View view2131296345;
    private View view2131296370;
    private View view2131296342;

    /**
     * The source must be the inflated view that contains every id below. findRequiredView throws
     * as soon as an id is missing, and its quoted text names the field or method for that error,
     * so a layout without one of these views fails at bind time instead of leaving a null field.
     */
    @UiThread
    public BluetoothGpsSettingsFragment_ViewBinding(final BluetoothGpsSettingsFragment target, View source) {
        this.target = target;

        // Reused for each view that needs both a field and a listener, so it is saved into its
        // view field before the next lookup overwrites it.
        View view;
        target.mBluetoothListContainer = Utils.findRequiredView(source, R.id.bluetoothListContainer, "field 'mBluetoothListContainer'");
        // Beyond the lookup, this also checks that the view is a ListView and fails with a message
        // naming the field if the cast is invalid.
        target.mListViewBluetooth = Utils.findRequiredViewAsType(source, R.id.listViewBluetooth, "field 'mListViewBluetooth'", ListView.class);
        target.mTxtLatitude = Utils.findRequiredViewAsType(source, R.id.txtLatitude, "field 'mTxtLatitude'", TextView.class);
        target.mTxtLongitude = Utils.findRequiredViewAsType(source, R.id.txtLongitude, "field 'mTxtLongitude'", TextView.class);
        target.mTxtAltitude = Utils.findRequiredViewAsType(source, R.id.txtAltitude, "field 'mTxtAltitude'", TextView.class);
        target.mTxtSpeed = Utils.findRequiredViewAsType(source, R.id.txtSpeed, "field 'mTxtSpeed'", TextView.class);
        target.mTxtHeading = Utils.findRequiredViewAsType(source, R.id.txtHeading, "field 'mTxtHeading'", TextView.class);
        target.mTxtQuality = Utils.findRequiredViewAsType(source, R.id.txtQuality, "field 'mTxtQuality'", TextView.class);
        target.mTxtSatelliteCount = Utils.findRequiredViewAsType(source, R.id.txtSatelliteCount, "field 'mTxtSatelliteCount'", TextView.class);
        target.mTxtGpsStatus = Utils.findRequiredViewAsType(source, R.id.txtGpsStatus, "field 'mTxtGpsStatus'", TextView.class);
        target.mEmptyListView = Utils.findRequiredView(source, R.id.emptyViewList, "field 'mEmptyListView'");
        // The switch is looked up once and used twice: castView checks that it is a SwitchCompat
        // for the field, while the listener only needs it as a CompoundButton.
        view = Utils.findRequiredView(source, R.id.switchAutoConnectBluetooth, "field 'mSwitchAutoConnectBluetooth' and method 'onAutoConnectSwitchCheckChanged'");
        target.mSwitchAutoConnectBluetooth = Utils.castView(view, R.id.switchAutoConnectBluetooth, "field 'mSwitchAutoConnectBluetooth'", SwitchCompat.class);
        view2131296882 = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                target.onAutoConnectSwitchCheckChanged(button, checked);
            }
        });
        target.mTxtLastConnectedBluetoothDevice = Utils.findRequiredViewAsType(source, R.id.txtLastConnectedBluetoothDevice, "field 'mTxtLastConnectedBluetoothDevice'", TextView.class);
        target.mDeviceDetailsView = Utils.findRequiredView(source, R.id.deviceDetailsView, "field 'mDeviceDetailsView'");
        target.mTxtModel = Utils.findRequiredViewAsType(source, R.id.txtModel, "field 'mTxtModel'", TextView.class);
        target.mTxtPsn = Utils.findRequiredViewAsType(source, R.id.txtPSN, "field 'mTxtPsn'", TextView.class);
        target.mTxtSoftwareVersion = Utils.findRequiredViewAsType(source, R.id.txtSoftwareVersion, "field 'mTxtSoftwareVersion'", TextView.class);
        target.mTxtSubscriptionStatus = Utils.findRequiredViewAsType(source, R.id.txtCorrectionStatus, "field 'mTxtSubscriptionStatus'", TextView.class);
        target.mLayoutAuthExpiration = Utils.findRequiredView(source, R.id.layoutAuthExpiration, "field 'mLayoutAuthExpiration'");
        target.mTxtAuthExpirationDate = Utils.findRequiredViewAsType(source, R.id.txtAuthExpirationDate, "field 'mTxtAuthExpirationDate'", TextView.class);
        target.mTxtGpsAuthMessage = Utils.findRequiredViewAsType(source, R.id.txtGpsAuthMessage, "field 'mTxtGpsAuthMessage'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btnGpsAuth, "field 'mBtnGpsAuth' and method 'onGpsAuthBtnClicked'");
        target.mBtnGpsAuth = Utils.castView(view, R.id.btnGpsAuth, "field 'mBtnGpsAuth'", Button.class);
        view2131296349 = view;
        // DebouncingOnClickListener ignores further clicks until a reset it posts to the main
        // thread has run, so a quick double tap reaches onGpsAuthBtnClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onGpsAuthBtnClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnConfigure, "field 'mBtnConfigure' and method 'onConfigureGps'");
        target.mBtnConfigure = Utils.castView(view, R.id.btnConfigure, "field 'mBtnConfigure'", Button.class);
        view2131296336 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // Unlike the auth and subscription handlers, this one gets no view argument.
                target.onConfigureGps();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnFactoryReset, "field 'mBtnFactoryResetGps' and method 'onResetGpsModelClicked'");
        target.mBtnFactoryResetGps = Utils.castView(view, R.id.btnFactoryReset, "field 'mBtnFactoryResetGps'", Button.class);
        view2131296345 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onResetGpsModelClicked();
            }
        });
        target.mLayoutProgress = Utils.findRequiredView(source, R.id.progressLayout, "field 'mLayoutProgress'");
        target.mTxtProgressMessage = Utils.findRequiredViewAsType(source, R.id.txtProgressMessage, "field 'mTxtProgressMessage'", TextView.class);
        target.mTerraStarSubscriptionStatus = Utils.findRequiredViewAsType(source, R.id.txtTerraStarSubscriptionStatus, "field 'mTerraStarSubscriptionStatus'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btnStartSubscription, "field 'mBtnStartSubscription' and method 'onStartSubscriptionClicked'");
        target.mBtnStartSubscription = Utils.castView(view, R.id.btnStartSubscription, "field 'mBtnStartSubscription'", Button.class);
        view2131296370 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onStartSubscriptionClicked(clicked);
            }
        });
        target.mTerraStarStatus = Utils.findRequiredViewAsType(source, R.id.txtTerraStarStatus, "field 'mTerraStarStatus'", TextView.class);
        target.mTxtSubscriptionExpiryDate = Utils.findRequiredViewAsType(source, R.id.txtSubscriptionExpiryDate, "field 'mTxtSubscriptionExpiryDate'", TextView.class);
        target.mTxtLatStdDev = Utils.findRequiredViewAsType(source, R.id.txtLatStdDev, "field 'mTxtLatStdDev'", TextView.class);
        target.mTxtLonStdDev = Utils.findRequiredViewAsType(source, R.id.txtLonStdDev, "field 'mTxtLonStdDev'", TextView.class);
        target.mBtnOptionsLayout = Utils.findRequiredView(source, R.id.btnOptionsLayout, "field 'mBtnOptionsLayout'");
        // Only a click handler is bound for this button; no fragment field receives it, so this
        // object's view field is the only reference kept for unbind.
        view = Utils.findRequiredView(source, R.id.btnDisconnect, "method 'onGpsDisconnect'");
        view2131296342 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onGpsDisconnect(clicked);
            }
        });
    }

    /**
     * Detaches everything the constructor attached. Calling it twice throws IllegalStateException,
     * because the first call nulls target.
     */
    @Override
    @CallSuper
    public void unbind() {
        // Read into a local so the fragment's fields can still be cleared after this.target is
        // nulled.
        BluetoothGpsSettingsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        // After this, the fragment's fields hold no views, and any fragment code that reads them
        // later sees null.
        target.mBluetoothListContainer = null;
        target.mListViewBluetooth = null;
        target.mTxtLatitude = null;
        target.mTxtLongitude = null;
        target.mTxtAltitude = null;
        target.mTxtSpeed = null;
        target.mTxtHeading = null;
        target.mTxtQuality = null;
        target.mTxtSatelliteCount = null;
        target.mTxtGpsStatus = null;
        target.mEmptyListView = null;
        target.mSwitchAutoConnectBluetooth = null;
        target.mTxtLastConnectedBluetoothDevice = null;
        target.mDeviceDetailsView = null;
        target.mTxtModel = null;
        target.mTxtPsn = null;
        target.mTxtSoftwareVersion = null;
        target.mTxtSubscriptionStatus = null;
        target.mLayoutAuthExpiration = null;
        target.mTxtAuthExpirationDate = null;
        target.mTxtGpsAuthMessage = null;
        target.mBtnGpsAuth = null;
        target.mBtnConfigure = null;
        target.mBtnFactoryResetGps = null;
        target.mLayoutProgress = null;
        target.mTxtProgressMessage = null;
        target.mTerraStarSubscriptionStatus = null;
        target.mBtnStartSubscription = null;
        target.mTerraStarStatus = null;
        target.mTxtSubscriptionExpiryDate = null;
        target.mTxtLatStdDev = null;
        target.mTxtLonStdDev = null;
        target.mBtnOptionsLayout = null;

        ((CompoundButton) view2131296882).setOnCheckedChangeListener(null);
        view2131296882 = null;
        view2131296349.setOnClickListener(null);
        view2131296349 = null;
        view2131296336.setOnClickListener(null);
        view2131296336 = null;
        view2131296345.setOnClickListener(null);
        view2131296345 = null;
        view2131296370.setOnClickListener(null);
        view2131296370 = null;
        view2131296342.setOnClickListener(null);
        view2131296342 = null;
    }
}
