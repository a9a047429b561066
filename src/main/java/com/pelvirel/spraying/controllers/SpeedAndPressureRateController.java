package com.pelvirel.spraying.controllers;

import com.pelvirel.greendao.SprayingConfiguration;
import com.pelvirel.spraying.messages.SetRelayStateWithoutKeepAlive;
import com.pelvirel.spraying.models.Nozzle;
import com.pelvirel.spraying.services.SprayerHardwareService;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

// Used when rate control is turned off in the spraying configuration.
// Nozzles are switched directly; none of the rate control values are applied.
public class SpeedAndPressureRateController extends RateController implements IRateControl {

    /**
     * The base constructor computes masks, flows and enabled nozzles even though this controller
     * does not use the rate values.
     */
    public SpeedAndPressureRateController(SprayingConfiguration sc, List<Nozzle> nozzles, SprayerHardwareService sprayerHardwareService, EventBus eventBus) {
        super(sc, nozzles, sprayerHardwareService, eventBus);
    }

    @Override
    public void updateRateControlValues() {

    }

    @Override
    public void findRateControlSolenoidUsage() {

    }

    @Override
    public void turnNozzleOn(Nozzle nozzle, List<Nozzle> enabledNozzles) {
        mSprayerHardwareService.sendCommand(nozzle.turnOn());
    }

    @Override
    public void turnNozzleOff(Nozzle nozzle, List<Nozzle> enabledNozzles) {
        mSprayerHardwareService.sendCommand(nozzle.turnOff());
    }

    @Override
    public void turnAllNozzlesOn(List<Nozzle> enabledNozzles) {
        mSprayerHardwareService.turnNozzlesOn();
    }

    @Override
    public void turnAllNozzlesOff(List<Nozzle> enabledNozzles) {
        mSprayerHardwareService.turnNozzlesOff();
    }

    @Override
    public void turnNozzleOnWithKeepAlive(Nozzle nozzle, List<Nozzle> enabledNozzles) {
        mSprayerHardwareService.sendCommand(nozzle.turnOnWithKeepAlive());
    }

    @Override
    public void nozzleEnabled(Nozzle nozzle , List<Nozzle> enabledNozzles){

    }

    @Override
    public void nozzleDisabled(Nozzle nozzle, List<Nozzle> enabledNozzles) {
        // Only a nozzle that is currently on gets an off command; disabling an off nozzle sends
        // nothing.
        if (nozzle.getState() == Nozzle.NozzleState.ON) {
            turnNozzleOff(nozzle, enabledNozzles);
        }
    }

    @Override
    public void initialize() {
        // Starts with every nozzle off so hardware state matches the zero nozzle tally.
        mSprayerHardwareService.turnNozzlesOff();
    }

    @Override
    public void processNozzleStatusChange(int[] masks, int numberOfNozzlesOn) {
        // The masks go to the relays unchanged; the nozzle count is not used here.
        mSprayerHardwareService.sendCommand(new SetRelayStateWithoutKeepAlive(masks).getBytes());
    }

    @Override
    public void turnOffRateControl() {
        // Intentionally does nothing instead of the base class behaviour.
    }
}
