/*
 * Computes map positions for each sprayer nozzle and its spray edges from a GPS fix, bearing and
 * speed. The constructor derives the center nozzle index, half and quarter spray width, and
 * whether boom configurations exist. updateNozzlePositions then picks a center point, makes a copy
 * shifted ahead by the configured look-ahead, and offsets each nozzle sideways by its distance
 * from the center index times the nozzle spacing. Results are written into the shared Nozzle
 * objects, and then the listener is notified. The derived values are set only when a configuration
 * is given.
 */
package com.pelvirel.spraying.managers;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;
import com.pelvirel.greendao.SprayingConfiguration;
import com.pelvirel.spraying.models.Nozzle;

import java.util.List;

public class NozzlePositionManager {

        
    /**
     * Called once per update, after every nozzle has been written; trueCenterPosition receives
     * centerNozzlePosition.
     */
    public interface NozzlePositionListener {
        void nozzlePositionsUpdated(double bearing, double speedMps, double trueCenterPosition, boolean isForward);
    }

    public SprayingConfiguration sprayingConfiguration;
    /**
     * Index of the middle nozzle. It is fractional for even counts: 6 nozzles gives 6/2 - 0.5 =
     * 2.5, midway between indices 2 and 3. 5 nozzles gives (5-1)/2 = 2.
     */
    public double centerNozzlePosition;
    public boolean hasBoomConfigurations;
    private double halfSprayWidth;
    private double quarterSprayWidth;
    public List<Nozzle> nozzles;
    
    public NozzlePositionListener nozzlePositionListener;

    /**
     * Added to the travel bearing to point sideways: 90 degrees to the right, 270 degrees to the
     * left.
     */
    public static final double RIGHT_SIDE_DEGREE_OFFSET = 90;
    public static final double LEFT_SIDE_DEGREE_OFFSET = 270;
    public static final double VERTICAL_DEGREE_OFFSET = 180;
    
    
    public NozzlePositionManager(SprayingConfiguration sprayingConfig, List<Nozzle> nozzleList, NozzlePositionListener nozzlePositionListener) {     
        
        sprayingConfiguration = sprayingConfig;
        nozzles = nozzleList;
        this.nozzlePositionListener = nozzlePositionListener;
        
        // Calculate some values that don't change over time in the configuration
        if (sprayingConfiguration != null) {
            Log.e("SprayController", "====Active Spraying Config is: " + sprayingConfiguration.getDescription());

            //calculate center nozzle position
            if (sprayingConfiguration.getNumberOfNozzles() % 2 == 0) {
                // 6 nozzles gives 6/2 - 0.5 = 2.5, so no nozzle index equals the center.
                centerNozzlePosition = ((double)(sprayingConfiguration.getNumberOfNozzles() / 2)) - .5;
            } else {
                // 5 nozzles gives (5-1)/2 = 2, which is the middle nozzle.
                centerNozzlePosition = (sprayingConfiguration.getNumberOfNozzles() - 1)/ 2;
            }
            
            //calculate halfSprayWidth
            halfSprayWidth = sprayingConfiguration.getNozzleSprayWidthMeters() / 2.0;
            // The quarter width places the two percentage points halfway between a nozzle's center
            // and each of its edges.
            quarterSprayWidth = halfSprayWidth / 2.0;
            
            hasBoomConfigurations = checkIfHasBoomConfiguration(sprayingConfiguration);
        }
    }
        
    
    /**
     * Needs a saved configuration, meaning a non-null positive id, with at least one boom
     * configuration.
     */
    private static boolean checkIfHasBoomConfiguration(SprayingConfiguration activeSprayingConfiguration) {
        return activeSprayingConfiguration.getId() != null
                && activeSprayingConfiguration.getId() > 0
                && !activeSprayingConfiguration.getBoomConfigurations().isEmpty();
    }

    public void updateNozzlePositions(LatLng gpsPos, double bearing, double speedMps, boolean isForward) {

        LatLng centerPosition;
        LatLng centerPositionDelayCorrected;

        // Without booms, the fix is moved back by the configuration's antenna Y offset to get the
        // center. With booms, each nozzle's own boom offset is applied from the raw fix inside the
        // loop.
        if (!hasBoomConfigurations) {
            centerPosition = findCenterPosition(gpsPos, bearing);
        } else {
            centerPosition = gpsPos;
        }
        centerPositionDelayCorrected = findDelayCorrectedPosition(centerPosition, bearing, speedMps, isForward);
        
        // The sums can exceed 360; computeOffset works through sine and cosine, so 450 acts the
        // same as 90.
        final double right90Bearing = bearing + RIGHT_SIDE_DEGREE_OFFSET;
        final double left270bearing = bearing + LEFT_SIDE_DEGREE_OFFSET;
       
        LatLng pos;
        LatLng posDelay;
        
        for (Nozzle nozzle : nozzles) {
            if (hasBoomConfigurations) {
                
                // Calculate the offset GPS position
                pos = SphericalUtil.computeOffset(centerPosition, -nozzle.boomConfiguration.getAntennaYOffsetMeters(), bearing);
                
                // Calculate the delay corrected position
                posDelay = findDelayCorrectedPosition(pos, bearing, speedMps, isForward);

                setNozzlePositions(pos, posDelay, right90Bearing, left270bearing, nozzle);
                
            } else {
                
                setNozzlePositions(centerPosition, centerPositionDelayCorrected, right90Bearing, left270bearing, nozzle);
            }
        }

        // The listener is called on every update, so it must not be null.
        nozzlePositionListener.nozzlePositionsUpdated(bearing, speedMps, centerNozzlePosition, isForward);
    }


    private void setNozzlePositions(LatLng gpsPos, LatLng gpsPosDelay, double right90Bearing, double left270bearing, Nozzle nozzle) {
        
        // Exact double equality works because positions are compared with values like 2 or 2.5;
        // with an even count, no nozzle takes this branch.
        if (nozzle.position == centerNozzlePosition) {
            nozzle.gpsPositionDelayCorrected = gpsPosDelay;
            nozzle.rightEdgeDelayCorrected = SphericalUtil.computeOffset(gpsPosDelay, halfSprayWidth, right90Bearing);
            nozzle.leftEdgeDelayCorrected = SphericalUtil.computeOffset(gpsPosDelay, halfSprayWidth, left270bearing);
            nozzle.gpsPosition = gpsPos;
            nozzle.rightEdge = SphericalUtil.computeOffset(gpsPos, halfSprayWidth, right90Bearing);
            nozzle.leftEdge = SphericalUtil.computeOffset(gpsPos, halfSprayWidth, left270bearing);
            nozzle.leftNozzlePercentage = SphericalUtil.computeOffset(gpsPosDelay, quarterSprayWidth, left270bearing);
            nozzle.rightNozzlePercentage = SphericalUtil.computeOffset(gpsPosDelay, quarterSprayWidth, right90Bearing);

        } else if (nozzle.position < centerNozzlePosition) {
            // Example: center 2.5, position 0, spacing 0.5 m gives an offset of 1.25 m to the
            // left. The right edge is the nearer one, offset minus half the width; the left edge
            // lies further out.
            double offset = (centerNozzlePosition - nozzle.position) * sprayingConfiguration.getNozzleSpacingMeters();
            
            nozzle.gpsPositionDelayCorrected = SphericalUtil.computeOffset(gpsPosDelay, offset, left270bearing);
            nozzle.rightEdgeDelayCorrected = SphericalUtil.computeOffset(gpsPosDelay, offset - halfSprayWidth, left270bearing);
            nozzle.leftEdgeDelayCorrected = SphericalUtil.computeOffset(gpsPosDelay, halfSprayWidth + offset, left270bearing);

            nozzle.gpsPosition = SphericalUtil.computeOffset(gpsPos, offset, left270bearing);
            nozzle.rightEdge = SphericalUtil.computeOffset(gpsPos, offset - halfSprayWidth, left270bearing);
            nozzle.leftEdge = SphericalUtil.computeOffset(gpsPos, halfSprayWidth + offset, left270bearing);
            
            // Percentage points come only from the delay-corrected position, a quarter width to
            // either side of the nozzle.
            nozzle.leftNozzlePercentage = SphericalUtil.computeOffset(gpsPosDelay, quarterSprayWidth + offset, left270bearing);            
            nozzle.rightNozzlePercentage = SphericalUtil.computeOffset(gpsPosDelay, offset - quarterSprayWidth, left270bearing);

        } else {
            // In this branch the position is above the center, so the offset is positive.
            double offset = Math.abs(centerNozzlePosition - nozzle.position) * sprayingConfiguration.getNozzleSpacingMeters();

            nozzle.gpsPositionDelayCorrected = SphericalUtil.computeOffset(gpsPosDelay, offset, right90Bearing);
            nozzle.rightEdgeDelayCorrected = SphericalUtil.computeOffset(gpsPosDelay, halfSprayWidth + offset, right90Bearing);
            nozzle.leftEdgeDelayCorrected = SphericalUtil.computeOffset(gpsPosDelay, offset - halfSprayWidth, right90Bearing);

            nozzle.gpsPosition = SphericalUtil.computeOffset(gpsPos, offset, right90Bearing);
            nozzle.rightEdge = SphericalUtil.computeOffset(gpsPos, halfSprayWidth + offset, right90Bearing);
            nozzle.leftEdge = SphericalUtil.computeOffset(gpsPos, offset - halfSprayWidth, right90Bearing);
            
            nozzle.rightNozzlePercentage = SphericalUtil.computeOffset(gpsPosDelay, quarterSprayWidth + offset, right90Bearing);            
            nozzle.leftNozzlePercentage = SphericalUtil.computeOffset(gpsPosDelay, offset - quarterSprayWidth, right90Bearing);          
        }

    }
        
    /**
     * @return Center position of the tractor on the current bearing
     */
    public LatLng findCenterPosition(LatLng gpsPos, double bearing) {
        // The negated offset moves the point opposite to the bearing, from the antenna back to the
        // center.
        double antennaYOffset = sprayingConfiguration.getAntennaYOffsetMeters();                
        return SphericalUtil.computeOffset(gpsPos, -antennaYOffset, bearing);
    }


    /**
     * @return Center position which is 'looked ahead' the tractor on the current bearing
     */
    public LatLng findDelayCorrectedPosition(LatLng gpsPosition, double bearing, double speedMps, boolean isForward) {
        double positionLookAhead;
        
        // Below 0.1 m/s no look-ahead is applied, and the input position is returned unchanged.
        if (speedMps < 0.1) {
            return gpsPosition;
            
        } else {
            // Both branches read the same configured look-ahead, so travel direction does not
            // change the result.
            if (isForward) {
                positionLookAhead = sprayingConfiguration.getLookAhead();
                
            } else {
                // TODO Consider backward look ahead 
                positionLookAhead = sprayingConfiguration.getLookAhead();
            }
            
            // The point is shifted the look-ahead distance in metres along the current bearing.
            return SphericalUtil.computeOffset(gpsPosition, positionLookAhead, bearing);
        }
    }
}
