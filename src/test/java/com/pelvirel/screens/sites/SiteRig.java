/*
 * A JUnit rule that, before each test, seeds the cloud with one site for the named user's
 * organization. The site holds a three-point boundary with a smaller obstacle triangle inside it
 * and a recorded path. The rule then logs that user in through the app and, when syncSites is set,
 * syncs the sites to the tablet. golf() has to be called before the rule runs, because before()
 * reads the flag when it sets the organization's industries. Its public fields hand the seeded
 * records to the tests, which can add more paths and work orders through the helpers. after()
 * stops the cloud.
 */
package com.pelvirel.screens.sites;

import com.pelvirel.path.models.ProductType;
import com.pelvirel.services.SiteServiceFactory;
import com.pelvirel.testing.FreshApp;

import java.time.Instant;
import java.time.temporal.ChronoUnit;

import org.junit.rules.ExternalResource;

import standin.cloud.CloudData;
import standin.cloud.CloudServer;
import standin.cloud.FieldData;

/**
 * What the work order and site tests share: the cloud stand-in with its seed users and one site of
 * their organization holding a boundary with an obstacle and a recorded path inside it, a user
 * logged in through the app and, on demand, the sites synced to the tablet. A test rule.
 */
public final class SiteRig extends ExternalResource {

    private final String userName;
    /**
     * When true, before() syncs the sites and throws if the sync reports failure.
     */
    private final boolean syncSites;
    private boolean golf;
    public CloudServer cloud;
    public FieldData field;
    public CloudData.User user;
    public FieldData.Site site;
    public FieldData.Boundary lawn;
    public FieldData.Path rows;

    public SiteRig(String userName, boolean syncSites) {
        this.userName = userName;
        this.syncSites = syncSites;
    }

    /** The organization is a golf course (industry flag 1), which lets a supervisor edit boundaries. */
    public SiteRig golf() {
        golf = true;
        return this;
    }

    @Override
    protected void before() throws Exception {
        FreshApp.grantPermissions();
        cloud = FreshApp.startCloud();
        field = FieldData.of(cloud.data());
        user = cloud.data().userByName(userName);
        // The field is left null rather than 0 when golf is not set, so the organization carries
        // no industry value.
        user.organization.industries = golf ? 1 : null;
        site = field.addSite(user.organization, "North field", -22.90, -47.06);
        lawn = field.addBoundary(site, "Front lawn",
                FieldData.points(-22.901, -47.061, -22.901, -47.059, -22.899, -47.059));
        // The area is stored on the boundary record as given.
        lawn.squareMeters = 22800.0;
        field.addObstacle(lawn, null, FieldData.points(-22.9004, -47.0604, -22.9004, -47.0602, -22.9002, -47.0602));
        rows = addPath("East rows");
        // Seeding comes before login, so the sync below finds the site already on the cloud.
        FreshApp.logIn(userName);
        // A failed sync throws here, failing the test at setup instead of in a later, less clear
        // assertion.
        if (syncSites && !SiteServiceFactory.getInstance().syncSites()) {
            throw new AssertionError("the sites did not sync");
        }
    }

    /** A recorded mowing path in the lawn, as the app uploads one (start point and details). */
    public FieldData.Path addPath(String name) {
        FieldData.Path path = field.addPath(site, lawn, name, 1, ProductType.SMART_CUT.getNumericValue());
        // The JSON follows the shape the app uploads: one driven point, plus a summary with a
        // 600-second, 420-metre recording.
        path.pathJson = "{\"RecordedPath\":{\"PointsDriven\":[{\"latitude\":-22.905,\"longitude\":-47.065}]}}";
        path.detailJson = "{\"Recorded\":{\"DurationInSeconds\":600,\"PathDistanceInMeters\":420.0}}";
        return path;
    }

    /** A mowing work order on the path for the logged-in user, due the given number of days from now. */
    public FieldData.WorkOrder addWorkOrder(FieldData.Path path, int dueInDays) {
        // The due time is an ISO-8601 instant string. A negative dueInDays puts it in the past,
        // for example -3 gives three days before now, which the work order tests use to set the
        // list order.
        return field.addWorkOrder(user, site, path, null, ProductType.SMART_CUT.getNumericValue(),
                Instant.now().plus(dueInDays, ChronoUnit.DAYS).toString());
    }

    @Override
    protected void after() {
        cloud.stop();
    }
}
