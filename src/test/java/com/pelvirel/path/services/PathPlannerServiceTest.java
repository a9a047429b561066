/*
 * Runs the planner service against a rectangular boundary and observes it through the listener
 * interface, which this test class implements itself. The service answers either with a finished
 * plan through pathPlanReady or with a message id through updatePathStatus. Each test stores
 * whichever arrives in a field and polls it with await, because the answer comes back
 * asynchronously. The vehicle configuration is selected before any plan is asked for, since its
 * implement width sets the row spacing checked below.
 */
package com.pelvirel.path.services;

import static com.pelvirel.autosteer.VehicleRig.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.model.LatLng;
import com.pelvirel.R;
import com.pelvirel.greendao.Boundary;
import com.pelvirel.listeners.IPathPlannerUpdatesListener;
import com.pelvirel.path.FieldRig;
import com.pelvirel.path.models.RowDetails;
import com.pelvirel.services.VehicleConfigurationServiceFactory;
import com.pelvirel.wrapper.CommunicatorWrapper;
import com.synerix.utils.ApplicationBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Row planning for a boundary of the site, by the app's planner service on the engine. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationBus.class)
public class PathPlannerServiceTest implements IPathPlannerUpdatesListener {

    /**
     * The boundary's midpoint: -22.9020 + 0.0009 / 2 and -47.0620 + 0.00049 / 2.
     */
    private static final LatLng CENTRE = new LatLng(-22.90155, -47.061755);

    private FieldRig mRig;
    private Boundary mBoundary;
    private PathPlannerService mPlanner;
    private Map<String, RowDetails> mRows;
    private Integer mStatus;

    @Before
    public void setUp() throws Exception {
        mRig = new FieldRig();
        // 100 m north-south by 50 m east-west.
        mBoundary = mRig.addBoundary("Orchard", -22.9020, -47.0620, 0.0009, 0.00049);
        mPlanner = new PathPlannerService(this, CommunicatorWrapper.getInstance(), VehicleConfigurationServiceFactory.getInstance());
        mPlanner.setSelectedPlannerVehicleConfig(mRig.vehicleConfiguration);
    }

    @After
    public void tearDown() {
        mPlanner.dispose();
        mRig.dispose();
    }

    @Test
    public void cleanUpPassesComeFirstThenRowsOneImplementWidthLessTheOverlapApart() throws Exception {
        // Plans through the centre with a heading of π/2; 0.19 is the overlap that the spacing
        // check below subtracts from the 2 m implement, giving 1.81 m.
        mPlanner.planPathWithHeading(new File(mBoundary.getPathFile()), new String[0], CENTRE, Math.PI / 2, 1, 0.19, false);
        assertTrue(await(() -> mRows != null));

        List<String> keys = new ArrayList<>(mRows.keySet());
        assertTrue(keys.get(0).startsWith("cleanup"));
        assertTrue(keys.get(keys.size() - 1).startsWith("row"));
        RowDetails previous = null;
        // Starting from key 1 keeps the first clean-up pass out of the spacing check; the first
        // pair compared begins at the key after it.
        for (String key : keys.subList(1, keys.size())) {
            RowDetails row = mRows.get(key);
            if (previous != null) {
                // The implement (I5L + I5R = 2 m) less the overlap, southwards row after row.
                assertEquals(-1.81, (row.startingPoint.latitude - previous.startingPoint.latitude) * 111320, 0.05);
            }
            previous = row;
        }
    }

    @Test
    public void thePlannersErrorsAreReportedWithTheirCause() throws Exception {
        // The master-row point lies more than 1 km north of the boundary, so the planner answers
        // with a status instead of rows.
        mPlanner.planPathWithHeading(new File(mBoundary.getPathFile()), new String[0], new LatLng(-22.8900, -47.0610), 0, 0, 0.19, false);
        assertTrue(await(() -> mStatus != null));
        assertEquals(R.string.text_path_planner_master_row, (int) mStatus);

        File line = File.createTempFile("line", ".alg");
        // Only two points along the west edge: a line with no area, which is reported as an
        // invalid boundary.
        Files.write(line.toPath(), "-22.9020,-47.0620\n-22.9011,-47.0620\n".getBytes());
        // Cleared so the wait below needs a fresh status, not the one left from the first request.
        mStatus = null;
        mPlanner.planPathWithHeading(line, new String[0], CENTRE, 0, 0, 0.19, false);
        assertTrue(await(() -> mStatus != null));
        assertEquals(R.string.text_path_planner_invalid_boundary, (int) mStatus);
        // Neither request produced a plan.
        assertEquals(null, mRows);
    }

    @Override
    public void pathPlanReady(Map<String, RowDetails> pathPlan) {
        mRows = pathPlan;
    }

    @Override
    public void updatePathStatus(int messageId) {
        mStatus = messageId;
    }

    @Override
    public void updatePathProgress(double value) {
    }

    @Override
    public void planSaved() {
    }

    @Override
    public void handlePlanSaveError(String error) {
    }
}
