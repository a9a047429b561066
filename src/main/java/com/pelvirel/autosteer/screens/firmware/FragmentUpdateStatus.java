/*
 * Shows the progress of a running firmware update, fed by sticky status events from the event bus,
 * and closes the host activity once progress reaches 100. When the page becomes visible,
 * registerFirmwareUpdateStatus shows the host's selection and asks the service to register for
 * updates. Each FirmwaresUpdateStatusEvent then refreshes the bar, the names and the percentage on
 * the main thread. The isUpdateCompleted flag makes the completion steps (buzzer, snackbar, reboot
 * message and delayed close) run once, even if several events report 100, until the page registers
 * again.
 */
package com.pelvirel.autosteer.screens.firmware;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvirel.R;
import com.pelvirel.autosteer.eventbus.FirmwaresUpdateRegisterEvent;
import com.pelvirel.autosteer.eventbus.FirmwaresUpdateStatusEvent;
import com.pelvirel.autosteer.eventbus.models.FirmwareStartUpdate;
import com.pelvirel.autosteer.services.BuzzerService;
import com.pelvirel.autosteer.ti7.messages.RebootMessage;
import com.pelvirel.listeners.IFirmwareUpdateListener;
import com.pelvirel.widgets.CustomSnackbar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentUpdateStatus extends BaseUpdateFirmwareFragment {
    private final String TAG = FirmwareStartUpdate.class.getSimpleName();
    @BindView(R.id.txt_error)
    TextView txtError;
    @BindView(R.id.txt_driver)
    TextView txtDriver;
    @BindView(R.id.txt_firmware)
    TextView txtFirmware;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;
    @BindView(R.id.txt_progress_percentage)
    TextView mTxtPercentageCompleted;
    @BindView(R.id.lblUpdating)
    TextView lblUpdating;
    @BindView(R.id.rootView)
    View mRootView;
    /**
     * Keeps firmwareUpdateCompleted from running again on later events at 100 or more; reset to
     * false on each registration.
     */
    private boolean isUpdateCompleted;
    private IFirmwareUpdateListener mFirmwareUpdateListener;
    private BuzzerService mBuzzerService;

    public static FragmentUpdateStatus newInstance() {
        return new FragmentUpdateStatus();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built on the fragment's event bus so that completion can sound the buzzer.
        mBuzzerService = new BuzzerService(mEventBus, null);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Unlike FragmentStartUpdate, this takes the listener from the attaching context, so it is
        // there from onAttach onward.
        mFirmwareUpdateListener = (IFirmwareUpdateListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_firmware_update_status, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getUserVisibleHint()) {
            registerFirmwareUpdateStatus();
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
            registerFirmwareUpdateStatus();
        }
    }

    /**
     * Resets the label, shows the host's current selection and asks the service to register for
     * update status. The step 3 readiness flag follows the bar as it stands: it is true only if
     * progress has already reached 100, as on a page shown again after completion.
     */
    private void registerFirmwareUpdateStatus() {
        lblUpdating.setText(R.string.updating_please_wait);
        String selectedFirmwareDriverName = mFirmwareUpdateListener.getSelectedFirmwareDriverName();
        String selectedFirmwareName = mFirmwareUpdateListener.getSelectedFirmwareName();

        txtDriver.setText(translate(selectedFirmwareDriverName));
        txtFirmware.setText(selectedFirmwareName);

        mFirmwareUpdateService.registerFirmwareUpdate();

        // step 3: update status
        mFirmwareUpdateListener.readyForNextStep(mProgressBar.getProgress() >= 100, 3);
        // Reset after the readiness call, so the next event at 100 triggers completion again.
        isUpdateCompleted = false;
    }

    /**
     * Sticky, so the last register response posted before this fragment subscribed is delivered on
     * registration; it is only logged.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(FirmwaresUpdateRegisterEvent event) {
        Log.i(TAG, event.response);
    }

    /**
     * Sticky, so a fragment that subscribes mid-update gets the latest status at once; null names
     * show as empty text.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(FirmwaresUpdateStatusEvent event) {
        Log.i(TAG, event.response.statusCode + ", " + event.response.updateProgress);

        mProgressBar.setProgress(event.response.updateProgress);
        txtDriver.setText(translate(event.response.driverName == null ? "" : event.response.driverName));
        txtFirmware.setText(event.response.firmwareName == null ? "" : event.response.firmwareName);
        // For example, progress 40 shows "40 % " followed by the completed string, while 100
        // switches the label to the completed text and leaves the percentage as it was last shown.
        if (event.response.updateProgress >= 100) {
            lblUpdating.setText(R.string.update_completed);
            if (!isUpdateCompleted) {
                firmwareUpdateCompleted();
            }
            isUpdateCompleted = true;
        } else {
            mTxtPercentageCompleted.setText(event.response.updateProgress + " % " + getString(R.string.completed));
        }
    }

    /**
     * Beeps, shows a long styled snackbar and posts a RebootMessage on the bus; after 5000 ms it
     * tells the host that step 3 is done and finishes the activity.
     */
    protected void firmwareUpdateCompleted() {
        mBuzzerService.startQuickBuzzer();
        Snackbar snackbar = Snackbar.make(mRootView, R.string.firmware_update_is_completed_message, Snackbar.LENGTH_LONG);
        CustomSnackbar.addStyle(getContext(), snackbar).show();
        mEventBus.post(new RebootMessage());
        // Posted on the root view, so the delayed work runs on the main thread.
        mRootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // getActivity returns null if the fragment has been detached by then, and there
                // is then nothing left to confirm or close.
                if (getActivity() == null) {
                    return;
                }
                mFirmwareUpdateListener.readyForNextStep(true, 3);
                getActivity().finish();
            }
        }, 5000);
    }
}
