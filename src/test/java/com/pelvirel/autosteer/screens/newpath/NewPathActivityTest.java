package com.pelvirel.autosteer.screens.newpath;

import static com.pelvirel.autosteer.VehicleRig.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.pelvirel.R;
import com.pelvirel.autosteer.screens.record.RecordActivity;
import com.pelvirel.greendao.Path;
import com.pelvirel.path.FieldRig;
import com.pelvirel.path.services.PathService;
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

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import standin.cloud.FieldData;

@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationBus.class)
public class NewPathActivityTest {

    private FieldRig mRig;

    @Before
    public void setUp() throws Exception {
        mRig = new FieldRig().connectVehicle();
    }

    @After
    public void tearDown() {
        mRig.dispose();
    }

    @Test
    public void aPathDrivenWithTheVehicleIsSavedAndSentToTheCloud() throws Exception {
        // The intent from NewPathActivity.intent carries the rig's site id, and setup() takes the
        // activity through create, start and resume before any view is touched.
        ActivityController<NewPathActivity> newPathController = Robolectric.buildActivity(NewPathActivity.class,
                NewPathActivity.intent(RuntimeEnvironment.getApplication(), mRig.site.getId())).setup();
        NewPathActivity newPath = newPathController.get();
        ((EditText) newPath.findViewById(R.id.edit_path_name)).setText("Fence line");
        newPath.findViewById(R.id.button_continue).performClick();
        // Continue must start RecordActivity for a result; this captured request intent both
        // builds the recorder and later routes its result back.
        ShadowActivity.IntentForResult recording = shadowOf(newPath).getNextStartedActivityForResult();
        assertEquals(RecordActivity.class.getName(), recording.intent.getComponent().getClassName());

        RecordActivity record = Robolectric.buildActivity(RecordActivity.class, recording.intent).setup().get();
        double latitude = -22.9000;
        mRig.ti7.sendGnss(latitude, -47.0600, 600, 0, 1.5);
        assertTrue(await(() -> fixShown(record)));

        record.findViewById(R.id.record).performClick();
        assertTrue(await(() -> record.findViewById(R.id.stop).getVisibility() == View.GONE
                && drawable(record, R.id.record) == R.drawable.ic_pause));
        // Twenty fixes, each 0.00002 degrees (about 2.2 m) further north, end at latitude
        // -22.8996; the sleep and the no-op await give each fix time to be taken.
        for (int i = 1; i <= 20; i++) {
            mRig.ti7.sendGnss(latitude + i * 0.00002, -47.0600, 600, 0, 1.5);
            Thread.sleep(30);
            await(() -> true);
        }
        // The second click pauses: stop shows again and the button is back to the record icon,
        // which stop needs before it can be used.
        record.findViewById(R.id.record).performClick();
        assertTrue(await(() -> record.findViewById(R.id.stop).getVisibility() == View.VISIBLE
                && drawable(record, R.id.record) == R.drawable.ic_record));
        record.findViewById(R.id.stop).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(await(record::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(record).getResultCode());

        Intent result = shadowOf(record).getResultIntent();
        // The tablet was turned while recording, so the result goes to a restored name screen.
        NewPathActivity restored = newPathController.recreate().get();
        // Passing the original request intent lets the restored screen match the result to the
        // request it made before being recreated.
        shadowOf(restored).receiveResult(recording.intent, Activity.RESULT_OK, result);
        assertTrue(await(restored::isFinishing));

        List<Path> paths = ApplicationBus.getDaoSession().getPathDao().loadAll();
        assertEquals(1, paths.size());
        Path path = paths.get(0);
        assertEquals("Fence line", path.getName());
        assertEquals(PathService.PATH_TYPE_RECORDED, path.getPathTypeId());
        assertNotNull(path.getCloudId());
        List<String> recorded = Files.readAllLines(new File(path.getPathFile()).toPath());
        // More than ten lines is what the twenty fixes are expected to leave in the path file.
        assertTrue(recorded.size() > 10);

        FieldData.Path sent = mRig.cloudSite.paths.get(0);
        assertEquals("Fence line", sent.name);
        assertEquals((long) path.getCloudId(), sent.id);
        assertEquals(mRig.vehicleConfiguration.getCloudId(), (long) sent.organizationVehicleConfigurationId);
        assertTrue(sent.algFile.length > 0);
    }

    private static boolean fixShown(RecordActivity record) {
        return drawable(record, R.id.imgGpsStatus) == R.drawable.ic_gps_fixed;
    }

    /**
     * Icons are compared as the resource id the drawable was created from, read through its
     * Robolectric shadow.
     */
    private static int drawable(Activity activity, int id) {
        android.widget.ImageView view = activity.findViewById(id);
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
