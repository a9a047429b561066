/*
 * Setup step that makes the vehicle known to the connected controller active, pushes its steering
 * configuration to the hardware, and tells the host SetupProgressListener whether calibration is
 * still needed. When the page becomes visible, validateVehicle shows a loading view and either
 * activates the controller's vehicle or marks calibration as required. Results come back as
 * EventBus events on the main thread, which are received only between onResume and onPause. A
 * successful set-active event starts a batch of parameter reads and default writes, and after a
 * delay vehicleConfigurationComplete hides the loading view and reports. Failures hide the loading
 * view and show error text instead.
 */
package com.pelvirel.autosteer.screens.setup;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.synerix.utils.ApplicationBus;
import com.pelvirel.R;
import com.pelvirel.autosteer.eventbus.VehicleCreatedEvent;
import com.pelvirel.autosteer.eventbus.VehicleDeletedEvent;
import com.pelvirel.autosteer.eventbus.VehicleSetActiveEvent;
import com.pelvirel.autosteer.ti7.messages.DisengageAutoSteerMessage;
import com.pelvirel.autosteer.ti7.messages.SteeringParamType;
import com.pelvirel.autosteer.ti7.models.VehicleList;
import com.pelvirel.listeners.SetupProgressListener;
import com.pelvirel.services.VehicleConfigurationService;
import com.pelvirel.services.VehicleConfigurationServiceFactory;
import com.pelvirel.utilities.SharedPreferencesUtility;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SetupValidateVehicleStepFragment extends Fragment {

    /**
     * The application-wide bus, fetched in onCreate so it exists before onResume registers on it.
     */
    protected EventBus mEventBus;
    private static final String TAG = "ValidateVehicleFragment";

    private VehicleConfigurationService mVehicleConfigService;

    private SetupProgressListener mSetupProgressListener;

    private View mLoadingView;
    private TextView mErrorTextView;

    /**
     * Sent to the listener on completion; true when the controller knows no vehicle or only
     * default calibration values are available.
     */
    private boolean mCalibrationRequired;

    /**
     * Written by validateVehicle or by a created-vehicle event, and saved to shared preferences
     * only when a set-active event succeeds.
     */
    private String mActiveHardwareVehicleId;

    public static SetupValidateVehicleStepFragment newInstance() {
        SetupValidateVehicleStepFragment fragment = new SetupValidateVehicleStepFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public SetupValidateVehicleStepFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mEventBus = ApplicationBus.getEventBus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_setup_validate_vehicle, container, false);

        // The service is only fetched here, so validateVehicle depends on the view having been
        // created first.
        mVehicleConfigService = VehicleConfigurationServiceFactory.getInstance();

        mErrorTextView = (TextView) view.findViewById(R.id.textSetupError);

        mLoadingView = view.findViewById(R.id.setup_validate_vehicle_loading);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Events posted while the fragment is paused are not delivered to it.
        mEventBus.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mEventBus.register(this);
    }

    /**
     * Runs the validation each time this page becomes the visible one, not just the first time.
     */
    @Override
    public void setUserVisibleHint(boolean visible){
        super.setUserVisibleHint(visible);
        if (visible) {
            validateVehicle();
        }
    }

    public void validateVehicle() {
        mLoadingView.setVisibility(View.VISIBLE);
        // Clears any error left by an earlier attempt before retrying.
        mErrorTextView.setText("");

        // A non-null id means the controller already has a vehicle, which is then made the active
        // hardware vehicle.
        mActiveHardwareVehicleId = mVehicleConfigService.setActiveVehicleWithController();
        if(mActiveHardwareVehicleId != null) {
            mCalibrationRequired = false;
            mVehicleConfigService.setActiveHardwareVehicle(mActiveHardwareVehicleId);
        } else {
            // With no controller vehicle, calibration is required whatever happens later.
            mCalibrationRequired = true;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement SetupProgressListener; otherwise this cast throws.
        mSetupProgressListener = (SetupProgressListener) context;
    }

    /**
     * Can only raise the calibration flag, never clear it. For example, if a controller vehicle
     * was found (flag false) but default calibration values are in use, true is reported.
     */
    public void vehicleConfigurationComplete(){
        if (!mCalibrationRequired) {
            if (mVehicleConfigService.isUsingDefaultCalibrationValues()) { // require calibration if no controller calibration data available
                mCalibrationRequired = true;
            }
        }
        // The listener is told before the loading view is hidden.
        mSetupProgressListener.setupComplete(mCalibrationRequired);
        mLoadingView.setVisibility(View.GONE);
    }

    /**
     * Leaves the flag and the listener alone, so the step stays in place and shows the error.
     */
    public void vehicleConfigurationError(){
        mLoadingView.setVisibility(View.GONE);
        mErrorTextView.setText(R.string.issue_configuring_selected_vehicle);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    ////
    ////         EventBus Events
    ////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VehicleCreatedEvent event) {
        Log.i(TAG, "VEHICLE CREATED EVENT");

        if("".equals(event.result)) {
            // VEHICLE CREATE ERROR
            vehicleConfigurationError();
        } else {
            // On a non-empty result, the created vehicle parsed from the JSON becomes the active
            // hardware vehicle, and defaults are then applied to it.
            mVehicleConfigService.requestVehicleList();
            Gson gson = new Gson();
            VehicleList vehicleList = gson.fromJson(event.result, VehicleList.class);
            mActiveHardwareVehicleId = vehicleList.Vehicle.id;
            mVehicleConfigService.setActiveHardwareVehicle(mActiveHardwareVehicleId);
            mVehicleConfigService.setVehicleDefaults();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VehicleDeletedEvent event) {
        // A non-zero result is a failure code; it is logged and shown as a configuration error.
        if (event.result != 0) {
            Log.i(TAG, "Vehicle Delete Failed: " + event.result);
            vehicleConfigurationError();
        } else {
            Log.i(TAG, "Vehicle Delete Successfully");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VehicleSetActiveEvent event) {
        Log.i(TAG, "Set Active Event Received");

        switch (event.result) {
            case 0: // success
                // The active id is persisted only after the hardware confirms it.
                SharedPreferencesUtility.setActiveHardwareVehicle(mActiveHardwareVehicleId);
                // Cached parameters are cleared before the six steering parameters are read back
                // from the hardware.
                mVehicleConfigService.clearSteeringParameters();
                mVehicleConfigService.getSteeringParameterFromHardware(SteeringParamType.DEADBAND_LEFT);
                mVehicleConfigService.getSteeringParameterFromHardware(SteeringParamType.DEADBAND_RIGHT);
                mVehicleConfigService.getSteeringParameterFromHardware(SteeringParamType.ACTUATOR_KP);
                mVehicleConfigService.getSteeringParameterFromHardware(SteeringParamType.AGGRESSIVENESS);
                mVehicleConfigService.getSteeringParameterFromHardware(SteeringParamType.SENSIBILITY);
                mVehicleConfigService.getSteeringParameterFromHardware(SteeringParamType.OVERRIDE_GAIN);
                mVehicleConfigService.setActiveVehicleImplement();
                mVehicleConfigService.setDefaultAngleErrorToEngage();
                mVehicleConfigService.setDefaultDistanceErrorToEngage();
                mVehicleConfigService.setMaxOperationSpeed();
                mVehicleConfigService.setMinOperationSpeed();
                mVehicleConfigService.setMinGpsQuality();
                // The Handler is created on the main thread because of ThreadMode.MAIN, so the
                // completion runs there after 3000 ms, even if the fragment has been paused by
                // then.
                new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            vehicleConfigurationComplete();
                        }
                    },3000);
                break;
            case 1: // failure
                vehicleConfigurationError();
                break;
            case 2: // steering engaged
                Log.w(TAG, "Steering engaged, unable to set active vehicle");
                vehicleConfigurationError();
                // Besides showing the error, the fragment asks for auto-steer to be disengaged by
                // posting on the bus.
                mEventBus.post(new DisengageAutoSteerMessage());
                break;
            // Any unlisted result code is treated as a failure.
            default:
                vehicleConfigurationError();
                break;
        }
    }
}
