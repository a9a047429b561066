/*
 * Checks site management against a golf-course SiteRig whose one site is already synced to the
 * tablet. The sites list leads to ManageSiteActivity, whose boundary and path lists show the
 * seeded data, and the obstacles screen shows the boundary's obstacle. Deleting or renaming a
 * boundary is then checked in both the local greenDAO table and the cloud record. Robolectric only
 * records the activities a click starts, so each test reads the next started intent and builds
 * that activity itself. Adapters and cloud updates arrive asynchronously, which is why waits go
 * through FreshApp.waitUntil.
 */
package com.pelvirel.screens.sites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvirel.R;
import com.pelvirel.greendao.Boundary;
import com.pelvirel.screens.dialogs.EditBoundaryDialogFragment;
import com.pelvirel.screens.obstacles.ObstaclesActivity;
import com.pelvirel.spraying.ShadowRxPlatformDependent;
import com.pelvirel.testing.FreshApp;
import com.synerix.utils.ApplicationBus;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A synced site's boundaries, paths and obstacles show; a boundary is renamed or deleted here and in the cloud. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "rx.internal.util", shadows = ShadowRxPlatformDependent.class)
public class ManageSiteActivityTest {

    /**
     * golf() sets the industry flag that lets a supervisor edit boundaries, which the rename test
     * needs; true syncs the sites before each test.
     */
    @Rule
    public final SiteRig rig = new SiteRig(FreshApp.SUPERVISOR, true).golf();

    @Test
    public void aSitesBoundaryPathAndObstacleShowAndTheBoundaryIsDeleted() throws Exception {
        SitesActivity sites = Robolectric.setupActivity(SitesActivity.class);
        ListView sitesList = sites.findViewById(R.id.list_sites);
        // The rig seeds exactly one site, so a count of one also shows nothing else came down in
        // the sync.
        FreshApp.waitUntil(() -> sitesList.getAdapter() != null && sitesList.getAdapter().getCount() == 1);
        assertEquals("North field", text(sitesList, 0, R.id.txt_site_name));
        // The item click starts the next activity; its intent is taken from the shadow and used to
        // build ManageSiteActivity.
        sitesList.performItemClick(null, 0, 0);
        Intent next = shadowOf(sites).getNextStartedActivity();

        ManageSiteActivity site = Robolectric.buildActivity(ManageSiteActivity.class, next).setup().get();
        ListView boundaries = site.findViewById(R.id.list_site_boundaries);
        ListView paths = site.findViewById(R.id.list_site_paths);
        FreshApp.waitUntil(() -> boundaries.getAdapter() != null && paths.getAdapter() != null);
        assertEquals("Front lawn", text(boundaries, 0, R.id.txt_boundary_name));
        assertEquals("East rows", text(paths, 0, R.id.txt_path_name));

        // Selecting the first boundary gives the obstacle and delete buttons a boundary to act on.
        boundaries.performItemClick(null, 0, 0);
        site.findViewById(R.id.btn_obstacle).performClick();
        Intent obstaclesIntent = shadowOf(site).getNextStartedActivity();
        assertEquals(ObstaclesActivity.class.getName(), obstaclesIntent.getComponent().getClassName());
        ObstaclesActivity obstacles = Robolectric.buildActivity(ObstaclesActivity.class, obstaclesIntent).setup().get();
        // The rig puts exactly one obstacle inside the lawn, so the list holds one row.
        assertEquals(1, ((ListView) obstacles.findViewById(R.id.list_obstacles)).getAdapter().getCount());

        site.findViewById(R.id.btn_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        FreshApp.waitUntil(() -> boundaries.getAdapter().getCount() == 0);
        // With no boundary left in the list, the delete button is hidden.
        assertEquals(View.GONE, site.findViewById(R.id.btn_delete).getVisibility());
        // The local row is kept with its enabled flag cleared, so loadAll still returns it at
        // index 0.
        Boundary local = ApplicationBus.getDaoSession().getBoundaryDao().loadAll().get(0);
        assertFalse(local.getEnabled());
        // lawn.deleted is read from the cloud's own record, which shows the delete reached the
        // server.
        assertTrue(rig.lawn.deleted);
    }

    @Test
    public void aBoundaryRenamedOnAGolfCourseIsRenamedInTheCloud() throws Exception {
        // Built straight from the synced site through ManageSiteActivity.intent, skipping the
        // sites list.
        ManageSiteActivity site = Robolectric.buildActivity(ManageSiteActivity.class,
                ManageSiteActivity.intent(RuntimeEnvironment.getApplication(),
                        ApplicationBus.getDaoSession().getSiteDao().loadAll().get(0))).setup().get();
        ListView boundaries = site.findViewById(R.id.list_site_boundaries);
        FreshApp.waitUntil(() -> boundaries.getAdapter() != null);
        boundaries.performItemClick(null, 0, 0);
        site.findViewById(R.id.btn_edit).performClick();
        // Idling the main looper commits the dialog fragment's show, so findFragmentByTag can find
        // Edit_Boundary.
        shadowOf(Looper.getMainLooper()).idle();
        EditBoundaryDialogFragment edit = (EditBoundaryDialogFragment) site.getSupportFragmentManager()
                .findFragmentByTag("Edit_Boundary");
        ((TextInputLayout) edit.getView().findViewById(R.id.txtInputBoundaryName)).getEditText().setText("Ninth green");
        edit.getView().findViewById(R.id.btnSave).performClick();

        // The cloud name is awaited first; once it has changed, the local row and the list row are
        // checked without waiting.
        FreshApp.waitUntil(() -> "Ninth green".equals(rig.lawn.name));
        assertEquals("Ninth green", ApplicationBus.getDaoSession().getBoundaryDao().loadAll().get(0).getName());
        assertEquals("Ninth green", text(boundaries, 0, R.id.txt_boundary_name));
    }

    /**
     * Builds a fresh row through the adapter, so it works whether or not the ListView has laid out
     * its children; id picks the TextView in that row.
     */
    private static String text(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }
}
