/*
 * Plans a SmartGuide path for a boundary through NewSmartGuideActivity's pager steps and checks
 * what is saved and sent to the cloud. Setup adds a boundary to the FieldRig. The test names the
 * path, picks a product and vehicle configuration, syncs the configurations, adds a clean-up pass,
 * and sets the row heading from two map points, the second placed by tapMap. After create and
 * finish, the single saved path must match the boundary and the cloud path field by field. One
 * continue button serves every step, and its text changes to create and then finish.
 */
package com.pelvirel.autosteer.screens.newsmartguide;

import static com.pelvirel.autosteer.VehicleRig.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.Point;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.pelvirel.R;
import com.pelvirel.greendao.Boundary;
import com.pelvirel.greendao.Path;
import com.pelvirel.path.FieldRig;
import com.pelvirel.path.services.PathService;
import com.pelvirel.testing.ShadowJobRunner;
import com.synerix.utils.ApplicationBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.cloud.FieldData;

@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationBus.class, shadows = ShadowJobRunner.class)
public class NewSmartGuideActivityTest {

    private FieldRig mRig;
    private Boundary mBoundary;

    @Before
    public void setUp() throws Exception {
        mRig = new FieldRig();
        // 100 m north-south by 50 m east-west.
        mBoundary = mRig.addBoundary("Orchard", -22.9020, -47.0620, 0.0009, 0.00049);
    }

    @After
    public void tearDown() {
        mRig.dispose();
    }

    @Test
    public void aSmartGuideWithAMapHeadingIsPlannedForTheBoundarySavedAndSentToTheCloud() throws Exception {
        NewSmartGuideActivity activity = Robolectric.buildActivity(NewSmartGuideActivity.class, NewSmartGuideActivity.intent(
                RuntimeEnvironment.getApplication(), mRig.site.getId(), mBoundary.getId(), mBoundary.getPathFile())).setup().get();
        TextView next = activity.findViewById(R.id.button_continue);

        ((EditText) activity.findViewById(R.id.edit_path_name)).setText("East-west rows");
        // Every click of next waits first for it to be enabled, since the same button serves every
        // step.
        assertTrue(await(next::isEnabled));
        next.performClick();
        // SmartCut (a spraying build offers SmartApply first), then the active vehicle configuration.
        ((Spinner) activity.findViewById(R.id.spinner_new_path_product)).setSelection(1);
        assertTrue(await(next::isEnabled));
        next.performClick();
        // The vehicle configurations synced again from the cloud.
        TextView sync = activity.findViewById(R.id.txtSync);
        await(() -> true);
        sync.performClick();
        assertEquals(activity.getString(R.string.syncing), sync.getText().toString());
        // The label back to sync with the view enabled marks the end of the sync; only then is
        // continue awaited.
        assertTrue(await(() -> sync.isEnabled() && sync.getText().toString().equals(activity.getString(R.string.sync))));
        assertTrue(await(next::isEnabled));
        next.performClick();
        // One more clean-up pass than the 2 offered; taps a moment apart (the buttons debounce).
        await(() -> true);
        activity.findViewById(R.id.btn_increase_pass).performClick();
        assertTrue(await(next::isEnabled));
        next.performClick();

        // Row heading on the map: A is the boundary's centre, B a tap east of it.
        Fragment rowPlan = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mSmartGuideViewPager + ":4");
        assertTrue(await(() -> rowPlan.getView().findViewById(R.id.btn_heading_on_map).isEnabled()));
        rowPlan.getView().findViewById(R.id.btn_heading_on_map).performClick();
        await(() -> true);
        // The tapped latitude, -22.90155, is -22.9020 plus half of 0.0009, the centre's latitude,
        // so A to B runs due east and the rows run east-west.
        tapMap(rowPlan, new LatLng(-22.90155, -47.0610));
        // Continue reading create means both heading points are set.
        assertTrue(await(() -> next.isEnabled() && next.getText().toString().equals(activity.getString(R.string.create))));
        next.performClick();
        mRig.engineIdle();
        assertTrue(await(() -> next.getText().toString().equals(activity.getString(R.string.finish))));
        next.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(await(activity::isFinishing));

        List<Path> paths = ApplicationBus.getDaoSession().getPathDao().loadAll();
        assertEquals(1, paths.size());
        Path path = paths.get(0);
        assertEquals("East-west rows", path.getName());
        assertEquals(PathService.PATH_TYPE_SMART, path.getPathTypeId());
        assertEquals(mBoundary.getId(), path.getBoundaryId());
        assertNotNull(path.getCloudId());

        FieldData.Path sent = mRig.cloudSite.paths.get(0);
        assertEquals((long) path.getCloudId(), sent.id);
        assertEquals((long) mBoundary.getCloudId(), (long) sent.boundaryId);
        // The path and detail JSON must reach the cloud unchanged, and the detail JSON must record
        // the 3 clean-up passes.
        assertEquals(path.getPathJson(), sent.pathJson);
        assertEquals(path.getDetailJson(), sent.detailJson);
        assertTrue(sent.detailJson.contains("\"NumberCleanupPasses\":3"));
    }

    private static void tapMap(Fragment rowPlan, LatLng where) throws Exception {
        SupportMapFragment mapFragment = (SupportMapFragment) rowPlan.getChildFragmentManager().findFragmentById(R.id.mapContainerView);
        // getMapAsync hands the map to a callback; the one-element array lets the lambda store it,
        // and the await holds until it has.
        GoogleMap[] map = new GoogleMap[1];
        mapFragment.getMapAsync(googleMap -> map[0] = googleMap);
        assertTrue(await(() -> map[0] != null));
        // The map's projection turns the LatLng into screen pixels, so the touch lands where that
        // point is drawn.
        Point point = map[0].getProjection().toScreenLocation(where);
        MapView view = (MapView) mapFragment.getView();
        long now = SystemClock.uptimeMillis();
        // Down and up share one down time and the same point, 50 ms apart, making one tap at that
        // point.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point.x, point.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, point.x, point.y, 0));
    }
}
