package com.pelvirel.spraying.controllers;

import com.synerix.utils.ApplicationBus;
import com.pelvirel.greendao.SprayingConfiguration;
import com.pelvirel.spraying.models.Nozzle;
import com.pelvirel.spraying.services.SprayerHardwareService;
import com.pelvirel.utilities.AppUtils;

import java.util.List;

public class RateControllerFactory {
    public static IRateControl getRateControlFactory(SprayingConfiguration sc, SprayerHardwareService sprayerHardwareService, List<Nozzle> nozzles) {

        // With rate control off nozzles are switched directly; otherwise PWM rate solenoids handle
        // them when the configuration has every rate setting and the hardware supports PWM, and
        // the variable rate controller does in any other case.
        if (!sc.getUseRateControl()) {
            return new SpeedAndPressureRateController(sc, nozzles, sprayerHardwareService, ApplicationBus.getEventBus());
        }
        else if (!isFirstGenerationRateControl(sc) && sprayerHardwareService != null && sprayerHardwareService.mHardwareSupportsPWM) {
            return new PwmVariableRateController(sc, nozzles, sprayerHardwareService, ApplicationBus.getEventBus());
        }
        else {
            return new VariableRateController(sc, nozzles, sprayerHardwareService, ApplicationBus.getEventBus());
        }
    }

    /**
     * True when any rate setting is null or zero, meaning the configuration lacks what is needed
     * to compute rates.
     */
    public static boolean isFirstGenerationRateControl(SprayingConfiguration sc) {
        return (AppUtils.isNullOrZero(sc.getApplicationRate()) || AppUtils.isNullOrZero(sc.getNozzleFlow()) || AppUtils.isNullOrZero(sc.getNozzlePressure())
                || AppUtils.isNullOrZero(sc.getNumOfPwmRateSolenoids()) || AppUtils.isNullOrZero(sc.getRateSolenoidFlow()) || AppUtils.isNullOrZero(sc.getRateSolenoidPressure()));
    }
}
