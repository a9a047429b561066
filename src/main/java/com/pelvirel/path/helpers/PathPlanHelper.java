/*
 * Estimates an implement's working width from a spraying or vehicle configuration. It then checks
 * whether a boundary's bounding box can hold enough passes of that width. The public check picks
 * the width calculation by the configuration's runtime type, then hands the width to a private
 * test that measures the box's shorter side after reserving room for cleanup passes.
 */
package com.pelvirel.path.helpers;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.SphericalUtil;
import com.pelvirel.greendao.OrganizationVehicleConfiguration;
import com.pelvirel.greendao.SprayingConfiguration;
import com.pelvirel.maps.helpers.MapHelper;

import java.util.List;

public class PathPlanHelper {

    /**
     * Chooses the width formula by runtime type; any other type, or a null implement, returns
     * false.
     */
    public boolean isBoundaryBigEnoughForImplement(List<LatLng> boundary, Object implement, int numPasses) {
        if(implement instanceof SprayingConfiguration){
            return isBoundaryBigEnoughForImplement(boundary,numPasses,getSprayingImplementWidth((SprayingConfiguration) implement));
        }
        else if(implement instanceof OrganizationVehicleConfiguration){
            return isBoundaryBigEnoughForImplement(boundary,numPasses,getVehicleImplementWidth((OrganizationVehicleConfiguration) implement));
        }
        return false;
    }


    /**
     * Adds a left and a right measurement; a side that is null or not positive is replaced by half
     * of getMeasurementV2. Example: left null, right 3 and V2 4 give 2 + 3 = 5. A null vehicle
     * gives 0.
     */
    public double getVehicleImplementWidth(OrganizationVehicleConfiguration vehicle) {
        double implementWidth = 0;
        if(vehicle != null){
            double width = 0;
            if(vehicle.getMeasurementI5L() == null || vehicle.getMeasurementI5L() <= 0 ){
                width = vehicle.getMeasurementV2()/2;
            }
            else{
                width = vehicle.getMeasurementI5L();
            }

            if(vehicle.getMeasurementI5R() == null || vehicle.getMeasurementI5R() <= 0){
                width += ( vehicle.getMeasurementV2()/2);
            }
            else{
                width += vehicle.getMeasurementI5R();
            }
            implementWidth = width;
        }
        return implementWidth;
    }


    public double getSprayingImplementWidth(SprayingConfiguration product){
        if(product != null) {
            // Span from the first nozzle to the last: 10 nozzles at 0.5 m give 5 - 0.5 = 4.5 m. A
            // null configuration gives 0.
            return (product.getNozzleSpacingMeters() * product.getNumberOfNozzles()) - product.getNozzleSpacingMeters();
        }
        return 0;
    }


    private boolean isBoundaryBigEnoughForImplement(List<LatLng> boundary, int cleanupRowsQty, double implementWidth){
        MapHelper mh = new MapHelper();
        LatLngBounds bb = mh.getBoundaryBoundingBox(boundary);
        LatLng boundarySW = bb.southwest;
        LatLng boundaryNE = bb.northeast;
        // Width is the north-south extent measured along the southwest corner's longitude; length
        // below is the east-west extent along its latitude.
        double width = SphericalUtil.computeDistanceBetween(boundarySW, new LatLng(boundaryNE.latitude, boundarySW.longitude));
        double length = SphericalUtil.computeDistanceBetween(boundarySW, new LatLng(boundarySW.latitude, boundaryNE.longitude));
        Log.e("PathPlanHelper", "width: " + width + " Length:" + length +" Implement: "+implementWidth);

        double shortSide = (width > length ? length : width);
        // Counts the rows that fit after reserving two implement widths per cleanup pass plus two
        // more widths. For a 100 m short side, a 5 m width and 2 cleanup passes: (100 - 20 - 10) /
        // 5 = 14, which passes the greater-than-3 test.
        double numOfPossibleRows = (((shortSide  - ( 2 * cleanupRowsQty * (implementWidth)) - (2 * implementWidth))) / implementWidth);
        Log.e("PathPlanHelper","numOfPossibleRows: "+numOfPossibleRows + ":"+ (length / implementWidth));

        return numOfPossibleRows > 3 ? true:false;

    }
}
