/*
 * Drives the advanced work order screen from start to finish and checks what the cloud receives.
 * setUp seeds two sites, each with one boundary of type FAIRWAY, starts the cloud and logs in,
 * then puts both sites on the tablet. The test walks the screen's steps in order: sites, operator,
 * boundary type, then the application record dialog. It then presses create and reads the cloud's
 * work orders and application logs. Each step first waits with await for the next view or dialog
 * to appear, because the screen fills its lists asynchronously.
 */
package com.pelvirel.spraying.screens.workorderv2;

import static com.pelvirel.spraying.SprayingRig.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelvirel.R;
import com.pelvirel.spraying.ShadowRxPlatformDependent;
import com.pelvirel.spraying.SprayingRig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.cloud.FieldData;
import standin.cloud.SprayingData;

/** An advanced work order: one of two sites, the operator herself, fairways, her application record. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "rx.internal.util", shadows = ShadowRxPlatformDependent.class)
public class CreateAdvancedWorkOrderTest {

    /**
     * Boundary type id given to both seeded boundaries, and expected back on the work order that
     * is sent.
     */
    private static final long FAIRWAY = 3;

    private SprayingRig mRig;
    private FieldData mFields;
    private FieldData.Site mNorth;

    @Before
    public void setUp() throws Exception {
        SprayingRig.newProcess();
        mRig = new SprayingRig();
        mFields = FieldData.of(mRig.cloud);
        mNorth = mFields.addSite(mRig.organization, "North field", 40.0, -90.0);
        mFields.addBoundary(mNorth, "Fairway 1", FieldData.points(40.0, -90.0, 40.0, -89.999, 40.001, -89.999)).boundaryTypeId = FAIRWAY;
        FieldData.Site south = mFields.addSite(mRig.organization, "South field", 39.99, -90.0);
        mFields.addBoundary(south, "Fairway 9", FieldData.points(39.99, -90.0, 39.99, -89.999, 39.991, -89.999)).boundaryTypeId = FAIRWAY;
        // Seeding comes before the cloud starts, and the sites reach the tablet only after the
        // login.
        mRig.startCloudAndLogIn();
        SprayingRig.siteOnTablet(mNorth);
        SprayingRig.siteOnTablet(south);
    }

    @After
    public void tearDown() {
        // Stops the rig so the next test begins from a new one.
        mRig.stop();
    }

    /** The row of a list whose text view shows the given text. */
    private static View row(RecyclerView list, int textId, String text) throws Exception {
        // A one-element array lets the polling lambda hand the matching row out, since a lambda
        // can capture only effectively final locals.
        View[] found = new View[1];
        // The searched text is the assertion message, so a timeout names the row that never
        // appeared.
        assertTrue(text, await(() -> {
            // Only the list's current child views are searched, so a row outside the attached
            // views is never found.
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView label = list.getChildAt(i).findViewById(textId);
                // Rows without a textId view are skipped. The match is by substring, so any label
                // that contains the text counts.
                if (label != null && label.getText().toString().contains(text)) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        }));
        return found[0];
    }

    @Test
    public void createsTheWorkOrderThroughItsStepsAndSendsIt() throws Exception {
        // setup() takes the activity through create, start and resume before the first click.
        CreateAdvancedWorkOrderActivity activity = Robolectric.buildActivity(CreateAdvancedWorkOrderActivity.class).setup().get();

        activity.findViewById(R.id.layoutSelectSites).performClick();
        assertTrue(await(() -> activity.findViewById(R.id.recyclerViewSites) != null));
        // The site row is located by its checkbox's own text, and that checkbox is clicked.
        // Closing the picker then returns to the form.
        row(activity.findViewById(R.id.recyclerViewSites), R.id.chkSelectSite, "South field")
                .findViewById(R.id.chkSelectSite).performClick();
        activity.findViewById(R.id.imgActionClose).performClick();

        assertTrue(await(() -> activity.findViewById(R.id.layoutSelectOperator) != null));
        activity.findViewById(R.id.layoutSelectOperator).performClick();
        assertTrue(await(() -> activity.findViewById(R.id.recyclerViewOperators) != null));
        // The operator's row is picked by name from the operator list.
        row(activity.findViewById(R.id.recyclerViewOperators), R.id.txtOperatorName, "Olivia").performClick();

        assertTrue(await(() -> activity.findViewById(R.id.recyclerViewBoundaryTypes) != null));
        row(activity.findViewById(R.id.recyclerViewBoundaryTypes), R.id.txtBoundaryType, "Fairway").performClick();

        activity.findViewById(R.id.layoutApplicationLog).performClick();
        assertTrue(await(() -> ShadowDialog.getLatestDialog() != null));
        // getRootView climbs from a field inside the dialog to the dialog's whole view, which also
        // holds the save menu item.
        View record = ShadowDialog.getLatestDialog().findViewById(R.id.txtInputApplicatorCertificateNo).getRootView();
        SprayingRig.type(record, R.id.txtInputApplicatorCertificateNo, "CA-55120");
        record.findViewById(R.id.menuSave).performClick();
        // The dialog closing is taken as the record having been saved, before the work order is
        // requested.
        assertTrue(await(() -> !ShadowDialog.getLatestDialog().isShowing()));

        activity.findViewById(R.id.fabNewWorkOrder).performClick();
        // The wait also covers a non-empty count text, so the assertion below never reads the text
        // before it is filled.
        assertTrue(await(() -> activity.findViewById(R.id.btnCreate) != null
                && ((TextView) activity.findViewById(R.id.txtNumWorkOrders)).getText().length() > 0));
        assertEquals("1 " + activity.getString(R.string.work_orders),
                ((TextView) activity.findViewById(R.id.txtNumWorkOrders)).getText().toString());
        // One of the two sites: no offer to group the work orders into one.
        assertEquals(View.GONE, activity.findViewById(R.id.chkGroupWorkOrderToSingle).getVisibility());
        activity.findViewById(R.id.btnCreate).performClick();

        // The records are read only after the activity is finishing, which marks the send as done.
        assertTrue(await(activity::isFinishing));
        List<FieldData.WorkOrder> sent = mFields.workOrdersOf(mRig.organization);
        assertEquals(1, sent.size());
        assertEquals(Long.valueOf(mNorth.id), sent.get(0).siteId);
        assertEquals(Long.valueOf(FAIRWAY), sent.get(0).boundaryTypeId);
        // The typed certificate number must come back in the log's LicenseNumber field, and the
        // work order must point at that log's id.
        SprayingData.ApplicationLog log = SprayingData.of(mRig.cloud).applicationLogs().get(0);
        assertEquals(Long.valueOf(log.id), sent.get(0).applicationLogId);
        assertEquals("CA-55120", log.fields.get("LicenseNumber").getAsString());
    }
}
