/*
 * Checks the size rule that decides whether rows can be planned on a boundary for a given
 * implement, and how a vehicle's implement width is worked out when one side is unset. Both tests
 * share one rectangle of about 40 m by 100 m, and a vehicle helper whose V2 measurement is 3 m.
 */
package com.pelvirel.path.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.model.LatLng;
import com.pelvirel.greendao.OrganizationVehicleConfiguration;
import com.pelvirel.greendao.SprayingConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** Whether a SmartGuide may be planned for a boundary with the chosen implement. */
@RunWith(RobolectricTestRunner.class)
public class PathPlanHelperTest {

    // 40 m north-south by 100 m east-west.
    private static final double NORTH = -22.9000 + 40 / 111320.0;
    /**
     * 102550 is roughly metres per degree of longitude at this latitude (111320 times the cosine
     * of 22.9 degrees), so the east edge lies about 100 m from the west one.
     */
    private static final double EAST = -47.0600 + 100 / 102550.0;
    /**
     * Corners run south-west, north-west, north-east, south-east, so the ring closes back on the
     * first.
     */
    private static final List<LatLng> FIELD = Arrays.asList(new LatLng(-22.9000, -47.0600),
            new LatLng(NORTH, -47.0600), new LatLng(NORTH, EAST), new LatLng(-22.9000, EAST));

    private final PathPlanHelper mHelper = new PathPlanHelper();

    @Test
    public void moreThanThreeRowsMustFitAcrossTheShortSideBesideTheCleanUpPassesAndTheEdges() {
        OrganizationVehicleConfiguration fiveMeters = vehicle(2.5, 2.5);
        // (40 - 2 * 5 at the edges - 2 * 5 a pass) / 5 = 4 rows; a second pass leaves 2.
        assertTrue(mHelper.isBoundaryBigEnoughForImplement(FIELD, fiveMeters, 1));
        assertFalse(mHelper.isBoundaryBigEnoughForImplement(FIELD, fiveMeters, 2));

        SprayingConfiguration boom = new SprayingConfiguration();
        boom.setNozzleSpacingMeters(0.5);
        boom.setNumberOfNozzles(21);
        // First to last nozzle: 10 m, (40 - 20) / 10 = 2 rows.
        assertFalse(mHelper.isBoundaryBigEnoughForImplement(FIELD, boom, 0));
        // A configuration of any other type is refused rather than sized.
        assertFalse(mHelper.isBoundaryBigEnoughForImplement(FIELD, "no configuration", 0));
    }

    @Test
    public void aMissingImplementSideIsHalfTheVehiclesWidth() {
        // 2.5 + 3.0 / 2 = 4.0 for an unset right side. The second case gives 3.0 = 1.5 + 1.5, so a
        // zero left side is replaced by half of V2, just as a null one is.
        assertEquals(4.0, mHelper.getVehicleImplementWidth(vehicle(2.5, null)), 1e-9);
        assertEquals(3.0, mHelper.getVehicleImplementWidth(vehicle(0.0, null)), 1e-9);
    }

    private static OrganizationVehicleConfiguration vehicle(Double implementLeft, Double implementRight) {
        OrganizationVehicleConfiguration vehicle = new OrganizationVehicleConfiguration();
        // Only V2 and the two implement sides are set; V2 = 3.0 supplies the 1.5 that stands for
        // each absent side.
        vehicle.setMeasurementV2(3.0);
        vehicle.setMeasurementI5L(implementLeft);
        vehicle.setMeasurementI5R(implementRight);
        return vehicle;
    }
}
