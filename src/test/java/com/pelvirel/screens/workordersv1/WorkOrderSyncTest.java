package com.pelvirel.screens.workordersv1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.Spinner;

import com.google.android.gms.maps.model.LatLng;
import com.pelvirel.autosteer.models.AutoSteerResults;
import com.pelvirel.greendao.Replay;
import com.pelvirel.greendao.WorkOrder;
import com.pelvirel.R;
import com.pelvirel.screens.sites.SiteRig;
import com.pelvirel.services.ReplayService;
import com.pelvirel.services.ReplayServiceFactory;
import com.pelvirel.services.WorkOrderService;
import com.pelvirel.services.WorkOrderServiceFactory;
import com.pelvirel.testing.FreshApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.cloud.FieldData;

/** What a sync keeps, replaces, drops and leaves out, and how the list filters and orders the work orders. */
@RunWith(RobolectricTestRunner.class)
public class WorkOrderSyncTest {

    /**
     * As a rule, the rig is built fresh for each test.
     */
    @Rule
    public final SiteRig rig = new SiteRig(FreshApp.OPERATOR, false);

    @Test
    public void aSyncKeepsStartedWorkOrdersTakesTheCloudsChangesAndDropsWhatTheCloudNoLongerHas() throws Exception {
        FieldData.WorkOrder started = rig.addWorkOrder(rig.addPath("West rows"), -3);
        FieldData.WorkOrder changed = rig.addWorkOrder(rig.addPath("North rows"), -2);
        FieldData.WorkOrder dropped = rig.addWorkOrder(rig.addPath("South rows"), -1);
        FieldData.Path gone = rig.addPath("Old rows");
        // The path is deleted in the cloud before the first sync, so the work order on it must not
        // reach the tablet.
        gone.deleted = true;
        FieldData.WorkOrder orphan = rig.addWorkOrder(gone, -1);
        WorkOrdersActivity activity = Robolectric.setupActivity(WorkOrdersActivity.class);
        WorkOrdersScreen.sync(activity);
        // A work order whose path the cloud no longer has is not taken.
        assertEquals(List.of("West rows", "North rows", "South rows"), WorkOrdersScreen.names(activity));
        assertNull(local(orphan));

        WorkOrderService workOrders = WorkOrderServiceFactory.getInstance();
        // Putting this work order in progress locally is what makes the next sync keep the
        // tablet's copy.
        workOrders.saveInProgressWorkOrder(local(started));
        started.notes = "Cut it twice";
        changed.notes = "Mind the sprinklers";
        // Deleted in the cloud after the first sync, this work order must be removed locally and
        // from the list by the second sync.
        dropped.deleted = true;
        WorkOrdersScreen.sync(activity);

        assertEquals(WorkOrderService.IN_PROGRESS_STATUS, (int) local(started).getStatus());
        // The cloud's new notes for the started work order are not taken, so its local notes stay
        // empty.
        assertEquals("", local(started).getNotes());
        assertEquals("Mind the sprinklers", local(changed).getNotes());
        assertNull(local(dropped));
        assertEquals(List.of("West rows", "North rows"), WorkOrdersScreen.names(activity));
    }

    @Test
    public void theListShowsWorkInProgressFirstAndFiltersByStatus() throws Exception {
        rig.addWorkOrder(rig.addPath("West rows"), -3);
        // Statuses are set on the cloud records, so the sync is what brings them to the tablet.
        rig.addWorkOrder(rig.addPath("North rows"), -2).status = WorkOrderService.IN_PROGRESS_STATUS;
        rig.addWorkOrder(rig.addPath("South rows"), -1).status = WorkOrderService.COMPLETED_STATUS;
        WorkOrdersActivity activity = Robolectric.setupActivity(WorkOrdersActivity.class);
        WorkOrdersScreen.sync(activity);
        // The first filter, to do, leaves out completed work and puts work in progress first.
        assertEquals(List.of("North rows", "West rows"), WorkOrdersScreen.names(activity));

        Spinner filter = activity.findViewById(R.id.spinner_work_order_filter);
        // Index 1 lists all three in the order they were added, and index 4 lists only the
        // completed one; each wait lets the list reach the expected size before its order is
        // compared.
        filter.setSelection(1);
        FreshApp.waitUntil(() -> WorkOrdersScreen.names(activity).size() == 3);
        assertEquals(List.of("West rows", "North rows", "South rows"), WorkOrdersScreen.names(activity));
        filter.setSelection(4);
        FreshApp.waitUntil(() -> WorkOrdersScreen.names(activity).size() == 1);
        assertEquals(List.of("South rows"), WorkOrdersScreen.names(activity));
    }

    @Test
    public void progressThatCouldNotBeSentWaitsForTheNextSync() throws Exception {
        FieldData.WorkOrder assigned = rig.addWorkOrder(rig.rows, -1);
        WorkOrdersActivity activity = Robolectric.setupActivity(WorkOrdersActivity.class);
        WorkOrdersScreen.sync(activity);
        WorkOrder workOrder = local(assigned);
        ReplayService replays = ReplayServiceFactory.getInstance();
        Replay replay = replays.createReplay(workOrder, null);
        AutoSteerResults results = new AutoSteerResults();
        // Results with no coverage areas and two recorded points are enough to count as new data.
        results.mCoverageAreas = new ArrayList<>();
        results.mRecordingState.mRecordedPoints.add(new LatLng(-22.9000, -47.0600));
        results.mRecordingState.mRecordedPoints.add(new LatLng(-22.9010, -47.0600));

        // The cloud is out of reach when the progress is reported.
        rig.cloud.stop();
        // With the cloud stopped, the update cannot be sent, so this replay is the one still
        // marked as having new data.
        replays.updateReplayDetails(replay, workOrder, results, 420.0, true);
        assertEquals(1, replays.getReplaysThatHasNewData().size());
    }

    /**
     * Returns null when the sync did not keep the work order on the tablet.
     */
    private static WorkOrder local(FieldData.WorkOrder workOrder) {
        return WorkOrderServiceFactory.getInstance().getLocalWorkOrderByCloudId(workOrder.id);
    }
}
