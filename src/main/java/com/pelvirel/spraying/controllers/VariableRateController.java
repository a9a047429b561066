/*
 * Turns nozzle states into per-board relay masks and sends them to the sprayer in one relay-state
 * command. Each command recomputes the masks from the whole nozzle list, not from the single
 * nozzle named in the call, so callers must set nozzle states first. The message array holds the
 * on-masks in its first half and a matching off-mask per board in its second half.
 */
package com.pelvirel.spraying.controllers;

import com.pelvirel.greendao.SprayingConfiguration;
import com.pelvirel.spraying.messages.SetRelayStateWithoutKeepAlive;
import com.pelvirel.spraying.models.Nozzle;
import com.pelvirel.spraying.services.SprayerHardwareService;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VariableRateController extends RateController implements IRateControl {
    /**
     * Set only when the configuration value is present and true; null counts as false.
     */
    boolean includeDisabledNozzles;

    public VariableRateController(SprayingConfiguration sprayingConfiguration,
                           List<Nozzle> nozzles,
                           SprayerHardwareService sprayerHardwareService,
                           EventBus eventBus) {
        super(sprayingConfiguration, nozzles, sprayerHardwareService, eventBus);
        includeDisabledNozzles =
                (sprayingConfiguration.getIncludeDisabledNozzles() != null &&
                        sprayingConfiguration.getIncludeDisabledNozzles());
    }

    /**
     * mRateControlMasks must hold at least twice as many entries as there are boards. With max 15,
     * on-mask 5 and disabled mask 2, the second half gets 15 - 5 - 2 = 8. If disabled nozzles are
     * included, it gets 15 - 5 = 10.
     */
    void generationOneRateControlMessage(int[] nozzleMasks) {

        isRateControllerOn = true;

        // The second half of the masks holds the inverse of the on-masks
        for (int i = 0; i < nozzleMasks.length; i++) {
            mRateControlMasks[i] = nozzleMasks[i];
            if (includeDisabledNozzles) {
                mRateControlMasks[mRateControlMasks.length / 2 + i] =
                        mMaxMaskValue - nozzleMasks[i];
            } else {
                mRateControlMasks[mRateControlMasks.length / 2 + i] =
                        mMaxMaskValue - nozzleMasks[i] - mDisabledMasks[i];
            }
        }

        mSprayerHardwareService.sendCommand(new SetRelayStateWithoutKeepAlive(mRateControlMasks).getBytes());
    }

    public int[] getNozzleOnMask(List<Nozzle> nozzles) {

        // Board positions are 1-based, hence the -1. ON nozzles with masks 1 and 4 on board 2 give
        // entry 1 = 5.
        int[] nozzleOnMask = new int[this.mNumberOfBoards];

        for (Nozzle nozzle : nozzles) {
            if (nozzle.getState().equals(Nozzle.NozzleState.ON)) {
                nozzleOnMask[nozzle.getRelay().boardPosition - 1] += nozzle.getRelay().mask;
            }
        }

        return nozzleOnMask;
    }

    @Override
    public void processNozzleStatusChange(int[] mask, int numOfNozzlesOn) {
        // The count is cleared, then set to the caller's value before the message is sent and the
        // amounts are updated.
        resetNumberOfNozzlesOn();
        this.mNumberOfNozzlesOn = numOfNozzlesOn;
        generationOneRateControlMessage(mask);
        updateAmountAppliedAndBypassed();
    }


    @Override
    public void turnNozzleOn(Nozzle nozzle, List<Nozzle> nozzles)  {
        generationOneRateControlMessage(getNozzleOnMask(nozzles));
    }

    @Override
    public void turnNozzleOff(Nozzle nozzle, List<Nozzle> nozzles)  {
        generationOneRateControlMessage(getNozzleOnMask(nozzles));
    }

    @Override
    public void turnAllNozzlesOn(List<Nozzle> nozzles) {
        generationOneRateControlMessage(getNozzleAllOnMask(nozzles));
    }

    @Override
    public void turnAllNozzlesOff(List<Nozzle> nozzles) {
        // All on-masks are zero, so each off-mask becomes the maximum value, less the disabled
        // mask unless disabled nozzles are included.
        generationOneRateControlMessage(new int[mNumberOfBoards]);
    }

    @Override
    public void turnNozzleOnWithKeepAlive(Nozzle nozzle, List<Nozzle> nozzles) {
        generationOneRateControlMessage(getNozzleOnMask(nozzles));
    }

    @Override
    public void nozzleDisabled(Nozzle nozzle, List<Nozzle> nozzles) {
        generationOneRateControlMessage(getNozzleOnMask(nozzles));
    }

    @Override
    public void nozzleEnabled(Nozzle nozzle, List<Nozzle> nozzles) {
        generationOneRateControlMessage(getNozzleOnMask(nozzles));
    }

    @Override
    public void updateRateControlValues() {

    }

    @Override
    public void initialize() {
        isRateControllerOn = true;
        // Starts with every nozzle off.
        generationOneRateControlMessage(new int[mNumberOfBoards]);
    }


    /**
     * Includes every nozzle that is not DISABLED, whether currently ON or OFF, without changing
     * its state.
     */
    public int[] getNozzleAllOnMask(List<Nozzle> nozzles) {
        int[] nozzleAllOnMask = new int[mNumberOfBoards];
        for (Nozzle nozzle : nozzles) {
            if (!nozzle.getState().equals(Nozzle.NozzleState.DISABLED)) {
                nozzleAllOnMask[nozzle.getRelay().boardPosition - 1] += nozzle.getRelay().mask;
            }
        }
        return nozzleAllOnMask;
    }

    @Override
    public void turnOffRateControl() {
       super.turnOffRateControl();
    }

    @Override
    public void findRateControlSolenoidUsage() {

    }
}
