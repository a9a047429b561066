/*
 * Turns a spraying configuration and a nozzle list into flow figures and running totals for the
 * concrete rate controllers that extend it. The constructor first filters out disabled nozzles,
 * recording their relay masks per board. It then reads flow and pressure, derives the
 * rate-solenoid and all-nozzle maximum flows, and builds the mask arrays.
 * updateAmountAppliedAndBypassed treats each call as one TIME_INTERVAL_MS tick, using the current
 * mNumberOfNozzlesOn. getRateControlValues publishes the figures on the event bus, and relay
 * commands go through the shared SprayerHardwareService.
 */
package com.pelvirel.spraying.controllers;

import com.pelvirel.greendao.SprayingConfiguration;
import com.pelvirel.spraying.helpers.NozzleInitializer;
import com.pelvirel.spraying.helpers.NozzleStatusRegister;
import com.pelvirel.spraying.messages.SetRelayStateWithoutKeepAlive;
import com.pelvirel.spraying.messages.eventbus.RateControlValuesUpdate;
import com.pelvirel.spraying.messages.uart.AddPwmState;
import com.pelvirel.spraying.models.Nozzle;
import com.pelvirel.spraying.services.SprayerHardwareService;
import com.pelvirel.utilities.Conversion;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public abstract class RateController implements IRateControl {
    private static final String TAG = "RateController";

    /**
     * Length in milliseconds of one accumulation step in updateAmountAppliedAndBypassed.
     */
    public static final int TIME_INTERVAL_MS = 200;
    /**
     * Divisor in calculateGPA and calculateGPMForDesiredRate; e.g. 0.5 GPM at speed 5 and width 20
     * gives 5940*0.5/(5*20) = 29.7.
     */
    public static final int GPA_GPM_CONSTANT = 5940;

    /**
     * Compared in miles per hour, since updateSpeed converts before comparing.
     */
    private static final double SPEED_CHANGE_THRESHOLD = .25;

    public boolean mIsTestMode;
    public int mNumberOfNozzles;
    public SprayingConfiguration mSprayingConfiguration;

    protected double mRequiredFlow;
    public double mWorkingPressure;
    public double mMaxRateSolenoidFlow;
    public double mCurrentApplicationRate;
    public double mMaxFlowAllNozzles;
    public double mTotalGallonsApplied;

    public boolean isRateControllerOn;

    public int mNumberOfRateSolenoids;

    public int mMaxRateControlMask;
    public List<Nozzle>  mEnabledNozzles;

    public int mMaxMaskValue;
    public int mNumberOfBoards;
    protected double mTotalGallonsBypassed;

    public int[] mDisabledMasks;

    public int[] mRateControlMasks;

    public List<Integer> mRateMasks;     // One mask per rate control solenoid

    public int mNumberOfNozzlesOn;

    protected double mNozzleSpacingInInches;

    public SprayerHardwareService mSprayerHardwareService;

    protected double mLastSpeed;

    protected boolean mSpeedChanged;

    protected EventBus mEventBus;

    public double mLastNumberOfNozzlesOn;

    public RateController(SprayingConfiguration sc, List<Nozzle> nozzles, SprayerHardwareService sprayerHardwareService, EventBus eventBus) {

        mSprayingConfiguration = sc;
        // Board count comes from the full list, so disabled nozzles still occupy board slots.
        mNumberOfBoards = SprayerHardwareService.getNumberOfBoards(nozzles.size());

        mEventBus = eventBus;
        mSprayerHardwareService = sprayerHardwareService;

        // Must follow the assignment of mSprayingConfiguration, which it reads; mRequiredFlow is
        // still zero here, so the max flow it computes is redone below.
        getEnabledNozzles(nozzles);
        updateNumberOfNozzles(sc, mEnabledNozzles.size());

        // Flow nozzle
        if (mSprayingConfiguration.getNozzleFlow() != null) {
            mRequiredFlow = mSprayingConfiguration.getNozzleFlow();
        }

        // Nozzle Pressure
        if (sc.getNozzlePressure() != null) {
            mWorkingPressure = sc.getNozzlePressure();
        }

        if (mSprayingConfiguration.getNozzlePressure() != null
                && mSprayingConfiguration.getRateSolenoidFlow() != null
                && mSprayingConfiguration.getRateSolenoidPressure() != null) {
            // Scales the rated solenoid flow to the nozzle pressure; e.g. 1.0 GPM rated at 40 PSI,
            // used at 10 PSI, gives 1.0*sqrt(10/40) = 0.5 GPM.
            mMaxRateSolenoidFlow = calculateGPMForPressureChange(mSprayingConfiguration.getNozzlePressure(),
                    mSprayingConfiguration.getRateSolenoidFlow(), mSprayingConfiguration.getRateSolenoidPressure());
        }

        // Recomputed now that mRequiredFlow and mNumberOfNozzles are both set.
        mMaxFlowAllNozzles = calculateMaxFlow();

        // Num of Rate Control Solenoids
        if (sc.getNumOfPwmRateSolenoids() != null) {
            mNumberOfRateSolenoids = sc.getNumOfPwmRateSolenoids();
        }

        mNozzleSpacingInInches = Conversion.metersToInches(sc.getNozzleSpacingMeters());

        // Two entries per board.
        mRateControlMasks = new int[mNumberOfBoards * 2];
        mMaxRateControlMask = NozzleInitializer.getMaxMaskValue(mNumberOfRateSolenoids);

        initializeRateMasks();

        // Keeps the disabled masks filled by getEnabledNozzles; an all-zero array of the same
        // size is created only when none exists.
        mDisabledMasks = mDisabledMasks != null ? mDisabledMasks : new int[mNumberOfBoards];

        // Based on the configured nozzle count, so disabled nozzles are included.
        mMaxMaskValue = NozzleInitializer.getMaxMaskValue(mSprayingConfiguration.getNumberOfNozzles());
    }

    @Override
    public void updateNumberOfNozzles(SprayingConfiguration sc, int activeNozzles) {
        // A null setting is treated as true, so the count then comes from the configuration rather
        // than from active nozzles.
        if (sc.getIncludeDisabledNozzles() == null || sc.getIncludeDisabledNozzles()) {
            mNumberOfNozzles = sc.getNumberOfNozzles();
        }
        else {
            mNumberOfNozzles = activeNozzles;
        }

        // Kept in step with mNumberOfNozzles, because max flow is nozzle count times flow per
        // nozzle.
        mMaxFlowAllNozzles = calculateMaxFlow();
    }

    void initializeRateMasks() {
        // Solenoid i gets mask i+1; with zero solenoids the list stays empty.
        mRateMasks = new ArrayList<>(mNumberOfRateSolenoids);

        for (int i = 0; i < mNumberOfRateSolenoids; i++) {
            mRateMasks.add(NozzleInitializer.getMaskValue(i + 1));
        }
    }

    protected double calculateMaxFlow()  {
        return mNumberOfNozzles * mRequiredFlow;
    }

    protected double calculateBypassFlow() {
        return getBypassedNozzlesCount() * mRequiredFlow;
    }

    @Override
    public void updateAmountAppliedAndBypassed() {
        // Converts GPM to gallons per millisecond; e.g. 0.5 GPM with 10 nozzles on adds
        // 0.5/60000*10*200 ≈ 0.0167 gallons per tick.
        double gallonsPerMs = (mRequiredFlow / 60000);
        mTotalGallonsApplied += mNumberOfNozzlesOn * gallonsPerMs * TIME_INTERVAL_MS;
        // Applied gallons accumulate on every tick, but bypassed gallons only while the rate
        // controller is on.
        if (isRateControllerOn) {
            mTotalGallonsBypassed += getBypassedNozzlesCount() * gallonsPerMs * TIME_INTERVAL_MS;
        }
    }

    protected int getBypassedNozzlesCount() {
        // Nozzles counted in mNumberOfNozzles but not on this tick.
        return mNumberOfNozzles - mNumberOfNozzlesOn;
    }

    public void resetNumberOfNozzlesOn() {
        // The previous count is kept before zeroing, so it stays readable after the reset.
        mLastNumberOfNozzlesOn = mNumberOfNozzlesOn;
        mNumberOfNozzlesOn = 0;
    }

    public double getCurrentGPM() {
        return mRequiredFlow;
    }
    public double getCurrentFlowPSI() {
        return mWorkingPressure;
    }

    public double getTotalGallonsApplied() {
        return mTotalGallonsApplied;
    }

    public void resetTotalGallonsApplied() {
        mTotalGallonsApplied = 0;
    }

    @Override
    public void testPwmForSingleNozzle(Nozzle nozzle, SprayerHardwareService sprayerHardwareService) {
        // A null nozzle sends nothing.
        if (nozzle != null) {
            AddPwmState addPwmState = new AddPwmState(nozzle.position, 80, 120);
            sprayerHardwareService.sendCommand(addPwmState.getBytes());
        }
    }

    public double calculateRequiredPressure(double desiredGPM, double ratedFlow, double ratedPressureAtFlow) {
        // Uses flow proportional to the square root of pressure; e.g. rated 0.4 GPM at 40 PSI with
        // desired 0.5 GPM needs 40*(0.5/0.4)^2 = 62.5 PSI.
        double kFactor = ratedFlow / Math.sqrt(ratedPressureAtFlow);
        return Math.pow(desiredGPM / kFactor, 2.0);
    }

    public static double calculateGPMForPressureChange(double desiredPressure, double ratedFlow, double ratedPressureAtFlow) {
        // Inverse of calculateRequiredPressure; e.g. 0.4 GPM rated at 40 PSI run at 62.5 PSI gives
        // 0.4*sqrt(62.5/40) = 0.5 GPM.
        return ratedFlow * Math.sqrt(desiredPressure / ratedPressureAtFlow);
    }

    @Override
    public void updateSpeed(double speed) {
        double speedMPH = Conversion.metersPerSecondToMilesPerHour(speed);
        // mLastSpeed only moves when the threshold is met, so small steps add up; e.g. 5.0, 5.1,
        // 5.2, 5.3 mph flags a change only at 5.3.
        mSpeedChanged = (Math.abs(speedMPH - mLastSpeed)) >= SPEED_CHANGE_THRESHOLD;

        if (mSpeedChanged) {
            mLastSpeed = speedMPH;
        }
    }

    @Override
    public void setSprayerHardwareService(SprayerHardwareService sprayerHardwareService) {
        mSprayerHardwareService = sprayerHardwareService;
    }

    @Override
    public List getEnabledNozzles(List<Nozzle> nozzles) {
        List<Nozzle> enabledNozzles = new ArrayList<>();

        // Rebuilt on every call, so masks from an earlier nozzle list do not carry over.
        mDisabledMasks = new int[SprayerHardwareService.getNumberOfBoards(nozzles.size())];

        for (Nozzle nozzle : nozzles) {
            // Disabled nozzles' relay masks are summed into their board's slot; boardPosition is
            // 1-based.
            if (nozzle.getState() == Nozzle.NozzleState.DISABLED) {
                // add to disabled masks
                mDisabledMasks[nozzle.getRelay().boardPosition - 1] += nozzle.getRelay().mask;
            } else {
                enabledNozzles.add(nozzle);
            }
        }

        // Runs while mEnabledNozzles still holds the previous list, which is null during
        // construction.
        NozzleStatusRegister.initialize(mSprayingConfiguration, this);

        mEnabledNozzles = enabledNozzles;
        // Also recomputes mMaxFlowAllNozzles with the current mRequiredFlow.
        updateNumberOfNozzles(mSprayingConfiguration, mEnabledNozzles.size());

        return mEnabledNozzles;
    }

    @Override
    public void turnOffRateControl() {
        isRateControllerOn = false;

        // Board count from the configured nozzle number; the command is sent only when the
        // hardware reports twice that many details.
        int numPwmBoards = SprayerHardwareService.getNumberOfBoards(mSprayingConfiguration.getNumberOfNozzles());

        if (mSprayerHardwareService.getSprayHardwareDetails() != null && (numPwmBoards * 2) == mSprayerHardwareService.getSprayHardwareDetails().size()) {
            // A zero-filled array with one entry per hardware detail.
            int[] bytes = new int[mSprayerHardwareService.getSprayHardwareDetails().size()];
            mSprayerHardwareService.sendCommand(new SetRelayStateWithoutKeepAlive(bytes).getBytes());
        }
    }

    @Override
    public void setTestMode(boolean isInTestMode) {
        mIsTestMode = isInTestMode;
    }

    // Posts the current flow, pressure, max flows, gallons applied/bypassed and application rate on the event bus
    @Override
    public void getRateControlValues() {
        mEventBus.post(new RateControlValuesUpdate(mRequiredFlow, mWorkingPressure, mMaxRateSolenoidFlow, mMaxFlowAllNozzles, mTotalGallonsApplied, mTotalGallonsBypassed, mCurrentApplicationRate));
    }

    @Override
    public List<Nozzle> getEnabledNozzles() {
        return mEnabledNozzles;
    }

    public double calculateGPA(double gpm, double speed, double width) {
        // Returns 0 instead of dividing by a zero speed or width.
        if (speed == 0 || width == 0) return 0;
        return (GPA_GPM_CONSTANT * gpm) / (speed * width);
    }

    public double calculateGPMForDesiredRate(double desiredGPA, double speed, double width) {
        // Inverse of calculateGPA; e.g. 29.7 GPA at speed 5 and width 20 gives 29.7*5*20/5940 =
        // 0.5 GPM.
        return (desiredGPA * speed * width) / GPA_GPM_CONSTANT;
    }
}
