/*
 * Drives an external path planner through ICommunicator: it sends job settings and vehicle or
 * sprayer dimensions, starts a plan either from a master-row point plus a heading or from a list
 * of driven points, and saves finished plans. Results arrive through two Update.Listener objects
 * registered on the communicator's path plan state. Each handler reads the current PathPlanState
 * through getData and forwards progress, rows, success or a mapped error to the
 * IPathPlannerUpdatesListener. Each handler removes its own listener once it reaches a final
 * outcome, and dispose removes both. RowDetailsHelper turns the raw row data into a map keyed by
 * string.
 */
package com.pelvirel.path.services;

import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;
import com.synerix.model.PathPlanState;
import com.synerix.model.Update;
import com.pelvirel.R;
import com.pelvirel.greendao.OrganizationVehicleConfiguration;
import com.pelvirel.greendao.SprayingConfiguration;
import com.pelvirel.helpers.ErrorReporter;
import com.pelvirel.listeners.IPathPlannerUpdatesListener;
import com.pelvirel.path.helpers.RowDetailsHelper;
import com.pelvirel.path.models.RowDetails;
import com.pelvirel.services.VehicleConfigurationService;
import com.pelvirel.wrapper.ICommunicator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import synerix.smartcutsampleapp.model.GeoPosition;

public class PathPlannerService {

    private static final String TAG = PathPlannerService.class.getName();

    /**
     * An error message equal to this means no error in handlePlanStatus; any other value,
     * including null, is treated as a failure.
     */
    protected static final String EMPTY = "";

    /**
     * Receives every progress, result and error callback; the handlers call it without a null
     * check, so it has to be set through the constructor or setter before a plan or save is
     * started.
     */
    protected IPathPlannerUpdatesListener mPathUpdatesListener;

    public void setPathUpdatesListener(IPathPlannerUpdatesListener mPathUpdatesListener) {
        this.mPathUpdatesListener = mPathUpdatesListener;
    }

    protected ICommunicator mCommunicator;
    protected VehicleConfigurationService mVehicleConfigurationService;
    protected RowDetailsHelper mRowDetailsHelper;

    /**
     * Half an inch in metres; margins below twice this value (0.0254 m) leave the vehicle
     * configuration untouched, and larger margins are shortened by it.
     */
    public static final double HALF_INCH_IN_METERS = .0127;

    public PathPlannerService(
            IPathPlannerUpdatesListener pathUpdatesListener
            , ICommunicator communicator
            , VehicleConfigurationService vehicleConfigurationService) {
        mPathUpdatesListener = pathUpdatesListener;
        mCommunicator = communicator;
        mVehicleConfigurationService = vehicleConfigurationService;
        mRowDetailsHelper = new RowDetailsHelper();
    }

    /**
     * Reads the planner's current state from the communicator on every call rather than caching
     * it.
     */
    public PathPlanState getData() { return mCommunicator.getPathPlanData(); }

    /**
     * Registered by addPlanStateListener for the length of a planning run and invoked on each
     * planner state update.
     */
    protected Update.Listener mPlanStatusListener = new Update.Listener() {
        @Override
        public void onUpdateOccurred() {
            handlePlanStatus();
        }
    };

    /**
     * Registered on the same path plan state channel as the status listener, but only while a save
     * is pending.
     */
    protected Update.Listener mPlanSaveListener = new Update.Listener() {
        @Override
        public void onUpdateOccurred() {
            handlePlanSave();
        }
    };


    /**
     * Any update that arrives while saving is treated as final: full progress counts as success,
     * anything less reports the state's error message, and the listener is removed either way.
     */
    protected void handlePlanSave() {
        PathPlanState pathPlanState = getData();

        if (isPlanningComplete(pathPlanState)) {
            mPathUpdatesListener.planSaved();
        } else {
            mPathUpdatesListener.handlePlanSaveError(pathPlanState.getErrorMessage());
        }

        removePlanSaveListener();
    }

    /**
     * Progress is a fraction, so 1.0 or more means done; for example 0.42 is forwarded as 42
     * percent by handlePlanStatus.
     */
    protected boolean isPlanningComplete(PathPlanState pathPlanState) {
        return pathPlanState.getProgressFraction() >= 1.0;
    }

    /**
     * An error takes priority over progress: a non-empty error message ends the run even when
     * progress is full. Otherwise a complete plan delivers its rows and unregisters, and a partial
     * one reports a percentage and stays registered.
     */
    protected void handlePlanStatus() {
        PathPlanState pathPlanState = getData();

        if (!EMPTY.equals(pathPlanState.getErrorMessage())) {
            Log.e(TAG, "handlePlanStatus: ERROR : " + pathPlanState.getErrorMessage());
            handlePathPlanError(pathPlanState);
            removePlanStateListener();
        } else {
            if (isPlanningComplete(pathPlanState)) {
                Log.e(TAG, "handlePlanStatus: Complete" );
                // Rows are fetched from the communicator only once planning is complete.
                mPathUpdatesListener.pathPlanReady(getPathRows());
                removePlanStateListener();
            } else {
                mPathUpdatesListener.updatePathProgress(pathPlanState.getProgressFraction() * 100);
            }
        }
    }

    /**
     * Maps the planner's error condition to a string resource; conditions not listed keep the
     * unknown-error text.
     */
    protected void handlePathPlanError(PathPlanState pathPlanState) {
        int statusMessage = R.string.text_path_planner_unknown;

        switch (pathPlanState.getErrorCondition()) {
            case UNABLE_TO_LOAD_PLAN: {
                statusMessage = R.string.text_path_planner_load_plan;
                break;
            }
            case INVALID_BOUNDARY_DATA: {
                statusMessage = R.string.text_path_planner_invalid_boundary;
                break;
            }
            case MASTER_ROW_OUTSIDE_FIELD: {
                statusMessage = R.string.text_path_planner_master_row;
                break;
            }
            case PLANNER_NOT_CONFIGURED: {
                statusMessage = R.string.text_path_planner_not_configured;
                break;
            }
            case UNABLE_TO_LOAD_BOUNDARY: {
                statusMessage = R.string.text_path_planner_load_boundary;
                break;
            }
            case UNABLE_TO_OPEN_FILE: {
                statusMessage = R.string.text_path_planner_open_file;
                break;
            }
            case INTERNAL_PLANNER_FAILURE: {
                // Internal failures are refined by matching substrings of the planner's message,
                // and the first match wins.
                if (pathPlanState.getErrorMessage().contains("unsafe segments in row cleanup.row")) {
                    statusMessage = R.string.planning_failed_cleanup;
                } else if (pathPlanState.getErrorMessage().contains("unsafe vehicle polygons")) {
                    statusMessage = R.string.path_planner_unsafe_polygons;
                } else {
                    statusMessage = R.string.text_path_planner_internal_failure;
                }

                break;
            }
        }

        mPathUpdatesListener.updatePathStatus(statusMessage);


        // statusMessage is a resource id, so the report carries its numeric value rather than the
        // localized text.
        ErrorReporter.reportError(pathPlanState.getErrorMessage() + " " + statusMessage);
    }

    /**
     * Converts the communicator's current row data through RowDetailsHelper on each call.
     */
    public Map<String, RowDetails> getPathRows() {
        return mRowDetailsHelper.getPathRows(mCommunicator.getPlanRowsData());
    }

    /**
     * Job configuration is set first, then the status listener is registered before planPath so an
     * early state update is not missed. The heading becomes a two-point guide line from
     * masterRowStart. Always returns true; failures arrive later through handlePlanStatus.
     */
    public boolean planPathWithHeading(File boundaryFile, String[] driveOrDrawnObstacles, LatLng masterRowStart,
                                       double headingInRadians, int cleanUpPasses, double overlapMeters,
                                       boolean useVariableRowWidth) {
        Log.d(TAG, "Boundary: " + boundaryFile.getPath() + " Master Row- " + " Long: " + masterRowStart.longitude + " Lat: " + masterRowStart.latitude
                + " Heading: " + headingInRadians + " CleanUp Passes: " + cleanUpPasses + " Overlap: " + overlapMeters);

        mCommunicator.setJobConfiguration(overlapMeters);

        addPlanStateListener();
        GeoPosition[] geoPositionArray = getGeoPositionArrayFromHeading(masterRowStart, headingInRadians);
        mCommunicator.planPath(boundaryFile.getPath(), driveOrDrawnObstacles, geoPositionArray, cleanUpPasses, useVariableRowWidth);
        Log.d(TAG, "getGeoPointsArrayFromHeading: " + geoPositionArray);
        return true;
    }

    /**
     * Follows the same order of steps as planPathWithHeading, but the guide line comes from the
     * recorded points, which getGeoPosition may trim.
     */
    public boolean planPathFromPoints(File boundaryFile, String[] driveOrDrawnObstacles, List<LatLng> points,
                                      int cleanUpPasses, double overlapMeters, boolean useVariableRowWidth) {
        Log.d(TAG, "planPathFromPoints() : Boundary: " + boundaryFile.getPath() + " DriveOrDrawnPoints- " + " count: " + points.size()
                + " CleanUp Passes: " + cleanUpPasses + " Overlap: " + overlapMeters);

        mCommunicator.setJobConfiguration(overlapMeters);

        addPlanStateListener();
        GeoPosition[] geoPositionArray = getGeoPosition(points);
        mCommunicator.planPath(boundaryFile.getPath(), driveOrDrawnObstacles, geoPositionArray, cleanUpPasses, useVariableRowWidth);
        Log.d(TAG, "getGeoPosition: " + geoPositionArray);
        return true;
    }

    /**
     * Converts points to GeoPosition in longitude, latitude order; null or empty input gives an
     * empty array. Lists of more than 30 points lose 10 at each end, so 40 points keep indices 10
     * to 29 and give 20 positions, while 30 or fewer are kept whole.
     */
    @NonNull
    protected GeoPosition[] getGeoPosition(List<LatLng> points) {
        GeoPosition[] geoPositionArray;
        if (points != null && !points.isEmpty()) {

            List<LatLng> trimmedList = points;
            if (trimmedList.size() > 30) {
                // Long point lists drop their first and last 10 samples
                trimmedList = points.subList(10, points.size() - 10);
            }

            geoPositionArray = new GeoPosition[trimmedList.size()];
            for (int i = 0; i < trimmedList.size(); i++) {
                geoPositionArray[i] = new GeoPosition(trimmedList.get(i).longitude, trimmedList.get(i).latitude);
            }
        } else {
            geoPositionArray = new GeoPosition[0];
        }
        return geoPositionArray;
    }

    /**
     * Builds a second point 1 metre from the start along the heading; computeOffset takes degrees
     * clockwise from north, hence the conversion from radians. With only two points,
     * getGeoPosition never trims the list.
     */
    protected GeoPosition[] getGeoPositionArrayFromHeading(LatLng startingLatLng, double headingInRadians) {
        // calculate 2nd GeoPosition in direction of heading
        LatLng geoPoint2 = SphericalUtil.computeOffset(
                startingLatLng,
                1, /*Only interested in heading not distance; however distance can't be 0*/
                (Math.toDegrees(headingInRadians)));
        List<LatLng> headingPoints = new ArrayList<>(2);
        headingPoints.add(startingLatLng);
        headingPoints.add(geoPoint2);
        return getGeoPosition(headingPoints);
    }

    /**
     * The save listener is added before the save request so that its completion update is caught;
     * handlePlanSave then removes it.
     */
    public void savePlan(String savedPlanName) {
        addPlanSaveListener();

        mCommunicator.savePlanFile(savedPlanName);
    }

    /**
     * Unregisters both handlers whether or not a plan or a save is in progress.
     */
    public void dispose() {
        removePlanStateListener();
        removePlanSaveListener();
    }

    public void removePlanStateListener() {

        mCommunicator.removePathPlanStateListener(mPlanStatusListener);
    }

    public void addPlanStateListener() {

        mCommunicator.addPathPlanStateListener(mPlanStatusListener);
    }

    public void removePlanSaveListener() {

        mCommunicator.removePathPlanStateListener(mPlanSaveListener);
    }

    public void addPlanSaveListener() {

        mCommunicator.addPathPlanStateListener(mPlanSaveListener);
    }

    /**
     * Plans with no obstacles and with variable row width turned off.
     */
    public void planRows(File boundaryFile, LatLng masterRow, Double heading, int cleanUpPasses, double rowOverlap) {
        planPathWithHeading(boundaryFile, new String[]{}, masterRow, heading, cleanUpPasses, rowOverlap, false);
    }

    public void planRowsWithObstacles(File boundaryFile, String[] obstacles, LatLng masterRow, Double heading, int cleanUpPasses, double rowOverlap, boolean useVariableRowWidth) {
        planPathWithHeading(boundaryFile, obstacles, masterRow, heading, cleanUpPasses, rowOverlap, useVariableRowWidth);
    }

    /**
     * Plans from recorded points with no obstacles and with variable row width turned off.
     */
    public void optimizedPlan(File boundaryFile, List<LatLng> postAndDriving, int cleanUpPasses, double rowOverlap) {
        planPathFromPoints(boundaryFile, new String[]{}, postAndDriving, cleanUpPasses, rowOverlap, false);
    }

    public void optimizedPlanWithObstacles(File boundaryFile, String[] obstacles, List<LatLng> postAndDriving, int cleanUpPasses, double rowOverlap, boolean useVariableRowWidth) {
        planPathFromPoints(boundaryFile, obstacles, postAndDriving, cleanUpPasses, rowOverlap, useVariableRowWidth);
    }

    /**
     * For example, with 0.5 m on each side I5L and I5R become 0.4873 and I2L and I2R become
     * 0.5873, while I1, V3, I3 and I4 are filled with 1.0, 0.5, 0.5 and 0.25 only where they are
     * null or zero. The object passed in is changed in place and then sent to the planner by
     * setSelectedPlannerVehicleConfig.
     */
    public void setCustomPlannerVehicleConfig(double leftMarginMeters, double rightMarginMeters, OrganizationVehicleConfiguration organizationVehicleConfiguration) {
        // When either margin is at least one inch, the margins are applied as implement measurements (I1-I5)
        if (leftMarginMeters < 2 * HALF_INCH_IN_METERS && rightMarginMeters < 2 * HALF_INCH_IN_METERS) {
            //margins too small: configuration is used as it is
        } else {
            // plan as implements. I1-I5 only concern
            organizationVehicleConfiguration.setMeasurementI5L(leftMarginMeters - HALF_INCH_IN_METERS);
            organizationVehicleConfiguration.setMeasurementI5R(rightMarginMeters - HALF_INCH_IN_METERS);

            organizationVehicleConfiguration.setMeasurementI2L(leftMarginMeters + 0.1 - HALF_INCH_IN_METERS);
            organizationVehicleConfiguration.setMeasurementI2R(rightMarginMeters + 0.1 - HALF_INCH_IN_METERS);
            if(organizationVehicleConfiguration.getMeasurementI1() == null || organizationVehicleConfiguration.getMeasurementI1()== 0.0){
                organizationVehicleConfiguration.setMeasurementI1(1.0);
            }
            if(organizationVehicleConfiguration.getMeasurementV3() == null || organizationVehicleConfiguration.getMeasurementV3() ==0.0){
                organizationVehicleConfiguration.setMeasurementV3(0.5);
            }
            if(organizationVehicleConfiguration.getMeasurementI3() == null || organizationVehicleConfiguration.getMeasurementI3() == 0.0){
                organizationVehicleConfiguration.setMeasurementI3(0.5);
            }
            if(organizationVehicleConfiguration.getMeasurementI4() == null || organizationVehicleConfiguration.getMeasurementI4() == 0.0){
                organizationVehicleConfiguration.setMeasurementI4(0.25);
            }
        }
        setSelectedPlannerVehicleConfig(organizationVehicleConfiguration);
    }

    /**
     * A null configuration is logged and ignored. A vehicle with a non-zero I5 on either side is
     * sent with its measured implement, and any other vehicle goes through
     * setPlannerWithFakeImplement.
     */
    public void setSelectedPlannerVehicleConfig(OrganizationVehicleConfiguration organizationVehicleConfiguration) {
        if (organizationVehicleConfiguration == null) {
            Log.e(TAG, "Unable to set Planner Config due to a null active vehicle");
            return;
        }

        if (vehicleHasImplement(organizationVehicleConfiguration)) {
            double vehicleBodyWidth = organizationVehicleConfiguration.getMeasurementV2();
            // This is an exact double comparison, so only a body width identical to the I2 sum is
            // reduced by 0.1.
            if (vehicleBodyWidth == (organizationVehicleConfiguration.getMeasurementI2L() + organizationVehicleConfiguration.getMeasurementI2R())) {
                // body width must differ from the I2 total
                vehicleBodyWidth = organizationVehicleConfiguration.getMeasurementV2() - 0.1; // default;
            }

            // The values are passed in this order: V1, body width, V3, I1, the I2 total, I3, I4,
            // the I5 total, and half of I5 right minus I5 left, with a null I5 side counted as 0.
            // For example, I5R 0.5 and I5L 0.3 give a total of 0.8 and a last value of 0.1.
            mCommunicator.setVehicleConfiguration(organizationVehicleConfiguration.getMeasurementV1()
                    , vehicleBodyWidth
                    , organizationVehicleConfiguration.getMeasurementV3()
                    , organizationVehicleConfiguration.getMeasurementI1()
                    , (organizationVehicleConfiguration.getMeasurementI2L() + organizationVehicleConfiguration.getMeasurementI2R())
                    , organizationVehicleConfiguration.getMeasurementI3()
                    , organizationVehicleConfiguration.getMeasurementI4()
                    , ((organizationVehicleConfiguration.getMeasurementI5R() == null ? 0.0 : organizationVehicleConfiguration.getMeasurementI5R()) + (organizationVehicleConfiguration.getMeasurementI5L() == null ? 0.0 : organizationVehicleConfiguration.getMeasurementI5L()))
                    , ((organizationVehicleConfiguration.getMeasurementI5R() == null ? 0.0 : organizationVehicleConfiguration.getMeasurementI5R()) - (organizationVehicleConfiguration.getMeasurementI5L() == null ? 0.0 : organizationVehicleConfiguration.getMeasurementI5L())) / 2.0);
        } else {

            setPlannerWithFakeImplement(organizationVehicleConfiguration);
        }
        Log.e(TAG, "Planner Config updated");

    }

    /**
     * Returns without sending anything when the configuration is null or its id is null or 0.
     */
    public void setSelectedPlannerSprayerConfig(SprayingConfiguration props){
        if(props == null || props.getId() == null || props.getId() == 0l){
            return;
        }

        // The spray width spans the gaps between nozzles plus one nozzle's width: 9 nozzles 0.5 m
        // apart with a 0.5 m spray give 0.5 * 8 + 0.5 = 4.5 m.
        double totalSprayWidth = props.getNozzleSpacingMeters() * (props.getNumberOfNozzles() - 1) + props.getNozzleSprayWidthMeters();

        // The sprayer fills the same positional slots as a vehicle; for a 4.5 m width the values
        // are 4.5, 4.4, 0.5, 4.5, 4.6, 0.5, 0.25, 4.5 and 0.0.
        mCommunicator.setVehicleConfiguration(totalSprayWidth
                , totalSprayWidth-.1//not actual vehicle
                , 0.5//static
                , totalSprayWidth, totalSprayWidth+.1 //I1-I2
                , 0.5, 0.25, totalSprayWidth, 0.0);
    }

    /**
     * Stands in an implement sized from the body width V2: the I2 total is V2 + 0.1, the I5 total
     * is V2 with a zero offset, and I1, V3, I3 and I4 are fixed at 1.0, 0.5, 0.5 and 0.25.
     */
    protected void setPlannerWithFakeImplement(OrganizationVehicleConfiguration config) {
        mCommunicator.setVehicleConfiguration(config.getMeasurementV1()
                , config.getMeasurementV2()
                , 0.5 // static
                , 1.0 // default
                , config.getMeasurementV2() + 0.1
                , 0.5, 0.25, config.getMeasurementV2(), 0.0);
    }

    /**
     * Null and zero both count as no implement, and one non-zero side is enough.
     */
    protected boolean vehicleHasImplement(OrganizationVehicleConfiguration activeVehicle) {
        return (activeVehicle.getMeasurementI5R() != null && activeVehicle.getMeasurementI5R() != 0.0)
                || (activeVehicle.getMeasurementI5L() != null && activeVehicle.getMeasurementI5L() != 0.0);
    }
}
