package com.pelvirel.spraying.controllers;

import static org.junit.Assert.assertEquals;

import com.pelvirel.greendao.SprayingConfiguration;
import com.pelvirel.spraying.SprayingRig;
import com.pelvirel.spraying.messages.eventbus.RateControlValuesUpdate;
import com.pelvirel.spraying.models.Nozzle;
import com.pelvirel.spraying.services.SprayerHardwareService;
import com.synerix.utils.ApplicationBus;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Rate control of a four-nozzle boom on one relay board, as the spray controller drives it. */
@RunWith(RobolectricTestRunner.class)
public class RateControlTest {

    private static final double MPH = 0.44704;

    private final List<String> mSent = new ArrayList<>();
    private RateControlValuesUpdate mValues;

    @Before
    public void setUp() throws Exception {
        SprayingRig.newProcess();
        ApplicationBus.getEventBus().register(this);
    }

    @After
    public void tearDown() {
        ApplicationBus.getEventBus().unregister(this);
    }

    @Subscribe
    public void onValues(RateControlValuesUpdate values) {
        mValues = values;
    }

    /** The boom with PWM rate control, on boards that support it. */
    private SprayController pwmSprayer() {
        SprayingConfiguration sprayer = SprayingRig.withPwmRateControl(SprayingRig.sprayer(4));
        SprayerHardwareService hardware = SprayingRig.hardwareKeeping(mSent);
        hardware.mHardwareSupportsPWM = true;
        return new SprayController(sprayer, null, null, null, null, hardware, null);
    }

    private String last() {
        return mSent.get(mSent.size() - 1);
    }

    @Test
    public void firstGenerationBypassesEachNozzleThatIsOffButNotADisabledOne() {
        SprayingConfiguration sprayer = SprayingRig.sprayer(4);
        sprayer.setUseRateControl(true);
        SprayController spray = new SprayController(sprayer, null, null, null, null, SprayingRig.hardwareKeeping(mSent), null);
        Nozzle second = spray.nozzles.get(1);
        second.setState(Nozzle.NozzleState.DISABLED);
        spray.nozzleDisabled(second);

        spray.turnNozzleOn(spray.nozzles.get(0));
        assertEquals("SET_RELAY_STATE 1 12", last());

        sprayer.setIncludeDisabledNozzles(true);
        spray = new SprayController(sprayer, null, null, null, null, SprayingRig.hardwareKeeping(mSent), null);
        spray.nozzles.get(1).setState(Nozzle.NozzleState.DISABLED);
        spray.nozzleDisabled(spray.nozzles.get(1));
        spray.turnNozzleOn(spray.nozzles.get(0));
        assertEquals("SET_RELAY_STATE 1 14", last());
    }

    @Test
    public void pwmSolenoidsCarryTheFlowOfTheNozzlesThatAreOff() {
        SprayController spray = pwmSprayer();

        // Three nozzles off bypass 1.5 GPM: one solenoid wide open, the second at half duty.
        spray.turnNozzleOn(spray.nozzles.get(0));
        assertEquals("SET_RELAY_STATE 1", mSent.get(mSent.size() - 2));
        assertEquals("SET_PWM_STATE b2 m2 on100 off100 m1 on200 off0", last());

        // A change right after the last PWM update moves the relays but holds the solenoids.
        spray.turnNozzleOn(spray.nozzles.get(1));
        assertEquals("SET_RELAY_STATE 3", last());

        // A round without a change ends the burst: the held-back 1.0 GPM goes out, and the next
        // change is sent at once.
        spray.turnNozzleOn(spray.nozzles.get(1));
        assertEquals("SET_PWM_STATE b2 m2 on0 off200 m1 on200 off0", last());
        spray.turnNozzleOn(spray.nozzles.get(2));
        assertEquals("SET_PWM_STATE b2 m1 on100 off100 m2 on0 off200", last());

        // All nozzles on: nothing to bypass, every solenoid closed.
        spray.setTestMode(true);
        spray.turnAllNozzlesOn();
        assertEquals("SET_PWM_STATE b2 m3 on0 off200", last());

        // All nozzles off once a burst of changes has passed: the solenoids carry the whole flow.
        spray = pwmSprayer();
        for (Nozzle nozzle : spray.nozzles) {
            spray.turnNozzleOn(nozzle);
        }
        spray.turnNozzleOff(spray.nozzles.get(3));
        spray.turnAllNozzlesOff();
        assertEquals("SET_PWM_STATE b2 m3 on200 off0", last());
    }

    @Test
    public void theFlowFollowsTheSpeedSoTheApplicationRateHolds() {
        SprayController spray = pwmSprayer();

        spray.updateSpeed(5 * MPH);
        spray.getRateControlValues();
        assertEquals(20 * 5 * 19.685 / 5940, mValues.requiredFlow, 1e-3);
        assertEquals(20, mValues.currentApplicationRate, 1e-6);
        double flowAtFive = mValues.requiredFlow;

        spray.updateSpeed(10 * MPH);
        spray.getRateControlValues();
        assertEquals(2 * flowAtFive, mValues.requiredFlow, 1e-9);
        assertEquals(20, mValues.currentApplicationRate, 1e-6);
        assertEquals(4 * 40 * Math.pow(flowAtFive / 0.5, 2), mValues.workingPressure, 1e-6);

        // Less than a quarter mph of drift changes nothing.
        spray.updateSpeed(10.2 * MPH);
        spray.getRateControlValues();
        assertEquals(2 * flowAtFive, mValues.requiredFlow, 1e-9);
    }
}
