/*
 * Stores and reads path records through a greenDAO PathDao and keeps them in step with the cloud
 * API. Local saves build a Path entity and serialise its points and details to JSON with
 * CustomGsonParser. They insert it through savePath and, when the site or boundary already has a
 * cloud id, call ApiService.createPath and write the returned cloud id back with an update. Paths
 * arriving from the API take the reverse route through createPathFromApiPath, which maps cloud ids
 * to local ids and may queue a file download. A null CloudId marks a path as still pending upload,
 * and deletePath only clears Enabled, so the lookups filter on that flag.
 */
package com.pelvirel.path.services;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.synerix.utils.Utils;
import com.pelvirel.data.api.ApiService;
import com.pelvirel.data.api.models.ApiCreatePath;
import com.pelvirel.data.api.models.ApiPath;
import com.pelvirel.data.api.models.ApiRecordedPathDetailsJson;
import com.pelvirel.data.api.models.ApiRecordedPathPointJson;
import com.pelvirel.data.api.models.ApiRecordedPathPointsDriven;
import com.pelvirel.data.api.models.ApiResponse;
import com.pelvirel.data.api.models.ApiSmartGuideDetailJson;
import com.pelvirel.data.api.models.ApiSmartGuidePointJson;
import com.pelvirel.greendao.Boundary;
import com.pelvirel.greendao.OrganizationVehicleConfiguration;
import com.pelvirel.greendao.Path;
import com.pelvirel.greendao.PathDao;
import com.pelvirel.greendao.Site;
import com.pelvirel.greendao.SiteDao;
import com.pelvirel.greendao.SprayingConfiguration;
import com.pelvirel.helpers.CustomGsonParser;
import com.pelvirel.helpers.DownloadHelper;
import com.pelvirel.helpers.FileHelper;
import com.pelvirel.helpers.PointFilteringHelper;
import com.pelvirel.helpers.TimeHelper;
import com.pelvirel.path.models.ProductType;
import com.pelvirel.path.models.RecordedPathDetails;
import com.pelvirel.path.models.RecordingState;
import com.pelvirel.path.models.SmartGuide;
import com.pelvirel.path.models.SmartGuideDetails;
import com.pelvirel.services.BoundaryService;
import com.pelvirel.services.VehicleConfigurationService;
import com.pelvirel.spraying.services.SprayerConfigurationService;
import com.pelvirel.utilities.AlphaNumericComparator;
import com.pelvirel.utilities.StringUtilities;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

public class PathService
{
	private static final String TAG = "PathService";

	/**
	 * Values stored in PathTypeId: saveRecordedPath writes PATH_TYPE_RECORDED, saveSmartGuide
	 * writes PATH_TYPE_SMART, and both isSmartGuide overloads test for the latter.
	 */
	public final static int PATH_TYPE_RECORDED = 1;
	public final static int PATH_TYPE_SMART = 2;

	protected ApiService mApiService;
	protected VehicleConfigurationService mVehicleService;
	protected PathDao mPathDao;
	protected BoundaryService mBoundaryService;
	protected PointFilteringHelper mPointFilteringHelper;
	protected CustomGsonParser mCustomGsonParser;
	protected FileHelper mFileHelper;
	protected SprayerConfigurationService mSprayerConfigurationService;

	public DownloadHelper mDownloadHelper;

	public PathService(ApiService apiService,
					   BoundaryService boundaryService,
					   VehicleConfigurationService vehicleConfigurationService,
					   DownloadHelper downloadHelper,
					   FileHelper fileHelper,
					   PointFilteringHelper pointFilteringHelper,
					   PathDao pathDao,
					   CustomGsonParser customGsonParser,
					   SprayerConfigurationService sprayerConfigurationService)
	{
		mCustomGsonParser = customGsonParser;
		mApiService = apiService;
		mPathDao = pathDao;
		mBoundaryService = boundaryService;
		mVehicleService = vehicleConfigurationService;
		mDownloadHelper = downloadHelper;
		mFileHelper = fileHelper;
		mPointFilteringHelper = pointFilteringHelper;
		mSprayerConfigurationService = sprayerConfigurationService;
	}

	/**
	 * A null path gives false instead of throwing.
	 */
	public static boolean isSmartGuide(Path path)
	{
		return path != null && path.getPathTypeId() == PATH_TYPE_SMART;
	}

	/**
	 * A null site id returns the enabled paths of every site in database order; a non-null one
	 * returns that site's enabled paths ordered by name in the query.
	 */
	public List<Path> getEnabledPaths(Long SiteId )
	{
		return getEnabledPathsQuery(SiteId).list();
	}

	/**
	 * The long argument is boxed into the Long overload, so the site-filtered branch always
	 * applies; with orderByName the database name order is replaced by an AlphaNumericComparator
	 * sort into a new list.
	 */
	public List<Path> getEnabledPaths(long siteId, boolean orderByName)
	{
		List<Path> paths = getEnabledPaths(siteId);

		if(orderByName) {
			paths =  paths
					.stream()
					.sorted(Comparator.comparing(Path::getName, new AlphaNumericComparator()))
					.collect(Collectors.toList());
		}

		return paths;
	}

	/**
	 * Same site handling as getEnabledPaths, but only rows whose PathTypeId is PATH_TYPE_SMART are
	 * returned.
	 */
	public List<Path> getEnabledSmartPaths( Long siteId )
	{
		return getEnabledSmartPathsQuery( siteId ).list();
	}

	/**
	 * Only enabled paths of the given boundary are returned, ascending by name.
	 */
	public List<Path> getActivePathsByBoundaryId( Long boundaryId )
	{
		return mPathDao.queryBuilder()
				.where( PathDao.Properties.BoundaryId.eq(boundaryId) )
				.where( PathDao.Properties.Enabled.eq( true ) )
				.orderAsc( PathDao.Properties.Name)
				.build()
				.list();
	}

	/**
	 * Without a site id the query has no ordering, so callers get database order.
	 */
	protected Query getEnabledPathsQuery( Long siteId )
	{
		if( siteId != null )
		{
			return mPathDao.queryBuilder()
					.where( PathDao.Properties.SiteId.eq(siteId) )
					.where( PathDao.Properties.Enabled.eq( true ) )
					.orderAsc( PathDao.Properties.Name)
					.build();
		}
		else
		{
			return mPathDao.queryBuilder()
					.where( PathDao.Properties.Enabled.eq( true ) )
					.build();
		}
	}

	protected Query getEnabledSmartPathsQuery( Long siteId )
	{
		if( siteId != null )
		{
			return mPathDao.queryBuilder()
					.where( PathDao.Properties.SiteId.eq(siteId) )
					.where( PathDao.Properties.Enabled.eq( true ) )
					.where( PathDao.Properties.PathTypeId.eq(PATH_TYPE_SMART ) )
					.orderAsc( PathDao.Properties.Name )
					.build();
		}
		else
		{
			return mPathDao.queryBuilder()
					.where( PathDao.Properties.Enabled.eq( true ) )
					.where( PathDao.Properties.PathTypeId.eq(PATH_TYPE_SMART ) )
					.build();
		}
	}

	/**
	 * Copies both the cloud and local ids of a vehicle configuration or of a sprayer configuration
	 * onto the new path. Any other config type ends the call here, before anything is saved,
	 * logged or uploaded.
	 */
	public boolean saveSmartGuide(Object config,
									 String originalSmartGuideJson,
									 SmartGuideDetails smartGuideDetails,
									 String pathName,
									 Site site,
									 Boundary boundary,
								  ProductType productType)
	{
		Path path = new Path();
		// Set the vehicle or sprayer configuration ids
		if (config instanceof OrganizationVehicleConfiguration)
		{
			OrganizationVehicleConfiguration vehicleConfiguration = (OrganizationVehicleConfiguration) config;
			path.setCloudOrgVehicleConfigurationId(vehicleConfiguration.getCloudId());
			path.setOrgVehicleConfigurationId(vehicleConfiguration.getId());
		}
		else if (config instanceof SprayingConfiguration)
		{
			SprayingConfiguration sprayingConfiguration = (SprayingConfiguration) config;
			path.setCloudOrgSprayerConfigurationId(sprayingConfiguration.getCloudId());
			path.setSprayerConfigurationId(sprayingConfiguration.getId());
		}else return true;

		return saveSmartGuide(path, originalSmartGuideJson, smartGuideDetails, pathName, site, boundary, productType);
	}

	/**
	 * Writes the raw JSON and then the filtered guide to timestamped files in Utils.LOGS_DIR. It
	 * parses the guide, filters every row and cleanup pass, stores the result as PathJson and
	 * DetailJson, inserts the entity and tries an upload. It returns true only when the insert,
	 * the configuration check, the boundary cloud id check and the API call all succeed; a false
	 * return can still leave the inserted local row behind.
	 */
	protected boolean saveSmartGuide(Path path,
									 String originalSmartGuideJson,
									 SmartGuideDetails smartGuideDetails,
									 String pathName,
									 Site site,
									 Boundary boundary,
									 ProductType productType)
	{
		// The millisecond prefix gives each save its own log file unless two saves fall in the
		// same millisecond.
		File originalJsonFile = new File(Utils.LOGS_DIR,System.currentTimeMillis() + "origpoints.json");
		FileHelper.saveToFile(originalSmartGuideJson, originalJsonFile);

		// Parse the SmartGuide and filter the points of the rows and cleanup passes.
		List<List<LatLng>> filteredRows = new ArrayList<>();
		// rows and cleanupPasses must be non-null after parsing, because both loops below iterate
		// them without a check.
		SmartGuide smartGuide = (SmartGuide)mCustomGsonParser.parseJson(originalSmartGuideJson, SmartGuide.class);
		for (List<LatLng> row : smartGuide.rows)
		{
			List<LatLng> filteredPoints = mPointFilteringHelper.filterPoints(row);
			filteredRows.add(filteredPoints);
		}
		smartGuide.rows = filteredRows;

		List<List<LatLng>> filteredCleanupPasses = new ArrayList<>();
		for (List<LatLng> cleanRow : smartGuide.cleanupPasses)
		{
			List<LatLng> filteredPoints = mPointFilteringHelper.filterPoints(cleanRow);
			filteredCleanupPasses.add(filteredPoints);
		}

		// Driven or drawn points are filtered only when present; a null or empty list is left as
		// it is.
		if (smartGuideDetails.mDrivenOrDrawnPoints != null && smartGuideDetails.mDrivenOrDrawnPoints.size() > 0 )
		{
			smartGuideDetails.mDrivenOrDrawnPoints = mPointFilteringHelper.filterPoints(smartGuideDetails.mDrivenOrDrawnPoints);
		}

		smartGuide.cleanupPasses = filteredCleanupPasses;

		// A second log file holds the guide after filtering, next to the raw one written above.
		File filteredPointsJsonFile = new File(Utils.LOGS_DIR,System.currentTimeMillis() + "filteredpoints.json");
		FileHelper.saveToFile(mCustomGsonParser.getJsonFromObject(smartGuide), filteredPointsJsonFile);

		// Set the filtered smart guide
		ApiSmartGuidePointJson apiSmartGuidePointJson = new ApiSmartGuidePointJson();
		apiSmartGuidePointJson.smartGuide = smartGuide;

		ApiSmartGuideDetailJson apiSmartGuideDetailJson = new ApiSmartGuideDetailJson();
		apiSmartGuideDetailJson.smartGuideDetails = smartGuideDetails;

		// Runs after filtering so distances use the filtered points, and before DetailJson is
		// serialised so the totals end up in the stored JSON.
		updateSmartGuideDetails(smartGuide, smartGuideDetails);
		Date currentDate = TimeHelper.getCalendarUTC().getTime();
		path.setPathJson(mCustomGsonParser.getJsonFromObject(apiSmartGuidePointJson));
		// boundary and site must be non-null; their local and cloud ids are copied directly.
		path.setBoundaryId(boundary.getId());
		path.setCloudBoundaryId(boundary.getCloudId());
		path.setPathTypeId(PATH_TYPE_SMART);
		path.setDetailJson(mCustomGsonParser.getJsonFromObject(apiSmartGuideDetailJson));
		path.setCloudSiteId(site.getCloudId());
		path.setEnabled(true);
		path.setDeviceModifiedDate(currentDate);
		path.setDeviceCreatedDate(currentDate);
		path.setSiteId(site.getId());
		path.setName(pathName);
		// A null productType falls back to SMART_CUT.
		path.setProductId(productType != null ? productType.getNumericValue() : ProductType.SMART_CUT.getNumericValue() );

		// savePath puts the new row id on the entity, which lets mPathDao.update below target that
		// row.
		if(savePath(path))
		{
			// At least one of the organization configuration ids must be set before the api can be called
			if ((path.getCloudOrgSprayerConfigurationId() != null && path.getCloudOrgSprayerConfigurationId() != 0)
					|| (path.getCloudOrgVehicleConfigurationId() != null && path.getCloudOrgVehicleConfigurationId() != 0))
			{
				// The boundary must have been uploaded
				if (boundary.getCloudId() != null)
				{
					// No file argument is passed for smart guides, unlike recorded paths, which
					// send pathFileTemplate.
					ApiResponse<Long> response = mApiService.createPath(site.getCloudId(), createApiPathFrom(path), null);
					if(!response.error)
					{
						// Setting CloudId marks the path as uploaded, so the pending-upload
						// queries no longer return it.
						path.setCloudId(response.model);
						mPathDao.update(path);
					}
					else
					{
						// The local row stays with a null CloudId and can be picked up later by
						// uploadNewPathsForUploadedSites.
						return false;
					}
				}
				else
				{
					return false;
				}
			}
			else
			{
				return false;
			}
		}
		else
		{
			return false;
		}

		return true;
	}

	/**
	 * Only cloud ids go into the API model; local ids are not sent, and the boundary or
	 * configuration cloud ids may be null.
	 */
	protected ApiCreatePath createApiPathFrom(Path pathWithDetails)
	{
		ApiCreatePath path = new ApiCreatePath();
		path.BoundaryID = pathWithDetails.getCloudBoundaryId();
		path.Name = pathWithDetails.getName();
		path.OrganizationVehicleConfigurationID = pathWithDetails.getCloudOrgVehicleConfigurationId();
		path.OrganizationSprayingConfigurationID = pathWithDetails.getCloudOrgSprayerConfigurationId();
		path.DetailJson = pathWithDetails.getDetailJson();
		path.PathJson = pathWithDetails.getPathJson();
		path.PathTypeID = pathWithDetails.getPathTypeId();
		path.ProductID = pathWithDetails.getProductId();
		return path;
	}

	/**
	 * Total distance is the length of each cleanup pass and row plus one row gap per row change;
	 * for example 3 rows of 100 m whose first points are 3 m apart give 300 + 2 × 3 = 306 m. Null
	 * rows or cleanup passes add nothing.
	 */
	protected void updateSmartGuideDetails(SmartGuide smartGuide, SmartGuideDetails smartGuideDetails)
	{
		// Calculate the total distance in meters.
		double distanceInMeters = 0;
		if (smartGuide.cleanupPasses != null)
		{
			for (List<LatLng> cleanupRow : smartGuide.cleanupPasses)
			{
				distanceInMeters += com.pelvirel.helpers.DistanceTraveledHelper.calculateDistanceInMeters(cleanupRow);
			}
		}

		if (smartGuide.rows != null)
		{
			for (List<LatLng> mainRows : smartGuide.rows)
			{
				distanceInMeters += com.pelvirel.helpers.DistanceTraveledHelper.calculateDistanceInMeters(mainRows);
			}

			// Add the distance between the rows.
			if (smartGuide.rows.size() > 1)
			{
				// Only the gap between the first points of rows 0 and 1 is measured and applied to
				// every change, so both rows must hold at least one point.
				double distanceBetweenRows = com.pelvirel.helpers.DistanceTraveledHelper.getDistanceBetweenPoints(smartGuide.rows.get(0).get(0), smartGuide.rows.get(1).get(0));
				distanceInMeters += (smartGuide.rows.size() - 1) * distanceBetweenRows;
			}
		}

		smartGuideDetails.pathDistanceInMeters = distanceInMeters;
		// Smart guides store a zero duration; recorded paths take theirs from the recording state.
		smartGuideDetails.durationInSeconds = 0L;
	}

	/**
	 * greenDAO insert returns the new row id; a negative value counts as failure and leaves the
	 * entity id unset.
	 */
	protected boolean savePath(Path pathEntity)
	{
		long insertedRow = mPathDao.insert(pathEntity);
		if (insertedRow > -1)
		{
			pathEntity.setId(insertedRow);
			return true;
		}
		else return false;
	}

	/**
	 * Builds a recorded path from the recording state's points and elapsed seconds and the
	 * caller's distance, then inserts it. It is uploaded together with pathFileTemplate only when
	 * the site already has a cloud id. A failed or skipped upload leaves CloudId null for the
	 * later upload methods.
	 */
	public boolean saveRecordedPath(OrganizationVehicleConfiguration vehicleConfiguration,
									RecordingState recordingState,
									String pathName,
									Site site,
									Double pathDistanceMeters,
									String pathFileTemplate,
									ProductType productType)
	{
		RecordedPathDetails recordedPathDetails = new RecordedPathDetails();
		recordedPathDetails.durationInSeconds = recordingState.mSecondsRecording;
		recordedPathDetails.pathDistanceInMeters = pathDistanceMeters;

		Path pathEntity = new Path();

		ApiRecordedPathPointJson apiRecordedPathPointJson = new ApiRecordedPathPointJson();
		apiRecordedPathPointJson.recordedPath = new ApiRecordedPathPointsDriven();
		// Recorded points are stored as they come, without the point filtering applied to smart
		// guides.
		apiRecordedPathPointJson.recordedPath.pointsDriven = recordingState.mRecordedPoints;

		ApiRecordedPathDetailsJson recordedPathDetailsJson = new ApiRecordedPathDetailsJson();
		recordedPathDetailsJson.recordedPathDetails = recordedPathDetails;

		Date currentDate = TimeHelper.getCalendarUTC().getTime();
		pathEntity.setPathJson(mCustomGsonParser.getJsonFromObject(apiRecordedPathPointJson));
		pathEntity.setCloudOrgVehicleConfigurationId(vehicleConfiguration.getCloudId());
		pathEntity.setOrgVehicleConfigurationId(vehicleConfiguration.getId());
		pathEntity.setPathTypeId(PATH_TYPE_RECORDED);
		pathEntity.setDetailJson(mCustomGsonParser.getJsonFromObject(recordedPathDetailsJson));
		pathEntity.setCloudSiteId(site.getCloudId());
		pathEntity.setEnabled(true);
		// pathFileTemplate is kept as the local file path and is also handed to createPath at
		// upload time.
		pathEntity.setPathFile(pathFileTemplate);
		pathEntity.setDeviceModifiedDate(currentDate);
		pathEntity.setDeviceCreatedDate(currentDate);
		pathEntity.setSiteId(site.getId());
		pathEntity.setName(pathName);
		pathEntity.setProductId(productType != null ? productType.getNumericValue() : ProductType.SMART_CUT.getNumericValue() );

		if(savePath(pathEntity)) {
			// Only upload paths for sites that have been uploaded.
			Long siteCloudId = site.getCloudId();
			if (siteCloudId != null) {
				ApiResponse<Long> response = mApiService.createPath(site.getCloudId(), createApiPathFrom(pathEntity), pathFileTemplate);
				if (!response.error) {
					pathEntity.setCloudId(response.model);
					mPathDao.update(pathEntity);
				}
			}
		}


		return false;
	}

	/**
	 * Expects PathJson in the recorded-path layout that saveRecordedPath writes.
	 */
	public List<LatLng> getPointsFromPath(Path path)
	{
		ApiRecordedPathPointJson apiRecordedPathPointJson = (ApiRecordedPathPointJson) mCustomGsonParser.parseJson(path.getPathJson(), ApiRecordedPathPointJson.class);
		return apiRecordedPathPointJson.recordedPath.pointsDriven;
	}

	/**
	 * Expects DetailJson in the recorded-path layout that saveRecordedPath writes.
	 */
	public RecordedPathDetails getRecordedPathDetails(Path path)
	{
		ApiRecordedPathDetailsJson recordedPathDetailsJson =  (ApiRecordedPathDetailsJson) mCustomGsonParser.parseJson(path.getDetailJson(), ApiRecordedPathDetailsJson.class);
		return recordedPathDetailsJson.recordedPathDetails;
	}


	/**
	 * A null or empty list does nothing; each entry goes through saveApiPath, which inserts
	 * without looking for a row with the same cloud id, a check doesLocalPathExistByCloudId
	 * offers.
	 */
	public void saveApiPaths(List<ApiPath> paths, Long localSiteId, Long cloudSiteId)
	{
		if (paths != null && !paths.isEmpty())
		{
			for (ApiPath path : paths)
			{
				saveApiPath( localSiteId, cloudSiteId, path );
			}
		}
	}


	/**
	 * When the API path carries a file URL, the file is queued for download into the site's
	 * recorded paths location and the download id is kept for retryPathALGFileDownload to check
	 * later.
	 */
	public void saveApiPath(Long localSiteId, Long cloudSiteId, ApiPath path)
	{
		Path localPath = createPathFromApiPath( path, localSiteId );

		if( !StringUtilities.isNullOrEmpty( localPath.getPathFileUrl() ) )
		{
			String fileName = mFileHelper.getFileNameFromUri( localPath.getPathFileUrl() );

			String savePath = mFileHelper
					.getRecordedPathsALGFile( cloudSiteId, fileName )
					.getAbsolutePath();

			long download = mDownloadHelper.downloadFile( localPath.getPathFileUrl(), savePath );
			localPath.setFiledDownloadId( download );

			// PathFile is stored as the absolute save path prefixed with the private storage path,
			// the same form retryPathALGFileDownload writes.
			savePath = FileHelper.PRIVATE_STORAGE.getPath() + savePath;
			localPath.setPathFile( savePath );
		}

		// The cloud site id argument replaces the apiPath.SiteID value set in
		// createPathFromApiPath.
		localPath.setCloudSiteId(cloudSiteId);
		localPath.setId( mPathDao.insert( localPath ) );
	}

	/**
	 * Local boundary, vehicle and sprayer ids come from each service's getLocalIdFromCloudId, so
	 * they depend on those records already being stored locally. PathJson and DetailJson are
	 * copied unchanged.
	 */
	protected Path createPathFromApiPath( ApiPath apiPath, Long localSiteId )
	{
		Path path = new Path();
		path.setEnabled( true );
		path.setCloudId(apiPath.ID);
		path.setCloudSiteId(apiPath.SiteID);
		path.setSiteId(localSiteId);
		path.setPathTypeId( apiPath.PathTypeID );
		path.setProductId(apiPath.ProductID);
		path.setCloudBoundaryId(apiPath.BoundaryID);
		path.setBoundaryId( mBoundaryService.getLocalIdFromCloudId(apiPath.BoundaryID) );
		path.setCloudOrgVehicleConfigurationId(apiPath.OrganizationVehicleConfigurationID);
		path.setCloudOrgSprayerConfigurationId(apiPath.OrganizationSprayingConfigurationID);

		// Cloud dates are set only when the timestamp text is non-empty; otherwise they stay
		// unset.
		if (!StringUtilities.isNullOrEmpty(apiPath.CreatedDate))
		{
			path.setCloudCreatedDate(TimeHelper.getUTCDateFromTimestamp(apiPath.CreatedDate));
		}

		if (!StringUtilities.isNullOrEmpty(apiPath.ModifiedDate))
		{
			path.setCloudModifiedDate(TimeHelper.getUTCDateFromTimestamp(apiPath.ModifiedDate));
		}

		path.setName(apiPath.Name);
		path.setNotes(apiPath.Notes);
		path.setProductId(apiPath.ProductID);

		// Device dates record when this copy was created on the device, not when the cloud record
		// was.
		Date currentDate = TimeHelper.getUtcCurrentDate();
		path.setDeviceCreatedDate(currentDate);
		path.setDeviceModifiedDate(currentDate);

		path.setPathFileUrl(apiPath.ALGFileUrl);

		path.setOrgVehicleConfigurationId( mVehicleService.getLocalIdFromCloudId(apiPath.OrganizationVehicleConfigurationID));
		path.setSprayerConfigurationId( mSprayerConfigurationService.getLocalIdFromCloudId(apiPath.OrganizationSprayingConfigurationID));
		path.setPathJson(apiPath.PathJson);
		path.setDetailJson(apiPath.DetailJson);

		return path;
	}

	/**
	 * Expects DetailJson in the smart-guide layout that saveSmartGuide writes.
	 */
	public SmartGuideDetails getSmartGuideDetails(Path path)
	{
		return ((ApiSmartGuideDetailJson) mCustomGsonParser.parseJson(
						path.getDetailJson(),
						ApiSmartGuideDetailJson.class))
					.smartGuideDetails;
	}

	/**
	 * A null DAO gives false instead of throwing.
	 */
	public boolean doesLocalPathExistByCloudId( long pathCloudId )
	{
		if( mPathDao == null )
		{
			return false;
		}

		return mPathDao.queryBuilder()
				.where( PathDao.Properties.CloudId.eq( pathCloudId ) )
				.count() > 0;
	}

	/**
	 * Returns null when no row matches or the loaded row has no id.
	 */
	public Path getPathByLocalId( long localPathId )
	{
		Path path =  mPathDao.queryBuilder()
				.where( PathDao.Properties.Id.eq( localPathId ) )
				.unique();

		if( path != null && path.getId() != null )
		{
			return path;
		}

		return null;
	}

	/**
	 * A null cloud id returns null without a query.
	 */
	public Long getLocalIdFromCloudId(Long cloudId)
	{
		if( cloudId == null )
		{
			return null;
		}

		Path path =  mPathDao.queryBuilder()
				.where( PathDao.Properties.CloudId.eq( cloudId ) )
				.unique();

		if( path != null && path.getId() != null )
		{
			return path.getId();
		}
		return null;
	}

	/**
	 * Returns the entity itself, or null for a null cloud id or no match.
	 */
	public Path getPathFromCloudId(Long cloudId)
	{
		if ( cloudId == null)
		{
			return null;
		}

		return mPathDao.queryBuilder()
				.where( PathDao.Properties.CloudId.eq( cloudId ) )
				.unique();
	}

	/**
	 * Restarts a path's file download only when needed. A null path, an empty URL or a missing
	 * cloud site id just logs and returns, and a stored download reporting STATUS_RUNNING or
	 * STATUS_SUCCESSFUL is left alone. Otherwise a new download is queued, its id and prefixed
	 * file path replace the stored ones, and the row is updated.
	 */
	public void retryPathALGFileDownload(Path path)
	{
		if  ( path == null ||
				StringUtilities.isNullOrEmpty( path.getPathFileUrl() ) )
		{
			Log.e(TAG, "Error: Tried to download ALG file for null Path or empty path URL");
			return;
		}

		Long siteCloudId = path.getCloudSiteId();
		if (siteCloudId == null)
		{
			Log.w(TAG, "Path had a null ID, ignoring download request");
			return;
		}

		Log.i(TAG, "Retrying ALG file download for site: " + siteCloudId);

		Long downloadId = path.getFiledDownloadId();
		if (downloadId != null)
		{
			// If the download is running or already finished there is no need to start another one
			if (mDownloadHelper.queryDownloadStatus( downloadId ).equals("STATUS_RUNNING") ||
					mDownloadHelper.queryDownloadStatus( downloadId ).equals("STATUS_SUCCESSFUL"))
			{
				return;
			}
		}

		// No download ID exists or the download is neither running nor finished - download it now
		String fileName = mFileHelper.getFileNameFromUri( path.getPathFileUrl() );

		String savePath = mFileHelper
								.getRecordedPathsALGFile( siteCloudId, fileName )
								.getAbsolutePath();

		long download = mDownloadHelper.downloadFile( path.getPathFileUrl(), savePath );
		path.setFiledDownloadId( download );

		// getStoragePath is protected, so subclasses can supply another prefix; saveApiPath reads
		// FileHelper.PRIVATE_STORAGE directly instead.
		savePath = getStoragePath() + savePath;
		path.setPathFile( savePath );
		mPathDao.update( path );
	}

	protected String getStoragePath()
	{
		return FileHelper.PRIVATE_STORAGE.getPath();
	}

    /**
     * Counts enabled paths across all sites and organisations.
     */
    public long getPathCount()
    {
		long pathCount = mPathDao.queryBuilder()
				.where(PathDao.Properties.Enabled.eq(true))
				.count();

		return pathCount;
    }

	/**
	 * Counts enabled paths of one product inside the organisation's enabled sites, then drops
	 * paths whose linked boundary is disabled; paths with no boundary are kept. The boundary check
	 * runs in memory after the list loads, with one getBoundary lookup per path.
	 */
	public long getPathCountByProductId( int productId, long organizationId )
	{
		QueryBuilder<Path> qb = mPathDao.queryBuilder()
				.where(PathDao.Properties.ProductId.eq(productId))
				.where(PathDao.Properties.Enabled.eq(true));

		qb.join(PathDao.Properties.SiteId, Site.class)
				.where(SiteDao.Properties.OrgId.eq(organizationId))
				.where(SiteDao.Properties.Enabled.eq(true));

		long pathCount = qb.list()
				.stream()
				.filter(path -> {
					if(path.getBoundaryId() == null)
					{
						return true;
					}
					Boundary boundary = mBoundaryService.getBoundary( path.getBoundaryId() );
					return boundary.getEnabled();
				})
				.count();

		return pathCount;
	}

	/**
	 * Uploads every given path to cloudSiteId whether or not it already has a CloudId. A success
	 * sets the cloud site id and cloud id and updates the row, while failures are left unchanged.
	 * The same list comes back, failures included, and a null list returns null.
	 */
	public List<Path> uploadPaths(List<Path> paths, Long cloudSiteId)
	{
		if (paths != null)
		{
			for (Path path : paths)
			{

				ApiResponse<Long> response = mApiService.createPath(cloudSiteId, createApiPathFrom(path), path.getPathFile());
				if(!response.error)
				{
					path.setCloudSiteId( cloudSiteId );
					path.setCloudId(response.model);
					mPathDao.update(path);
				}
			}
		}

		return paths;
	}

	/**
	 * Linear search over the given list, which must be non-null; the long argument is boxed, so
	 * equals compares by value.
	 */
	public Path getPathFromCloudId( List<Path> paths, long cloudId )
	{
		for(Path path : paths )
		{
			if( path.getCloudId() != null && path.getCloudId().equals( cloudId ) )
			{
				return path;
			}
		}

		return null;
	}

	/**
	 * Copies only the name and notes and re-enables the path; path.update() goes through the
	 * entity's own DAO session, so the entity must have been loaded or inserted through a DAO.
	 */
	public void updateLocalPathWithApiPath(Path path, ApiPath updatedPath )
	{
		path.setName( updatedPath.Name );
		path.setNotes( updatedPath.Notes );
		path.setEnabled( true );
		path.update();
	}

	/**
	 * A path that was never uploaded is disabled locally at once; an uploaded one only after the
	 * API delete succeeds, otherwise false is returned and the row stays enabled.
	 */
	public boolean deletePath(Path path)
	{
		ApiResponse<Void> response = new ApiResponse<Void>();
		if(path.getCloudId() == null || !( response = mApiService.deletePath(path.getCloudSiteId(), path.getCloudId()) ).error)
		{
			path.setEnabled( false );
			mPathDao.update( path );
			return true;
		}

		return false;
	}

	/**
	 * Uploads the organisation's enabled, not yet uploaded paths whose site has a cloud id, and
	 * returns only the ones that succeeded.
	 */
	public List<Path> uploadNewPathsForUploadedSites( long organizationId )
	{
		return uploadNewPathsForUploadedSites(getPathsThatCanBeUploaded(organizationId));
	}

	List<Path> getPathsThatCanBeUploaded( Long orgId )
	{
		QueryBuilder<Path> qb = mPathDao.queryBuilder();
		qb.where(PathDao.Properties.CloudId.isNull())
				.where(PathDao.Properties.Enabled.eq(true));

		// The join limits results to the organisation's sites that already have a cloud id, so
		// paths of unuploaded sites wait.
		qb.join(PathDao.Properties.SiteId, Site.class)
				.where(SiteDao.Properties.OrgId.eq( orgId ) )
				.where(SiteDao.Properties.CloudId.isNotNull());

		List<Path> paths = qb.list();
		return paths;
	}

	// Paths of a single site that still need to be uploaded
	List<Path> getPathsBySiteIdThatNeedToBeUploaded( long organizationId, long siteId )
	{
		QueryBuilder<Path> qb = mPathDao.queryBuilder();
		qb.where(PathDao.Properties.CloudId.isNull())
				.where(PathDao.Properties.Enabled.eq(true))
				.where(PathDao.Properties.SiteId.eq(siteId));

		// Same site join as getPathsThatCanBeUploaded, narrowed to one local site id.
		qb.join(PathDao.Properties.SiteId, Site.class)
				.where(SiteDao.Properties.OrgId.eq( organizationId ) )
				.where(SiteDao.Properties.CloudId.isNotNull());

		List<Path> paths = qb.list();
		return paths;
	}

	List<Path> uploadNewPathsForUploadedSites(List<Path> pathsToUpload)
	{
		List<Path> uploadedPaths = new ArrayList<>();
		if (pathsToUpload != null)
		{
			for (Path path : pathsToUpload)
			{
				// A path linked to a boundary that has no cloud id yet stays pending until a later
				// call.
				if( path.getBoundaryId() != null && path.getCloudBoundaryId() == null )
				{
					// Skip paths whose boundary has not been uploaded yet
					continue;
				}

				// The path's own stored cloud site id is sent as the target site.
				ApiResponse<Long> response = mApiService.createPath(path.getCloudSiteId(), createApiPathFrom(path), path.getPathFile());
				if(!response.error)
				{
					path.setCloudId(response.model);
					mPathDao.update(path);
					// Failed uploads stay out of the returned list and keep a null CloudId, so a
					// later call tries them again.
					uploadedPaths.add( path );
				}
			}
		}

		return uploadedPaths;
	}

	public List uploadNewPathsBySiteId(long organizationId, long siteId) {
		return uploadNewPathsForUploadedSites(getPathsBySiteIdThatNeedToBeUploaded(organizationId,siteId));
	}

	/**
	 * Overload for callers that hold only the type id.
	 */
	public static boolean isSmartGuide(int pathTypeId) {
		return pathTypeId == PATH_TYPE_SMART;
	}
}
