/*
 * Drives nozzle relays and pulse-width rate-control solenoids so that flow the nozzles that are on
 * do not use is bypassed. Every nozzle change rebuilds per-board relay masks from the full nozzle
 * list and goes through processNozzleStatusChange, which sends the relay command, then a throttled
 * PWM command, then updates applied and bypassed amounts. Speed changes recompute flows and
 * pressure and resend PWM the same way. PWM states split a 200-count period on the board numbered
 * one past the nozzle boards, and each solution is posted on the event bus as PWMSolenoidUsage.
 * When the rate solenoid count equals the nozzle count, bypass is spread evenly over all solenoids
 * instead of filling them one at a time.
 */
package com.pelvirel.spraying.controllers;

import com.pelvirel.greendao.SprayingConfiguration;
import com.pelvirel.spraying.helpers.NozzleInitializer;
import com.pelvirel.spraying.messages.PwmState;
import com.pelvirel.spraying.messages.SetPwmState;
import com.pelvirel.spraying.messages.SetRelayStateWithoutKeepAlive;
import com.pelvirel.spraying.models.Nozzle;
import com.pelvirel.spraying.models.PWMSolenoidUsage;
import com.pelvirel.spraying.services.SprayerHardwareService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;

public class PwmVariableRateController extends RateController implements IRateControl {

    /**
     * Counts changes in the current burst for the PWM throttle in isReadyToUpdatePwmState.
     */
    int updatePwmCounter = 0;
    //PWM state with all pwm in off state
    public PwmState mAllOffState = new PwmState(mNumberOfBoards+1, mMaxRateControlMask, 0, 200);
    //Boolean to signify that if pwm load needs to be balanced using all available pwm solenoids
    boolean balancePWMLoad;

    /**
     * Field initializers such as mAllOffState run after super() returns, so they see the board
     * count and rate mask that RateController set.
     */
    public PwmVariableRateController(SprayingConfiguration sprayingConfiguration, List<Nozzle> nozzleList,
                                     SprayerHardwareService mSprayerHardwareService, EventBus eventBus){
        super(sprayingConfiguration, nozzleList, mSprayerHardwareService, eventBus);

        //Balance the load only when number of pwm solenoid matches the number of nozzles
        balancePWMLoad = sprayingConfiguration.getNumOfPwmRateSolenoids().intValue() == sprayingConfiguration.getNumberOfNozzles();
    }

    /**
     * Relay masks per board, where index 0 is board position 1, plus how many nozzles those masks
     * switch on.
     */
    public static class NozzlesOnModel{
        public int numberOfNozzlesOn;
        public int[] masks;
    }

    /**
     * Counts only nozzles in state ON and adds each relay mask into its board's slot. For example,
     * two ON nozzles on board 1 with masks 1 and 2 give masks[0] = 3. A boardPosition outside
     * 1..mNumberOfBoards throws ArrayIndexOutOfBoundsException.
     */
    public NozzlesOnModel getNozzleOnMask(List<Nozzle> nozzleList){
        int numberOfNozzlesOn = 0;
        int[] masks = new int[mNumberOfBoards];
        for (Nozzle nozzle : nozzleList){
            if (nozzle.getState().equals(Nozzle.NozzleState.ON)) {
                numberOfNozzlesOn++;
                masks[nozzle.getRelay().boardPosition-1] += nozzle.getRelay().mask;
            }
        }

        NozzlesOnModel nozzlesOnModel = new NozzlesOnModel();
        nozzlesOnModel.numberOfNozzlesOn = numberOfNozzlesOn;
        nozzlesOnModel.masks = masks;

        return nozzlesOnModel;
    }

    /**
     * Like the other single-nozzle handlers, this builds the masks from the whole list, so nozzle
     * states in the list must already reflect the change before it is called.
     */
    public void turnNozzleOn(Nozzle nextNozzle,
                             List<Nozzle> nozzleList) {
        NozzlesOnModel nozzlesOnModel = getNozzleOnMask(nozzleList);
        processNozzleStatusChange(nozzlesOnModel.masks, nozzlesOnModel.numberOfNozzlesOn);
    }

    public void turnNozzleOff(Nozzle previousNozzle,
                              List<Nozzle> nozzleList) {
        NozzlesOnModel nozzlesOnModel = getNozzleOnMask(nozzleList);
        processNozzleStatusChange(nozzlesOnModel.masks, nozzlesOnModel.numberOfNozzlesOn);
    }

    @Override
    public void turnAllNozzlesOn(List<Nozzle> nozzleList) {
        // Counts every nozzle that is not DISABLED as on, whatever its current state, so the
        // relays switch on all enabled nozzles.
        NozzlesOnModel nozzlesOnModel = getNozzleAllOnMask(nozzleList);
        processNozzleStatusChange(nozzlesOnModel.masks, nozzlesOnModel.numberOfNozzlesOn);
    }

    @Override
    public void turnAllNozzlesOff(List<Nozzle> nozzleList) {
        // All-zero masks and a count of 0 switch every relay off and make the PWM step bypass the
        // maximum flow for all nozzles.
        int numberOfNozzlesOn = 0;
        int[] masks = new int[mNumberOfBoards];
        processNozzleStatusChange(masks, numberOfNozzlesOn);
    }

    @Override
    public void turnNozzleOnWithKeepAlive(Nozzle nozzle, List<Nozzle> nozzleList) {
        NozzlesOnModel nozzlesOnModel = getNozzleOnMask(nozzleList);
        processNozzleStatusChange(nozzlesOnModel.masks, nozzlesOnModel.numberOfNozzlesOn);
    }

    @Override
    public void nozzleDisabled(Nozzle nozzle, List<Nozzle> nozzleList) {
        NozzlesOnModel nozzlesOnModel = getNozzleOnMask(nozzleList);
        processNozzleStatusChange(nozzlesOnModel.masks, nozzlesOnModel.numberOfNozzlesOn);
    }

    @Override
    public void nozzleEnabled(Nozzle nozzle, List<Nozzle> nozzleList) {
        NozzlesOnModel nozzlesOnModel = getNozzleOnMask(nozzleList);
        processNozzleStatusChange(nozzlesOnModel.masks, nozzlesOnModel.numberOfNozzlesOn);
    }


    @Override
    public void initialize(){
        // Starts with every relay off; with no nozzles on, the PWM step bypasses the full flow.
        isRateControllerOn = true;
        int[] masks = new int[mNumberOfBoards];
        processNozzleStatusChange(masks, 0);
    }

    @Override
    public void processNozzleStatusChange(int[] masks, int numberOfNozzlesOn) {
        // Order matters: setNozzleState stores the new count in mNumberOfNozzlesOn before the PWM
        // step and the applied and bypassed update read it.
        setNozzleState(masks, numberOfNozzlesOn);
        pwmRateControlMessage(numberOfNozzlesOn);
        updateAmountAppliedAndBypassed();

    }

    void setNozzleState(int[] masks, int numberOfNozzlesOn){
        resetNumberOfNozzlesOn();
        mNumberOfNozzlesOn = numberOfNozzlesOn;
        // The relay command goes out on every call, while the PWM command is throttled.
        mSprayerHardwareService.sendCommand(new SetRelayStateWithoutKeepAlive(masks).getBytes());
    }

    void pwmRateControlMessage(int numberOfNozzlesOn){
        if (isReadyToUpdatePwmState(numberOfNozzlesOn)) {
            PwmState[] pwmStates;
            // Balanced mode skips the special cases below, so even with all nozzles on it sends
            // the computed bypass.
            if(balancePWMLoad){
                double bypassFlow = calculateBypassFlow();
                pwmStates = balanceLoad(bypassFlow);
            }
            else {
                if (numberOfNozzlesOn == 0){//No nozzles on
                    // With no nozzles on, the whole flow the nozzles would use at this speed is
                    // bypassed.
                    pwmStates = calculateRequiredBypassedFlowState(mMaxFlowAllNozzles);
                }
                else if (numberOfNozzlesOn == mNumberOfNozzles) {//All Nozzles On
                    // With every nozzle on, nothing is bypassed, so all rate solenoids are
                    // switched off.
                    pwmStates = new PwmState[] {mAllOffState};
                    postPwmSolenoidUsage(0,0, true);
                }
                else {//Some nozzles On
                    double bypassFlow = calculateBypassFlow();
                    pwmStates = calculateRequiredBypassedFlowState(bypassFlow);
                }
            }
            if (pwmStates.length > 0) {
                isRateControllerOn = true;
                // Grouping the states by board lets one SetPwmState command carry all of them.
                Map byBoard = Arrays.asList(pwmStates).stream().collect(Collectors.groupingBy(s -> s.getBoard()));
                mSprayerHardwareService.sendCommand(new SetPwmState(byBoard).getBytes());
            }
        }
    }

    PwmState[] balanceLoad(double bypassedFlow){
        // Example: 6 units bypassed over 3 solenoids is 2 each. With mMaxRateSolenoidFlow 4 the
        // fraction is 0.5, giving 100 counts on and 100 off on every rate solenoid in
        // mMaxRateControlMask.
        double flowPerSolenoid = bypassedFlow/mNumberOfRateSolenoids;
        double solenoidFraction = flowPerSolenoid/mMaxRateSolenoidFlow;
        int pwmOn = (int) (200.0 * solenoidFraction);
        int pwmOff = 200 - pwmOn;

        PwmState[] pwmStates = new PwmState[1];
        pwmStates[0] = new PwmState(mNumberOfBoards+1, mMaxRateControlMask, pwmOn, pwmOff);

        // The posted usage has zero whole solenoids and the shared fraction, with balancedLoad
        // set.
        PWMSolenoidUsage pwmSolenoidUsage = new PWMSolenoidUsage(0, solenoidFraction, true);
        pwmSolenoidUsage.balancedLoad = true;
        mEventBus.post(pwmSolenoidUsage);

        return pwmStates;
    }

    protected boolean isReadyToUpdatePwmState(int numberOfNozzlesOn){
        boolean readyToUpdatePwmState = false;
        // Trace with the counter at 0: the first change is sent and leaves the counter at 1.
        // Changes two to five are held back and raise it to 5. The sixth change is sent and resets
        // it to 1. A counter of exactly 1 at a no-change call means the burst's only change was
        // already sent. Test mode returns true but still advances the counter.
        if ((mLastNumberOfNozzlesOn != numberOfNozzlesOn) || (mSpeedChanged)){
            if ((updatePwmCounter == 0) || (updatePwmCounter >= 5)){
                updatePwmCounter = 0;
                readyToUpdatePwmState = true;
            }
            updatePwmCounter++;
        } else {
            // A call without a change ends the burst: a held-back change is sent now, and the
            // next change is sent at once.
            readyToUpdatePwmState = updatePwmCounter > 1;
            updatePwmCounter = 0;
        }
        if (!mIsTestMode)
            return readyToUpdatePwmState;
        else
            return true;
    }

    PwmState[] calculateRequiredBypassedFlowState(double bypassedFlow){
        // Example: bypassing 5 with a per-solenoid maximum of 2 needs 2.5 solenoids. Solenoids 1
        // and 2 run fully on (200/0), solenoid 3 runs 100 on and 100 off, and every remaining bit
        // of mMaxRateControlMask is set to 0/200.
        Double requiredSolenoids = calculateRateSolenoidNeeded(bypassedFlow);
        //List of PwmState models to activate
        List<PwmState> pwmStateList = new ArrayList<>();
        //Integer part and in between fraction/factor
        int integerSolenoidsNeeded = requiredSolenoids.intValue();
        double solenoidFractionNeeded = requiredSolenoids - integerSolenoidsNeeded;

        int maxWholeSolenoidMask = 0;
        int integerPartMask = 0;

        //Masks of the solenoids that are fully on, solenoid numbers start at 1
        for (int index=1; index<=integerSolenoidsNeeded; index++){
            maxWholeSolenoidMask += NozzleInitializer.getMaskValue(index);
        }
        PwmState wholeSolenoidState = new PwmState(mNumberOfBoards+1, maxWholeSolenoidMask, 200, 0);
        // With no fraction, integerPartMask stays 0, so the next solenoid falls into the fully-off
        // mask instead.
        if (solenoidFractionNeeded > 0){
            integerPartMask = NozzleInitializer.getMaskValue(integerSolenoidsNeeded + 1);
            int pwmOnPeriod = (int) (200.0 * solenoidFractionNeeded);
            //Switch on some % of the Pwm rate control Solenoid
            pwmStateList.add(new PwmState(mNumberOfBoards+1, integerPartMask, pwmOnPeriod, 200 - pwmOnPeriod));

        }
        // The subtraction requires the whole and partial masks to be bits within
        // mMaxRateControlMask; states with an empty mask are not added.
        int maxOtherSolenoidMask = mMaxRateControlMask - integerPartMask - maxWholeSolenoidMask;
        if (maxOtherSolenoidMask != 0)
            pwmStateList.add(new PwmState(mNumberOfBoards+1, maxOtherSolenoidMask, 0, 200));
        if (maxWholeSolenoidMask != 0)
            pwmStateList.add(wholeSolenoidState);

        postPwmSolenoidUsage(integerSolenoidsNeeded, solenoidFractionNeeded, true);

        // Copies the list into a typed PwmState array. The array can be empty when every mask is
        // 0, and pwmRateControlMessage then sends nothing.
        return Arrays.copyOf(pwmStateList.toArray(), pwmStateList.size(), PwmState[].class);
    }

    void postPwmSolenoidUsage(int integerSolenoidsNeeded, double solenoidFractionNeeded, boolean isRateControllerOn) {
        mEventBus.post(new PWMSolenoidUsage(integerSolenoidsNeeded, solenoidFractionNeeded, isRateControllerOn));
    }

    private void getSingleSolenoidPwmState(Double requiredSolenoids, List<PwmState> pwmStateList) {
        int pwmOnPeriod = (int) (requiredSolenoids * 200.0);
        int requiredSolenoidMask = mRateMasks.get(0);
        PwmState pwmState = new PwmState(mNumberOfBoards+1, requiredSolenoidMask,
                pwmOnPeriod, 200 - pwmOnPeriod);
        //Other Pwm state are all off to turn off all rate solenoids except for the one being used
        PwmState pwmStateOff = new PwmState(mNumberOfBoards+1, mMaxRateControlMask - requiredSolenoidMask, 0, 200);
        pwmStateList.add(pwmStateOff);
        pwmStateList.add(pwmState);
    }

    public NozzlesOnModel getNozzleAllOnMask(List<Nozzle> nozzleList){
        int[] masks = new int[mNumberOfBoards];
        int numberOfNozzlesOn = 0;
        for (Nozzle nozzle : nozzleList){
            if (!nozzle.getState().equals(Nozzle.NozzleState.DISABLED)) {
                numberOfNozzlesOn++;
                masks[nozzle.getRelay().boardPosition-1] += nozzle.getRelay().mask;
            }
        }

        NozzlesOnModel nozzlesOnModel = new NozzlesOnModel();
        nozzlesOnModel.masks = masks;
        nozzlesOnModel.numberOfNozzlesOn = numberOfNozzlesOn;

        return nozzlesOnModel;
    }


    /**
     * After the base class records the speed, the recalculation runs only if mSpeedChanged is set.
     */
    public void updateSpeed(double mNewSpeed){
        super.updateSpeed(mNewSpeed);
        updateRateControlValues();
    }

    public void updateRateControlValues(){
        // Each value feeds the next: per-nozzle flow for the target rate and speed, the pressure
        // that flow needs, a rate solenoid's flow at that pressure, then the all-nozzle maximum
        // and the resulting rate. The PWM solution then uses the new solenoid and maximum flows.
        if (mSpeedChanged) {
            mRequiredFlow = calculateGPMForDesiredRate(mSprayingConfiguration.getApplicationRate(), mLastSpeed,
                    mNozzleSpacingInInches);
            mWorkingPressure = calculateRequiredPressure(mRequiredFlow, mSprayingConfiguration.getNozzleFlow(),
                    mSprayingConfiguration.getNozzlePressure());
            mMaxRateSolenoidFlow = calculateGPMForPressureChange(mWorkingPressure, mSprayingConfiguration.getRateSolenoidFlow(),
                    mSprayingConfiguration.getRateSolenoidPressure());
            mMaxFlowAllNozzles = calculateMaxFlow();
            mCurrentApplicationRate = calculateGPA(mRequiredFlow, mLastSpeed, mNozzleSpacingInInches);

            pwmRateControlMessage(mNumberOfNozzlesOn);
            updateAmountAppliedAndBypassed();
        }
    }

    double calculateRateSolenoidNeeded(double bypassedFlow){
        // This is double division, so a zero mMaxRateSolenoidFlow gives infinity or NaN rather
        // than throwing.
        return bypassedFlow/mMaxRateSolenoidFlow;
    }

    public void turnOffRateControl(){
        // Unlike the other paths, this sends the all-off PWM state directly without the throttle
        // and reports the controller as off.
        isRateControllerOn = false;
        mNumberOfNozzlesOn = 0;
        int[] masks = new int[mNumberOfBoards];
        setNozzleState(masks, mNumberOfNozzlesOn);
        PwmState[] pwmStates = new PwmState[] {mAllOffState};
        mSprayerHardwareService.sendCommand(new SetPwmState(pwmStates).getBytes());
        postPwmSolenoidUsage(0, 0, false);
    }

    public void findRateControlSolenoidUsage(){
        // Reports the fill-in solution on the event bus without sending any hardware command, and
        // uses that split even when balancePWMLoad is set.
        if (isRateControllerOn){
            double bypassedFlow = calculateBypassFlow();
            Double requiredSolenoids = calculateRateSolenoidNeeded(bypassedFlow);
            //Integer part and in between fraction/factor
            int integerSolenoidsNeeded = requiredSolenoids.intValue();
            double solenoidFractionNeeded = requiredSolenoids - integerSolenoidsNeeded;

            postPwmSolenoidUsage(integerSolenoidsNeeded, solenoidFractionNeeded, isRateControllerOn);
        }
        else
            postPwmSolenoidUsage(0, 0, isRateControllerOn);
    }
}
