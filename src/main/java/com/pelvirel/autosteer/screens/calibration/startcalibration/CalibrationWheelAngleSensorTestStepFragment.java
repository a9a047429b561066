/*
 * Runs the wheel angle sensor automated test step of calibration. The start and pause buttons call
 * the inherited calibration service, which reports back through update for per-pass progress,
 * automaticTestResponse for the final three encoder values and handleError for messages. Progress
 * is drawn on six per-pass rings plus an overall ring. When the sixth ring reaches 100 and the
 * result or page visibility triggers a check, the step buzzes and marks its page index ready. A
 * child map fragment shows the vehicle, and a heading listener raises forward or reverse snackbars
 * for single-antenna vehicles.
 */
package com.pelvirel.autosteer.screens.calibration.startcalibration;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.synerix.utils.ApplicationBus;
import com.pelvirel.R;
import com.pelvirel.autosteer.eventbus.GpsEvent;
import com.pelvirel.autosteer.eventbus.InvertVehicleDirectionEvent;
import com.pelvirel.autosteer.services.BuzzerService;
import com.pelvirel.autosteer.services.CalibrationService;
import com.pelvirel.autosteer.services.VehicleCommunicationService;
import com.pelvirel.autosteer.ti7.messages.InvertVehicleDirectionMessage;
import com.pelvirel.autosteer.ti7.messages.SetSteeringParamValue;
import com.pelvirel.autosteer.ti7.messages.SteeringParamType;
import com.pelvirel.gps.controllers.GpsPlaybackController;
import com.pelvirel.utilities.AppUtils;
import com.pelvirel.widgets.CustomSnackbar;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CalibrationWheelAngleSensorTestStepFragment extends BaseCalibrationFragment implements CalibrationService.WheelAngleSensorTestListener,
        CalibrationService.CalibrationErrorListener {

    private final String TAG = CalibrationWheelAngleSensorTestStepFragment.class.getSimpleName();

    /**
     * Position of this step among the calibration pages, read from the PAGE_INDEX argument and
     * handed to readyForNextStep.
     */
    private int mPageIndex;
    /**
     * Heading snackbar last shown, kept so the next heading change can dismiss it before showing
     * its own.
     */
    private Snackbar mHeadingSnackBar;
    /**
     * True from a start click until a pause or the final response; it gates whether pausing calls
     * the service and whether pass 6 progress is drawn.
     */
    private boolean mTestStarted;

    @BindView(R.id.textError)
    public TextView mStatusTextView;

    @BindView(R.id.textResults)
    public TextView mResultsTextView;

    @BindView(R.id.button_start_automated_tests)
    public Button mButtonStart;

    @BindView(R.id.button_pause_automated_tests)
    public Button mButtonPause;

    @BindView(R.id.txt_pass1_result)
    public TextView mPass1;

    @BindView(R.id.txt_pass2_result)
    public TextView mPass2;

    @BindView(R.id.txt_pass3_result)
    public TextView mPass3;

    @BindView(R.id.txt_pass4_result)
    public TextView mPass4;

    @BindView(R.id.txt_pass5_result)
    public TextView mPass5;

    @BindView(R.id.txt_pass6_result)
    public TextView mPass6;

    @BindView(R.id.ringProgressBar1)
    public RingProgressBar mRingProgressBar1;

    @BindView(R.id.ringProgressBar2)
    public RingProgressBar mRingProgressBar2;

    @BindView(R.id.ringProgressBar3)
    public RingProgressBar mRingProgressBar3;

    @BindView(R.id.ringProgressBar4)
    public RingProgressBar mRingProgressBar4;

    @BindView(R.id.ringProgressBar5)
    public RingProgressBar mRingProgressBar5;

    @BindView(R.id.ringProgressBar6)
    public RingProgressBar mRingProgressBar6;

    @BindView(R.id.ringProgressBar)
    public RingProgressBar mRingProgressBar;

    @BindView(R.id.menuView)
    public View mMenuView;

    @BindView(R.id.mapContainerView)
    public View mMapContainerView;

    /**
     * Judges vehicle direction from GPS updates and reports it through
     * OnSingleAntennaHeadingChanged.
     */
    GpsPlaybackController gpsPlaybackController;

    /**
     * The page index travels in the arguments bundle, so it is still readable when the system
     * recreates the fragment.
     */
    public static CalibrationWheelAngleSensorTestStepFragment newInstance(int page) {
        CalibrationWheelAngleSensorTestStepFragment fragment = new CalibrationWheelAngleSensorTestStepFragment();
        Bundle args = new Bundle();
        args.putInt("PAGE_INDEX", page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to page 0 when the argument is absent.
        mPageIndex = getArguments().getInt("PAGE_INDEX", 0);
        gpsPlaybackController = new GpsPlaybackController();
    }

    @Override
    protected void registerForEventBus() {

    }


    @Override
    protected void unregisterForEventBus() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.layout_calibration_wheel_angle_sensor_automated_tests, container, false);

        // Binding must come before any view field is used; resetState, update and the result
        // callback all assume these fields are non-null.
        ButterKnife.bind(this, view);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        VehicleDisplaySupportMapFragment mapFragment = new VehicleDisplaySupportMapFragment();
        // replace rather than add leaves at most one map in the container if the view is built
        // again.
        ft.replace(R.id.mapContainerView, mapFragment);
        ft.commit();

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Attached once the view exists, because the callbacks anchor their snackbars on
        // mMapContainerView.
        gpsPlaybackController.setHeadingChangeListener(OnSingleAntennaHeadingChanged);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen pauses a running test and brings the start button back.
        stopCalibrationStep();
    }

    protected void stopWheelAngelSensorAutomatedTest() {
        // Only a started test is paused in the service, so pausing an idle step sends nothing.
        if (mTestStarted) {
            mCalibrationService.pauseWheelAngleSensorAutomatedTest();
        }
    }

    @Override
    public void stopCalibrationStep() {
        pauseTest();
    }

    /**
     * Puts the screen back to its pre-test state, relabels the button as start, and clears the
     * service's collected test data; used before a restart and whenever the page becomes visible.
     */
    void resetState() {
        mButtonStart.setText(R.string.start_test);
        mButtonStart.setVisibility(View.VISIBLE);
        mStatusTextView.setText("");
        mPass1.setText("");
        mPass2.setText("");
        mPass3.setText("");
        mPass4.setText("");
        mPass5.setText("");
        mPass6.setText("");

        mCalibrationService.clearWheelAngleSensorCalibrationTestData();
        mRingProgressBar1.setProgress(0);
        mRingProgressBar2.setProgress(0);
        mRingProgressBar3.setProgress(0);
        mRingProgressBar4.setProgress(0);
        mRingProgressBar5.setProgress(0);
        mRingProgressBar6.setProgress(0);
        mRingProgressBar.setProgress(0);
        mRingProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The service holds one listener of each kind in plain fields, so assigning them routes
        // progress, results and errors to this fragment.
        mCalibrationService.mWheelAngleSensorTestListener = this;
        mCalibrationService.mCalibrationErrorListener = this;

    }

    @OnClick(R.id.button_start_automated_tests)
    public void startTest(View view) {
        // The start button doubles as restart: its label is compared, ignoring case, with the
        // restart string set when pass 6 finishes, and only then are the previous run's display
        // and data cleared.
        if(mButtonStart.getText().toString().equalsIgnoreCase(getString(R.string.restart))) {
            resetState();
        }
        mCalibrationService.startWheelAngleSensorAutomatedTest();
        mTestStarted = true;
        mButtonStart.setVisibility(View.GONE);
        mButtonPause.setVisibility(View.VISIBLE);
        mRingProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Also reached from stopCalibrationStep; it swaps pause for start but keeps the button label,
     * so after a finished run it still reads restart.
     */
    @OnClick(R.id.button_pause_automated_tests)
    public void pauseTest() {
        stopWheelAngelSensorAutomatedTest();
        mTestStarted = false;
        mButtonStart.setVisibility(View.VISIBLE);
        mButtonPause.setVisibility(View.GONE);
    }


    @Override
    public void handleError(String errorMessage) {
        // Service errors replace the status text until resetState clears it.
        mStatusTextView.setText(errorMessage);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The null check covers visibility hints that arrive before the inherited service is
        // available; onResume wires the listeners in that case.
        if(isVisibleToUser && mCalibrationService != null) {
            resetState();
            mCalibrationService.mWheelAngleSensorTestListener = this;
            mCalibrationService.mCalibrationErrorListener = this;

        }
    }

    @Override
    public void automaticTestResponse(double encoderX0, double encoderX1, double encoderX2) {
        mTestStarted = false;
        mButtonStart.setVisibility(View.VISIBLE);
        mButtonPause.setVisibility(View.GONE);
        mResultsTextView.setText(String.format(getString(R.string.calibration_wheel_angle_sensor_test_values), encoderX0, encoderX1, encoderX2));

        mEventBus.post(new SetSteeringParamValue(SteeringParamType.ENCODER_X0, encoderX0));
        mEventBus.post(new SetSteeringParamValue(SteeringParamType.ENCODER_X1, encoderX1));
        mEventBus.post(new SetSteeringParamValue(SteeringParamType.ENCODER_X2, encoderX2));

        // Cleared after posting, so a restart begins from empty data.
        mCalibrationService.clearWheelAngleSensorCalibrationTestData();
        mPass6.setText("100%");
        mRingProgressBar6.setProgress(100);
        
        // This is the label startTest checks to decide whether to reset first.
        mButtonStart.setText(getString(R.string.restart));
        mRingProgressBar.setVisibility(View.GONE);
        checkIfReadyForNextStep();
    }

    @Override
    public void update(double pass, double progress) {
        mRingProgressBar.setProgress((int) progress);
        switch ((int) pass) {
            case 1:
                mPass1.setText(progress + "%");
                mRingProgressBar1.setProgress((int) progress);
                break;
            case 2:
                mPass1.setText("100%");
                mPass2.setText(progress + "%");
                mRingProgressBar1.setProgress(100);
                mRingProgressBar2.setProgress((int) progress);
                break;
            case 3:
                mPass2.setText("100%");
                mPass3.setText(progress + "%");
                mRingProgressBar2.setProgress(100);
                mRingProgressBar3.setProgress((int) progress);
                break;
            case 4:
                mPass3.setText("100%");
                mPass4.setText(progress + "%");
                mRingProgressBar3.setProgress(100);
                mRingProgressBar4.setProgress((int) progress);
                break;
            case 5:
                mPass4.setText("100%");
                mPass5.setText(progress + "%");
                mRingProgressBar4.setProgress(100);
                mRingProgressBar5.setProgress((int) progress);
                break;
            case 6:
                mPass5.setText("100%");
                mRingProgressBar5.setProgress(100);
                // Pass 6 is drawn only while a test runs, so updates after a pause or after the
                // final response leave its ring untouched.
                if (mTestStarted) {
                    mPass6.setText(progress + "%");
                    mRingProgressBar6.setProgress((int) progress);
                    // Reaching 100 here relabels the button but does not check readiness; that
                    // happens on the final response or when the page becomes current.
                    if(progress >= 100) {
                        mButtonStart.setText(getString(R.string.restart));
                        mRingProgressBar.setVisibility(View.GONE);
                    }
                }
                break;
        }

    }

    @Override
    public void onCurrentItemVisible() {
        checkIfReadyForNextStep();
    }

    protected void checkIfReadyForNextStep() {
        // Readiness is read from the sixth ring's progress, so any path that sets it to 100 counts
        // as finished; every qualifying call sounds a short buzz.
        if(mRingProgressBar6.getProgress() >= 100) {
            new BuzzerService(ApplicationBus.getEventBus(), null).startShortBuzzer();
            readyForNextStep(mPageIndex, true);
        }
    }

    /**
     * Each callback returns early once the fragment is detached, then shows its snackbar on the UI
     * thread. Forward gets a short notice; reverse gets an indefinite one whose action sets the
     * direction to forward.
     */
    protected GpsPlaybackController.HeadingChangeListener OnSingleAntennaHeadingChanged = new GpsPlaybackController.HeadingChangeListener() {
        @Override
        public void goingForward() {
            Log.e("SnackBar", "going forward");
            // A detached fragment has no activity, so getActivity below would be null.
            if(!isAdded())
                return;

            getActivity().runOnUiThread(() -> {
                dismissShownSnackBar();
                mHeadingSnackBar = Snackbar.make(mMapContainerView, getString(R.string.forward), Snackbar.LENGTH_SHORT);
                CustomSnackbar.addStyle(getContext(), mHeadingSnackBar).show();
            });
        }

        @Override
        public void inReverse() {
            Log.e("SnackBar", "going reverse");

            if(!isAdded())
                return;

            getActivity().runOnUiThread(() -> {
                dismissShownSnackBar();
                mHeadingSnackBar = Snackbar.make(mMapContainerView, getString(R.string.reverse), Snackbar.LENGTH_INDEFINITE);
                mHeadingSnackBar.setAction(R.string.set_forward, view -> onSetForwardClicked());
                CustomSnackbar.addStyle(getContext(), mHeadingSnackBar).show();
            });
        }
    };

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(GpsEvent event) {
        if (!VehicleCommunicationService.isVehicleConnected()) {
            return;
        }

        // we only care about heading here in case the vehicle has a single antenna
        if (VehicleCommunicationService.isSingleAntennaVehicle()) {
            gpsPlaybackController.checkAutoSteerSingleAntennaHeading(event.gpsUpdate);
        }
    }

    /**
     * Resets the controller's heading judgement, asks the vehicle to invert its direction, and
     * removes the reverse snackbar.
     */
    public void onSetForwardClicked() {
        gpsPlaybackController.resetHeading();
        mEventBus.post(new InvertVehicleDirectionMessage());
        dismissShownSnackBar();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(InvertVehicleDirectionEvent event) {
        // Only result 0 gives feedback; any other result is ignored without a message.
        if (event.result == 0) {
            AppUtils.makeToast(getContext(), getString(R.string.vehicle_direction_set_to_forward));
        }

    }

    protected void dismissShownSnackBar() {
        // Does nothing when no heading snackbar exists or it is no longer shown or queued.
        if(mHeadingSnackBar != null && mHeadingSnackBar.isShownOrQueued())
            mHeadingSnackBar.dismiss();
    }
}
