/*
 * Drives CalibrationMainActivity through every calibration step against the TI7 object, then
 * checks both the summary screen and the steering parameters written to the TI7's device. Setup
 * adds and activates a vehicle, logs in with the supervisor role, puts a Communicator on Realm and
 * connects. Each step then waits on a page's state, clicks its buttons and calls next to move the
 * pager on. Pages are found by the fragment tag the pager adapter gives each position, so the page
 * indices used must follow the step order.
 */
package com.pelvirel.autosteer.screens.calibration;

import static com.pelvirel.autosteer.VehicleRig.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelvirel.R;
import com.pelvirel.autosteer.VehicleRig;
import com.pelvirel.autosteer.screens.calibration.startcalibration.CalibrationPagerFragment;
import com.pelvirel.services.UserService;
import com.synerix.Realm;
import com.synerix.model.Data;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.time.Duration;

import standin.ti7.Ti7StandIn;
import synerix.smartcutsampleapp.Communicator;

@RunWith(RobolectricTestRunner.class)
public class CalibrationMainActivityTest {

    private Ti7StandIn mTi7;
    private VehicleRig mRig;

    @Before
    public void connectToTheVehicle() throws Exception {
        mTi7 = new Ti7StandIn();
        String id = mTi7.device.addVehicle("5001", "1.20", "0.00", "3.10", "0", "2.80");
        mTi7.device.activeVehicleId = id;
        mRig = new VehicleRig(mTi7);
        mRig.logIn(UserService.SUPERVISOR_ROLE);
        // The path engine's communicator, as CommunicationService makes it: positions pass through it.
        Constructor<Communicator> communicator = Communicator.class.getDeclaredConstructor(Context.class, Handler.class);
        // The constructor is not public, so it is opened by reflection before newInstance, and the
        // result is on Realm before connect runs.
        communicator.setAccessible(true);
        Realm.communicator = communicator.newInstance(RuntimeEnvironment.getApplication(), Data.getHandler());
        mRig.connect();
    }

    @After
    public void stop() {
        mRig.dispose();
    }

    @Test
    public void aCalibrationRunsItsStepsToTheSummary() throws Exception {
        CalibrationMainActivity activity = Robolectric.buildActivity(CalibrationMainActivity.class).setup().get();
        CalibrationPagerFragment pager = (CalibrationPagerFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.calibration_container);

        // Board position, then the steered axles.
        next(pager, 0);
        ((CheckBox) page(pager, 1).findViewById(R.id.chkFrontSteering)).performClick();
        next(pager, 1);

        // Board offset: phase 1, a half turn of the vehicle, phase 2.
        mTi7.sendGnss(-21.7, -47.8, 600, 90, 0.0);
        // Phase 1 starts from heading 90 and phase 2 from heading 270 below, 180 degrees round,
        // which is the half turn.
        assertTrue(await(() -> page(pager, 2).findViewById(R.id.button_start_offset_phase).isEnabled()));
        page(pager, 2).findViewById(R.id.button_start_offset_phase).performClick();
        assertTrue(await(() -> page(pager, 2).findViewById(R.id.img_phase1_success).getVisibility() == View.VISIBLE));
        // The vehicle goes on reporting its heading after the turn.
        assertTrue(await(() -> {
            // Sent on every poll, so the TI7 keeps reporting heading 270 until the start button is
            // enabled again.
            mTi7.sendGnss(-21.7, -47.8, 600, 270, 0.0);
            return page(pager, 2).findViewById(R.id.button_start_offset_phase).isEnabled();
        }));
        page(pager, 2).findViewById(R.id.button_start_offset_phase).performClick();
        next(pager, 2);

        // Gyro bias.
        page(pager, 3).findViewById(R.id.button_start_gyro_phase).performClick();
        next(pager, 3);

        // Wheel angle sensor: full right, full left, centre, then the actuator test.
        for (int phase = 1; phase <= 4; phase++) {
            assertTrue(await(() -> page(pager, 4).findViewById(R.id.button_start_wheel_angle_phase).getVisibility() == View.VISIBLE));
            page(pager, 4).findViewById(R.id.button_start_wheel_angle_phase).performClick();
            // idleFor moves the main looper's clock on 3 seconds and runs whatever falls due in
            // that time, so each phase can end before the next wait.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
        next(pager, 4);

        // Hydraulic valve: dead band, then gain.
        page(pager, 5).findViewById(R.id.button_start_deadband).performClick();
        assertTrue(await(() -> page(pager, 5).findViewById(R.id.img_deadband_success).getVisibility() == View.VISIBLE));
        page(pager, 5).findViewById(R.id.button_start_valve_gain_auto).performClick();
        next(pager, 5);

        // The automated wheel angle sensor test, six passes.
        page(pager, 6).findViewById(R.id.button_start_automated_tests).performClick();
        next(pager, 6);

        // The summary shows what the vehicle now reports.
        assertTrue(await(() -> text(activity, R.id.txt_valve_gain).endsWith("1.25")));
        assertTrue(await(() -> text(activity, R.id.txt_deadband_right).endsWith("109.0")));
        // Step 0 was continued without a change, so the first entry of array_board_positions is
        // the expected board position.
        assertTrue(await(() -> text(activity, R.id.txt_board_position).endsWith(
                activity.getResources().getStringArray(R.array.array_board_positions)[0])));
        assertTrue(await(() -> text(activity, R.id.txt_wheel_base).contains("2.8")));
        // A delta of 0 makes this an exact match with the 1.25 the summary shows.
        assertEquals(1.25, mTi7.device.steeringParams.get(3), 0); // ACTUATOR_KP
        // The board's pitch and roll as the controller measured them (0.42 and -0.31).
        assertEquals(-0.31, mTi7.device.steeringParams.get(17), 0); // ROLL_OFFSET
        assertEquals(0.42, mTi7.device.steeringParams.get(18), 0); // PITCH_OFFSET
    }

    /** Waits until the step is done, then continues. */
    private static void next(CalibrationPagerFragment pager, int step) throws Exception {
        // The assertion message names the step, so a stall shows where it happened; both the
        // pager's page and the continue button must be ready before the click.
        assertTrue("step " + step, await(() -> pager.mPager.getCurrentItem() == step && pager.mContinueButton.isEnabled()));
        pager.mContinueButton.performClick();
        // Runs the main looper's queued work, so the page change from the click is done before the
        // caller looks up the next page.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View page(CalibrationPagerFragment pager, int position) {
        // The tag is the one FragmentPagerAdapter gives the fragment at a position, so the
        // fragment must already have been made for getView to be reached.
        Fragment fragment = pager.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.calibrationPager + ":" + position);
        return fragment.getView();
    }

    private static String text(CalibrationMainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
