/*
 * Runs BoundaryCoverageCheck and NoBoundaryCoverageCheck directly on the nozzles of one
 * SprayController, then checks the nozzle states and relay commands that result. setUp places the
 * boom once at CENTRE, so every check sees the same geometry. All checks share mCoverage, so
 * coverage added in one step is seen by the later checks of that test.
 */
package com.pelvirel.spraying.coverage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;
import com.pelvirel.spraying.SprayingRig;
import com.pelvirel.spraying.controllers.SprayController;
import com.pelvirel.spraying.coverage.boundary.BoundaryCoverageCheckFactory;
import com.pelvirel.spraying.helpers.CoverageHelper;
import com.pelvirel.spraying.models.CoverageArea;
import com.pelvirel.spraying.models.Nozzle;
import com.pelvirel.spraying.models.Nozzle.NozzleState;
import com.pelvirel.spraying.models.WorkOrderCoverage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Which nozzles spray, for a four-nozzle boom (0.5 m apart, 0.5 m wide) heading north, whose
 * centre stands 0.2 m west of the field's east edge: nozzles 0 and 1 are inside, nozzle 2 has its
 * west half inside, nozzle 3 is outside.
 */
@RunWith(RobolectricTestRunner.class)
public class CoverageRulesTest {

    private static final LatLng CENTRE = new LatLng(40.0, -90.0);

    private final List<String> mSent = new ArrayList<>();
    /**
     * Coverage starts empty; a test adds sprayed areas to its WorkOrderCoverage.
     */
    private final CoverageHelper mCoverage = new CoverageHelper(new WorkOrderCoverage(null));
    private SprayController mSpray;
    private List<LatLng> mField;

    @Before
    public void setUp() throws Exception {
        SprayingRig.newProcess();
        mSpray = new SprayController(SprayingRig.sprayer(4), null, null, null, null, SprayingRig.hardwareKeeping(mSent), null);
        // Positions are computed once here, and the checks never move the boom.
        mSpray.nozzlePositionManager.updateNozzlePositions(CENTRE, 0, 2, true);
        // The field runs from 50 m west of the boom's centre to 0.2 m east of it, and 100 m north
        // to south, so only its east edge lies near the boom.
        mField = rectangle(-50, 0.2);
    }

    /** A rectangle 100 m north to south, from west to east metres east of the boom's centre. */
    private static List<LatLng> rectangle(double west, double east) {
        return Arrays.asList(at(west, -50), at(east, -50), at(east, 50), at(west, 50));
    }

    private static LatLng at(double east, double north) {
        // Moves north first (bearing 0), then east (bearing 90), both in metres on the sphere.
        return SphericalUtil.computeOffset(SphericalUtil.computeOffset(CENTRE, north, 0), east, 90);
    }

    private Nozzle nozzle(int position) {
        return mSpray.nozzles.get(position);
    }

    private void check(int position, double speed, boolean forward) {
        // Each call builds a new check for one nozzle using the boundary check for percentage 0.
        // The test below shows that percentage counts the half-inside nozzle 2 as inside.
        new BoundaryCoverageCheck(mField, nozzle(position), mCoverage, speed, 1.5, mSpray.mSprayerHardwareService,
                forward, BoundaryCoverageCheckFactory.getBoundaryCheck(0)).checkNozzleCoverage();
    }

    @Test
    public void nozzlesOverTheFieldSprayAndTheRoundOfVotesSetsTheRelays() {
        for (int position = 0; position < 4; position++) {
            check(position, 2, true);
        }
        assertEquals(NozzleState.ON, nozzle(2).getState());
        assertEquals(NozzleState.OFF, nozzle(3).getState());
        // Nozzles 0, 1 and 2 on gives 1 + 2 + 4 = 7, with nozzle 3's bit clear.
        assertEquals("SET_RELAY_STATE 7", mSent.get(mSent.size() - 1));
    }

    @Test
    public void theNozzlePercentageDecidesWhetherAHalfInsideNozzleIsInside() {
        for (Integer percentage : new Integer[] {null, 0, 25}) {
            // null, 0 and 25 count nozzle 2 as inside, and 50 and above do not. So the share of
            // nozzle 2 inside the field lies between a quarter and a half.
            assertTrue("" + percentage, BoundaryCoverageCheckFactory.getBoundaryCheck(percentage).isNozzleInsideBoundary(nozzle(2), mField));
        }
        for (int percentage : new int[] {50, 75, 100}) {
            assertFalse("" + percentage, BoundaryCoverageCheckFactory.getBoundaryCheck(percentage).isNozzleInsideBoundary(nozzle(2), mField));
        }
    }

    @Test
    public void coveredGroundStopsANozzleOnlyOnTheSecondCheck() {
        check(0, 2, true);
        CoverageArea sprayed = new CoverageArea();
        // The sprayed strip runs from 60 m west to 60 m east of the centre and 120 m north to
        // south, so it covers the whole boom.
        sprayed.implementPointsLeft.addAll(Arrays.asList(at(-60, -60), at(-60, 60)));
        sprayed.implementPointsRight.addAll(Arrays.asList(at(60, -60), at(60, 60)));
        mCoverage.mWorkOrderCoverage.addCoverageArea(sprayed);

        // One check over covered ground leaves the nozzle on; the second check in a row turns it
        // off.
        check(0, 2, true);
        assertEquals(NozzleState.ON, nozzle(0).getState());
        check(0, 2, true);
        assertEquals(NozzleState.OFF, nozzle(0).getState());
    }

    @Test
    public void stoppingOrReversingTurnsANozzleOffAtOnce() {
        check(0, 2, true);
        // At speed 0.2 the nozzle turns off without waiting for a second check.
        check(0, 0.2, true);
        assertEquals(NozzleState.OFF, nozzle(0).getState());

        check(0, 2, true);
        // Reversing, with forward false, turns it off at once as well.
        check(0, 2, false);
        assertEquals(NozzleState.OFF, nozzle(0).getState());
    }

    @Test
    public void withoutABoundaryOnlyANoSprayAreaStopsANozzleAndAtOnce() {
        check(0, 2, true);
        // The no-spray area runs from 1.2 m to 0.6 m west of the centre. It takes in nozzle 0 and
        // leaves nozzle 3 clear.
        List<List<LatLng>> noSpray = Collections.singletonList(rectangle(-1.2, -0.6));
        for (int position : new int[] {0, 3}) {
            new NoBoundaryCoverageCheck(noSpray, nozzle(position), mCoverage, 2, 1.5, mSpray.mSprayerHardwareService,
                    true, null).checkNozzleCoverage();
        }
        // Nozzle 3 was never checked before, yet a single check turns it on, since no boundary
        // limits it.
        assertEquals(NozzleState.ON, nozzle(3).getState());
        assertEquals(NozzleState.OFF, nozzle(0).getState());
    }
}
