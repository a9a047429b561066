package com.pelvirel.autosteer.screens.calibration.startcalibration;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.synerix.utils.ApplicationBus;
import com.pelvirel.autosteer.services.CalibrationService;

import org.greenrobot.eventbus.EventBus;

/**
 * Base for one calibration page hosted in a CalibrationPagerFragment. A new CalibrationService is
 * created on every resume and disposed on every pause, so subclasses must re-attach their
 * listeners after super.onResume().
 */
public abstract class BaseCalibrationFragment extends Fragment {

    protected EventBus mEventBus;

    /**
     * The fragment's reference to the CalibrationService driving the calibration steps.  It is created in
     * onResume and disposed in onPause.  See {@link com.pelvirel.autosteer.services.CalibrationService}.
     */
    public CalibrationService mCalibrationService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEventBus = ApplicationBus.getEventBus();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mCalibrationService != null) {
            mCalibrationService.dispose();
        }
        unregisterForEventBus();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Created before registerForEventBus so that a subclass's handlers find a live service
        // once events arrive.
        mCalibrationService = new CalibrationService(mEventBus);
        registerForEventBus();
    }

    // Derived classes are responsible for registering for Events!
    protected abstract void registerForEventBus();

    // Derived classes are responsible for unregistering for Events!
    protected abstract void unregisterForEventBus();

    /**
     * Does nothing when the parent is not a CalibrationPagerFragment, so a page shown elsewhere
     * never unlocks the next step.
     */
    public void readyForNextStep(int index, boolean isReady) {
        Fragment parent = getParentFragment();

        if (parent instanceof CalibrationPagerFragment) {
            ((CalibrationPagerFragment) parent).readyForNextStep(index, isReady);
        }
    }

    /*
     * Derived classes should implement to finish this step.
     */
    public void stopCalibrationStep() {
    }

    public void onCurrentItemVisible() {
    }
}
