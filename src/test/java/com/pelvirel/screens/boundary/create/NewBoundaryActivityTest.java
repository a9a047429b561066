package com.pelvirel.screens.boundary.create;

import static com.pelvirel.autosteer.VehicleRig.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvirel.R;
import com.pelvirel.autosteer.screens.record.RecordActivity;
import com.pelvirel.greendao.Boundary;
import com.pelvirel.path.FieldRig;
import com.pelvirel.screens.recordwithgps.RecordWithExternalGpsActivity;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.cloud.FieldData;
import standin.gps.BluetoothGpsStandIn;

/** A boundary recorded by driving the vehicle or walking with an external GPS, then saved. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationBus.class, instrumentedPackages = "rx.internal.util",
        shadows = ShadowRxPlatformDependent.class)
public class NewBoundaryActivityTest {

    /**
     * Lets recordRectangle feed positions without knowing whether they come from the vehicle or
     * the external GPS.
     */
    private interface Receiver {
        void fix(double latitude, double longitude) throws Exception;
    }

    private FieldRig mRig;
    private ActivityController<NewBoundaryActivity> mNewBoundaryController;
    private NewBoundaryActivity mNewBoundary;
    /**
     * The intent the recording activity was started with, kept so its result can be delivered back
     * to NewBoundaryActivity.
     */
    private ShadowActivity.IntentForResult mRecording;

    @Before
    public void setUp() throws Exception {
        mRig = new FieldRig();
    }

    @After
    public void tearDown() {
        mRig.dispose();
    }

    @Test
    public void aBoundaryDrivenWithTheVehicleIsSavedAndSentToTheCloud() throws Exception {
        mRig.connectVehicle();
        RecordActivity record = startRecording(RecordActivity.class);
        // Adapts the vehicle's GNSS messages to Receiver; the extra arguments stay fixed for every
        // point.
        Receiver vehicle = (latitude, longitude) -> mRig.ti7.sendGnss(latitude, longitude, 600, 0, 2);
        vehicle.fix(-22.9020, -47.0620);
        // Recording starts only once the status icon shows a GPS fix.
        assertTrue(await(() -> drawable(record, R.id.imgGpsStatus) == R.drawable.ic_gps_fixed));
        // 100 m by 50 m.
        recordRectangle(record, vehicle, -22.9020, -47.0620, 0.0009, 0.00049);
        // 100 m by 50 m gives 5000 square metres.
        assertSavedAndSent(5000);
    }

    @Test
    public void aBoundaryWalkedWithAnExternalGpsIsSavedAndSentToTheCloud() throws Exception {
        BluetoothGpsStandIn gps = mRig.pairExternalGps();
        RecordWithExternalGpsActivity record = startRecording(RecordWithExternalGpsActivity.class);
        assertTrue(await(gps::isConnected));
        // RTK fix, 12 satellites, walking at 1.5 m/s.
        Receiver receiver = (latitude, longitude) -> gps.sendFix(latitude, longitude, 1.5, 0, 4, 12);
        receiver.fix(-22.9010, -47.0610);
        // The recording screen reports the GPS as connected only after the first fix arrives.
        assertTrue(await(() -> record.mIsBluetoothGpsConnected));
        // 60 m by 40 m.
        recordRectangle(record, receiver, -22.9010, -47.0610, 0.00054, 0.00039);
        // The tablet is turned on the summary step, which the system then restores.
        assertTrue(await(() -> mNewBoundary.findViewById(R.id.btn_save_boundary).getVisibility() == View.VISIBLE));
        // recreate replaces the activity, so the field is reassigned and the save runs on the
        // restored instance, which must still hold the recorded boundary.
        mNewBoundary = mNewBoundaryController.recreate().get();
        // 60 m by 40 m gives 2400 square metres.
        assertSavedAndSent(2400);
    }

    @Test
    public void theExternalGpsMustHaveAFixToRecordAndLosingItPausesTheRecording() throws Exception {
        BluetoothGpsStandIn gps = mRig.pairExternalGps();
        RecordWithExternalGpsActivity record = startRecording(RecordWithExternalGpsActivity.class);
        assertTrue(await(gps::isConnected));
        // A stationary fix with three satellites, weaker than the fix used to record, so the
        // record click below raises the poor-GPS dialog instead of starting.
        gps.sendFix(-22.9010, -47.0610, 0, 0, 0, 3);
        assertTrue(await(() -> record.mIsBluetoothGpsConnected));
        record.findViewById(R.id.record).performClick();
        dismissPoorGps();

        // Seven satellites and a better fix make the screen valid for recording.
        gps.sendFix(-22.9010, -47.0610, 1.5, 0, 1, 7);
        assertTrue(await(record::isValidForRecording));
        record.findViewById(R.id.record).performClick();
        assertTrue(await(() -> drawable(record, R.id.record) == R.drawable.ic_pause));
        // Falling back to the weak fix mid-recording pauses it: the icon returns to record, stop
        // appears and the poor-GPS dialog shows again.
        gps.sendFix(-22.9009, -47.0610, 1.5, 0, 0, 3);
        assertTrue(await(() -> drawable(record, R.id.record) == R.drawable.ic_record
                && record.findViewById(R.id.stop).getVisibility() == View.VISIBLE));
        dismissPoorGps();
    }

    /**
     * Looks through every shown dialog for the visible one with the poor-GPS message and clicks
     * its negative button; the one-element array lets the lambda hand the dialog out.
     */
    private static void dismissPoorGps() throws Exception {
        AlertDialog[] poorGps = new AlertDialog[1];
        assertTrue(await(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                TextView message = dialog.findViewById(android.R.id.message);
                if (dialog.isShowing() && message != null
                        && message.getText().toString().equals("GPS quality is not adequate for recording")) {
                    poorGps[0] = (AlertDialog) dialog;
                }
            }
            return poorGps[0] != null;
        }));
        poorGps[0].getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    }

    private <T extends Activity> T startRecording(Class<T> expected) throws Exception {
        mNewBoundaryController = Robolectric.buildActivity(NewBoundaryActivity.class,
                NewBoundaryActivity.intent(RuntimeEnvironment.getApplication(), mRig.site.getId())).setup();
        mNewBoundary = mNewBoundaryController.get();
        mNewBoundary.findViewById(R.id.btn_record_boundary).performClick();
        // Takes the intent NewBoundaryActivity started for a result and keeps it in mRecording for
        // the later result delivery.
        mRecording = shadowOf(mNewBoundary).getNextStartedActivityForResult();
        assertEquals(expected.getName(), mRecording.intent.getComponent().getClassName());
        // Building the recording activity from that same intent gives it the extras
        // NewBoundaryActivity put there.
        return Robolectric.buildActivity(expected, mRecording.intent).setup().get();
    }

    /** From the first fix, records around the rectangle, pausing at each corner, ends the recording and hands it back. */
    private void recordRectangle(Activity record, Receiver receiver, double south, double west,
                                 double height, double width) throws Exception {
        record.findViewById(R.id.record).performClick();
        assertTrue(await(() -> drawable(record, R.id.record) == R.drawable.ic_pause));
        // Visits north-west, north-east, south-east and then the south-west start, since south
        // plus height is the north edge.
        double[][] corners = {{south + height, west}, {south + height, west + width}, {south, west + width}, {south, west}};
        double[] from = {south, west};
        for (double[] corner : corners) {
            for (int step = 1; step <= 10; step++) {
                // Steps 1 to 5 move a fifth of the leg each (step 3 gives 0.6), and steps 6 to 10
                // repeat the corner, which makes the pause at each corner.
                double part = Math.min(step, 5) / 5.0;
                receiver.fix(from[0] + (corner[0] - from[0]) * part, from[1] + (corner[1] - from[1]) * part);
                Thread.sleep(20);
                await(() -> true);
            }
            from = corner;
        }
        mRig.engineIdle();
        // The second click pauses rather than ends: the icon returns to record and stop becomes
        // visible.
        record.findViewById(R.id.record).performClick();
        assertTrue(await(() -> drawable(record, R.id.record) == R.drawable.ic_record
                && record.findViewById(R.id.stop).getVisibility() == View.VISIBLE));
        record.findViewById(R.id.stop).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(await(record::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(record).getResultCode());
        // Robolectric does not route the result itself, so it is handed to NewBoundaryActivity
        // with the original intent.
        shadowOf(mNewBoundary).receiveResult(mRecording.intent, Activity.RESULT_OK, shadowOf(record).getResultIntent());
    }

    /**
     * Compares icons by the resource id the ImageView's drawable was created from.
     */
    private static int drawable(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Expects exactly one boundary with a cloud id and an area within 5 percent; for 5000 that
     * allows 4750 to 5250.
     */
    private void assertSavedAndSent(double squareMeters) throws Exception {
        assertTrue(await(() -> mNewBoundary.findViewById(R.id.btn_save_boundary).getVisibility() == View.VISIBLE));
        mNewBoundary.findViewById(R.id.btn_save_boundary).performClick();
        assertTrue(await(mNewBoundary::isFinishing));

        List<Boundary> boundaries = ApplicationBus.getDaoSession().getBoundaryDao().loadAll();
        assertEquals(1, boundaries.size());
        Boundary boundary = boundaries.get(0);
        assertNotNull(boundary.getCloudId());
        assertEquals(squareMeters, boundary.getSqMeters(), squareMeters * 0.05);

        FieldData.Boundary sent = mRig.cloudSite.boundaries.get(0);
        assertEquals((long) boundary.getCloudId(), sent.id);
        assertEquals(boundary.getName(), sent.name);
        // The cloud copy must carry a non-empty path file, not only its name and id.
        assertTrue(sent.algFile.length > 0);
    }
}
