/*
 * Keeps local boundary rows, stored through the greenDAO session, in step with the cloud API, and
 * answers the boundary queries behind work orders and spray maps. Boundaries are built from a
 * recorded path state or from an API model and inserted locally first. They are then posted to the
 * API, and the returned cloud id is written back and copied to child paths, after which obstacles
 * are uploaded through ObstacleService. Incoming cloud boundaries are either inserted with a
 * queued ALG file download or merged into an existing row by comparing modified dates. Work-order
 * queries pick boundaries to spray and to avoid, and combine them into hole polygons as RxJava
 * observables whose queries run on subscription.
 */
package com.pelvirel.services;

import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.google.maps.android.SphericalUtil;
import com.synerix.utils.ApplicationBus;
import com.pelvirel.data.api.ApiService;
import com.pelvirel.data.api.models.ApiBoundary;
import com.pelvirel.data.api.models.ApiCreateBoundary;
import com.pelvirel.data.api.models.ApiObstacle;
import com.pelvirel.data.api.models.ApiPatchBoundary;
import com.pelvirel.data.api.models.ApiResponse;
import com.pelvirel.greendao.Boundary;
import com.pelvirel.greendao.BoundaryDao;
import com.pelvirel.greendao.BoundaryType;
import com.pelvirel.greendao.BoundaryTypeDao;
import com.pelvirel.greendao.Obstacle;
import com.pelvirel.greendao.ObstacleDao;
import com.pelvirel.greendao.Path;
import com.pelvirel.greendao.Site;
import com.pelvirel.greendao.SiteDao;
import com.pelvirel.greendao.WorkOrder;
import com.pelvirel.helpers.BoundaryHelper;
import com.pelvirel.helpers.CustomGsonParser;
import com.pelvirel.helpers.DownloadHelper;
import com.pelvirel.helpers.ErrorReporter;
import com.pelvirel.helpers.FileHelper;
import com.pelvirel.helpers.GeometryHelper;
import com.pelvirel.helpers.TimeHelper;
import com.pelvirel.path.models.RecordingState;
import com.pelvirel.utilities.AlphaNumericComparator;
import com.pelvirel.utilities.AppUtils;
import com.pelvirel.utilities.Logger;
import com.pelvirel.utilities.StringUtilities;

import de.greenrobot.dao.query.Join;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.Polygon;

import rx.Observable;
import rx.functions.Func1;

public class BoundaryService {

    public static final String GPS_QUALITY_FIXED = "Fixed";
    public static final String GPS_QUALITY_NOT_FIXED = "Not Fixed";
    public static final String SOURCE_DRAWN = "Drawn";
    /**
     * Compared with a boundary type's local id in getAllBoundaryTypesExceptRough, with its cloud
     * id in isBoundaryTypeRough, and with a work order's boundary type id in the spray queries.
     */
    public static final Long BOUNDARY_TYPE_ROUGH_ID = 4L;
    /**
     * The trailing space separates this prefix from the timestamp that getNewBoundaryName appends.
     */
    public static final String NEW_BOUNDARY = "New Boundary ";
    public static final String RECORDING_SOURCE = "Source";
    private static final String TAG = "BoundaryService";

    /**
     * Resolves the ALG file name from a URL and the per-site target file that downloads are
     * written to.
     */
    FileHelper mFileHelper;
    protected BoundaryDao mBoundaryDao;
    protected ObstacleDao mObstacleDao;
    protected BoundaryTypeDao mBoundaryTypeDao;
    protected ObstacleService mObstacleService;

    protected ApiService mApiService;
    protected DownloadHelper mDownloadHelper;
    protected CustomGsonParser mCustomGsonParser;

    /**
     * The three DAOs come from the shared ApplicationBus session, so that session must exist
     * before construction; the API and obstacle services are passed in.
     */
    public BoundaryService(ApiService apiService, ObstacleService obstacleService){
        mBoundaryDao = ApplicationBus.getDaoSession().getBoundaryDao();
        mObstacleDao = ApplicationBus.getDaoSession().getObstacleDao();
        mBoundaryTypeDao = ApplicationBus.getDaoSession().getBoundaryTypeDao();
        mCustomGsonParser = new CustomGsonParser();
        mApiService = apiService;
        mObstacleService = obstacleService;
        mDownloadHelper = new DownloadHelper(ApplicationBus.getContext());
        mFileHelper = new FileHelper();
    }

    /**
     * Returns only enabled rows of the site, in query order; deleteBoundary disables rows instead
     * of removing them, so they drop out of this list.
     */
    public List<Boundary> getBoundaries(long siteId){
        return mBoundaryDao.queryBuilder()
                .where(BoundaryDao.Properties.SiteId.eq(siteId))
                .where(BoundaryDao.Properties.Enabled.eq(true))
                .list();
    }

    public List<Boundary> getBoundaries(long siteId, boolean sortByName){
        List<Boundary> unSortedBoundaries = getBoundaries(siteId);
        if (sortByName){
            // Names are compared with AlphaNumericComparator into a new list; when sortByName is
            // false, the query's own list is returned as is.
            return unSortedBoundaries.stream()
                    .sorted(Comparator.comparing(Boundary::getName, new AlphaNumericComparator()))
                    .collect(Collectors.toList());
        } else {
            return unSortedBoundaries;
        }
    }

    /**
     * Adds site and id filters to the enabled-boundary query, which already requires an enabled
     * site of orgId; getBoundariesNotToSpray uses this to get every other boundary of the site.
     */
    public List<Boundary> getBoundariesExcludingId(long siteId, long boundaryId, long orgId){

        return getEnabledBoundaryQueryBuilder(orgId)
                .where(BoundaryDao.Properties.SiteId.eq(siteId))
                .where(BoundaryDao.Properties.Id.notEq(boundaryId))
                .list();
    }

    /**
     * Only boundaries with non-empty point JSON are stored. The local insert always comes first,
     * and the cloud post is tried only when the site already has a cloud id. A failed post still
     * returns true and leaves CloudId null, so getBoundariesThatNeedUploaded finds the row later.
     */
    public boolean saveBoundary(Boundary boundary){
        if (boundary != null && boundary.getPointDataJson() != null && !boundary.getPointDataJson().equals("")) {
            long id = mBoundaryDao.insert(boundary);
            if (id > -1) {
                boundary.setId(id);
                if (boundary.getCloudSiteId() != null) {
                    ApiResponse response = mApiService.createBoundary(boundary.getCloudSiteId(), createApiCreateBoundaryFrom(boundary), boundary.getPathFile());
                    if (!response.error){
                        // The response model is taken as the new cloud id and saved with a second
                        // update of the same row.
                        Long cloudId = (Long) response.model;
                        boundary.setCloudId(cloudId);
                        mBoundaryDao.update(boundary);
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Builds an unsaved, enabled boundary from a serialized RecordingState. Both device dates get
     * the same UTC instant, which isBoundaryModifiedInDevice reads as never edited. A parse error
     * is only logged, and the partly filled boundary is still returned, possibly with null point
     * JSON, which saveBoundary then rejects.
     */
    public Boundary createNewBoundaryFrom(String pathFilePath, String recordingState, long siteId, String boundaryName, String description, Long cloudSiteId, Long boundaryTypeId, String source){
        Boundary newBoundary = new Boundary();
        try {
            newBoundary.setName(getValidName(boundaryName));
            newBoundary.setSiteId(siteId);
            newBoundary.setCloudSiteId(cloudSiteId);
            newBoundary.setDescription(description);

            RecordingState state = (RecordingState) mCustomGsonParser.parseJson(recordingState, RecordingState.class);
            newBoundary.setPointDataJson(mCustomGsonParser.getJsonFromPoints(state.mRecordedPoints));
            newBoundary.setPathFile(pathFilePath);
            // The area is computed by SphericalUtil.computeArea over the points read back from the
            // JSON just written, giving square metres.
            newBoundary.setSqMeters(SphericalUtil.computeArea(mCustomGsonParser.getPointsFromJson(newBoundary.getPointDataJson())));

            Date dateNow = TimeHelper.getCalendarUTC().getTime();
            newBoundary.setDeviceCreatedDate(dateNow);
            newBoundary.setDeviceModifiedDate(dateNow);
            newBoundary.setBoundaryTypeId(boundaryTypeId);
            newBoundary.setSource(source);
            newBoundary.setEnabled(true);
        }
        catch (Exception e) {
            Log.e(TAG, "Error populating boundary: " + e.getMessage());
        }

        return newBoundary;
    }

    /**
     * Null, empty or whitespace-only names get a timestamped default; any other name is trimmed,
     * so "  North  " becomes "North".
     */
    protected String getValidName(String boundaryName){
        if (TextUtils.isEmpty(boundaryName) || boundaryName.trim().length()==0){
            return getNewBoundaryName();
        } else {
            return boundaryName.trim();
        }
    }

    public Boundary getBoundary(Long id) {
        return mBoundaryDao.load(id);
    }

    /**
     * The cloud delete runs first, and an API error returns false before anything changes locally;
     * a boundary that was never uploaded skips the call. The row and its paths are then disabled,
     * not removed, while its obstacles are deleted from the database outright.
     */
    public boolean deleteBoundary(long boundaryId){
        Boundary boundary = mBoundaryDao.load(boundaryId);
        if (boundary.getCloudId() != null) {
            ApiResponse apiResponse = mApiService.deleteBoundary(boundary.getCloudId());
            if (apiResponse.error){
                return false;
            }
        }
        boundary.setEnabled(false);
        // The modified date is bumped along with the disable, so the change is newer than the
        // creation time.
        Date dateNow = TimeHelper.getCalendarUTC().getTime();
        boundary.setDeviceModifiedDate(dateNow);
        mBoundaryDao.update(boundary);
        if (boundary.getPaths() != null){
            for (Path path : boundary.getPaths()){
                path.setEnabled(false);
                path.update();
            }
        }
        if (boundary.getObstacles() != null){
            for (Obstacle obstacle : boundary.getObstacles()){
                mObstacleDao.delete(obstacle);
            }
        }
        return true;
    }


    /**
     * The suffix is whatever Logger.getLogTimestamp returns, so names differ only as far as that
     * timestamp does.
     */
    public String getNewBoundaryName(){
        String date = Logger.getLogTimestamp();
        return NEW_BOUNDARY + date;
    }

    /**
     * Each boundary is linked to siteCloudId and saved before its post, so a failed post leaves
     * the site link stored but CloudId null. On success, the cloud id is stored and copied to each
     * child path, and then the boundary's obstacles are uploaded.
     */
    public void uploadBoundariesAndObstacles(List<Boundary> boundaries, Long siteCloudId){
        if (boundaries != null) {
            for (Boundary boundary : boundaries) {
                boundary.setCloudSiteId(siteCloudId);
                mBoundaryDao.update(boundary);

                ApiResponse response = mApiService.createBoundary(siteCloudId, createApiCreateBoundaryFrom(boundary), boundary.getPathFile());

                if (!response.error){
                    Long cloudId = (Long) response.model;
                    boundary.setCloudId(cloudId);
                    mBoundaryDao.update(boundary);
                    for(Path path : boundary.getPaths()){
                        Log.e("Updating Paths",""+path.getName()+" in boundary "+boundary.getName());
                        path.setCloudBoundaryId(boundary.getCloudId());
                        path.update();
                    }
                    mObstacleService.uploadObstacles(boundary, boundary.getObstacles());
                }
            }
        }
    }

    /**
     * Each entry becomes a new local row through saveApiBoundary; a null list does nothing.
     */
    public void saveApiBoundaries(List<ApiBoundary> boundaries, long siteId, long cloudSiteId){
        if (boundaries != null){
            for (ApiBoundary apiBoundary : boundaries){
                saveApiBoundary(siteId, cloudSiteId, apiBoundary);
            }
        }
    }

    /**
     * Queues the alg file download and records the download id, so retryBoundaryALGFileDownload
     * can later check its status. The stored path is the private storage path prefixed onto the
     * absolute file path.
     */
    public void saveApiBoundary(long siteId, long cloudSiteId, ApiBoundary apiBoundary){
        // The built row has no cloud site id or local file path yet; both are filled in below
        // before the insert.
        Boundary newBoundary =  createBoundaryFrom(apiBoundary, siteId);
        // Download ALG important files
        String algFileName =  mFileHelper.getFileNameFromUri(newBoundary.getPathFileUrl());
        // The target is the cloud site's ALG file, named from the URL by getFileNameFromUri.
        String algAbsolutePath = mFileHelper.getRecordedBoundaryAlgFile(cloudSiteId, algFileName).getAbsolutePath();

        long downloadId = mDownloadHelper.downloadFile(newBoundary.getPathFileUrl(), algAbsolutePath);

        Log.e(TAG,"File path: " + getStoragePath() + algAbsolutePath);
        newBoundary.setPathFile(getStoragePath() + algAbsolutePath)   ;
        newBoundary.setFiledDownloadId(downloadId);
        newBoundary.setCloudSiteId(cloudSiteId);
        // The insert comes after the download is queued, and the local id is set before the
        // obstacles are added, so they can refer to this boundary.
        long boundaryId = mBoundaryDao.insert(newBoundary);
        newBoundary.setId(boundaryId);
        mObstacleService.addApiObstaclesToBoundary(apiBoundary.ObstacleJson, newBoundary, cloudSiteId);
    }

    /**
     * The root of private storage, prepended to the absolute ALG path before it is stored in
     * PathFile.
     */
    protected String getStoragePath(){
        return FileHelper.PRIVATE_STORAGE.getPath();
    }

    /**
     * Copies the API fields into an unsaved, enabled boundary. The cloud dates come from the API
     * timestamps, while both device dates are now, so a fresh row counts as unmodified in
     * isBoundaryModifiedInDevice. CloudSiteId and PathFile are left for the caller.
     */
    protected Boundary createBoundaryFrom(ApiBoundary apiBoundary, long siteId){
        Boundary boundary = new Boundary();
        boundary.setName(apiBoundary.Name);
        boundary.setSiteId(siteId);
        boundary.setCloudId(apiBoundary.ID);
        boundary.setDescription(apiBoundary.Description);
        boundary.setPointDataJson(apiBoundary.PointDataJson);
        boundary.setPathFileUrl(apiBoundary.AlgFileUrl);
        boundary.setSqMeters(apiBoundary.SquareMeters);
        boundary.setCloudModifiedDate(TimeHelper.getUTCDateFromTimestamp(apiBoundary.ModifiedDate));
        boundary.setCloudCreatedDate(TimeHelper.getUTCDateFromTimestamp(apiBoundary.CreatedDate));

        Date dateNow = TimeHelper.getCalendarUTC().getTime();
        boundary.setDeviceCreatedDate(dateNow);
        boundary.setDeviceModifiedDate(dateNow);
        boundary.setEnabled(true);

        boundary.setSource(apiBoundary.Source);
        setBoundaryTypeIdFrom(apiBoundary, boundary);

        return boundary;
    }

    /**
     * The API sends the type id as a string; for example "3" becomes 3L. An unparsable value is
     * logged and leaves the boundary's current type id unchanged, while a null value clears it.
     */
    private void setBoundaryTypeIdFrom(ApiBoundary apiBoundary, Boundary boundary) {
        if (apiBoundary.BoundaryTypeID != null) {
            try {
                boundary.setBoundaryTypeId(Long.parseLong(apiBoundary.BoundaryTypeID));
            } catch (Exception e) {
                Log.e(TAG, "unable to set boundary type -" + apiBoundary.BoundaryTypeID);
            }
        } else {
            boundary.setBoundaryTypeId(null);
        }
    }

    /**
     * The type is sent by the cloud id of the related BoundaryType, so a boundary whose type
     * doesn't resolve sends no BoundaryTypeID.
     */
    protected ApiCreateBoundary createApiCreateBoundaryFrom(Boundary boundary) {
        ApiCreateBoundary apiCreateBoundary;
        apiCreateBoundary = new ApiCreateBoundary();
        apiCreateBoundary.Description = boundary.getDescription();
        apiCreateBoundary.Name = boundary.getName();
        apiCreateBoundary.PointDataJson = boundary.getPointDataJson();
        apiCreateBoundary.SquareMeters = boundary.getSqMeters();
        apiCreateBoundary.Source = boundary.getSource();
        if (boundary.getBoundaryType() != null) {
            apiCreateBoundary.BoundaryTypeID = boundary.getBoundaryType().getCloudId();
        }
        return apiCreateBoundary;
    }


    /**
     * Returns null both when no row has this cloud id and when the found row has no local id.
     */
    public Long getLocalIdFromCloudId(Long cloudId){
        Boundary boundary = getBoundaryFromCloudId(cloudId);
        if (boundary != null && boundary.getId() != null){
            return boundary.getId();
        }
        return null;
    }

    /**
     * A null cloud id returns null without a query. unique() throws when several rows share a
     * cloud id; that case is logged and reported, and the first row of the plain list is used
     * instead. A row without a local id counts as not found.
     */
    public Boundary getBoundaryFromCloudId(Long cloudId){
        if (cloudId == null){
            return null;
        }

        Boundary boundary;
        try {
            boundary = mBoundaryDao.queryBuilder()
                    .where(BoundaryDao.Properties.CloudId.eq(cloudId))
                    .unique();
        } catch (Exception e){
            Log.e(TAG,"Duplicate Entries for Boundary with Cloud ID: "+cloudId);
            ErrorReporter.reportError("Duplicate Entries for Boundary with Cloud ID: "+cloudId);
            boundary = mBoundaryDao.queryBuilder()
                    .where(BoundaryDao.Properties.CloudId.eq(cloudId))
                    .list().get(0);
        }

        if (boundary != null && boundary.getId() != null) {
            return boundary;
        }
        return null;
    }

    /**
     * A linear search of an in-memory list. Only non-null cloud ids are compared, so a null
     * cloudId never matches.
     */
    public Boundary getBoundaryFromCloudId(List<Boundary> boundaries, Long cloudId) {
        for (Boundary boundary : boundaries) {
            if (boundary.getCloudId() != null && boundary.getCloudId().equals(cloudId)) {
                return boundary;
            }
        }
        return null;
    }

    /**
     * Requeues the ALG download unless the recorded download is still running or has already
     * succeeded. A boundary with no URL or no cloud site id is skipped. A new download id and path
     * are saved, so the next retry checks the new download and not the old one.
     */
    public void retryBoundaryALGFileDownload(Boundary boundary){
        if (boundary == null || StringUtilities.isNullOrEmpty(boundary.getPathFileUrl())){
            Log.e(TAG,"Error: Tried to download ALG file for null Path or empty path URL");
            return;
        }

        Long cloudSiteId = boundary.getCloudSiteId();
        if (cloudSiteId == null){
            Log.w(TAG,"Path had a null ID, ignoring download request");
            return;
        }

        Log.i(TAG,"Retrying ALG file download for site: "+cloudSiteId);

        Long downloadId = boundary.getFiledDownloadId();
        if (downloadId != null){
            // The status strings are the ones DownloadHelper.queryDownloadStatus returns; any
            // other status, such as a failure, falls through to a new download.
            if (mDownloadHelper.queryDownloadStatus(downloadId).equals("STATUS_RUNNING")){
                return;
            }
            if (mDownloadHelper.queryDownloadStatus(downloadId).equals("STATUS_SUCCESSFUL")){
                return;
            }
        }

        // Download ALG important files
        String algFileName =  mFileHelper.getFileNameFromUri(boundary.getPathFileUrl());
        String algAbsolutePath = mFileHelper.getRecordedBoundaryAlgFile(cloudSiteId, algFileName).getAbsolutePath();

        downloadId = mDownloadHelper.downloadFile(boundary.getPathFileUrl(), algAbsolutePath);

        boundary.setFiledDownloadId(downloadId);
        boundary.setPathFile(getStoragePath() + algAbsolutePath)   ;
        mBoundaryDao.update(boundary);
    }

    /**
     * A static variant that uses a fresh parser, for callers without a service instance.
     */
    public static List<LatLng> getPoints(String pointData) {
        CustomGsonParser parser = new CustomGsonParser();
        return parser.getPointsFromJson(pointData);
    }

    /**
     * When the device copy was edited after both its creation and the cloud's last change, local
     * values win and are patched to the server. Otherwise the cloud's name, description, source,
     * type and modified date overwrite the row, and the row is enabled again; points and area stay
     * local. Obstacles are reconciled in both cases.
     */
    public void updateLocalBoundaryWithApiBoundary(Boundary boundary, ApiBoundary apiBoundary) {
        Date deviceCreatedDate = boundary.getDeviceCreatedDate();
        Date deviceModifiedDate = boundary.getDeviceModifiedDate();
        Date cloudModifiedDate = TimeHelper.getUTCDateFromTimestamp(apiBoundary.ModifiedDate);

        if (isBoundaryModifiedInDevice(deviceCreatedDate, deviceModifiedDate, cloudModifiedDate)) {
            updateBoundaryPatchToServer(boundary);
        } else {
            boundary.setName(apiBoundary.Name);
            boundary.setDescription(apiBoundary.Description);
            boundary.setSource(apiBoundary.Source);
            boundary.setEnabled(true);
            Date modifiedDate = TimeHelper.getUTCDateFromTimestamp(apiBoundary.ModifiedDate);
            boundary.setCloudModifiedDate(modifiedDate);
            setBoundaryTypeIdFrom(apiBoundary, boundary);
            boundary.update();
        }
        syncObstacles(boundary, apiBoundary);
    }

    /**
     * Returns true only when the device edit is later than creation and either there is no cloud
     * date or the edit is later than it. For example, created 10:00 and modified 10:05 gives true
     * against a cloud date of 10:03 and false against 10:07. A modified date equal to the created
     * date gives false.
     */
    protected boolean isBoundaryModifiedInDevice(Date deviceCreatedDate, Date deviceModifiedDate, Date cloudModifiedDate) {
        Log.e("date", deviceCreatedDate+"=="+deviceModifiedDate+"=="+cloudModifiedDate);
        if (deviceModifiedDate != null && deviceModifiedDate.after(deviceCreatedDate)) {
            if (cloudModifiedDate != null) {
                return deviceModifiedDate.after(cloudModifiedDate);
            }
            return true;
        }
        return false;
    }

    /**
     * Reconciles obstacles by cloud obstacle ID. Cloud-only obstacles are added locally. Local
     * obstacles missing from the cloud are deleted if already uploaded, or uploaded if not, so
     * unsent local work is not lost. A local obstacle with no cloud obstacle ID matches no cloud
     * obstacle.
     */
    public void syncObstacles(Boundary boundary, ApiBoundary apiBoundary){
        List<Obstacle> localObstacles = boundary.getObstacles();
        List<ApiObstacle> cloudObstacles = (List<ApiObstacle>) mCustomGsonParser.parseJsonList(apiBoundary.ObstacleJson,
                new TypeToken<List<ApiObstacle>>(){}.getType());

        // An unparsable or missing obstacle JSON counts as no cloud obstacles, so the loops below
        // treat every local obstacle as absent from the cloud.
        if (cloudObstacles == null){
            cloudObstacles = new ArrayList<ApiObstacle>();
        }

        // With no local obstacles, every cloud obstacle is added straight from the raw JSON, and
        // no comparison is needed.
        if (localObstacles == null || localObstacles.size() == 0){
            mObstacleService.addApiObstaclesToBoundary(apiBoundary.ObstacleJson, boundary, boundary.getCloudSiteId());
        } else {
            List<Obstacle> obstaclesToUpload = new ArrayList<>();
            List<Obstacle> obstaclesToBeRemoved = new ArrayList<>();
            List<ApiObstacle> obstaclesToBeAdded = new ArrayList<>();

            //Find obstacles to be added
            boolean obstacleExists;
            for (ApiObstacle cloudObstacle : cloudObstacles){
                obstacleExists = false;
                // The inner loop stops at the first local obstacle whose cloud obstacle id equals
                // the cloud ID.
                for (int i = 0; i < localObstacles.size() && !obstacleExists; i++){
                    if (localObstacles.get(i).getCloudObstacleId() != null && localObstacles.get(i).getCloudObstacleId().equals(cloudObstacle.ID)){
                        obstacleExists = true;
                    }
                }
                if (!obstacleExists){
                    obstaclesToBeAdded.add(cloudObstacle);
                }
            }

            //Find obstacles to be removed
            for (Obstacle localObstacle : localObstacles) {
                obstacleExists = false;
                for (int i = 0; i < cloudObstacles.size() && !obstacleExists; i++) {
                    if (localObstacle.getCloudObstacleId() != null && localObstacle.getCloudObstacleId().equals(cloudObstacles.get(i).ID)) {
                        obstacleExists = true;
                    }
                }
                if (!obstacleExists) {
                    // An uploaded obstacle missing from the cloud was removed there and is deleted
                    // here; one not yet uploaded is new local work and is sent.
                    if (localObstacle.getUploaded()) {
                        obstaclesToBeRemoved.add(localObstacle);
                    } else {
                        obstaclesToUpload.add(localObstacle);
                    }
                }
            }

            // Additions, deletions and uploads run in that order, each on its own list built
            // above.
            mObstacleService.addApiObstaclesToBoundary(obstaclesToBeAdded, boundary, boundary.getCloudSiteId());
            mObstacleDao.deleteInTx(obstaclesToBeRemoved);
            mObstacleService.uploadObstacles(boundary, obstaclesToUpload);
        }
    }

    /**
     * Uploads every boundary of the organisation that is waiting for a cloud id, through the list
     * overload.
     */
    public void uploadedNewBoundariesForUploadedSites(Long orgId){
        List<Boundary> boundariesToBeUploaded = getBoundariesThatNeedUploaded(orgId);
        uploadedNewBoundariesForUploadedSites(boundariesToBeUploaded);
    }

    /**
     * Selects enabled boundaries without a cloud id whose site belongs to orgId and already has a
     * cloud id. Boundaries of sites not yet uploaded wait until their site is.
     */
    List<Boundary> getBoundariesThatNeedUploaded(Long orgId){
        QueryBuilder<Boundary> queryBuilder = mBoundaryDao.queryBuilder();
        queryBuilder.where(BoundaryDao.Properties.CloudId.isNull())
                .where(BoundaryDao.Properties.Enabled.eq(true));
        Join<Boundary, Site> siteJoin = queryBuilder.join(BoundaryDao.Properties.SiteId, Site.class);
        siteJoin.where(SiteDao.Properties.OrgId.eq(orgId))
                .where(SiteDao.Properties.CloudId.isNotNull());
        // LOG_SQL is a static flag, so this query's SQL is logged and logging is switched off
        // again after it.
        QueryBuilder.LOG_SQL = true;
        List<Boundary> boundariesToBeUploaded = queryBuilder.list();
        QueryBuilder.LOG_SQL = false;
        return boundariesToBeUploaded;
    }

    /**
     * The same selection as getBoundariesThatNeedUploaded, narrowed to one local site.
     */
    List<Boundary> getBoundariesBySiteIdThatNeedToBeUploaded(long orgId, long siteId){
        QueryBuilder<Boundary> queryBuilder = mBoundaryDao.queryBuilder();
        queryBuilder.where(BoundaryDao.Properties.CloudId.isNull())
                .where(BoundaryDao.Properties.Enabled.eq(true))
                .where(BoundaryDao.Properties.SiteId.eq(siteId));
        queryBuilder.join(BoundaryDao.Properties.SiteId, Site.class)
                .where(SiteDao.Properties.OrgId.eq(orgId))
                .where(SiteDao.Properties.CloudId.isNotNull());
        return queryBuilder.list();
    }

    /**
     * Each post uses the boundary's stored CloudSiteId. On success, the cloud id is saved and
     * copied to each child path, and then its obstacles are uploaded; a failed post leaves the row
     * for the next run.
     */
    public void uploadedNewBoundariesForUploadedSites(List<Boundary> boundariesToBeUploaded) {
        if (boundariesToBeUploaded != null) {
            for (Boundary boundary : boundariesToBeUploaded) {
                ApiResponse response = mApiService.createBoundary(boundary.getCloudSiteId(), createApiCreateBoundaryFrom(boundary), boundary.getPathFile());

                if (!response.error) {
                    Long cloudId = (Long) response.model;
                    boundary.setCloudId(cloudId);
                    mBoundaryDao.update(boundary);
                    for (Path path : boundary.getPaths()) {
                        Log.e("Updating Paths", "" + path.getName() + " in boundary " + boundary.getName());
                        path.setCloudBoundaryId(boundary.getCloudId());
                        path.update();
                    }
                    mObstacleService.uploadObstacles(boundary, boundary.getObstacles());
                }
            }
        }
    }

    public void uploadNewBoundariesBySiteId(long orgId, long siteId){
        List<Boundary> boundariesToBeUploaded = getBoundariesBySiteIdThatNeedToBeUploaded(orgId, siteId);
        uploadedNewBoundariesForUploadedSites(boundariesToBeUploaded);
    }

    public List<BoundaryType> getAllBoundaryTypes(){
        return getBoundaryTypeQuery()
                .list();
    }

    /**
     * Filters on the local id column against the rough constant.
     */
    public List<BoundaryType> getAllBoundaryTypesExceptRough(){
        return getBoundaryTypeQuery()
                .where(BoundaryTypeDao.Properties.Id.notEq(BOUNDARY_TYPE_ROUGH_ID))
                .list();
    }

    /**
     * Returns the raw builder unexecuted, so callers can add clauses before listing.
     */
    protected QueryBuilder getBoundaryTypeQuery() {
        return mBoundaryTypeDao.queryBuilder();
    }

    /**
     * unique() returns null when no type has this cloud id.
     */
    public BoundaryType getBoundaryTypeFromCloudId(long cloudId){
        return mBoundaryTypeDao.queryBuilder().where(BoundaryTypeDao.Properties.CloudId.eq(cloudId)).unique();
    }

    /**
     * Returned without running, so callers can add where clauses. The join keeps only boundaries
     * whose site is enabled and belongs to orgId.
     */
    public QueryBuilder<Boundary> getEnabledBoundaryQueryBuilder(long orgId){
        QueryBuilder<Boundary> boundaryQueryBuilder = mBoundaryDao.queryBuilder();
        boundaryQueryBuilder.where(BoundaryDao.Properties.Enabled.eq(true));
        Join<Boundary, Site> siteJoin = boundaryQueryBuilder.join(BoundaryDao.Properties.SiteId, Site.class);
        siteJoin.where(SiteDao.Properties.Enabled.eq(true));
        siteJoin.where(SiteDao.Properties.OrgId.eq(orgId));
        return boundaryQueryBuilder;
    }

    /**
     * A site id or type id of 0 or less drops that filter, so (0, 0, org) returns every enabled,
     * typed boundary of the org, which the rough no-spray query uses. Boundaries with a null type
     * id are always excluded.
     */
    public List<Boundary> getBoundariesByType(long siteId, long boundaryTypeId, long orgId) {

        QueryBuilder<Boundary> boundaryQueryBuilder = getEnabledBoundaryQueryBuilder(orgId);

        if (siteId > 0) {
            boundaryQueryBuilder.where(BoundaryDao.Properties.SiteId.eq(siteId));
        }
        if (boundaryTypeId > 0) {
            boundaryQueryBuilder.where(BoundaryDao.Properties.BoundaryTypeId.eq(boundaryTypeId));
        }
        boundaryQueryBuilder.where(BoundaryDao.Properties.BoundaryTypeId.isNotNull());

        return boundaryQueryBuilder.list();
    }

    public List<Boundary> getBoundariesExcludingType(long siteId, long boundaryTypeId, long orgId){
        QueryBuilder<Boundary> boundaryQueryBuilder = getEnabledBoundaryQueryBuilder(orgId);
        if (siteId > 0) {
            boundaryQueryBuilder.where(BoundaryDao.Properties.SiteId.eq(siteId));
        }
        // In SQL, a null BoundaryTypeId doesn't satisfy the not-equal test, so untyped boundaries
        // are left out as well.
        boundaryQueryBuilder.where(BoundaryDao.Properties.BoundaryTypeId.notEq(boundaryTypeId));

        return boundaryQueryBuilder.list();
    }

    /**
     * The same filters as getEnabledBoundaryQueryBuilder, with no site or type filter added.
     */
    public List<Boundary> getAllActiveBoundaries(long orgId){
        QueryBuilder<Boundary> boundaryQueryBuilder = mBoundaryDao.queryBuilder();
        boundaryQueryBuilder.where(BoundaryDao.Properties.Enabled.eq(true));
        Join<Boundary, Site> siteJoin = boundaryQueryBuilder.join(BoundaryDao.Properties.SiteId, Site.class);
        siteJoin.where(SiteDao.Properties.Enabled.eq(true));
        siteJoin.where(SiteDao.Properties.OrgId.eq(orgId));
        return boundaryQueryBuilder.list();
    }

    /**
     * Stamps both the boundary and the site with a device modified time 10 seconds before now, but
     * updates only the boundary. A boundary with a positive cloud id gets a deferred PATCH that
     * emits its ApiResponse on subscription; any other emits the boundary itself, so subscribers
     * can receive either type.
     */
    public Observable updateBoundary(Boundary boundary, Site site) {
        Date cloudModifiedDate = TimeHelper.getCalendarUTC().getTime();
        cloudModifiedDate.setTime(cloudModifiedDate.getTime() - 10000);

        boundary.setDeviceModifiedDate(cloudModifiedDate);
        site.setDeviceModifiedDate(cloudModifiedDate);
        boundary.update();

        if (boundary.getCloudId() != null && boundary.getCloudId() > 0) {
            return Observable.fromCallable(new Callable<ApiResponse>() {
                @Override
                public ApiResponse call() throws Exception {
                    return updateBoundaryPatchToServer(boundary);
                }
            });
        } else {
            return Observable.just(boundary);
        }
    }

    /**
     * Sends the current local fields as a PATCH keyed by the boundary's cloud id and returns the
     * API response unchecked.
     */
    protected ApiResponse updateBoundaryPatchToServer(Boundary boundary) {
        ApiPatchBoundary apiPatchBoundary = createApiPatchBoundaryFrom(boundary);
        return mApiService.updateBoundary(boundary.getCloudId(), apiPatchBoundary);
    }

    /**
     * Point JSON and area are sent along with name, type and description, so a patch also carries
     * the local geometry.
     */
    protected ApiPatchBoundary createApiPatchBoundaryFrom(Boundary boundary){
        ApiPatchBoundary apiPatchBoundary = new ApiPatchBoundary();
        apiPatchBoundary.Name = boundary.getName();
        Log.e("boundary type id",""+boundary.getBoundaryTypeId());
        // A null type id or a type id of 0 is sent as null.
        apiPatchBoundary.BoundaryTypeID = (boundary.getBoundaryTypeId() == null || boundary.getBoundaryTypeId() == 0 ? null : boundary.getBoundaryTypeId());
        apiPatchBoundary.Description = boundary.getDescription();
        apiPatchBoundary.PointDataJson = boundary.getPointDataJson();
        apiPatchBoundary.SquareMeters = boundary.getSqMeters();
        return apiPatchBoundary;
    }

    /**
     * Without a site, untyped or rough orders get every active boundary of the user's org, and
     * typed orders go through getBoundariesByType. With a site, untyped or rough orders get that
     * site's enabled boundaries, and typed orders also go through getBoundariesByType.
     */
    public List<Boundary> getBoundariesForWorkOrder(WorkOrder order) {
        if (order.getSite() == null) {
            if (order.getBoundaryType() == null || isBoundaryTypeRough(order)) {
                return getAllActiveBoundaries(order.getUser().getOrgId());
            } else {
                return getBoundariesByType(order.getSiteId(), order.getBoundaryTypeId(), order.getUser().getOrgId());
            }
        } else {
            if (order.getBoundaryType() == null || isBoundaryTypeRough(order)) {
                return getBoundaries(order.getSiteId());
            } else {
                return getBoundariesByType(order.getSiteId(), order.getBoundaryTypeId(), order.getUser().getOrgId());
            }
        }
    }

    /**
     * Compares the type's cloud id, not its local id, with the rough constant.
     */
    public boolean isBoundaryTypeRough(WorkOrder order) {
        return order.getBoundaryType() != null && order.getBoundaryType().getCloudId() == BOUNDARY_TYPE_ROUGH_ID.longValue();
    }

    /**
     * Emits the hole polygons for spraying. These are the enabled obstacles of each boundary to
     * spray, plus every boundary not to spray that lies inside a sprayed polygon. zip pairs the
     * single list that each source emits. Rough orders use buffered outlines instead.
     */
    public Observable<List<List<LatLng>>> getNoSprayArea(WorkOrder workOrder){
        if (isBoundaryTypeRough(workOrder)) {
            return getNoSprayAreaForRough(workOrder);
        } else {
            return Observable.zip(getBoundariesToSpray(workOrder), getBoundariesNotToSpray(workOrder),
                (boundariesToSpray, boundariesNotToSpray) -> {
                    List<List<LatLng>> multiPolygonGeometries = new ArrayList<>();
                    for (Boundary boundary : boundariesToSpray) {
                        Polygon polygonToSpray = GeometryHelper.convertGooglePointsToJTS(getPoints(boundary.getPointDataJson()));
                        if (boundary.getObstacles() != null){
                            for (Obstacle obstacle : boundary.getObstacles()){
                                if (obstacle.getEnabled()) {
                                    multiPolygonGeometries.add(getPoints(obstacle.getPointDataJson()));
                                }
                            }
                        }
                        if (polygonToSpray != null) {
                            for (Geometry boundaryNotToSpray : boundariesNotToSpray) {
                                // covers keeps only boundaries lying wholly within the sprayed
                                // polygon, so one that only overlaps it adds no hole.
                                if (polygonToSpray.covers(boundaryNotToSpray)) {
                                    multiPolygonGeometries.add(GeometryHelper.convertJTSPolygonToLatLng(boundaryNotToSpray));
                                }
                            }
                        }
                    }
                    return multiPolygonGeometries;
                });
        }
    }

    /**
     * A valid site id selects the site's enabled boundaries; otherwise a rough order selects every
     * typed boundary of the org. Each outline is buffered by 0.5 through BoundaryHelper, empty
     * results are dropped, and toList emits them as one list.
     */
    private Observable<List<List<LatLng>>> getNoSprayAreaForRough(WorkOrder order) {
        return Observable.fromCallable(() -> {
            List<Boundary> boundariesToSpray = new ArrayList<>();
            if (AppUtils.isValidId(order.getSiteId())) {
                boundariesToSpray = getBoundaries(order.getSiteId());
            } else if (isBoundaryTypeRough(order)) {
                boundariesToSpray = getBoundariesByType(0L, 0L, order.getUser().getOrgId());
            }
            return boundariesToSpray;
        }).flatMap(boundariesToSpray -> Observable.from(boundariesToSpray)
                    .map(boundary -> BoundaryHelper.bufferBoundaryToRough(getPoints(boundary.getPointDataJson()), 0.5))
                    .filter(bufferPoints -> bufferPoints.size() > 0).toList());
    }

    /**
     * A positive boundary id selects just that boundary. Otherwise, a type id other than the rough
     * constant selects boundaries by type, and every other case emits an empty list.
     */
    public Observable<List<Boundary>> getBoundariesToSpray(WorkOrder workOrder){
        return Observable.fromCallable(new Callable<List<Boundary>>() {
            @Override
            public List<Boundary> call() throws Exception {
                List<Boundary> boundariesToSpray = new ArrayList<>();
                if (workOrder.getBoundaryId() != null && workOrder.getBoundaryId() > 0){
                    boundariesToSpray.add(workOrder.getBoundary());
                } else if (workOrder.getBoundaryTypeId() != null && workOrder.getBoundaryTypeId() != BOUNDARY_TYPE_ROUGH_ID){
                    if (workOrder.getSite() == null){
                        boundariesToSpray = getBoundariesByType(workOrder.getSiteId(),workOrder.getBoundaryTypeId(), workOrder.getUser().getOrgId());
                    } else {
                        boundariesToSpray = getBoundariesByType(workOrder.getSiteId(),workOrder.getBoundaryTypeId(), workOrder.getUser().getOrgId());
                    }
                }
                return boundariesToSpray;
            }
        });
    }

    /**
     * Each selected boundary is turned into a JTS geometry and all are collected into one list. A
     * boundary id gives the site's other boundaries, a non-rough type gives those of other types,
     * and the rough type gives every enabled boundary of the site; anything else gives none.
     */
    public Observable<List<Geometry>> getBoundariesNotToSpray(WorkOrder workOrder) {
        return Observable.just(workOrder).flatMapIterable(new Func1<WorkOrder, Iterable<Boundary>>() {
            @Override
            public Iterable<Boundary> call(WorkOrder workOrder) {
                if (workOrder.getBoundaryId() != null) {
                    return getBoundariesExcludingId(workOrder.getSiteId(), workOrder.getBoundaryId(), workOrder.getUser().getOrgId());
                } else if (workOrder.getBoundaryTypeId() != null){
                    if (workOrder.getBoundaryTypeId() != BOUNDARY_TYPE_ROUGH_ID) {
                        return getBoundariesExcludingType(workOrder.getSiteId(),workOrder.getBoundaryTypeId(), workOrder.getUser().getOrgId());
                    } else {
                        return getBoundaries(workOrder.getSiteId());
                    }
                }
                return new ArrayList<>();
            }
        }).map(new Func1<Boundary, Geometry>() {
            @Override
            public Geometry call(Boundary boundary) {
                return GeometryHelper.convertGooglePointsToJTS(getPoints(boundary.getPointDataJson()));
            }
        })
        .toList();
    }

    /**
     * An explicit source is returned unchanged. Without one, a true flag gives
     * GPS_QUALITY_NOT_FIXED and false gives null.
     */
    public String createBoundarySource(String source, boolean fixedSgs) {
        if (source != null) {
            return source;
        }
        if (fixedSgs) {
            return GPS_QUALITY_NOT_FIXED;
        }
        return null;
    }
}
