package com.pelvirel.path.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.model.LatLng;
import com.pelvirel.greendao.Boundary;
import com.pelvirel.greendao.Path;
import com.pelvirel.greendao.SprayingConfiguration;
import com.pelvirel.helpers.CustomGsonParser;
import com.pelvirel.path.FieldRig;
import com.pelvirel.path.models.ProductType;
import com.pelvirel.path.models.SmartGuide;
import com.pelvirel.path.models.SmartGuideDetails;
import com.pelvirel.services.BoundaryServiceFactory;
import com.pelvirel.services.SiteServiceFactory;
import com.pelvirel.spraying.SprayingRig;
import com.pelvirel.spraying.services.SprayerConfigurationService;
import com.pelvirel.spraying.services.SprayerConfigurationServiceFactory;
import com.synerix.utils.ApplicationBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;

import standin.cloud.FieldData;

@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationBus.class)
public class PathServiceTest {

    @Test
    public void aSmartGuideOfABoundaryNotYetInTheCloudStaysOnTheTabletUntilTheBoundaryIsSent() throws Exception {
        FieldRig rig = new FieldRig();
        try {
            // Recorded while offline: no cloud id yet.
            Boundary boundary = headland(rig);
            PathService paths = PathServiceFactory.getInstance();
            // The save reports false because the boundary has no cloud id, yet the next line still
            // finds a stored path row.
            assertFalse(paths.saveSmartGuide(rig.vehicleConfiguration, plan(),
                    new SmartGuideDetails(), "Along the fence", rig.site, boundary, ProductType.SMART_CUT));
            // get(0) relies on this saved path being the only path row in the rig's fresh
            // database.
            Path path = ApplicationBus.getDaoSession().getPathDao().loadAll().get(0);
            assertNull(path.getCloudId());
            assertTrue(rig.cloudSite.paths.isEmpty());
            // With the boundary still local, this upload leaves the cloud's path list empty, so
            // the path waits on the tablet.
            paths.uploadNewPathsBySiteId(rig.site.getOrgId(), rig.site.getId());
            assertTrue(rig.cloudSite.paths.isEmpty());

            // Uploading the boundaries gives the boundary a cloud id, and the same path upload
            // call then sends the path.
            BoundaryServiceFactory.getInstance().uploadNewBoundariesBySiteId(rig.site.getOrgId(), rig.site.getId());
            paths.uploadNewPathsBySiteId(rig.site.getOrgId(), rig.site.getId());
            // Reloads the entity so the cloud id written during the upload is visible on this
            // instance.
            path.refresh();
            FieldData.Path sent = rig.cloudSite.paths.get(0);
            assertEquals((long) path.getCloudId(), sent.id);
            assertEquals(rig.cloudSite.boundaries.get(0).id, (long) sent.boundaryId);
            assertEquals(path.getPathJson(), sent.pathJson);
        } finally {
            rig.dispose();
        }
    }

    @Test
    public void aSprayingPathKeepsItsBoundaryAndSprayerConfigurationThroughTheCloud() throws Exception {
        FieldRig rig = new FieldRig();
        try {
            Boundary boundary = headland(rig);
            // Unlike the first test, the boundary gets a cloud id before the path is saved, so
            // saveSmartGuide returns true below.
            BoundaryServiceFactory.getInstance().uploadNewBoundariesBySiteId(rig.site.getOrgId(), rig.site.getId());
            boundary.refresh();
            SprayingConfiguration sprayer = SprayingRig.withPwmRateControl(SprayingRig.sprayer(20));
            // Ties the configuration to the site's organization, locally and in the cloud.
            sprayer.setCloudOrgId(rig.site.getCloudOrgId());
            sprayer.setOrgId(rig.site.getOrgId());
            SprayerConfigurationService sprayers = SprayerConfigurationServiceFactory.getInstance();
            assertTrue(sprayers.createOrUpdateSprayerConfiguration(sprayer, false));
            PathService paths = PathServiceFactory.getInstance();
            assertTrue(paths.saveSmartGuide(sprayer, plan(), new SmartGuideDetails(), "Spray rows", rig.site,
                    boundary, ProductType.SMART_APPLY));

            // Each sync sends the configuration again, and its paths keep their boundary.
            sprayer.resetPaths();
            // Saving the configuration a second time must not detach its paths or change their
            // boundary link, as the next assertions check.
            assertTrue(sprayers.createOrUpdateSprayerConfiguration(sprayer, false));
            Path path = ApplicationBus.getDaoSession().getPathDao().loadAll().get(0);
            assertEquals(boundary.getCloudId(), path.getCloudBoundaryId());
            assertEquals(sprayer.getCloudId(), path.getCloudOrgSprayerConfigurationId());

            // Fetched again from the cloud, the path still names its sprayer configuration.
            path.delete();
            rig.site.resetPaths();
            assertTrue(SiteServiceFactory.getInstance().getSiteDetailsFromServer(rig.site));
            Path fetched = ApplicationBus.getDaoSession().getPathDao().loadAll().get(0);
            assertEquals(sprayer.getId(), fetched.getSprayerConfigurationId());
        } finally {
            rig.dispose();
        }
    }

    /**
     * Inserts a three-point boundary into the local database only, with a temporary path file on
     * disk and no cloud id.
     */
    private static Boundary headland(FieldRig rig) throws Exception {
        Boundary boundary = new Boundary();
        boundary.setName("Headland");
        boundary.setSiteId(rig.site.getId());
        boundary.setCloudSiteId(rig.site.getCloudId());
        // Six numbers read as three latitude and longitude pairs.
        boundary.setPointDataJson(FieldData.points(-22.9020, -47.0620, -22.9011, -47.0620, -22.9011, -47.0615));
        boundary.setPathFile(File.createTempFile("boundary", ".alg").getAbsolutePath());
        boundary.setSqMeters(2500.0);
        boundary.setEnabled(true);
        ApplicationBus.getDaoSession().getBoundaryDao().insert(boundary);
        return boundary;
    }

    /**
     * Two rows of two points each; the first runs north from -22.9019 to -22.9012, the second back
     * south at a slightly different longitude.
     */
    private static String plan() {
        SmartGuide plan = new SmartGuide();
        plan.rows.add(Arrays.asList(new LatLng(-22.9019, -47.0619), new LatLng(-22.9012, -47.0619)));
        plan.rows.add(Arrays.asList(new LatLng(-22.9012, -47.06172), new LatLng(-22.9017, -47.06172)));
        return new CustomGsonParser().getJsonFromObject(plan);
    }
}
