/*
 * Keeps the local Site table in step with the server API and answers the site queries used by
 * screens. Sites made on the device are inserted with no cloud id; uploadSite later stores the id
 * the server returns, and the boundary, path and work-order services then push that site's
 * children. syncSites runs the vehicle and sprayer configuration syncs, pushes local data, then
 * pulls the server's site list and matches it to local rows by cloud id. Matched rows are updated,
 * unknown ones are inserted, and the rest are disabled. The SiteDao is shared by every method, and
 * the org id is read from the logged-in user on each call.
 */
package com.pelvirel.services;

import android.util.Log;

import com.synerix.utils.ApplicationBus;
import com.pelvirel.data.api.ApiService;
import com.pelvirel.data.api.models.ApiBoundary;
import com.pelvirel.data.api.models.ApiCreateSite;
import com.pelvirel.data.api.models.ApiPath;
import com.pelvirel.data.api.models.ApiResponse;
import com.pelvirel.data.api.models.ApiSite;
import com.pelvirel.greendao.Boundary;
import com.pelvirel.greendao.BoundaryDao;
import com.pelvirel.greendao.BoundaryType;
import com.pelvirel.greendao.Obstacle;
import com.pelvirel.greendao.Path;
import com.pelvirel.greendao.Site;
import com.pelvirel.greendao.SiteDao;
import com.pelvirel.greendao.User;
import com.pelvirel.greendao.WorkOrder;
import com.pelvirel.helpers.TimeHelper;
import com.pelvirel.path.models.ProductType;
import com.pelvirel.path.services.PathService;
import com.pelvirel.screens.dashboard.models.DashboardViewModel;
import com.pelvirel.spraying.services.SprayerConfigurationService;
import com.pelvirel.utilities.AlphaNumericComparator;

import de.greenrobot.dao.query.Join;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

public class SiteService {
    private static final String TAG = "SiteService";
    /**
     * Taken from the application-wide DAO session rather than injected, so that session must exist
     * before a SiteService is built.
     */
    protected SiteDao mSiteDao;
    protected UserService mUserService;
    protected ApiService mApiService;
    protected BoundaryService mBoundaryService;
    protected PathService mPathService;
    protected WorkOrderService mWorkOrderService;
    protected SprayerConfigurationService mSprayerConfigurationService;
    protected VehicleConfigurationService mVehicleConfigurationService;

    public SiteService(UserService userService,
                       ApiService apiService,
                       BoundaryService boundaryService,
                       PathService pathService,
                       WorkOrderService workOrderService,
                       VehicleConfigurationService vehicleConfigurationService,
                       SprayerConfigurationService sprayerConfigurationService) {
        this.mUserService = userService;
        this.mSiteDao = ApplicationBus.getDaoSession().getSiteDao();
        this.mApiService = apiService;
        this.mBoundaryService = boundaryService;
        this.mPathService = pathService;
        this.mWorkOrderService = workOrderService;
        this.mVehicleConfigurationService = vehicleConfigurationService;
        this.mSprayerConfigurationService = sprayerConfigurationService;
    }

    /**
     * Returns false only when the local insert fails. An upload error is only logged, and the site
     * keeps a null cloud id, so uploadNewData picks it up again later.
     */
    public boolean addSiteAndUpload(String siteName, double longitude, double latitude) {
        Site site = addSite(siteName, longitude, latitude);

        if (site == null) {
            return false;
        }

        uploadSite(site);
        return true;
    }

    public Site getSite(long id) {
        return mSiteDao.load(id);
    }

    /**
     * On success the server's id is written to the same instance and saved. On error nothing
     * changes but a log line. The same object is returned either way, so callers test getCloudId()
     * to see whether the upload worked.
     */
    protected Site uploadSite(Site site) {
        ApiCreateSite createSite = new ApiCreateSite();
        createSite.Latitude = site.getLatitude();
        createSite.Longitude = site.getLongitude();
        createSite.Name = site.getName();

        ApiResponse<Long> response = mApiService.createSite(createSite);
        if (!response.error) {
            site.setCloudId(response.model);
            mSiteDao.update(site);
        } else {
            // The three-argument Log.e is used only when there is an exception to attach.
            if (response.exception == null) {
                Log.e(TAG, response.errorMessage);
            } else {
                Log.e(TAG, response.errorMessage, response.exception);
            }
        }

        return site;
    }

    /**
     * Inserts an enabled site built from the API model, then saves its paths under the new local
     * id and the site's cloud id. Returns the local id, for example 5, or 0 when the insert id is
     * not above -1 or any step throws.
     */
    public long addApiSite(ApiSite apiSite) {
        long id = 0L;
        try {
            Site site = createSiteFromApiSite(apiSite);
            site.setEnabled(true);

            id = mSiteDao.insert(site);

            if (apiSite.Paths != null && !apiSite.Paths.isEmpty()) {
                Log.i(TAG, "Adding new paths found from API site with cloud id: " + apiSite.ID);
                mPathService.saveApiPaths(apiSite.Paths, id, site.getCloudId());
            } else {
                Log.i(TAG, "There were no new paths found for API site with cloud id: " + apiSite.ID);
            }

            // The paths have already been saved by this point, whatever this check decides.
            if (id > -1L) {
                Log.i(TAG, "New Site added with ID: " + apiSite.ID);
                return id;
            } else {
                Log.w(TAG, "There was a problem inserting a new ApiSite: ");
                return 0L;
            }
        } catch (Exception e) {
            // The id in this message is still 0 when the exception came before the insert.
            Log.e(TAG, "There was a problem adding a new site with id: " + id);
        }

        return 0L;
    }

    /**
     * Needs a logged-in user, because its org ids are read without a null check. The cloud id
     * stays null, which is what marks the site as not uploaded for getSitesThatHaventBeenUploaded.
     */
    public Site addSite(String siteName, double longitude, double latitude) {
        User user = mUserService.getLoggedInUser();
        Site site = new Site();
        site.setEnabled(true);
        site.setCloudOrgId(user.getCloudOrgId());
        site.setOrgId(user.getOrgId());
        site.setName(siteName);
        site.setLatitude(latitude);
        site.setLongitude(longitude);

        // Created and modified dates get the same instant, so hasSiteChangedInDevice reports no
        // device edit until the modified date is moved later.
        Date now = TimeHelper.getCalendarUTC().getTime();
        site.setDeviceCreatedDate(now);
        site.setDeviceModifiedDate(now);

        long id = mSiteDao.insert(site);
        site.setId(id);
        // Returns null when the insert yields an id of -1 or below.
        if (id > -1L) {
            return site;
        } else {
            return null;
        }
    }

    public List<Site> getAllActiveSites() {
        Query<Site> query = getAllActiveSitesQuery();

        List<Site> sites = query.list();

        return sites;
    }

    /**
     * When sortByName is set, the name-ordered SQL result is re-sorted in memory with
     * AlphaNumericComparator.
     */
    public List<Site> getAllActiveSites(boolean sortByName) {
        List<Site> sites = getAllActiveSites();

        if (sortByName) {
            sites = sites.stream()
                    .sorted(Comparator.comparing(Site::getName, new AlphaNumericComparator()))
                    .collect(Collectors.toList());
        }

        return sites;
    }

    /**
     * The inner join keeps only enabled sites that have at least one enabled boundary whose type
     * id is neither null nor 0.
     */
    public List<Site> getAllActiveSitesHavingBoundaryType(boolean sortByName) {
        QueryBuilder<Site> queryBuilder = mSiteDao.queryBuilder()
                .where(SiteDao.Properties.Enabled.eq(true))
                .orderAsc(SiteDao.Properties.Name);

        Join boundaryJoin = queryBuilder.join(SiteDao.Properties.Id, Boundary.class, BoundaryDao.Properties.SiteId);
        boundaryJoin.where(BoundaryDao.Properties.Enabled.eq(true),
                BoundaryDao.Properties.BoundaryTypeId.isNotNull());

        // Raw condition also groups by site so each site is returned once
        boundaryJoin.where(new WhereCondition.StringCondition("J1.BOUNDARY_TYPE_ID != 0 GROUP BY J1.SITE_ID"));

        // LOG_SQL is a static flag, so SQL logging is switched on only around this one list()
        // call.
        QueryBuilder.LOG_SQL = true;

        List<Site> sites = queryBuilder.list();

        QueryBuilder.LOG_SQL = false;

        if (sortByName) {
            sites = sites.stream()
                    .sorted(Comparator.comparing(Site::getName, new AlphaNumericComparator()))
                    .collect(Collectors.toList());

        }

        return sites;
    }

    /**
     * Enabled sites ordered by name. getAllActiveSites relies on this raw Query yielding Site
     * rows.
     */
    protected Query getAllActiveSitesQuery() {
        return mSiteDao.queryBuilder()
                .where(SiteDao.Properties.Enabled.eq(true))
                .orderAsc(SiteDao.Properties.Name)
                .build();
    }

    /**
     * Sites that are enabled, belong to the org and have no cloud id yet are the ones
     * uploadNewSites still has to push.
     */
    protected List<Site> getSitesThatHaventBeenUploaded(long orgId) {
        List<Site> sites = mSiteDao.queryBuilder()
                .where(SiteDao.Properties.CloudId.isNull())
                .where(SiteDao.Properties.OrgId.eq(orgId))
                .where(SiteDao.Properties.Enabled.eq(true))
                .orderAsc(SiteDao.Properties.Name)
                .list();

        return sites;
    }

    /**
     * Enabled is not filtered here, so syncSites can match a locally disabled site and re-enable
     * it when the server has changes.
     */
    protected List<Site> getSitesThatHaveBeenUploaded(long orgId) {
        List<Site> sites = mSiteDao.queryBuilder()
                .where(SiteDao.Properties.CloudId.isNotNull())
                .where(SiteDao.Properties.OrgId.eq(orgId))
                .orderAsc(SiteDao.Properties.Name)
                .list();

        return sites;
    }

    /**
     * Sites go first so that new sites gain cloud ids. Then the boundaries and paths of uploaded
     * sites are pushed, and work orders are updated from the uploaded paths. Always returns true.
     */
    public boolean uploadNewData() {
        List<Site> sites = getSitesThatHaventBeenUploaded(mUserService.getLoggedInUser().getOrgId());
        uploadNewSites(sites);
        mBoundaryService.uploadedNewBoundariesForUploadedSites(mUserService.getLoggedInUser().getOrgId());
        List<Path> pathList = mPathService.uploadNewPathsForUploadedSites(mUserService.getLoggedInUser().getOrgId());
        mWorkOrderService.updateWorkOrdersForUploadedPaths(pathList);

        return true;
    }

    /**
     * Acts only on a non-null site in the logged-in user's org.
     */
    public void uploadNewDataToServerForCurrentSite(Site site) {

        if (site != null && site.getOrgId() == mUserService.getLoggedInUser().getOrgId()) {
            // A cloud id that is non-null and non-zero means the site is already on the server, so
            // only its new boundaries and paths are pushed. Otherwise the whole site and all its
            // children go through uploadNewSites.
            if (site.getCloudId() != null && site.getCloudId() != 0) {
                mBoundaryService.uploadNewBoundariesBySiteId(site.getOrgId(), site.getId());
                List<Path> pathList = mPathService.uploadNewPathsBySiteId(site.getOrgId(), site.getId());
                mWorkOrderService.updateWorkOrdersForUploadedPaths(pathList);
            } else {
                List<Site> oneSiteList = new ArrayList<>();
                oneSiteList.add(site);
                uploadNewSites(oneSiteList);
            }
        }
    }

    /**
     * Returns false before any upload if either configuration sync fails, and false if the site
     * list cannot be fetched. Otherwise returns true even when detail fetches fail.
     */
    public boolean syncSites() {

        if (!mVehicleConfigurationService.syncVehicleConfigurations()) {
            return false;
        }
        if(!mSprayerConfigurationService.syncSprayerConfigurations()){
            return false;
        }
        uploadNewData();

        ApiResponse<List<ApiSite>> apiResponse = mApiService.getSites();

        if (apiResponse.error) {
            return false;
        }

        List<Site> newSites = new ArrayList<>();
        List<Site> updatedSites = new ArrayList<>();
        List<Site> localSites = getSitesThatHaveBeenUploaded(mUserService.getLoggedInUser().getOrgId());

        // The model is read as a list whenever the error flag is false.
        for (ApiSite apiSite : apiResponse.model) {
            if (apiSite == null || apiSite.ID == null) {
                continue;
            }

            Site localSite = findLocalSite(localSites, apiSite.ID);

            if (localSite == null) {
                Log.e(TAG, "syncSites: local site not found + " + apiSite.ID );
                newSites.add(createSiteFromApiSite(apiSite));
            } else {
                // Each match is removed, so localSites ends up holding only the uploaded sites the
                // server no longer lists.
                localSites.remove(localSite);
                // Check localVersion and if this needs to be updated
                Date localModifiedDate = localSite.getCloudModifiedDate();
                Date siteApiModifiedDate = TimeHelper.getUTCDateFromTimestamp(apiSite.ModifiedDate);

                // A server date newer than the stored cloud date overwrites the local fields:
                // local 10:00, server 11:00 updates the site. Otherwise a device edit is checked:
                // server 10:00, device created 09:00 and modified 10:30 keeps the local fields but
                // re-enables the site and refetches its details.
                if (hasSiteChanged(siteApiModifiedDate, localModifiedDate)) {
                    localSite.setEnabled(true);
                    localSite = updateSiteWithApi(localSite, apiSite);
                    updatedSites.add(localSite);
                } else if (hasSiteChangedInDevice(localSite.getDeviceCreatedDate(),
                        localSite.getDeviceModifiedDate(), siteApiModifiedDate)) {
                    localSite.setEnabled(true);
                    updatedSites.add(localSite);
                }
            }
        }

        // New sites are inserted first so they get local ids; getSiteDetailsForNewSites skips any
        // site without one. The leftover local sites are disabled last.
        insertNewSites(newSites);
        getSiteDetailsForNewSites(newSites);
        getSiteDetailsForUpdatedSites(updatedSites);
        inactivateRemainingSites(localSites);

        return true;
    }



    /**
     * Skips entries that lack a cloud id or a local id, and ignores each fetch's result.
     */
    void getSiteDetailsForUpdatedSites(List<Site> sites) {
        if (sites != null) {
            for (Site site : sites) {
                if (site != null && site.getCloudId() != null && site.getId() != null) {
                    getSiteDetailsFromServer(site);
                }
            }
        }
    }

    /**
     * Returns false for a null site or an API error. On success the boundaries and then the paths
     * are reconciled, and the site fields are overwritten and saved.
     */
    public boolean getSiteDetailsFromServer(Site site) {
        if(site == null){
            return false;
        }
        ApiResponse<ApiSite> apiResponseSiteDetails = mApiService.getSiteDetails(site.getCloudId());
        if (!apiResponseSiteDetails.error) {
            // Drop the cached boundaries and paths so they are reloaded from the database.
            site.resetBoundaries();
            site.resetPaths();

            updateExistingBoundariesAndAddNewOnes(apiResponseSiteDetails.model.Boundaries, site);
            updateExistingPathsAndAddNewOnes(apiResponseSiteDetails.model.Paths, site);

            // This sets the cloud modified date to the server's, so the next syncSites sees no
            // server change until the server's date moves forward.
            updateSiteWithApi(site, apiResponseSiteDetails.model);
            mSiteDao.update(site);

            return true;
        }

        return false;
    }

    /**
     * Configuration syncs come first. A site uploaded by uploadNewDataToServerForCurrentSite gets
     * its cloud id set on this same instance, so its details are then fetched. Returns true when
     * the site is missing or still has no cloud id.
     */
    public boolean syncSiteDetailsById(long siteId){

        if (!mVehicleConfigurationService.syncVehicleConfigurations()) {
            return false;
        }
        if (!mSprayerConfigurationService.syncSprayerConfigurations()) {
            return false;
        }
        Site site = getSite(siteId);
        uploadNewDataToServerForCurrentSite(site);
        if(site != null  && site.getCloudId() != null && site.getCloudId() > 0){
            return getSiteDetailsFromServer(site);
        }else {
            return true;
        }
    }

    /**
     * Paths in the API list are added when no local path has that cloud id, and updated when one
     * does. Matched paths are removed from savedPaths, so what is left are local paths the server
     * did not return.
     */
    void updateExistingPathsAndAddNewOnes(List<ApiPath> apiPaths, Site currentSite) {
        List<Path> savedPaths = currentSite.getPaths();
        if (apiPaths != null) {
            for (ApiPath apiPath : apiPaths) {
                Path foundLocalPath = mPathService.getPathFromCloudId(savedPaths, apiPath.ID);
                // If not found, then add.
                if (foundLocalPath == null) {
                    mPathService.saveApiPath(currentSite.getId(), currentSite.getCloudId(), apiPath);
                } else {
                    savedPaths.remove(foundLocalPath);
                    mPathService.updateLocalPathWithApiPath(foundLocalPath, apiPath);
                }
            }
        }

        // Leftover paths without a cloud id were never uploaded and stay enabled. If apiPaths is
        // null, every uploaded path of the site is disabled.
        for (Path leftOverPath : savedPaths) {
            // Paths with cloudID that are no longer on the server get disabled locally
            if (leftOverPath.getCloudId() != null) {
                leftOverPath.setEnabled(false);
                leftOverPath.update();
            }
        }
    }

    /**
     * Works like the path reconciliation. Matched boundaries also get the site's cloud id before
     * being updated. Disabled leftover boundaries have their obstacles deleted through the
     * boundary service's obstacle DAO.
     */
    void updateExistingBoundariesAndAddNewOnes(List<ApiBoundary> apiBoundaries, Site currentSite) {
        List<Boundary> savedBoundaries = currentSite.getBoundaries();
        if (apiBoundaries != null) {
            for (ApiBoundary apiBoundary : apiBoundaries) {
                Boundary foundLocalBoundary = mBoundaryService.getBoundaryFromCloudId(savedBoundaries, apiBoundary.ID);
                // If not found, then add.
                if (foundLocalBoundary == null) {
                    mBoundaryService.saveApiBoundary(currentSite.getId(), currentSite.getCloudId(), apiBoundary);
                } else {
                    savedBoundaries.remove(foundLocalBoundary);
                    foundLocalBoundary.setCloudSiteId(currentSite.getCloudId());
                    mBoundaryService.updateLocalBoundaryWithApiBoundary(foundLocalBoundary, apiBoundary);
                }
            }
        }

        for (Boundary leftOverBoundary : savedBoundaries) {
            if (leftOverBoundary.getCloudId() != null) {
                leftOverBoundary.setEnabled(false);
                leftOverBoundary.update();
                if(leftOverBoundary.getObstacles() != null){
                    for(Obstacle obstacle : leftOverBoundary.getObstacles()){
                        mBoundaryService.mObstacleDao.delete(obstacle);
                    }
                }
            }
        }
    }

    /**
     * For each inserted new site, fetches details and stores the server's modified date. The site
     * row is saved before its boundaries and paths, which are keyed by the local id. If the fetch
     * fails, the cloud date stays unset, so the next syncSites finds hasSiteChanged true and
     * refetches the site.
     */
    protected void getSiteDetailsForNewSites(List<Site> sites) {
        if (sites != null) {
            for (Site site : sites) {
                if (site != null && site.getCloudId() != null) {
                    ApiResponse<ApiSite> apiResponseSiteDetails = mApiService.getSiteDetails(site.getCloudId());
                    if (!apiResponseSiteDetails.error && site.getId() != null) {
                        site.setCloudModifiedDate(TimeHelper.getUTCDateFromTimestamp(apiResponseSiteDetails.model.ModifiedDate));
                        mSiteDao.update(site);
                        mBoundaryService.saveApiBoundaries(apiResponseSiteDetails.model.Boundaries, site.getId(), site.getCloudId());
                        mPathService.saveApiPaths(apiResponseSiteDetails.model.Paths, site.getId(), site.getCloudId());
                    }
                }
            }
        }
    }

    /**
     * Server date null gives false, local date null gives true, and otherwise only a strictly
     * later server date counts. Equal dates count as unchanged.
     */
    protected boolean hasSiteChanged(Date siteApiModifiedDate, Date localModifiedDate) {
        if (siteApiModifiedDate == null) {
            return false;
        } else if (localModifiedDate == null){
            return true;
        } else {
            return siteApiModifiedDate.after(localModifiedDate);
        }
    }
    /**
     * syncSites passes the server's modified date as the third argument. True only when the device
     * modified date is strictly after the device created date and also after that third date, or
     * that date is null.
     */
    protected boolean hasSiteChangedInDevice(Date createdDate, Date updatedDate, Date localModifiedDate) {
        if(updatedDate !=null && updatedDate.after(createdDate)){
            if (localModifiedDate != null){
                return updatedDate.after(localModifiedDate);
            }else {
                return true;
            }
        }else {
            return false;
        }

    }

    /**
     * A site whose upload fails keeps a null cloud id, and its children are skipped. Otherwise all
     * its boundaries with obstacles and all its paths are uploaded, and work orders are updated
     * from the returned paths.
     */
    void uploadNewSites(List<Site> sites) {
        if (sites != null) {
            for (Site site : sites) {

                Site updatedSite = uploadSite(site);

                if (updatedSite.getCloudId() != null) {
                    mBoundaryService.uploadBoundariesAndObstacles(updatedSite.getBoundaries(), updatedSite.getCloudId());
                    List<Path> pathList = mPathService.uploadPaths(updatedSite.getPaths(), updatedSite.getCloudId());
                    mWorkOrderService.updateWorkOrdersForUploadedPaths(pathList);
                }

            }
        }

    }

    /**
     * Takes a non-null list and disables each site, then writes them all in one transaction.
     */
    void inactivateRemainingSites(List<Site> sites) {
        for (Site site : sites) {
            site.setEnabled(false);
        }
        updateChangedSites(sites);
    }

    void updateChangedSites(List<Site> sites) {
        mSiteDao.updateInTx(sites);
    }

    /**
     * Overwrites the name, coordinates, notes, customer and both cloud dates, and returns the same
     * instance without saving it. In syncSites the save happens in getSiteDetailsFromServer.
     */
    Site updateSiteWithApi(Site site, ApiSite apiSite) {
        // Set other fields from api response
        site.setName(apiSite.Name);
        site.setLatitude(apiSite.Latitude);
        site.setLongitude(apiSite.Longitude);
        site.setNotes(apiSite.Notes);
        site.setCustomerName(apiSite.CustomerName);
        site.setCloudCreatedDate(TimeHelper.getUTCDateFromTimestamp(apiSite.CreatedDate));
        site.setCloudModifiedDate(TimeHelper.getUTCDateFromTimestamp(apiSite.ModifiedDate));
        return site;
    }

    /**
     * A null or empty list is a no-op. Passing true to insertInTx writes the new keys back into
     * the entities, which the getId() checks after insertion rely on.
     */
    protected void insertNewSites(List<Site> sites) {
        if(sites == null || sites.size() == 0){
            return;
        }
        Log.e(TAG, "insertNewSites: " );
        mSiteDao.insertInTx(sites, true);
    }

    /**
     * The cloud org id comes from the API, while the local org id comes from the logged-in user.
     * The cloud modified date is left unset; getSiteDetailsForNewSites fills it in. Nothing is
     * inserted here.
     */
    protected Site createSiteFromApiSite(ApiSite apiSite) {
        User user = mUserService.getLoggedInUser();
        Site site = new Site();
        site.setEnabled(true);
        site.setCloudId(apiSite.ID);
        site.setCloudOrgId(apiSite.OrganizationID);
        site.setOrgId(user.getOrgId());
        site.setName(apiSite.Name);
        site.setLatitude(apiSite.Latitude);
        site.setLongitude(apiSite.Longitude);
        site.setNotes(apiSite.Notes);
        site.setCustomerName(apiSite.CustomerName);
        if (apiSite.CreatedDate != null) {
            site.setCloudCreatedDate(TimeHelper.getUTCDateFromTimestamp(apiSite.CreatedDate));
        }
        Date currentUtcDate = TimeHelper.getUtcCurrentDate();
        site.setDeviceCreatedDate(currentUtcDate);
        site.setDeviceModifiedDate(currentUtcDate);

        return site;
    }

    /**
     * Linear scan that returns the first site whose cloud id equals the given id, or null.
     */
    protected Site findLocalSite(List<Site> localSites, long apiSiteId) {
        for (Site site : localSites) {
            if (site != null && site.getCloudId() != null && site.getCloudId().equals(apiSiteId)) {
                return site;
            }
        }
        return null;
    }

    /**
     * Deletion is soft: the site is disabled locally only after the server call succeeds. A site
     * with no cloud id skips the call and is judged by a fresh ApiResponse's error flag. A missing
     * site returns true.
     */
    public boolean deleteSite(long siteId) {
        Site site = mSiteDao.load(siteId);
        if (site != null) {
            ApiResponse response = new ApiResponse<>();
            if (site.getCloudId() != null) {
                response = mApiService.deleteSite(site.getCloudId());
            }

            if (!response.error) {
                site.setEnabled(false);
                mSiteDao.update(site);
            } else {
                return false;
            }

        }
        return true;
    }

    /**
     * Replaces the stored row's fields with those of the given site by giving it the local id of
     * the enabled row with this cloud id. unique() throws if more than one row matches. Returns
     * false for a null site or no match.
     */
    protected boolean updateLocalSiteByCloudId(long cloudId, Site site) {
        if (site == null) {
            Log.w(TAG, "Null site info passed to update local site. Ignoring request.");
            return false;
        }

        Site siteToUpdate = mSiteDao.queryBuilder()
                .where(SiteDao.Properties.Enabled.eq(true))
                .where(SiteDao.Properties.CloudId.eq(cloudId))
                .unique();

        if (siteToUpdate == null) {
            Log.w(TAG, "Site to update not found with site cloud id: " + cloudId);
            return false;
        }

        long localId = siteToUpdate.getId();

        Log.i(TAG, "Updating site with cloud id: " + cloudId);

        site.setId(localId);

        site.setEnabled(true);

        mSiteDao.update(site);

        return true;
    }

    /**
     * Counts only enabled rows with this cloud id.
     */
    public boolean doesLocalSiteExistByCloudId(long cloudId) {
        long count = mSiteDao.queryBuilder()
                .where(SiteDao.Properties.Enabled.eq(true))
                .where(SiteDao.Properties.CloudId.eq(cloudId))
                .count();

        return count > 0;
    }

    /**
     * Null for a null cloud id or when no enabled site has it.
     */
    public Long getLocalIdFromCloudId(Long cloudId) {
        if (cloudId == null) {
            return null;
        }

        Site site = mSiteDao.queryBuilder()
                .where(SiteDao.Properties.Enabled.eq(true))
                .where(SiteDao.Properties.CloudId.eq(cloudId))
                .unique();

        if (site != null && site.getId() != null) {
            return site.getId();
        }

        return null;
    }

    public long getSiteCount() {
        return mSiteDao.queryBuilder()
                .where(SiteDao.Properties.Enabled.eq(true))
                .count();
    }

    /**
     * The two product path counts are filtered by the user's org. The plain path and site counts
     * are not filtered here.
     */
    public DashboardViewModel getDashboardViewModel() {
        DashboardViewModel dashboardViewModel = new DashboardViewModel();
        dashboardViewModel.PathCount = mPathService.getPathCount();
        dashboardViewModel.SiteCount = getSiteCount();
        long usersOrgId = mUserService.getLoggedInUser().getOrgId();

        dashboardViewModel.SmartApplyPathCount = mPathService.getPathCountByProductId(ProductType.SMART_APPLY.getNumericValue(), usersOrgId);
        dashboardViewModel.SmartCutPathCount = mPathService.getPathCountByProductId(ProductType.SMART_CUT.getNumericValue(), usersOrgId);

        dashboardViewModel.WorkOrderInProgressCount = mWorkOrderService.getWorkOrderInProgressCount();
        // The total is in-progress plus not-started, for example 3 + 5 = 8.
        dashboardViewModel.WorkOrderTotalCount = dashboardViewModel.WorkOrderInProgressCount + mWorkOrderService.getWorkOrderNotStartedCount();
        dashboardViewModel.WorkOrderPercentComplete = mWorkOrderService.getUsersQuickWorkOrderPercentage();

        return dashboardViewModel;
    }

    /**
     * Filtering applies only to a non-null work order that has a boundary type but no site. Every
     * other case, including a null work order, returns all active sites.
     */
    public List<Site> getSitesForWorkOrder(WorkOrder workOrder) {
        List<Site> siteList = null;

        if (workOrder != null && workOrder.getSite() == null
                && workOrder.getBoundaryType() != null) {
            // A rough boundary type lists every site having any non-zero boundary type, sorted by
            // name. Any other type lists only sites with a boundary of that exact type.
            if (!mBoundaryService.isBoundaryTypeRough(workOrder)) {
                siteList = getSitesHavingBoundaryType(workOrder.getBoundaryType());
            } else {
                siteList = getAllActiveSitesHavingBoundaryType(true);
            }
        } else {
            siteList = getAllActiveSites();
        }
        return siteList;
    }

    /**
     * Needs a non-null boundaryType. The raw condition repeats the type filter and groups by site
     * so each matching site appears once.
     */
    protected List<Site> getSitesHavingBoundaryType(BoundaryType boundaryType) {

        QueryBuilder<Site> queryBuilder = mSiteDao.queryBuilder();
        queryBuilder
                .where(SiteDao.Properties.Enabled.eq(true))
                .orderAsc(SiteDao.Properties.Name);

        Join boundaryJoin = queryBuilder.join(SiteDao.Properties.Id, Boundary.class, BoundaryDao.Properties.SiteId);
        boundaryJoin
                .where(BoundaryDao.Properties.Enabled.eq(true));
        boundaryJoin
                .where(BoundaryDao.Properties.BoundaryTypeId.eq(boundaryType.getId()));
        // Raw condition also groups by site so each site is returned once
        boundaryJoin
                .where(new WhereCondition.StringCondition("J1.BOUNDARY_TYPE_ID = '" + boundaryType.getId()
                        + "' GROUP BY J1.SITE_ID"));

        return queryBuilder.list();
    }
}
