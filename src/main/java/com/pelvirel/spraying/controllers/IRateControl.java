package com.pelvirel.spraying.controllers;

import com.pelvirel.greendao.SprayingConfiguration;
import com.pelvirel.spraying.models.Nozzle;
import com.pelvirel.spraying.services.SprayerHardwareService;

import java.util.List;

/**
 * Rate control for a sprayer: nozzle relay switching, the rate solenoid states that follow from
 * it, and the applied and bypassed totals.
 */
public interface IRateControl {
    void setSprayerHardwareService(SprayerHardwareService service);
    void setTestMode(boolean testMode);
    void initialize();
    void turnOffRateControl();

    void findRateControlSolenoidUsage();

    void updateRateControlValues();

    void updateAmountAppliedAndBypassed();

    List<Nozzle> getEnabledNozzles();

    List<Nozzle> getEnabledNozzles(List<Nozzle> nozzles);

    void updateNumberOfNozzles(SprayingConfiguration sprayingConfiguration, int numberOfNozzles);

    void getRateControlValues();

    /**
     * masks holds one relay bit mask per board, and numberOfNozzlesOn is the count those masks
     * switch on.
     */
    void processNozzleStatusChange(int[] masks, int numberOfNozzlesOn);

    void updateSpeed(double speed);

    /**
     * Disabled nozzles are left out of the all-on set.
     */
    void turnAllNozzlesOn(List<Nozzle> nozzles);

    void turnAllNozzlesOff(List<Nozzle> nozzles);

    //Use this to turn the nozzle On using sprayerhardware service
    void turnNozzleOn(Nozzle nozzle, List<Nozzle> nozzles);

    //Use this to turn the nozzle Off using sprayerhardware service
    void turnNozzleOff(Nozzle nozzle, List<Nozzle> nozzles);

    //Use to turn Nozzle On with keep alive message
    void turnNozzleOnWithKeepAlive(Nozzle nozzle, List<Nozzle> nozzles);

    //Called when nozzle shut offs are disabled
    void nozzleDisabled(Nozzle nozzle, List<Nozzle> nozzles);

    //Called when nozzle shut offs are enabled
    void nozzleEnabled(Nozzle nozzle, List<Nozzle> nozzles);

    //Used to test the rate controller available solenoids
    void testPwmForSingleNozzle(Nozzle nozzle, SprayerHardwareService mSprayerHardwareService);
}
