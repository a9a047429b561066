/*
 * Runs SmartGuidePlaybackActivity on a planned SmartGuide work order with the TI7 object. It
 * checks engaging, the cross-track display, stop and resume, the end-of-row buzzer and disengage,
 * finishing with results sent to the cloud, a driver interrupt or dropped link, and the steering
 * gain panel. mLatitude and mLongitude hold the vehicle's position: drive moves it and sends it as
 * GNSS, and engage plays the work order and answers its points feed. Checks on what the TI7 was
 * told count its received messages by member, taking a count before an action and waiting for it
 * to grow.
 */
package com.pelvirel.autosteer.screens.playback.smartguide;

import static com.pelvirel.autosteer.VehicleRig.await;
import static com.pelvirel.path.FieldRig.east;
import static com.pelvirel.path.FieldRig.north;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelvirel.R;
import com.pelvirel.greendao.WorkOrder;
import com.pelvirel.path.FieldRig;
import com.pelvirel.screens.ReplayResultsActivity;
import com.pelvirel.spraying.ShadowRxPlatformDependent;
import com.synerix.utils.ApplicationBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.cloud.FieldData;

@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationBus.class, instrumentedPackages = "rx.internal.util",
        shadows = ShadowRxPlatformDependent.class)
public class SmartGuidePlaybackActivityTest {

    private FieldRig mRig;
    private WorkOrder mWorkOrder;
    private ActivityController<SmartGuidePlaybackActivity> mController;
    private SmartGuidePlaybackActivity mScreen;
    /** The vehicle's position, on the master row (4 m east of the field's west edge). */
    private double mLatitude;
    private double mLongitude;

    @Before
    public void setUp() throws Exception {
        mRig = new FieldRig().connectVehicle();
        mWorkOrder = mRig.smartGuideWorkOrder();
        mLatitude = mRig.cloudSite.latitude + north(2);
        mLongitude = mRig.cloudSite.longitude + east(4);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmartGuidePlaybackActivity.class)
                .putExtra("WorkOrderId", mWorkOrder.getId()).putExtra("SiteId", mWorkOrder.getSiteId());
        mController = Robolectric.buildActivity(SmartGuidePlaybackActivity.class, intent).setup();
        mScreen = mController.get();
    }

    @After
    public void tearDown() {
        // Leaving the screen lets go of the engine's models, which outlive the test.
        mController.pause().stop().destroy();
        mRig.dispose();
    }

    @Test
    public void aPlannedWorkOrderIsSteeredPausedResumedAndFinished() throws Exception {
        awaitReady();
        int firstToken = engage();
        // 25 steps of 0.4 m move the vehicle 10 m north, each followed by a guidance message on
        // the engaged token.
        for (int i = 1; i <= 25; i++) {
            drive(0.4);
            mRig.ti7.sendGuidance(firstToken, mLongitude, mLatitude, 30, 0.25, 0);
        }
        // The expected text is the 0.25 sent with each guidance message turned from metres to
        // inches, 0.25 / 0.0254 ≈ 9.84; the current text is the failure message.
        assertTrue(text(R.id.txt_crosstrack_distance), await(() -> text(R.id.txt_crosstrack_distance).equals("9.84 Inches")));
        assertTrue(text(R.id.progress), await(() -> !text(R.id.progress).startsWith("0")));

        int disengages = messages("Disengage");
        mScreen.findViewById(R.id.btn_work_order_stop).performClick();
        mRig.engineIdle();
        assertTrue(await(() -> visible(R.id.btn_play_work_order) && !visible(R.id.btn_work_order_stop)
                && messages("Disengage") > disengages));

        int secondToken = engage();
        assertTrue(secondToken != firstToken);
        // On to the end of the row: the buzzer sounds near it, steering stops at it.
        int beeps = messages("BuzzerBeep");
        // Each pass drives 0.4 m and sends metersLeft in the slot the first loop filled with 30,
        // until 0.2 m or less is left, so the last pass can go past the row end.
        do {
            drive(0.4);
            mRig.ti7.sendGuidance(secondToken, mLongitude, mLatitude, metersLeft(), 0, 0);
        } while (metersLeft() > 0.2);
        mRig.engineIdle();
        // Both disengages, the stop's and the row end's, must be seen, and a pattern 1 beep must
        // be among those since the count taken above.
        assertTrue(await(() -> visible(R.id.btn_work_order_finish) && messages("Disengage") > disengages + 1
                && beepsSince(beeps).contains(1)));
        List<Integer> patterns = beepsSince(beeps);
        // A pattern 3 beep has to come before the first pattern 1 beep; the list is the failure
        // message.
        assertTrue(patterns.toString(), patterns.contains(3) && patterns.indexOf(3) < patterns.indexOf(1));
        mScreen.findViewById(R.id.btn_work_order_finish).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue(await(mScreen::isFinishing));
        // The finished screen starts ReplayResultsActivity, which is then built from that intent
        // to read its completion value.
        Intent results = shadowOf(mScreen).getNextStartedActivity();
        assertEquals(ReplayResultsActivity.class.getName(), results.getComponent().getClassName());
        ReplayResultsActivity shown = Robolectric.buildActivity(ReplayResultsActivity.class, results).setup().get();
        TextView completion = shown.findViewById(R.id.txt_replay_completion).findViewById(R.id.txt_value);
        // The pattern needs one or more digits with no leading zero and a percent sign, so 0%
        // fails.
        assertTrue(completion.getText().toString(), completion.getText().toString().matches("[1-9][0-9]*%"));
        FieldData.WorkOrder sent = FieldData.of(mRig.cloudData).workOrder(mRig.cloudSite.organization, mWorkOrder.getCloudId());
        // The cloud copy of the work order, found by organization and cloud id, must hold status 3
        // and at least one replay.
        assertEquals(3, sent.status);
        assertTrue(sent.replays.size() > 0);
    }

    @Test
    public void theDriverTakingTheWheelOrALostLinkStopsSteering() throws Exception {
        awaitReady();
        engage();
        int disengages = messages("Disengage");
        // Code 10 is the one AutoSteerMessageHelper maps to user_turned_wheel, the text the dialog
        // is then expected to show.
        mRig.ti7.sendSteeringInterruption(10);
        assertTrue(await(() -> visible(R.id.btn_play_work_order) && messages("Disengage") > disengages));
        assertEquals(mScreen.getString(R.string.user_turned_wheel), dialogMessage());
        // The dialog is dismissed before engaging again, so dialogMessage below reads the one the
        // dropped link opens.
        ShadowDialog.getLatestDialog().dismiss();
        mRig.engineIdle();

        engage();
        mRig.ti7.dropLink();
        assertTrue(await(() -> !visible(R.id.btn_play_work_order) && !visible(R.id.btn_work_order_stop)
                && dialogMessage().equals(mScreen.getString(R.string.u7))));
    }

    @Test
    public void thePathInfoAndSteeringPanelsOpenBeforeTheVehicleAnswers() throws Exception {
        awaitReady();
        BottomNavigationView tabs = mScreen.findViewById(R.id.bottomNavigationMenuPlayback);
        tabs.setSelectedItemId(R.id.action_path_info);
        assertTrue(await(() -> mScreen.findViewById(R.id.layout_overlap_progress) != null));

        // 35 is the TI7's override gain parameter.
        mRig.ti7.device.steeringParams.put(35, 40.0);
        // The vehicle answers late: a tap before its values are shown changes nothing.
        mRig.ti7.latencyMs = 1000;
        mScreen.findViewById(R.id.btn_work_order_steering).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // This tap comes while latency is 1000, before the gain is shown; the wait below still
        // expects 40, the value put on the device.
        mScreen.findViewById(R.id.btn_increase_gain).performClick();
        mRig.ti7.latencyMs = 50;
        assertTrue(await(() -> text(R.id.txt_gain_value).equals("40")));
        // With the values shown, one tap raises the device's parameter 35 from 40 to 45.
        mScreen.findViewById(R.id.btn_increase_gain).performClick();
        assertTrue(await(() -> mRig.ti7.device.steeringParams.get(35) == 45.0));
    }

    private void awaitReady() throws Exception {
        assertTrue(await(() -> {
            // drive(0) resends the same position on each poll, so the screen keeps getting fixes
            // while it loads.
            drive(0);
            return visible(R.id.btn_play_work_order) && gpsFixed()
                    && !mScreen.mSmartGuidePlaybackController.mClosestRowId.isEmpty();
        }));
    }

    private static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Play, the path's points reach the TI7, which reports ready on their token and engages. */
    private int engage() throws Exception {
        // The feed count taken before play lets the wait find the new PointsFeed, and the token is
        // read from that newest feed.
        int feeds = messages("PointsFeed");
        mScreen.findViewById(R.id.btn_play_work_order).performClick();
        assertTrue(await(() -> messages("PointsFeed") > feeds));
        int token = lastToken();
        int engages = messages("Engage");
        assertTrue(await(() -> {
            // Status 0 with the feed's token is sent on every poll, with a position, until an
            // Engage message arrives and the stop button shows.
            mRig.ti7.sendSteeringStatus(0, token, "");
            drive(0);
            return messages("Engage") > engages && visible(R.id.btn_work_order_stop);
        }));
        return token;
    }

    /** The vehicle moves the given meters north along its row and reports its position. */
    private void drive(double meters) throws Exception {
        mLatitude += north(meters);
        mRig.ti7.sendGnss(mLatitude, mLongitude, 600, 0, 1.5);
        // The sleep spaces successive positions 20 ms apart in real time, and await then runs with
        // a condition that always holds.
        Thread.sleep(20);
        await(() -> true);
    }

    /** The patterns of the buzzer's beeps since the given count of them. */
    private List<Integer> beepsSince(int beeps) {
        List<Integer> patterns = new ArrayList<>();
        // subList skips the beeps counted before and reads each new one's first parameter value as
        // its pattern.
        for (JsonObject beep : sent("BuzzerBeep").subList(beeps, messages("BuzzerBeep"))) {
            patterns.add(beep.getAsJsonArray("params").get(0).getAsJsonObject().get("value").getAsInt());
        }
        return patterns;
    }

    /** Meters from the vehicle to the north end of the rows. */
    private double metersLeft() {
        // The row end is north(40) from the site latitude; the difference in degrees times 111,000
        // gives metres, so 0.0001 degrees is 11.1 m.
        return (mRig.cloudSite.latitude + north(40) - mLatitude) * 111_000.0;
    }

    /** The messages of the given member the TI7 got, oldest first. */
    private List<JsonObject> sent(String member) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject message : mRig.ti7.received()) {
            if (message.has("member") && member.equals(message.get("member").getAsString())) {
                found.add(message);
            }
        }
        return found;
    }

    private int messages(String member) {
        return sent(member).size();
    }

    private int lastToken() {
        List<JsonObject> feeds = sent("PointsFeed");
        // The token is the first parameter value of the last PointsFeed; engage calls this only
        // after a new feed has been seen.
        return feeds.get(feeds.size() - 1).getAsJsonArray("params").get(0).getAsJsonObject().get("value").getAsInt();
    }

    private boolean gpsFixed() {
        ImageView status = mScreen.findViewById(R.id.imgGpsStatus);
        return shadowOf(status.getDrawable()).getCreatedFromResId() == R.drawable.ic_gps_fixed;
    }

    private boolean visible(int id) {
        return mScreen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private String text(int id) {
        return ((TextView) mScreen.findViewById(id)).getText().toString();
    }
}
