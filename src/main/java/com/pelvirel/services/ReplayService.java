/*
 * Keeps a work order's local replay record and its data file in step, and sends new parts of that
 * data to the server. Each Replay row is saved through ReplayDao, while the AutoSteerResults are
 * kept as JSON in a file named on the row; rows that still hold inline JSON have it moved into the
 * file whenever the file is found missing. The progress methods set duration and percent complete,
 * save the file and the row, and upload once progress has risen more than 10 points past the last
 * reported value. Uploads are incremental: the replay stores how many points, interrupts and
 * coverage areas were already sent, and only later items are included.
 * updateWorkOrderReplaysRemote uploads one replay per site of a work order.
 */
package com.pelvirel.services;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.pelvirel.autosteer.models.AutoSteerInterrupt;
import com.pelvirel.autosteer.models.AutoSteerResults;
import com.pelvirel.data.api.ApiService;
import com.pelvirel.data.api.models.ApiCreateReplay;
import com.pelvirel.data.api.models.ApiReplayDetails;
import com.pelvirel.data.api.models.ApiResponse;
import com.pelvirel.greendao.Kit;
import com.pelvirel.greendao.OrganizationVehicleConfiguration;
import com.pelvirel.greendao.Path;
import com.pelvirel.greendao.Replay;
import com.pelvirel.greendao.ReplayDao;
import com.pelvirel.greendao.SprayingConfiguration;
import com.pelvirel.greendao.WorkOrder;
import com.pelvirel.helpers.CustomGsonParser;
import com.pelvirel.helpers.DistanceTraveledHelper;
import com.pelvirel.helpers.ErrorReporter;
import com.pelvirel.helpers.FileHelper;
import com.pelvirel.helpers.PointFilteringHelper;
import com.pelvirel.helpers.RoundHelper;
import com.pelvirel.path.models.ProductType;
import com.pelvirel.spraying.helpers.CoverageHelper;
import com.pelvirel.spraying.models.CoverageArea;
import com.pelvirel.spraying.services.SprayerConfigurationServiceFactory;
import com.pelvirel.utilities.AppUtils;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class ReplayService {
    protected static final String TAG = "ReplayService";
    protected ApiService mApiService;
    protected ReplayDao mReplayDao;
    /**
     * Parses inline or file JSON into AutoSteerResults and serializes the upload payloads.
     */
    protected CustomGsonParser mCustomGsonParser;
    /**
     * Used only to thin the recorded points before they are uploaded.
     */
    protected PointFilteringHelper mPointFilteringHelper;

    public ReplayService(ApiService apiService, ReplayDao replayDao,
                         CustomGsonParser customGsonParser, PointFilteringHelper pointFilteringHelper) {
        mApiService = apiService;
        mReplayDao = replayDao;
        mCustomGsonParser = customGsonParser;
        mPointFilteringHelper = pointFilteringHelper;
    }

    /**
     * Starts a replay at zero duration and zero percent. A positive siteId wins over the work
     * order's site. The data file is prepared before the insert, so the stored row already carries
     * its file name. Returns null when the insert yields a negative ID.
     */
    public Replay createReplay(WorkOrder workOrder, Long siteId) {
        Replay replay = new Replay();
        replay.setWorkOrderId(workOrder.getId());
        replay.setCloudWorkOrderId(workOrder.getCloudId());
        replay.setDurationInSeconds(0);
        replay.setPercentComplete(0.0);
        replay.setPercentCompleteForLastUpdate(0.0);

        if (siteId != null && siteId > 0) {
            replay.setSiteId(siteId);
        } else if (workOrder.getSite() != null) {
            replay.setSiteId(workOrder.getSiteId());
        }

        createReplayFileIfNeeded(replay);

        if (insertReplay(replay)) {
            return replay;
        }

        return null;
    }

    /**
     * Resolves the replay's file, creating it when the name is null or empty or no file exists at
     * that path. The new name is only set on the object in memory, so the caller must save the
     * replay for the name to persist. Returns the name in use.
     */
    protected String createReplayFileIfNeeded(Replay replay) {
        // make sure that the replay file exists and move any replay json stored in the replay into it
        if (replay.getReplayFileName() == null || replay.getReplayFileName().isEmpty() || !replayFileExists(replay)) {
            Log.e(TAG, "Replay file does not exist: " + replay.getReplayFileName());
            File file = getReplayFile(replay);
            Log.e(TAG, "Replay file moving to " + replay.getReplayFileName());
            replay.setReplayFileName(file.getName());
            // Must follow setting the name, because moveReplayJsonToFile finds the file from the
            // name stored on the replay.
            moveReplayJsonToFile(replay);
        }

        return replay.getReplayFileName();
    }

    /**
     * Reads the replay data stored in the replay object directly and stores it in the replay file.
     * After it is saved to the file, the replay json is set to null.
     *
     * @return {boolean} true if data is moved to a file else false
     */
    protected boolean moveReplayJsonToFile(Replay replay) {
        if (replay.getReplayJson() == null || replay.getReplayJson().isEmpty()) {
            return false;
        }
        try {
            // The inline JSON is parsed and written back through FileHelper, so the file ends up
            // in the same format that saveReplayDataToFile writes.
            AutoSteerResults replayData =
                    (AutoSteerResults) mCustomGsonParser.parseJson(replay.getReplayJson(), AutoSteerResults.class);
            File file =
                    FileHelper.getReplayFile(replay.getWorkOrderId(), replay.getSiteId(), replay.getReplayFileName());
            FileHelper.saveToFile(replayData, file);
            // Cleared only in memory; the database row changes only when a caller later saves the
            // replay.
            replay.setReplayJson(null);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "unable to parse older replay json data and save to file");
            return false;
        }
    }

    /**
     * Writes the file, saves the row, then uploads if the work order has a cloud ID and the site
     * is ready. If the work order has no cloud ID (null or 0), it only copies one from the stored
     * work order and uploads nothing this call. Returns the last reported percent, which moves up
     * to the current percent only when the upload succeeds.
     */
    public double updateReplay(Replay replay, WorkOrder workOrder,
                                 AutoSteerResults results, boolean trackingVehicle, boolean force) {
        // Save the replay data to the file
        saveReplayDataToFile(replay, results);
        // The percent is marked as reported only once an upload succeeds (handleApiResponse), so
        // a replay that was not sent is found again by getReplaysThatHasNewData.
        updateReplay(replay);

        // Taken before the payload is built, because getCoverageAreas raises the coverage count
        // while building it; handleApiResponse restores this value if the request fails.
        final int currentCoverageAreasSent = replay.getCoverageAreasSent();

        if (workOrder.getCloudId() == null || workOrder.getCloudId() == 0) {
            workOrder.setCloudId(WorkOrderServiceFactory.getInstance().getWorkOrder(
                    workOrder.getId()).getCloudId());
        } else if (uploadReplaySiteDataToServer(workOrder, replay)) {
            ApiCreateReplay apiReplay = createApiReplay(replay, workOrder.getPath(), results);

            // These run after createApiReplay, so they overwrite the configuration IDs it took
            // from the replay. For example, a connected kit with an active vehicle replaces the
            // stored vehicle configuration ID.
            updateApiReplayForAutoSteer(trackingVehicle, apiReplay);
            updateApiReplayForSmartApply(workOrder, replay, apiReplay);

            ApiResponse<Void> response = mApiService.createReplay(workOrder.getCloudId(), apiReplay);

            handleApiResponse(replay, results, currentCoverageAreasSent, response);
        }

            return replay.getPercentCompleteForLastUpdate();
    }

    protected boolean uploadReplaySiteDataToServer(WorkOrder workOrder, Replay replay) {
        boolean siteDataUploaded = true;
        // A site upload is needed only when the work order has no site of its own and the replay's
        // site has no valid cloud ID. In every other case this returns true without syncing
        // anything.
        if (workOrder.getSite() == null && replay.getSite() != null &&
                !AppUtils.isValidId(replay.getSite().getCloudId())) {
            Log.e(TAG, "Replay has site which is not uploaded to the server");
            // upload the site so that it can be set in the replay data

            Long siteLocalId = replay.getSiteId();
            siteDataUploaded = SiteServiceFactory.getInstance().syncSiteDetailsById(siteLocalId);
        }
        return siteDataUploaded;
    }

    /**
     * Reloads the results from the replay's file instead of taking them from the caller. Unlike
     * the other overload, it does not attach kit, vehicle or Smart Apply IDs. If the site cannot
     * be synced, it returns a built error response without calling the API, so callers test only
     * the error flag.
     */
    public ApiResponse<Void> updateReplay(WorkOrder workOrder, Replay replay) {
        ApiResponse<Void> response;

        if (replay.getCloudWorkOrderId() == null) {
            replay.setCloudWorkOrderId(workOrder.getCloudId());
            // Saved at once, so the copied cloud work order ID is kept even if the upload below
            // fails.
            replay.update();
        }

        AutoSteerResults results = getAutoSteerResultsFromReplay(replay);
        final int currentCoverageAreasSent = replay.getCoverageAreasSent();

        if (uploadReplaySiteDataToServer(workOrder, replay)) {
            ApiCreateReplay apiReplay = createApiReplay(replay, workOrder.getPath(), results);
            response = mApiService.createReplay(workOrder.getCloudId(), apiReplay);

            handleApiResponse(replay, results, currentCoverageAreasSent, response);
        } else {
            response = new ApiResponse<>();
            response.error = true;
            response.errorMessage = "Site data is not uploaded to the server for the replay data.";
            response.exception = new Throwable(response.errorMessage);
        }

        return response;
    }

    /**
     * Acts only for a vehicle-tracked run with a connected kit. Without an active vehicle, the
     * vehicle ID set by createApiReplay stays in place.
     */
    protected void updateApiReplayForAutoSteer(boolean isAutoGuided, ApiCreateReplay apiReplay) {
        if (isAutoGuided) {
            Kit connectedKit = getConnectedKit();
            if (connectedKit != null) {
                apiReplay.KitID = connectedKit.getCloudId();

                OrganizationVehicleConfiguration activeVehicle = getActiveVehicleConfiguration();
                if (activeVehicle != null) {
                    apiReplay.OrganizationVehicleConfigurationID = activeVehicle.getCloudId();
                }
            }
        }
    }

    /**
     * Applies only to Smart Apply work orders. A local sprayer configuration with no cloud ID is
     * first created on the server, and its cloud ID is read only after that call.
     */
    protected void updateApiReplayForSmartApply(WorkOrder workOrder, Replay replay, ApiCreateReplay apiReplay) {
        if (workOrder.getProductId() == ProductType.SMART_APPLY.getNumericValue()) {
            SprayingConfiguration sprayingConfiguration = getSprayerConfigurationLocal(
                    replay.getOrgSprayerConfigurationId());

            if (sprayingConfiguration != null) {
                // make sure that the sprayer configuration is created on the server
                if (sprayingConfiguration.getCloudId() == null) {
                    SprayerConfigurationServiceFactory.getInstance()
                            .createOrUpdateSprayerConfiguration(sprayingConfiguration, false);
                }

                apiReplay.OrganizationSprayingConfigurationID =
                        sprayingConfiguration.getCloudId();
            }
        }
    }

    // Handles the response from creating a replay remotely
    protected void handleApiResponse(Replay replay, AutoSteerResults results,
                                     int currentCoverageAreasSent, ApiResponse<Void> response) {
        // On success the sent counts are set to the full list sizes, so the next payload skips
        // them. For example, with 250 recorded points of which 100 were sent before, this payload
        // carried points 100 to 249 and pointsSent becomes 250. Copying the current percent to the
        // last reported value drops the replay from getReplaysThatHasNewData.
        if (!response.error) {
            replay.setMessagesSent(results.mAutoSteerInterrupts.size());
            replay.setPointsSent(results.mRecordingState.mRecordedPoints.size());
            replay.setPercentCompleteForLastUpdate(replay.getPercentComplete());
            updateReplay(replay);
        } else {
            // Only the coverage count needs restoring, because building the payload changed no
            // other counter. Nothing is saved to the database on this path.
            replay.setCoverageAreasSent(currentCoverageAreasSent);
        }
    }

    /**
     * These three lookups return the service's current selection, which may be null; every caller
     * checks for null.
     */
    protected Kit getConnectedKit() {
        return KitServiceFactory.getInstance().getCurrentlyConnectedKit();
    }

    protected OrganizationVehicleConfiguration getActiveVehicleConfiguration() {
        return VehicleConfigurationServiceFactory.getInstance().getActiveVehicleConfiguration();
    }

    protected SprayingConfiguration getActiveSprayingConfiguration() {
        return SprayerConfigurationServiceFactory.getInstance().getActiveSprayingConfiguration();
    }

    /**
     * The findById result is used without a null check, so a valid ID must exist in the local
     * store.
     */
    protected Long getVehicleConfigurationCloudId(Long id) {
        if (AppUtils.isValidId(id)) {
            return VehicleConfigurationServiceFactory.getInstance()
                    .findById(id).getCloudId();
        }

        return null;
    }

    /**
     * Returns null both for an invalid ID and for a configuration not found locally.
     */
    protected Long getSprayerConfigurationCloudId(Long id) {
        SprayingConfiguration sprayingConfiguration = getSprayerConfigurationLocal(id);

        if (sprayingConfiguration != null) {
            return sprayingConfiguration.getCloudId();
        }

        return null;
    }

    protected SprayingConfiguration getSprayerConfigurationLocal(Long id) {
        if (AppUtils.isValidId(id)) {
            return SprayerConfigurationServiceFactory.getInstance()
                    .getSprayingConfigurationFromLocalDb(id);
        }

        return null;
    }

    /**
     * Builds the upload body from the replay's stored fields and the unsent parts of the results.
     * The percent is rounded, so 47.5 becomes 48. Building CoverageJson raises the replay's
     * coverageAreasSent count as a side effect.
     */
    protected ApiCreateReplay createApiReplay(Replay replay, Path path, AutoSteerResults results) {
        ApiCreateReplay apiReplay = new ApiCreateReplay();

        if (replay.getDurationInSeconds() != null) {
            apiReplay.DurationInSeconds = replay.getDurationInSeconds();
        }

        if (path != null && path.getCloudId() != null) {
            apiReplay.PathID = path.getCloudId();
        }

        if (replay.getPercentComplete() != null) {
            apiReplay.PercentComplete = (int) Math.round(replay.getPercentComplete());
        }

        // Writes a (0,0) position into the caller's results object, not just into the payload, so
        // a later save to the file keeps it.
        if (results.mMaxSpeed.positionAtTimeOfMaxSpeed == null) {
            results.mMaxSpeed.positionAtTimeOfMaxSpeed = new LatLng(0.0, 0.0);
        }

        if (replay.getSite() != null && AppUtils.isValidId(replay.getSite().getCloudId())) {
            apiReplay.SiteID = replay.getSite().getCloudId();
        }

        apiReplay.OrganizationVehicleConfigurationID = getVehicleConfigurationCloudId(replay.getOrgVehicleConfigurationId());
        apiReplay.OrganizationSprayingConfigurationID = getSprayerConfigurationCloudId(replay.getOrgSprayerConfigurationId());
        Log.i("points sent", replay.getPointsSent() + "==" + replay.getMessagesSent());

        apiReplay.ReplayJson = getApiReplayDetails(results, replay.getPointsSent(), replay.getMessagesSent());
        apiReplay.CoverageJson = getCoverageAreas(results, replay);
        apiReplay.Notes = replay.getNotes();

        return apiReplay;
    }

    /**
     * Sends only the areas after the first coverageAreasSent and raises that count before the
     * request is made. For example, with 5 sent and 8 recorded, 3 areas are sent and the count
     * becomes 8. A null area list returns null and leaves the count unchanged.
     */
    protected String getCoverageAreas(AutoSteerResults results, Replay replay) {
        if (results == null) {
            return null;
        }

        List<CoverageArea> coverageAreas = (List<CoverageArea>) getIncrementalUpdatedList(
                replay.getCoverageAreasSent(), results.mCoverageAreas);
        if (coverageAreas == null) {
            return null;
        }
        replay.setCoverageAreasSent(replay.getCoverageAreasSent() + coverageAreas.size());

        return mCustomGsonParser.getJsonFromObject(CoverageHelper.getBufferedPolygons(coverageAreas));
    }

    /**
     * Interrupts and points are sent incrementally, and the points are also thinned. Distance,
     * duration, times, position and max speed are always sent as current totals. Null results give
     * null JSON.
     */
    protected String getApiReplayDetails(AutoSteerResults results, Integer pointsSent, Integer messagesSent) {
        if (results == null) {
            return null;
        }
        ApiReplayDetails apiReplayDetails = new ApiReplayDetails();

        apiReplayDetails.AutoSteerInterrupts =
                (List<AutoSteerInterrupt>) getIncrementalUpdatedList(messagesSent,
                                                                     results.mAutoSteerInterrupts);
        apiReplayDetails.CurrentPosition = results.currentPosition;
        apiReplayDetails.DistanceTravelled = results.mActualDistanceTravelled;
        apiReplayDetails.DurationInSeconds = results.mRecordingState.mSecondsRecording;
        apiReplayDetails.EndedTime = results.mPlaybackEndedTime;
        apiReplayDetails.MaxSpeed = results.mMaxSpeed;
        // Just send a subsampled set of points to the server
        apiReplayDetails.PointsDriven =
                mPointFilteringHelper.filterPoints((List<LatLng>) getIncrementalUpdatedList(pointsSent,
                        results.mRecordingState.mRecordedPoints));
        apiReplayDetails.StartedTime = results.mPlaybackStartedTime;

        return mCustomGsonParser.getJsonFromObject(apiReplayDetails);
    }


    /**
     * get the items that have not been sent remote yet
     * @param itemsSentRemote - number of leading items that do not need to be sent
     * @param items - items array
     * @return the items after the ones already sent remote
     */
    protected List<?> getIncrementalUpdatedList(int itemsSentRemote, List<?> items) {
        if (items == null || items.isEmpty()) {
            return items;
        }

        Log.e(TAG, "SENDING INCREMENTAL UPDATE - ITEMS TO EXCLUDE: " + itemsSentRemote +
                " Items Size: " + items.size());

        if (itemsSentRemote == 0) {
            return items;
        } else if (itemsSentRemote >= items.size()) {
            return new ArrayList<>();
        } else {
            return new ArrayList<>(items.subList(itemsSentRemote, items.size()));
        }
    }

    protected void updateReplay(Replay replay) {
        // Writes every field of a replay that has already been inserted.
        mReplayDao.update(replay);
    }

    protected boolean insertReplay(Replay replay) {
        // insertOrReplace returns the row ID, which is stored on the entity only when it is not
        // negative.
        long replayId = mReplayDao.insertOrReplace(replay);
        if (replayId > -1) {
            replay.setId(replayId);
            return true;
        }

        return false;
    }

    /**
     * Finds the newest replay for the work order's site, or creates one.
     */
    public Replay getWorkOrderReplay(WorkOrder workOrder) {
        Replay replay;

        try {
            replay = getReplayForWorkOrderId(workOrder.getId(), workOrder.getSiteId());
        } catch (IllegalStateException e) {
            ErrorReporter.reportError(
                    "Replay State Error for Work Order: " + workOrder.getCloudId());
            mReplayDao.queryBuilder()
                    .where(ReplayDao.Properties.WorkOrderId.eq(workOrder.getId()))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
            replay = null;
        }

        if (replay == null) {
            replay = createReplay(workOrder, Long.valueOf(workOrder.getSiteId()));
        }

        return replay;
    }

    /**
     * Returns the newest replay by ID. A positive site ID must match exactly. A null, zero or
     * negative site ID matches rows whose site is null or 0. With limit 1, unique sees at most one
     * row.
     */
    protected Replay getReplayForWorkOrderId(Long workOrderId, Long siteId) {
        QueryBuilder<Replay> qb = mReplayDao.queryBuilder();
        qb.where(ReplayDao.Properties.WorkOrderId.eq(workOrderId));
        qb.orderDesc(ReplayDao.Properties.Id);
        if (siteId != null && siteId > 0) {
            qb.where(ReplayDao.Properties.SiteId.eq(siteId));
        } else {
            qb.whereOr(ReplayDao.Properties.SiteId.isNull(), ReplayDao.Properties.SiteId.eq(0));
        }
        qb.limit(1);
        return qb.unique();
    }

    /**
     * Never returns null: a null replay, a missing file or any read or parse failure yields an
     * empty AutoSteerResults. A file name created here is not saved by this method.
     */
    public AutoSteerResults getAutoSteerResultsFromReplay(Replay replay) {
        AutoSteerResults results = null;
        if (replay != null) {
            try {
                createReplayFileIfNeeded(replay);

                File file = getReplayFile(replay);
                results = (AutoSteerResults) mCustomGsonParser.parseJson(readJsonstringFromFile(file), AutoSteerResults.class);
            } catch (Exception e) {
                Log.e(TAG, "Unable to read replay data from the file");
                results = null;
            }
        }

        if (results == null) {
            results = new AutoSteerResults();
        }

        return results;
    }

    /**
     * Method used to save replay data to an in progress replay
     */
    public void saveInProgressReplay(Replay replay, AutoSteerResults results,
                                     double totalDistance, WorkOrder workOrder) {
        // Smart Apply keeps its percent as it is. Other products recompute the distance from all
        // recorded points and set the percent against totalDistance. Nothing is uploaded here.
        if (workOrder.getProductId() != ProductType.SMART_APPLY.getNumericValue()) {
            results.mActualDistanceTravelled = getDistanceTravelled(results);
            replay.setPercentComplete(
                    getPercentComplete(totalDistance, results.mActualDistanceTravelled));
        }
        updateReplayWithActiveConfigurations(replay);

        replay.setDurationInSeconds(results.mRecordingState.mSecondsRecording);

        saveReplayDataToFile(replay, results);
        updateReplay(replay);
    }

    /**
     * Replaces the stored configuration IDs with the local IDs of the active configurations. An ID
     * is kept when no configuration of that kind is active.
     */
    protected void updateReplayWithActiveConfigurations(Replay replay) {
        OrganizationVehicleConfiguration activeVehicleConfig = getActiveVehicleConfiguration();
        if (activeVehicleConfig != null) {
            replay.setOrgVehicleConfigurationId(activeVehicleConfig.getId());
        }

        SprayingConfiguration activeSprayingConfiguration = getActiveSprayingConfiguration();
        if (activeSprayingConfiguration != null) {
            replay.setOrgSprayerConfigurationId(activeSprayingConfiguration.getId());
        }
    }

    /**
     * The file is made sure of first, so the write goes to the file named on the replay. The row
     * itself is not saved here.
     */
    public void saveReplayDataToFile(Replay replay, AutoSteerResults results) {
        // first make sure that replay file exists and is created in case its not created earlier
        createReplayFileIfNeeded(replay);
        File file = getReplayFile(replay);

        writeReplayDataToFile(results, file);
    }

    /**
     * Method used to save replay data to an in progress replay based on the distance travelled
     */
    public void updateReplayDetails(Replay replay, WorkOrder workOrder,
                                    AutoSteerResults results, double totalDistance,
                                    boolean sendToServer) {
        // Returns with nothing saved, not even the duration, when the distance has not changed
        // since the last call.
        double distanceTraveled = getDistanceTravelled(results);
        if (distanceTraveled == results.mActualDistanceTravelled) {
            return;
        }

        results.mActualDistanceTravelled = distanceTraveled;
        double percentComplete = getPercentComplete(totalDistance, distanceTraveled);

        replay.setDurationInSeconds(results.mRecordingState.mSecondsRecording);
        replay.setPercentComplete(percentComplete);
        updateReplayWithActiveConfigurations(replay);

        // Uploads only past a 10-point step, or when nothing has been reported yet. With a last
        // reported value of 20.0, a current 30.5 uploads and 29.9 does not. Below the step,
        // neither the file nor the row is written.
        double previousPercentComplete = replay.getPercentCompleteForLastUpdate()
                + 10.0;
        if (replay.getPercentComplete() > previousPercentComplete
                || replay.getPercentCompleteForLastUpdate() == 0.0) {
            // sendToServer is passed as the tracking flag, so it decides only whether kit and
            // vehicle IDs are attached.
            updateReplay(replay, workOrder, results, sendToServer, true);
        }
    }

    public void updateSprayingReplayDetails(Replay replay, WorkOrder workOrder,
                                            AutoSteerResults results, double totalDistance,
                                            boolean trackingByVehicle, boolean forceUpdate) {
        // Here totalDistance is a progress percent that is stored directly as percent complete.
        if (totalDistance == replay.getPercentComplete().doubleValue()) {
            return;
        }

        boolean hasValidTotalDistance = hasValidProgressPercent(replay, totalDistance);
        // A value of 0 or less, 200 or more, or not above the current percent only saves locally.
        // For non-Smart Apply work orders, the zero total then sets the percent to 0.
        if (!hasValidTotalDistance) {
            saveInProgressReplay(replay, results, 0d, workOrder);
            return;
        }

        replay.setDurationInSeconds(results.mRecordingState.mSecondsRecording);
        replay.setPercentComplete(totalDistance);
        updateReplayWithActiveConfigurations(replay);

        double previousPercentComplete = replay.getPercentCompleteForLastUpdate()
                + 10.0;
        if (replay.getPercentComplete() > previousPercentComplete
                || replay.getPercentCompleteForLastUpdate() == 0.0) {
            updateReplay(replay, workOrder, results, trackingByVehicle, forceUpdate);
        }
    }

    /**
     * For example, 250 m travelled of 1000 m gives 25.0. A zero total returns 0 instead of
     * dividing.
     */
    protected double getPercentComplete(double totalDistance, double distanceTravelled) {
        if (totalDistance == 0) {
            return 0;
        }

        return RoundHelper.roundToTwoDecimals((distanceTravelled / totalDistance) * 100.0);
    }

    protected double getDistanceTravelled(AutoSteerResults results) {
        return DistanceTraveledHelper.calculateDistanceInMeters(
                    results.mRecordingState.mRecordedPoints);
    }

    /**
     * Returns the named file if it exists, otherwise a newly created one. The new file's name is
     * not stored on the replay here.
     */
    protected File getReplayFile(Replay replay) {
        if(replayFileExists(replay)) {
            return FileHelper.getReplayFile(replay.getWorkOrderId(), replay.getSiteId(),
                                            replay.getReplayFileName());
        }

        return FileHelper.createReplayFile(replay.getWorkOrderId(), replay.getSiteId());
    }

    protected String readJsonstringFromFile(File file) {
        return FileHelper.readJsonStringFromFile(file);
    }

    protected void writeReplayDataToFile(AutoSteerResults results, File file) {
        FileHelper.saveToFile(results, file);
    }

    /**
     * The path is built from the work order ID, the site ID and the stored name, so changing the
     * replay's site ID points it at a different file.
     */
    protected boolean replayFileExists(Replay replay) {
        return FileHelper.getReplayFile(replay.getWorkOrderId(),
                replay.getSiteId(), replay.getReplayFileName()).exists();
    }

    // Updates the progress to 100% if the apply boundary is not set
    public boolean updateProgressIfNeeded(Replay replay, WorkOrder workOrder, int invoiceStatus) {
        // All four conditions must hold: Smart Apply, no boundary ID, invoice completed, and a
        // boundary type that is missing or rough. A true result makes updateWorkOrderReplaysRemote
        // upload the replay.
        if (workOrder.getProductId() == ProductType.SMART_APPLY.getNumericValue() &&
                workOrder.getBoundaryId() == null &&
                invoiceStatus == WorkOrderService.COMPLETED_STATUS &&
                (workOrder.getBoundaryType() == null ||
                        workOrder.getBoundaryTypeId() == BoundaryService.BOUNDARY_TYPE_ROUGH_ID)) {
            replay.setPercentComplete(100d);
            replay.update();
            return true;
        }
        return false;
    }

    public Observable<Replay> getSprayingReplayData(WorkOrder workOrder, long siteId) {
        Log.i("getSprayingReplayData", workOrder.getId() + " -"+ siteId);
        // The lookup and any creation are deferred until subscription, while the log line above
        // runs at call time. Unlike getWorkOrderReplay, a failed lookup gets no cleanup here.
        return Observable.fromCallable(() -> {
            Replay replayData = getReplayForWorkOrderId(workOrder.getId(), siteId);
            if (replayData == null) {
                Log.i("getSprayingR create",workOrder.getId() + " -"+ siteId);
                replayData = createReplay(workOrder, siteId);
            }
            return replayData;
        });
    }

    public List<Replay> getAllUniqueReplaysForWorkOrder(long workOrderId) {
        QueryBuilder<Replay> qb = mReplayDao.queryBuilder();
        qb.where(ReplayDao.Properties.WorkOrderId.eq(workOrderId),
                ReplayDao.Properties.SiteId.isNotNull());
        // The raw text is joined to the other conditions with AND, so it must come last for GROUP
        // BY SITE_ID to close the query. SQLite then returns one row per site, and replays with a
        // null site are left out.
        qb.where(new WhereCondition.StringCondition("1 GROUP BY SITE_ID"));

        return qb.list();
    }

    public List<Replay> getAllReplaysForWorkOrder(long workOrderId) {
        QueryBuilder<Replay> qb = mReplayDao.queryBuilder();
        qb.where(ReplayDao.Properties.WorkOrderId.eq(workOrderId));

        return qb.list();
    }

    public List<Replay> getReplaysThatHasNewData() {
        QueryBuilder<Replay> qb = mReplayDao.queryBuilder();
        // The raw column comparison leaves out rows whose percent is null, since a comparison with
        // NULL is not true.
        qb.where(ReplayDao.Properties.CloudWorkOrderId.isNotNull())
                .where(ReplayDao.Properties.CloudWorkOrderId.gt(0))
                .where(new WhereCondition.StringCondition(
                        ReplayDao.Properties.PercentComplete.columnName + " > " +
                                ReplayDao.Properties.PercentCompleteForLastUpdate.columnName));

        return qb.list();
    }

    public boolean hasValidProgressPercent(Replay replay, double percent) {
        // For example, with a stored 40, a value of 40 gives false, 41 gives true and 250 gives
        // false. A null stored percent counts as 0.
        if (replay == null || percent <= 0 || percent >= 200) {
            return false;
        } else {
            double existingProgress = (replay.getPercentComplete() != null) ?
                    replay.getPercentComplete() : 0d;
            return percent > existingProgress;
        }
    }

    public boolean needToUpdateReplayRemote(WorkOrder workOrder, Replay replay) {
        if (replay == null || replay.getDurationInSeconds() <= 0) {
            return false;
        }

        AutoSteerResults replayData = getAutoSteerResultsFromReplay(replay);
        // Smart Apply needs coverage areas in the file beyond those already sent. Any other
        // product with a positive duration always counts as needing an upload.
        if (workOrder.getProductId() == ProductType.SMART_APPLY.getNumericValue()) {
            return replayData != null &&
                    replayData.mCoverageAreas != null &&
                    replayData.mCoverageAreas.size() > replay.getCoverageAreasSent();
        } else {
            return true;
        }
    }

    public boolean updateWorkOrderReplaysRemote(WorkOrder workOrder, int invoiceStatus) {
        if (AppUtils.isValidId(workOrder.getCloudId())) {
            List<Replay> replays = getAllUniqueReplaysForWorkOrder(workOrder.getId());
            boolean success = true;
            for (Replay replay : replays) {
                // The calls short-circuit in order: forcing 100% skips the need check, and the
                // upload runs only when either is true. A failed upload clears success, but the
                // loop goes on with the other replays. Skipped replays are not failures, and an
                // empty list returns true.
                if ((updateProgressIfNeeded(replay, workOrder, invoiceStatus) ||
                        needToUpdateReplayRemote(workOrder, replay)) &&
                        updateReplay(workOrder, replay).error) {
                    success = false;
                }
            }

            return success;
        }

        Log.e(TAG, "unable to upload replay; work order does not have cloud id");
        return false;
    }
}
