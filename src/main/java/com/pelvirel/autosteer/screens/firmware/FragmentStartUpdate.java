/*
 * Shows the driver and firmware chosen earlier in the host activity, asks the update service to
 * start flashing them, and reacts to the service's answer. The host activity is cast to
 * IFirmwareUpdateListener in onCreate; it supplies the two names and is told when step 2 may go
 * ahead. loadFirmwareDetailsToUpdate runs when the page is visible and resumed, and caches the
 * names in fields. The later StartUpdateEvent handler passes those cached names to
 * startUpdateFirmware. The service replies with a FirmwaresStartUpdateEvent on the main thread,
 * which either hands over to the status step or shows an error.
 */
package com.pelvirel.autosteer.screens.firmware;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvirel.R;
import com.pelvirel.autosteer.eventbus.FirmwaresStartUpdateEvent;
import com.pelvirel.listeners.IFirmwareUpdateListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentStartUpdate extends BaseUpdateFirmwareFragment {

    @BindView(R.id.txt_driver)
    TextView txtDriver;
    @BindView(R.id.txt_firmware)
    TextView txtFirmware;
    @BindView(R.id.txt_error)
    TextView txtError;

    /**
     * The host activity seen through its listener interface; it is set in onCreate, so a host that
     * does not implement IFirmwareUpdateListener fails there with a ClassCastException.
     */
    IFirmwareUpdateListener mFirmwareUpdateListener;

    /**
     * Filled by loadFirmwareDetailsToUpdate and held until the next load; they are null until the
     * first load, and those are the values startUpdateFirmware receives if the start event comes
     * earlier.
     */
    private String selectedDriverName;
    private String selectedFirmwareName;

    public static FragmentStartUpdate newInstance() {
        return new FragmentStartUpdate();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirmwareUpdateListener = (IFirmwareUpdateListener) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_confirm_firmware_update, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Covers a page that is already visible when its activity is created; setUserVisibleHint
        // covers a page shown later, but only while resumed, since the bound views and the
        // listener must already exist.
        if (getUserVisibleHint()) {
            loadFirmwareDetailsToUpdate();
        }
    }

    @Override
    protected void registerForEventBus() {
        mEventBus.register(this);
    }

    @Override
    protected void unregisterForEventBus() {
        mEventBus.unregister(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            loadFirmwareDetailsToUpdate();
        }
    }

    /**
     * Clears any earlier error, reads the current selection from the host and shows it, with the
     * driver name passed through translate. It then tells the host that step 2 is ready, so the
     * start can be requested.
     */
    private void loadFirmwareDetailsToUpdate() {
        txtError.setText("");
        selectedDriverName = mFirmwareUpdateListener.getSelectedFirmwareDriverName();
        selectedFirmwareName = mFirmwareUpdateListener.getSelectedFirmwareName();
        txtDriver.setText(translate(selectedDriverName));
        txtFirmware.setText(selectedFirmwareName);
        // step 2: start update
        mFirmwareUpdateListener.readyForNextStep(true, 2);
    }

    /**
     * Fired by the host's start request with no threadMode, so it runs on the posting thread; it
     * uses the names cached by the last load.
     */
    @Subscribe
    public void onEvent(FirmwareUpdateActivity.StartUpdateEvent event) {
        txtError.setText("");
        mFirmwareUpdateService.startUpdateFirmware(selectedDriverName, selectedFirmwareName);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FirmwaresStartUpdateEvent event) {
        // 0 = started, 1 = invalid driver, 2 = invalid firmware, 3 = update already in progress
        switch (event.response.startUpdateStatusCode) {
            // Started: the host moves on to the update status step.
            case 0:
                mFirmwareUpdateListener.loadFirmwareUpdateStatus();
                break;
            case 1:
                txtError.setText(R.string.invalid_driver);
                break;
            case 2:
                txtError.setText(R.string.invalid_firmware);
                break;
            // Already in progress: the host also moves to the status step, and the error text is
            // cleared again afterwards.
            case 3:
                txtError.setText(R.string.update_in_progress);
                mFirmwareUpdateListener.loadFirmwareUpdateStatus();
                txtError.setText("");
                break;
        }
    }

}
