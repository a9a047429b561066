package com.pelvirel.screens.sites;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.pelvirel.path.models.ProductType;
import com.pelvirel.testing.FreshApp;

import org.robolectric.RuntimeEnvironment;

import standin.cloud.CloudData;
import standin.cloud.CloudServer;
import standin.cloud.FieldData;

/**
 * What the work order and site tests share: the cloud stand-in with its seed users and one site of
 * their organization holding a boundary with an obstacle and a recorded path inside it, and a user
 * logged in through the app.
 */
public final class SiteRig {

    public final CloudServer cloud;
    public final FieldData field;
    public final CloudData.User user;
    public final FieldData.Site site;
    public final FieldData.Boundary lawn;
    public final FieldData.Path rows;

    public SiteRig(String userName) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        cloud = FreshApp.startCloud();
        field = FieldData.of(cloud.data());
        user = cloud.data().userByName(userName);
        site = field.addSite(user.organization, "North field", -22.90, -47.06);
        lawn = field.addBoundary(site, "Front lawn",
                FieldData.points(-22.901, -47.061, -22.901, -47.059, -22.899, -47.059));
        field.addObstacle(lawn, null, FieldData.points(-22.9004, -47.0604, -22.9004, -47.0602, -22.9002, -47.0602));
        rows = field.addPath(site, lawn, "East rows", 1, ProductType.SMART_CUT.getNumericValue());
        rows.pathJson = "{\"RecordedPath\":{\"PointsDriven\":[{\"latitude\":-22.905,\"longitude\":-47.065}]}}";
        rows.detailJson = "{\"Recorded\":{\"DurationInSeconds\":600,\"PathDistanceInMeters\":420.0}}";
        FreshApp.logIn(userName);
    }

    public void dispose() {
        cloud.stop();
    }
}
