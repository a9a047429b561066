/*
 * Nozzle paired with a second, rate-control relay that it switches directly through the hardware
 * service instead of returning bytes. Its transitions drive that rate relay opposite to the main
 * one.
 */
package com.pelvirel.spraying.models;

import com.pelvirel.greendao.BoomConfiguration;
import com.pelvirel.spraying.helpers.NozzleInitializer;
import com.pelvirel.spraying.services.SprayerHardwareService;

public class RateControlNozzle extends Nozzle {
    SprayerHardwareService sprayerHardwareService;
    public Relay rateControlRelay;

    public RateControlNozzle(Relay on, int nozzleOrder, BoomConfiguration configuration,
                             SprayerHardwareService sprayerHardwareService, int pwmSectionIndex) {
        super(on, nozzleOrder, configuration);
        this.sprayerHardwareService = sprayerHardwareService;
        // The rate relay's pin is the nozzle's pin offset by whole boards, one per PWM section
        // index, and it reuses the main relay's mask.
        rateControlRelay = new Relay(NozzleInitializer
                .getPinPositionFromNozzlePosition(nozzleOrder) + (NozzleInitializer.PINS_PER_BOARD * pwmSectionIndex), on.mask);
    }

    @Override
    public byte[] turnOff() {
        // Checked before super.turnOff, which resets state to OFF. A DISABLED nozzle therefore
        // skips the rate-relay on command, and the main relay's off bytes are still returned.
        if(!getState().equals(NozzleState.DISABLED))
            sprayerHardwareService.sendCommand(rateControlRelay.on);
        return super.turnOff();
    }

    @Override
    public byte[] turnOn() {
        // The rate relay's off command is sent before the main relay's on bytes reach the caller.
        turnRateControlRelayOff();
        return super.turnOn();
    }

    public void turnRateControlRelayOff() {
        sprayerHardwareService.sendCommand(rateControlRelay.off);
    }
}
