package com.pelvirel.services;

import android.os.Environment;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.synerix.utils.ApplicationBus;
import com.pelvirel.data.api.ApiService;
import com.pelvirel.data.api.models.ApiCreateObstacle;
import com.pelvirel.data.api.models.ApiObstacle;
import com.pelvirel.greendao.Boundary;
import com.pelvirel.greendao.BoundaryDao;
import com.pelvirel.greendao.Obstacle;
import com.pelvirel.greendao.ObstacleDao;
import com.pelvirel.helpers.BoundaryHelper;
import com.pelvirel.helpers.CustomGsonParser;
import com.pelvirel.helpers.DownloadHelper;
import com.pelvirel.helpers.FileHelper;
import com.pelvirel.path.models.RecordingState;
import com.pelvirel.utilities.StringUtilities;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Service for obstacles recorded inside a boundary. Keeps the local greenDAO table in step with
 * the API and starts ALG file downloads through the download helper.
 */
public class ObstacleService {
    private static final String TAG = "ObstacleService";

    protected BoundaryDao mBoundaryDao = ApplicationBus.getDaoSession().getBoundaryDao();
    protected ObstacleDao mObstacleDao = ApplicationBus.getDaoSession().getObstacleDao();
    protected CustomGsonParser mCustomGsonParser = new CustomGsonParser();
    protected ApiService mApiService;
    protected DownloadHelper mDownloadHelper = new DownloadHelper(ApplicationBus.getContext());
    FileHelper mFileHelper;

    public ObstacleService(ApiService apiService) {
        mApiService = apiService;
        mFileHelper = new FileHelper();
    }

    /**
     * Gets a list of all obstacles for a selected boundary
     * @param boundaryId Current selected boundary
     * @return List of obstacles associated with the selected boundary
     */
    public List<Obstacle> getObstaclesByBoundaryId(long boundaryId) {
        // Disabled obstacles are left out, so a row with Enabled false stays in the DB but never
        // comes back from here.
        return mObstacleDao.queryBuilder()
                .where(ObstacleDao.Properties.BoundaryId.eq(boundaryId))
                .where(ObstacleDao.Properties.Enabled.eq(true))
                .list();
    }

    /**
     * Adds an Obstacle to Greendao DB and tries to POST it to the API. If obstacle is successfully uploaded to the API,
     * the 'uploaded flag' is set to true.
     * @param boundary
     * @param recordingState
     * @param algFileLocalPath
     * @param boundaryPoints
     * @return True if successfully added to local DB, false otherwise.
     */
    public boolean addObstacle(Boundary boundary, RecordingState recordingState, String algFileLocalPath, List<LatLng> boundaryPoints) {
        // Input is checked before any field is set, so a rejected call writes nothing to the DB.
        Obstacle newObst = new Obstacle();

        //Check for bad input
        if(recordingState == null || boundary == null || algFileLocalPath == null)
            throw new IllegalArgumentException("Error saving obstacle. Invalid input for adding an obstacle");
        // Every recorded point must fall inside the boundary polygon. A recording with no points,
        // or an empty boundary, is rejected here as well.
        if(!isObstacleInBoundary(boundaryPoints, recordingState))
            throw new IllegalArgumentException("Error saving obstacle. Obstacle is not within Boundary");

        // The local ALG path goes into both fields because nothing has been uploaded yet and no
        // remote URL exists.
        newObst.setPathFileUrl(algFileLocalPath);
        newObst.setPathFile(algFileLocalPath);
        newObst.setPointDataJson(mCustomGsonParser.getJsonFromPoints(recordingState.mRecordedPoints));
        newObst.setCloudBoundaryId(boundary.getCloudId());
        // The cloud obstacle ID is made on the device. The same ID is later sent in the POST body
        // and used when deleting from the API.
        newObst.setCloudObstacleId(FileHelper.getUUID());
        newObst.setBoundaryId(boundary.getId());
        newObst.setCreatedOnDevice(true);
        newObst.setEnabled(true);
        // Uploaded starts false and is set to true only after a successful API call. A failed post
        // leaves the row marked for uploadObstacles to retry.
        newObst.setUploaded(false);

        // The POST body is built from the stored point JSON, so it holds exactly the points that
        // are saved locally.
        ApiCreateObstacle apiCreateObstacle = createApiObstacleFrom(newObst);

        //Try to add to local DB
        if (mObstacleDao.insert(newObst) == -1)
            return false;

        //Try to add to API if allowed
        // If the boundary's cloud ID is null we abort the posting to the API
        if(boundary.getCloudId() != null) {
            //If adding obstacle was successful in API then set uploaded flag to true
            if (!mApiService.createObstacle(boundary.getCloudId(), apiCreateObstacle, newObst.getPathFile()).error) {
                // The row is inserted first and then updated, so a local copy exists even when the
                // API call fails. An API failure still returns true.
                newObst.setUploaded(true);
                mObstacleDao.update(newObst);
            }
        }


        // True means only that the local insert worked. The API upload may or may not have
        // happened.
        return true;
    }

    /**
     * Checks to see if an obstacle is in the boundary. The method takes in the recording state holding the
     * points that compose the obstacle, and a list of coordinates that are the vertices of the boundary
     * @param boundaryPoints A list of Locations that represent the boundary vertices
     * @param recordingState
     * @return Boolean value to indicate that the obstacle is within the boundary, False otherwise
     */
    protected boolean isObstacleInBoundary(List<LatLng> boundaryPoints, RecordingState recordingState)
    {
        // If the recorded points are null or empty, or the boundary points empty, the obstacle cannot be deemed within the boundary
        // because technically we can't say whether or not it is
        if (recordingState.mRecordedPoints == null || recordingState.mRecordedPoints.size() == 0 || boundaryPoints == null || boundaryPoints.size() == 0)
        {
            // No points, or no boundary, counts as outside, because containment can't be shown
            // either way.
            return false;
        }
        else
        {
            // One point outside the polygon is enough to reject the whole obstacle.
            for (LatLng obstacleLocation : recordingState.mRecordedPoints)
            {
                if(!BoundaryHelper.isLocationInsideBoundary(obstacleLocation, boundaryPoints))
                    return false;
            }
        }
        return true;  // If code gets here, then every point in mRecordedPoints is within the boundary
    }

    /**
     * Attempts to delete the given obstacle in API. If successful deleting the obstacle, then local DB
     * is also removed locally.
     * // If the obstacle has not yet been uploaded to the API or uploaded flag is false,
     * // then don't delete from API, simply delete locally from SmartGuide user.
     * @param obstacleId
     * @return True if successfully deleted from local DB, false otherwise
     */
    public boolean deleteObstacle(long obstacleId)
    {
        // load returns null for an unknown id. The getUploaded call below then throws, so callers
        // must pass an id that exists.
        Obstacle obstacle = mObstacleDao.load(obstacleId);

        // If the Uploaded flag is set to true then the next check is to see if the Obstacle has a true CloudId
        if(obstacle.getUploaded() && obstacle.getCloudBoundaryId() != null) {
            // Unboxing into a long is safe here only because the null check above already passed.
            long cloudBoundaryId = obstacle.getCloudBoundaryId();

            //Delete in API (for knowing which obstacle to delete on API, we use cloudId of the obstacle)
            // If there was an error deleting the obstacle in the API, then don't delete from local DB either
            if (mApiService.deleteObstacle(cloudBoundaryId, obstacle.getCloudObstacleId()).error)
                return false;
        }

        //Delete locally if API call was successful or if obstacle was local only
        mObstacleDao.delete(obstacle);

        return true;
    }

    /**
     * Saves the passed in obstacle to a file locally. This is a helper method for testing the creation of a POST body for uploading an obstacle
     * @param apiCreateObstacle The ApiCreateObstacle being tested.
     */
    protected void saveApiObstacleToFile(ApiCreateObstacle apiCreateObstacle) {
        // If the stream constructor throws, outputStream stays null. The close in finally then
        // throws, and the empty catch swallows it.
        FileOutputStream outputStream = null;
        try {
            // The file name is fixed, so each call overwrites the previous dump in the root of
            // external storage.
            outputStream = new FileOutputStream(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/POST_OBSTACLE.json"));
            outputStream.write(mCustomGsonParser.getJsonFromObject(apiCreateObstacle).getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try { outputStream.close(); } catch (Exception ignore) {}
        }
    }

    /**
     * Creates an Obstacle object from an ApiObstacle and a boundary object (REST request)
     * @param apiObstacle
     * @param boundary
     * @return Obstacle
     */
    protected Obstacle createObstacleFrom(ApiObstacle apiObstacle, Boundary boundary){
        // Builds the local copy of an obstacle that already exists on the server. Uploaded is
        // true, so uploadObstacles never posts it back.
        Obstacle localObstacle = new Obstacle();
        localObstacle.setCloudObstacleId((apiObstacle.ID));
        localObstacle.setCreatedOnDevice(false);
        localObstacle.setBoundaryId(boundary.getId());
        localObstacle.setCloudBoundaryId(boundary.getCloudId());
        localObstacle.setPointDataJson(mCustomGsonParser.getJsonFromPoints(apiObstacle.ObstaclePoints));
        // Only the remote URL is set here. pathFile is filled in by the caller once the download
        // location is known.
        localObstacle.setPathFileUrl(apiObstacle.ALGUrl);
        localObstacle.setUploaded(true);
        localObstacle.setEnabled(true);
        return localObstacle;
    }

    /**
     * Creates an ApiCreateObstacle from local Obstacle (POST request)
     * @param localObstacle
     * @return
     */
    protected ApiCreateObstacle createApiObstacleFrom(Obstacle localObstacle) {
        // Only the points and the cloud obstacle ID go into the POST body. The ALG file is passed
        // to the API call separately.
        ApiCreateObstacle apiCreateObstacle = new ApiCreateObstacle();
        apiCreateObstacle.ObstaclePoints = mCustomGsonParser.getPointsFromJson(localObstacle.getPointDataJson());
        apiCreateObstacle.ID = localObstacle.getCloudObstacleId();
        return apiCreateObstacle;
    }

    /**
     * Takes in a json string of an obstacle associated with a particular boundary and translates the json into a list of ApiObstacle objects
     * We then call another helper method for adding Obstacle
     */
    protected void addApiObstaclesToBoundary(String apiObstacleJson, Boundary boundary, long cloudSiteId){
        // An anonymous TypeToken subclass is used so Gson can see the generic element type
        // ApiObstacle.
        List<ApiObstacle> apiObstacles = (List<ApiObstacle>) mCustomGsonParser.parseJsonList(apiObstacleJson, new TypeToken<List<ApiObstacle>>(){}.getType());
        addApiObstaclesToBoundary(apiObstacles, boundary, cloudSiteId);
    }

    /**
     * @param apiObstacles A list of obstacles retrieved from the API
     * @param boundary The boundary the obstacle is associated with
     */
    public void addApiObstaclesToBoundary(List<ApiObstacle> apiObstacles, Boundary boundary, long cloudSiteId){
        // A null list is ignored. Each obstacle is inserted whether or not its download starts.
        if(apiObstacles != null){
            for (ApiObstacle apiObstacle : apiObstacles) {
                Obstacle localObstacle = createObstacleFrom(apiObstacle, boundary);
                //Initiate the alg file download
                String fileName = mFileHelper.getFileNameFromUri(localObstacle.getPathFileUrl());
                // The ALG file is stored under the site's cloud ID, not under the boundary ID.
                String relativePathForDownload = mFileHelper.getRecordedObstacleAlgFile(cloudSiteId, fileName).getAbsolutePath();
                long id = mDownloadHelper.downloadFile(apiObstacle.ALGUrl,relativePathForDownload);

                // The stored pathFile is the storage-path prefix joined to the download path. Code
                // that reads pathFile must expect this same combined form.
                Log.e(TAG, "File path: " + getStoragePath() + relativePathForDownload);
                localObstacle.setPathFile(getStoragePath() + relativePathForDownload);
                // The download ID is kept so the retry methods can check whether this download is
                // still running or has finished.
                localObstacle.setFiledDownloadId(id);
                mObstacleDao.insert(localObstacle);
            }
        }
    }

    /**
     * Uploads a batch of obstacles for a boundary to the API. Obstacles that are uploaded successfully are
     * flagged as uploaded.
     */
    protected void uploadObstacles(Boundary boundary, List<Obstacle> obstacles){
        // A failed upload leaves uploaded false so the next batch tries again. No error reaches
        // the caller.
        if(obstacles!= null) {
            for(Obstacle obs: obstacles){
                ApiCreateObstacle aco = createApiObstacleFrom(obs);
                // If adding obstacle was successful in API then set uploaded flag to true
                if(!mApiService.createObstacle(boundary.getCloudId(), aco, obs.getPathFile()).error)
                {
                    obs.setUploaded(true);
                    mObstacleDao.update(obs);
                }
            }
        }
    }

    /**
     * Attempts to download the ALG file of the specified boundary. The method first makes sure that the
     * Boundary object and its path file url are not null or empty. If either are, the download is not started.
     * Next the cloud site ID for the boundary is loaded. If it cannot be found, then the download will not be started.
     * If a download ID is stored in the Boundary object and that download is running or has succeeded,
     * nothing is done. Otherwise the function will create a file for the boundary's ALG data to be stored in
     * and pass that information to the downloadHelper.downloadFile function to download the file.
     * @param boundary Boundary whose ALG file will be downloaded.
     */
    public void retryObstacleALGFileDownload(Boundary boundary) {
        // Retries the download of the boundary's own ALG file. The ID and path are saved on the
        // Boundary row, not on any obstacle.
        if (boundary == null || StringUtilities.isNullOrEmpty(boundary.getPathFileUrl())) {
            Log.e(TAG, "Error: Tried to download ALG file for null Path or empty path URL");
            return;
        }

        Long cloudId = boundary.getCloudSiteId();
        if (cloudId == null) {
            Log.w(TAG, "Path had a null ID, ignoring download request");
            return;
        }
        Log.i(TAG, "Retrying ALG file download for site: " + cloudId);

        Long downloadId = boundary.getFiledDownloadId();
        // Check status of ALG file
        if (downloadId != null && (mDownloadHelper.queryDownloadStatus(downloadId).equals("STATUS_RUNNING") || mDownloadHelper.queryDownloadStatus(downloadId).equals("STATUS_SUCCESSFUL"))) {
            return;
        } else {
            //Initiate the alg file download
            String fileName = mFileHelper.getFileNameFromUri(boundary.getPathFileUrl());
            String relativePathForDownload = mFileHelper.getRecordedBoundaryAlgFile(cloudId, fileName).getAbsolutePath();
            long id = mDownloadHelper.downloadFile(boundary.getPathFileUrl(), relativePathForDownload);
            // The new download ID replaces the old one, so later checks look only at the newest
            // download.
            boundary.setFiledDownloadId(id);
            boundary.setPathFile(getStoragePath() + relativePathForDownload);
            mBoundaryDao.update(boundary);
        }
    }


    /**
     * @return The private storage path
     */
    protected String getStoragePath() {
        return FileHelper.PRIVATE_STORAGE.getPath();
    }

    /**
     * Attempts to download the ALG file for the specified Obstacle.
     * The method first makes sure that the Obstacle object and its path file url are not null or empty.
     * If either are, the download is not started. Next the cloud site ID of the obstacle's boundary is loaded.
     * If it cannot be found, then the download will not be started. If a download ID is stored in the
     * Obstacle object and that download is running or has succeeded, nothing is done. Otherwise the function
     * will create a file for the obstacle's ALG data to be stored in and pass that information to the
     * downloadHelper.downloadFile function to download the file.
     * @param obstacle Obstacle whose data will be downloaded.
     */
    public void retryObstacleALGFileDownload(Obstacle obstacle) {
        if (obstacle == null || StringUtilities.isNullOrEmpty(obstacle.getPathFileUrl())) {
            Log.e(TAG, "Error: Tried to download ALG file for null Path or empty path URL");
            return;
        }

        // load returns null if the boundary row is gone. getCloudSiteId on the next line would
        // then throw.
        Boundary boundary = mBoundaryDao.load(obstacle.getBoundaryId());
        // Check if boundary has already been uploaded to the API.
        Long cloudId = boundary.getCloudSiteId();
        if (cloudId == null) {
            Log.w(TAG, "Path had a null ID, ignoring download request");
            return;
        }
        Log.i(TAG, "Retrying ALG file download for site: " + cloudId);

        Long downloadId = obstacle.getFiledDownloadId();
        // Check status of ALG file
        if (downloadId != null && (mDownloadHelper.queryDownloadStatus(downloadId).equals("STATUS_RUNNING") || mDownloadHelper.queryDownloadStatus(downloadId).equals("STATUS_SUCCESSFUL"))) {
            return;
        } else {
            //Initiate the alg file download
            String fileName = mFileHelper.getFileNameFromUri(obstacle.getPathFileUrl());
            // Uses the same path layout as addApiObstaclesToBoundary, so a retry writes to the
            // same file that the first download targeted.
            String relativePathForDownload = mFileHelper.getRecordedObstacleAlgFile(cloudId, fileName).getAbsolutePath();
            long id = mDownloadHelper.downloadFile(obstacle.getPathFileUrl(), relativePathForDownload);
            obstacle.setFiledDownloadId(id);
            obstacle.setPathFile(getStoragePath() + relativePathForDownload);
            mObstacleDao.update(obstacle);
        }
    }
}
