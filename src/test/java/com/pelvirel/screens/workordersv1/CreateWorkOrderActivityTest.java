/*
 * Walks a supervisor through creating a work order. The list screen shows the new-order button,
 * its intent is used to build CreateWorkOrderActivity, four spinners are set in turn, and continue
 * saves the order. The test then matches the single local greenDAO row against the single cloud
 * record by cloud id and checks the user, site, path, product and status. The SiteRig rule syncs
 * the site beforehand, so the spinners have something to list.
 */
package com.pelvirel.screens.workordersv1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import com.pelvirel.R;
import com.pelvirel.greendao.WorkOrder;
import com.pelvirel.path.models.ProductType;
import com.pelvirel.screens.sites.SiteRig;
import com.pelvirel.testing.FreshApp;
import com.synerix.utils.ApplicationBus;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.cloud.FieldData;

/** A supervisor creates a work order on a synced site's path; it is kept locally and sent to the cloud. */
@RunWith(RobolectricTestRunner.class)
public class CreateWorkOrderActivityTest {

    @Rule
    public final SiteRig rig = new SiteRig(FreshApp.SUPERVISOR, true);

    @Test
    public void aWorkOrderForAPathIsCreatedAndSentToTheCloud() throws Exception {
        WorkOrdersActivity list = Robolectric.setupActivity(WorkOrdersActivity.class);
        View newWorkOrder = list.findViewById(R.id.btn_new_work_order);
        assertEquals(View.VISIBLE, newWorkOrder.getVisibility());
        newWorkOrder.performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(CreateWorkOrderActivity.class.getName(), next.getComponent().getClassName());

        CreateWorkOrderActivity create = Robolectric.buildActivity(CreateWorkOrderActivity.class, next).setup().get();
        // The spinners are set in the order type, site, boundary, path, and each choice is applied
        // before the next spinner is set.
        select(create, R.id.spinner_work_order_types, 1);
        select(create, R.id.spinner_sites, 1);
        select(create, R.id.spinner_boundary, 1);
        select(create, R.id.spinner_paths, 1);
        View createButton = create.findViewById(R.id.button_continue);
        // With all four spinners set, continue is expected to be enabled.
        assertTrue(createButton.isEnabled());
        createButton.performClick();
        // The activity finishing is taken as the sign that the save is done.
        FreshApp.waitUntil(create::isFinishing);

        List<WorkOrder> local = ApplicationBus.getDaoSession().getWorkOrderDao().loadAll();
        assertEquals(1, local.size());
        List<FieldData.WorkOrder> sent = rig.field.workOrdersOf(rig.user.organization);
        assertEquals(1, sent.size());
        FieldData.WorkOrder workOrder = sent.get(0);
        // The local row stores the cloud's id, which is what ties the two records together.
        assertEquals(workOrder.id, (long) local.get(0).getCloudId());
        assertEquals(rig.user.id, workOrder.assignedToUserId);
        assertEquals((Long) rig.site.id, workOrder.siteId);
        assertEquals((Long) rig.rows.id, workOrder.pathId);
        // productId is a boxed Long, so the product's int value is widened and boxed before the
        // comparison.
        assertEquals((Long) (long) ProductType.SMART_CUT.getNumericValue(), workOrder.productId);
        assertEquals(1, workOrder.status);
    }

    /**
     * setSelection only posts the selection callback; idling the main looper runs it.
     */
    private static void select(CreateWorkOrderActivity activity, int spinner, int position) {
        ((Spinner) activity.findViewById(spinner)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
