/*
 * Connects GPS updates, nozzle positions, coverage checks and a rate-control strategy to drive a
 * sprayer's nozzles. A GPS event passes speed to the rate controller and the implement position to
 * NozzlePositionManager, which was built with this controller as its listener, so position updates
 * come back through nozzlePositionsUpdated. In AUTO mode each enabled nozzle then gets a coverage
 * runnable from the coverage check factory, while manual on/off commands go straight to the
 * IRateControl. initializeCoverageCheckFactory must run before AUTO updates or any boundary query,
 * because those read mCoverageCheckFactory. readBypassState must run before bypass replies arrive
 * in onBypassStateRead.
 */
package com.pelvirel.spraying.controllers;

import android.util.Log;
import android.util.SparseBooleanArray;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;
import com.synerix.utils.ApplicationBus;
import com.pelvirel.R;
import com.pelvirel.autosteer.eventbus.GpsEvent;
import com.pelvirel.greendao.Site;
import com.pelvirel.greendao.SprayingConfiguration;
import com.pelvirel.greendao.WorkOrder;
import com.pelvirel.services.BoundaryService;
import com.pelvirel.spraying.coverage.CoverageCheckFactory;
import com.pelvirel.spraying.coverage.NozzleCoverageRunnable;
import com.pelvirel.spraying.coverage.boundary.BoundaryCoverageCheckFactory;
import com.pelvirel.spraying.helpers.NozzleInitializer;
import com.pelvirel.spraying.helpers.NozzleStatusRegister;
import com.pelvirel.spraying.managers.NozzlePositionManager;
import com.pelvirel.spraying.managers.NozzleStateManager;
import com.pelvirel.spraying.messages.eventbus.RelayBypassEvent;
import com.pelvirel.spraying.messages.eventbus.SprayerErrorEvent;
import com.pelvirel.spraying.models.Nozzle;
import com.pelvirel.spraying.models.SprayerHardware;
import com.pelvirel.spraying.services.SprayerHardwareService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Completable;
import rx.Observable;

public class SprayController implements NozzlePositionManager.NozzlePositionListener {
    /**
     * Every configured nozzle, whatever its state; coverage painting and the rate controller
     * always receive this full list.
     */
    public List<Nozzle> nozzles;
    /**
     * Subset chosen by the rate controller; AUTO coverage checks iterate only over these.
     */
    public List<Nozzle> enabledNozzles;
    public SprayingConfiguration sprayingConfiguration;
    public NozzlePositionManager nozzlePositionManager;
    public NozzleControl nozzleControl = NozzleControl.MANUAL;
    public SprayerHardwareService mSprayerHardwareService;
    public SprayerListener mSprayerListener;
    public WorkOrder mWorkOrder;
    public CoverageController coverageController;
    protected CoverageCheckFactory mCoverageCheckFactory;
    protected IRateControl mRateController;
    private final BoundaryService mBoundaryService;
    private Site mSite;
    /**
     * Bypass switch readings keyed by board position; null until readBypassState first runs.
     */
    protected SparseBooleanArray mRelayBypassState;
    /**
     * Cached by getBoundariesBeingChecked; until then onEvent reports no inside-boundary status.
     */
    protected List<List<LatLng>> mCoverageBoundaries;

    public SprayController(SprayingConfiguration sprayingConfig,
                           CoverageController coverageController,
                           WorkOrder workOrder, Site site,
                           BoundaryService boundaryService,
                           SprayerHardwareService sprayerHardwareService,
                           RateController rateController) {
        this.sprayingConfiguration = sprayingConfig;
        Log.e("SprayController", "====Active Spraying Config is: " + sprayingConfiguration.getDescription());
        mSprayerHardwareService = sprayerHardwareService;
        this.coverageController = coverageController;
        // The nozzle list must exist before the position manager and the rate controller factory,
        // which both take it.
        initializeNozzles();
        nozzlePositionManager = new NozzlePositionManager(sprayingConfig, nozzles, this);
        mWorkOrder = workOrder;
        mSite = site;
        mBoundaryService = boundaryService;
        mRateController = RateControllerFactory.getRateControlFactory(sprayingConfig,
                mSprayerHardwareService, nozzles);
        // A static field, so every NozzleStateManager user shares the service of the most recently
        // built controller.
        NozzleStateManager.sSprayerHardwareService = mSprayerHardwareService;
        // Runs last because it needs mRateController, which is only assigned two steps earlier.
        getEnabledNozzles();
    }

    /**
     * With a null coverageController nothing is built and the factory stays unset; the coverage
     * type is decided immediately from the work order, site and boundaries given here.
     */
    public void initializeCoverageCheckFactory(List<List<LatLng>> boundariesFromWorkOrder, boolean isRetryWorkOrder) {
        if (coverageController != null) {
            mCoverageCheckFactory = new CoverageCheckFactory(mWorkOrder,
                    coverageController.mCoverageHelper, nozzlePositionManager.centerNozzlePosition,
                    mSite, mBoundaryService, mSprayerHardwareService, boundariesFromWorkOrder, isRetryWorkOrder,
                    BoundaryCoverageCheckFactory.getBoundaryCheck(sprayingConfiguration.getNozzlePercentage()));
            mCoverageCheckFactory.determineCoverageType();
        }
    }

    /**
     * Passes null boundaries, leaving the factory to work from the work order and site alone.
     */
    public void initializeCoverageCheckFactory(boolean isRetryWorkOrder) {
        initializeCoverageCheckFactory(null, isRetryWorkOrder);
    }

    void initializeNozzles() {
        nozzles = NozzleInitializer.initializeNozzles(sprayingConfiguration, mRateController);
        // Starts as the same list object; the constructor's later getEnabledNozzles call replaces
        // it with the rate controller's selection.
        enabledNozzles = nozzles;
    }

    public void onEvent(GpsEvent gpsUpdate) {
        LatLng latLongPosition = new LatLng(gpsUpdate.gpsUpdate.implementLatitiudeDegrees,
                gpsUpdate.gpsUpdate.implementLongitudeDegrees);
        // Speed reaches the rate controller before the position update, so it is current when the
        // position manager notifies this controller.
        updateSpeed(gpsUpdate.gpsUpdate.vehicleSpeedMetersPerSecond);
        nozzlePositionManager.updateNozzlePositions(latLongPosition,
            gpsUpdate.gpsUpdate.vehicleHeadingDegrees,
            gpsUpdate.gpsUpdate.vehicleSpeedMetersPerSecond,
            gpsUpdate.gpsUpdate.forward);

        if (mSprayerListener != null) {
            mSprayerListener.speedUpdate(gpsUpdate.gpsUpdate.vehicleSpeedMetersPerSecond);

            // The loop returns after its first pass, so only the first boundary is tested; an
            // empty list reports nothing.
            if (mCoverageBoundaries != null) {
                // Only the first boundary is used for the inside check
                for (List<LatLng> boundary : mCoverageBoundaries) {
                    mSprayerListener.isInsideBoundary(PolyUtil.containsLocation(latLongPosition, boundary, false));
                    return;
                }
            }
        }
    }

    /**
     * Any state other than ON, DISABLED included, is treated as off and switched on.
     */
    public void toggleNozzleState(Nozzle nozzle) {
        if (nozzle.getState() == Nozzle.NozzleState.ON) {
            turnNozzleOff(nozzle);
        } else {
            turnNozzleOn(nozzle);
        }

    }

    public void turnNozzleOff(Nozzle nozzle) {
        // The state is set before the rate controller is told, because it rebuilds relay masks
        // from the states in the whole list.
        nozzle.setState(Nozzle.NozzleState.OFF);
        mRateController.turnNozzleOff(nozzle, nozzles);
    }

    public void turnNozzleOn(Nozzle nozzle) {
        nozzle.setState(Nozzle.NozzleState.ON);
        mRateController.turnNozzleOn(nozzle, nozzles);
    }

    /**
     * Leaves the nozzle's state untouched; only the rate controller is told.
     */
    public void turnNozzleOnWithKeepAlive(Nozzle nozzle) {
        mRateController.turnNozzleOnWithKeepAlive(nozzle, nozzles);
    }

    public void turnAllNozzlesOn() {
        // Nozzle states are not changed here; the rate controller decides which ones to drive.
        mRateController.turnAllNozzlesOn(nozzles);
    }

    public void turnAllNozzlesOff() {
        mRateController.turnAllNozzlesOff(nozzles);
    }

    protected void turnOffRateController() {
        mRateController.turnOffRateControl();
    }

    public void readAllNozzleState() {
        mSprayerHardwareService.getNozzleStatus();
    }

    public void readAllNozzleAndBypassState() {
        mSprayerHardwareService.getNozzleStatus();
        // Also clears any earlier bypass readings before requesting new ones.
        readBypassState();
    }

    public boolean renameSprayerHardware(String oldName, String newName) {
        return mSprayerHardwareService.renameSprayerHardware(oldName, newName);
    }

    public void getSprayerHardwareName() {
        mSprayerHardwareService.getSprayerHardwareName();
    }

    public void setSprayControlToManual() {
        nozzleControl = NozzleControl.MANUAL;
        // Here the listener is optional, unlike in setSprayControlToAuto.
        if (mSprayerListener != null) {
            mSprayerListener.modeChange(NozzleControl.MANUAL);
        }
        NozzleStatusRegister.initialize(sprayingConfiguration, mRateController);
        initializeRateControl();
        mSprayerHardwareService.startHeartbeat();
    }

    /**
     * mSprayerListener is used without a null check, so it must be set before switching to AUTO.
     * The heartbeat is stopped here, whereas manual mode starts it.
     */
    public void setSprayControlToAuto() {
        NozzleStatusRegister.initialize(sprayingConfiguration, mRateController);
        initializeRateControl();
        nozzleControl = NozzleControl.AUTO;
        mSprayerListener.modeChange(NozzleControl.AUTO);
        mSprayerHardwareService.stopHeartbeat();
    }

    @Override
    public void nozzlePositionsUpdated(double bearing, double speed, double centerNozzlePosition,
                                       boolean forward) {
        // While the status register reports an update in progress, the whole update is skipped,
        // including coverage painting.
        if (!NozzleStatusRegister.sUpdateInProgress) {
            if (nozzleControl == NozzleControl.AUTO) {
                for (Nozzle nozzle : enabledNozzles) {
                    NozzleStateManager.checkNozzleCoverage(
                            getCoverageRunnable(nozzle, speed, centerNozzlePosition, forward));
                }
            }
            // Coverage is painted only above the speed threshold in either direction: speed -0.3
            // gives 0.3 and paints, 0.2 does not. It uses all nozzles, not only enabled ones.
            if (Math.abs(speed) > 0.25 && coverageController != null) {
                coverageController.updateCoverageForEachNozzle(nozzles, bearing);

            }
        }
    }

    /**
     * Builds a fresh check for each nozzle on each update, using the current speed and travel
     * direction.
     */
    public NozzleCoverageRunnable getCoverageRunnable(Nozzle nozzle, double speed, double centerNozzlePosition,
                                                      boolean forward) {
        return new NozzleCoverageRunnable(mCoverageCheckFactory.getCoverageCheck(nozzle, speed, forward));
    }

    /**
     * status is a relay bitmask; the nozzle is ON only if every bit of its own mask is set. Mask 4
     * with status 6 gives 4 & 6 = 4, so ON; with status 2 it gives 0, so OFF. A DISABLED nozzle is
     * returned unchanged.
     */
    public Nozzle setNozzleState(Nozzle nozzle, int status) {

        if (nozzle.getState() == Nozzle.NozzleState.DISABLED)
            return nozzle;

        if ((nozzle.getRelay().mask & status) == nozzle.getRelay().mask) {
            nozzle.setState(Nozzle.NozzleState.ON);
        } else {
            nozzle.setState(Nozzle.NozzleState.OFF);
        }
        return nozzle;
    }

    public boolean progressCheckRequired() {
        return mCoverageCheckFactory.numberOfBoundariesBeingChecked > 0;
    }

    /**
     * With more than one boundary the factory's list is returned. Otherwise, for zero or one, a
     * one-element list wrapping the factory's boundaryPoints is built. The result is also cached
     * for the inside-boundary check in onEvent.
     */
    public List<List<LatLng>> getBoundariesBeingChecked() {
        if (mCoverageCheckFactory.numberOfBoundariesBeingChecked > 1) {
            mCoverageBoundaries = mCoverageCheckFactory.boundaries;
            return mCoverageCheckFactory.boundaries;
        } else {
            mCoverageBoundaries = new ArrayList<>(1);
            mCoverageBoundaries.add(mCoverageCheckFactory.boundaryPoints);
        }
        return mCoverageBoundaries;
    }

    public Completable getAdjustBoundary(double distance, String unit) {
        return mCoverageCheckFactory.bufferBoundaries(distance, unit);
    }

    public void updateSiteForCoverageCheck(Site site) {
        // Kept in step with the factory so both refer to the same site.
        mSite = site;
        mCoverageCheckFactory.updateSiteForCoverageCheck(site);
    }

    public void readBypassState() {
        // A fresh array discards earlier readings; replies are then recorded one board at a time
        // by onBypassStateRead.
        mRelayBypassState = new SparseBooleanArray();
        mSprayerHardwareService.getRelayBypassStatus();
    }

    public void onBypassStateRead(RelayBypassEvent relayBypassEvent) {
        // A repeated reply from the same board overwrites its entry instead of adding one.
        mRelayBypassState.put(relayBypassEvent.boardPosition, relayBypassEvent.bypassSwitchOn);
    }

    /**
     * Complete when the number of distinct boards recorded equals the number of hardware entries;
     * if either source is null the answer is false.
     */
    public boolean isAllRelayBypassStateRead() {
        final Map<String, SprayerHardware> sprayHardwareDetails = mSprayerHardwareService.getSprayHardwareDetails();

        if (sprayHardwareDetails != null && mRelayBypassState != null) {
            if (mSprayerHardwareService.getSprayHardwareDetails().size() == mRelayBypassState.size()) {
                return true;
            }
        }
        return false;
    }

    public SparseBooleanArray getRelayBypassState() {
        return mRelayBypassState;
    }


    public void nozzleDisabled(Nozzle nozzle) {
        // The enabled list is refreshed before the rate controller hears of the change.
        getEnabledNozzles();
        mRateController.nozzleDisabled(nozzle, nozzles);
    }

    public void nozzleEnabled(Nozzle nozzle) {
        getEnabledNozzles();
        mRateController.nozzleEnabled(nozzle, nozzles);
    }

    protected void getEnabledNozzles() {
        enabledNozzles = mRateController.getEnabledNozzles(nozzles);
    }

    public boolean isInAutoMode() {
        return nozzleControl == NozzleControl.AUTO;
    }

    /**
     * Sums the relay masks of disabled nozzles and persists the total. Disabled masks 1 and 4 give
     * 5. With a null nozzle list nothing is saved.
     */
    public void saveNozzleDisabledState() {
        if (nozzles != null) {
            int disableMask = 0;
            for (Nozzle nozzle : nozzles) {
                if (nozzle.getState().equals(Nozzle.NozzleState.DISABLED))
                    disableMask += nozzle.getRelay().mask;
            }
            sprayingConfiguration.setNozzleDisabledMask(disableMask);
            sprayingConfiguration.update();
        }
    }

    public boolean isNozzleDisabled(Nozzle nozzle) {
        if (nozzle == null) {
            return false;
        }
        int mask = nozzle.getRelay().mask;
        // True only if all of the nozzle's mask bits appear in the saved mask. Saved 5 with mask 4
        // gives true; with mask 2 it gives false.
        return (sprayingConfiguration.getNozzleDisabledMask() & mask) == nozzle.getRelay().mask;

    }

    /**
     * Replaces the rate controller with a new one from the factory, applies test mode, then
     * initializes it.
     */
    public void onPwmRateControllerDetected(boolean isTestMode) {
        mRateController = RateControllerFactory.getRateControlFactory(sprayingConfiguration,
                mSprayerHardwareService, nozzles);
        mRateController.setTestMode(isTestMode);
        initializeRateControl();
    }

    public void initializeRateControl() {
        // Nothing happens while disconnected. When connected but no hardware details are known, an
        // error event is posted instead.
        if (mSprayerHardwareService.mSprayerConnected) {
            if (mSprayerHardwareService.getSprayHardwareDetails() != null) {
                mRateController.initialize();
            } else {
                sendSprayerCommunicationError();
            }
        }
    }

    public int getNumOfBoundariesBeingChecked() {
        return mCoverageCheckFactory.numberOfBoundariesBeingChecked;
    }

    public List<List<LatLng>> getNoSprayAreas() {
        return mCoverageCheckFactory.getNoSprayAreas();
    }

    private void sendSprayerCommunicationError() {
        SprayerErrorEvent sprayerErrorEvent = new SprayerErrorEvent();
        sprayerErrorEvent.errorMessageTextId = R.string.sprayer_communication_error_msg;
        ApplicationBus.getEventBus().post(sprayerErrorEvent);
    }

    public void testPwm(Nozzle nozzle) {
        if (nozzle != null) {
            // Uses the rate controller held by NozzleStatusRegister, not this controller's own
            // field.
            NozzleStatusRegister.sRateController.testPwmForSingleNozzle(nozzle, mSprayerHardwareService);
        }
    }

    public boolean usePwmRateController() {
        // The configuration must ask for PWM control and the connected hardware must support it.
        return isPwmRateController() && supportsPwmRateController();
    }

    public boolean isPwmRateController() {
        // Needs both a non-first-generation configuration and rate control switched on in it.
        return !RateControllerFactory.isFirstGenerationRateControl(sprayingConfiguration)
                && sprayingConfiguration.getUseRateControl();
    }

    public boolean supportsPwmRateController() {
        return mSprayerHardwareService.mHardwareSupportsPWM;
    }

    public void updateSpeed(double speedMetersPerSecond) {
        mRateController.updateSpeed(speedMetersPerSecond);
    }

    public Observable getSprayAmountObserver(){
        // The interval only runs once subscribed and counts ticks from 0. While connected, amounts
        // update on every tick, and rate control values are read on ticks 0, 5, 10 and so on.
        return Observable.interval(RateController.TIME_INTERVAL_MS, TimeUnit.MILLISECONDS).doOnNext(tick -> {
            if(mSprayerHardwareService.mSprayerConnected){
                mRateController.updateAmountAppliedAndBypassed();
                // Rate control values are read on every fifth tick
                if (tick % 5 == 0)
                    getRateControlValues();
            }
        });
    }

    public void getRateControlValues(){
        mRateController.getRateControlValues();
    }

    public void findPwmSolenoidUsage() {
        mRateController.findRateControlSolenoidUsage();
    }


    public void setTestMode(boolean isTestMode){
        mRateController.setTestMode(isTestMode);
    }

    /**
     * MANUAL follows user commands; AUTO lets coverage checks switch nozzles on position updates.
     */
    public enum NozzleControl {
        MANUAL, AUTO
    }

    public interface SprayerListener {
        /**
         * Receives the GPS speed in metres per second, unchanged.
         */
        void speedUpdate(double speed);

        void modeChange(NozzleControl mode);

        /**
         * Reports whether the implement position lies inside the first cached coverage boundary.
         */
        void isInsideBoundary(boolean isInside);
    }


}
