/*
 * Keeps spraying configurations in the local greenDAO database in step with the server API for the
 * logged-in user's organization. A sync first uploads local rows that have no cloud id, then
 * fetches the server list and merges each entry by cloud id, with the newer modified date winning.
 * It then re-uploads rows edited locally after the server copy, and deletes or disables previously
 * uploaded rows the server no longer returns. Local queries filter on the current user's cloud org
 * id, read from UserService on every call. The active configuration id lives in shared
 * preferences, and boom configurations are handed to BoomConfigurationService once the parent row
 * has an id.
 */
package com.pelvirel.spraying.services;

import android.util.Log;

import com.pelvirel.data.api.ApiService;
import com.pelvirel.data.api.models.ApiBoomConfiguration;
import com.pelvirel.data.api.models.ApiResponse;
import com.pelvirel.data.api.models.ApiSprayingConfiguration;
import com.pelvirel.greendao.BoomConfiguration;
import com.pelvirel.greendao.Path;
import com.pelvirel.greendao.SprayingConfiguration;
import com.pelvirel.greendao.SprayingConfigurationDao;
import com.pelvirel.greendao.User;
import com.pelvirel.helpers.TimeHelper;
import com.pelvirel.services.UserService;
import com.pelvirel.utilities.SharedPreferenceService;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SprayerConfigurationService {

    protected SprayingConfigurationDao mSprayingConfigDao;
    protected BoomConfigurationService mBoomConfigurationService;
    protected ApiService mApiService;
    protected SharedPreferenceService mSharedPreferenceService;
    private UserService mUserService;
    /**
     * Logged-in user as read at construction; it does not follow later logins, and the methods
     * below ask mUserService again instead.
     */
    private User mUser;
    private EventBus mEventBus;

    private static final String TAG = "SprayerConfigurationService";

    public SprayerConfigurationService(UserService userService, ApiService apiService, SprayingConfigurationDao dao, BoomConfigurationService boomConfigurationService, EventBus eventBus, SharedPreferenceService sharedPreferenceService) {
        mUserService = userService;
        mApiService = apiService;
        mSprayingConfigDao = dao;
        mEventBus = eventBus;
        mSharedPreferenceService = sharedPreferenceService;
        mBoomConfigurationService = boomConfigurationService;

        mUser = mUserService.getLoggedInUser();
    }

    /////////////////////////
    // Sync methods
    /////////////////////////

    protected boolean hasConfigurationChanged(Date localModifiedDate, Date cloudModifiedDate) {
        // True when the first date is strictly later than the second, or when the first exists but
        // the second is null; a null first date always gives false. Example: 10:05 against 10:00
        // gives true, and equal dates give false. Callers swap the argument order depending on
        // whether they ask "is local newer" or "is server newer".
        if (localModifiedDate != null) {
            if (cloudModifiedDate != null) {
                return localModifiedDate.after(cloudModifiedDate);
            }
            return true;
        }
        return false;
    }

    /**
     * Needs the parent's local row id, so the parent must already be inserted.
     */
    protected void saveBoomConfigurationsFromApi(List<ApiBoomConfiguration> apiBoomConfigurations, long sprayingConfigId) {
        mBoomConfigurationService.saveApiBoomConfigurationsToLocalDb(apiBoomConfigurations, sprayingConfigId);
    }

    /**
     * A null or non-positive id means the row is new: it is inserted with the device created date
     * set to now, and an insert returning 0 or less counts as failure. An existing row is written
     * only when isUpdate is true, which also stamps the device modified date. With isUpdate false,
     * an existing row is left untouched and still reports success, so uploads can push stored rows
     * without moving their modified date.
     */
    protected boolean saveSprayerConfigurationToLocalDb(SprayingConfiguration config, boolean isUpdate) {
        boolean success = true;
        long result = -1;

        if (config.getId() == null || config.getId() <= 0) {
            config.setDeviceCreatedDate(TimeHelper.getUtcCurrentDate());
            result = mSprayingConfigDao.insert(config);
            if (result <= 0) {
                success = false;
            }
        } else {
            if (isUpdate) {
                config.setDeviceModifiedDate(TimeHelper.getUtcCurrentDate());
                config.update();
            }
        }

        return success;
    }

    private ApiSprayingConfiguration createApiSprayingConfig(SprayingConfiguration config) {
        ApiSprayingConfiguration apiSprayingConfigurationToCreate = new ApiSprayingConfiguration();

        // ID is set only for configs that already have a positive cloud id; for never-uploaded
        // configs it is left at its default.
        if (config.getCloudId() != null && config.getCloudId() > 0) {
            apiSprayingConfigurationToCreate.ID = config.getCloudId();
        }

        apiSprayingConfigurationToCreate.Description = config.getDescription();
        apiSprayingConfigurationToCreate.AntennaXOffsetMeters = config.getAntennaXOffsetMeters();
        apiSprayingConfigurationToCreate.AntennaYOffsetMeters = config.getAntennaYOffsetMeters();
        apiSprayingConfigurationToCreate.NumberOfNozzles = config.getNumberOfNozzles();
        apiSprayingConfigurationToCreate.NozzleSpacingMeters = config.getNozzleSpacingMeters();
        apiSprayingConfigurationToCreate.NozzleSprayWidthMeters = config.getNozzleSprayWidthMeters();
        // Requires a logged-in user. The organization sent is the current user's, not the
        // CloudOrgId stored on the config.
        apiSprayingConfigurationToCreate.OrganizationID = mUserService.getLoggedInUser().getCloudOrgId();
        apiSprayingConfigurationToCreate.BoomConfigurations = mBoomConfigurationService.createApiBoomConfigurationsList(config.getBoomConfigurations());
        apiSprayingConfigurationToCreate.RateController = config.getUseRateControl();
        apiSprayingConfigurationToCreate.NozzlePercentage = config.getNozzlePercentage();
        apiSprayingConfigurationToCreate.NozzlePressure = config.getNozzlePressure();
        apiSprayingConfigurationToCreate.NozzleFlow = config.getNozzleFlow();
        apiSprayingConfigurationToCreate.NumPwmRateSolenoids = config.getNumOfPwmRateSolenoids();
        apiSprayingConfigurationToCreate.ApplicationRate = config.getApplicationRate();
        apiSprayingConfigurationToCreate.IncludeDisabledNozzles = config.getIncludeDisabledNozzles();
        apiSprayingConfigurationToCreate.RateSolenoidPressure = config.getRateSolenoidPressure();
        apiSprayingConfigurationToCreate.RateSolenoidFlow = config.getRateSolenoidFlow();


        return apiSprayingConfigurationToCreate;
    }

    /////////////////////////
    // LocalDb methods
    /////////////////////////

    public SprayingConfiguration getSprayingConfigurationFromLocalDb(long sprayingConfigId) {
        // Scoped to the current org, so an id belonging to another org returns null. greenDAO's
        // unique() returns null when no row matches.
        SprayingConfiguration sprayingConfiguration = mSprayingConfigDao.queryBuilder()
                .where(SprayingConfigurationDao.Properties.CloudOrgId.eq(getCurrentUserOrgCloudId()))
                .where(SprayingConfigurationDao.Properties.Id.eq(sprayingConfigId))
                .build()
                .unique();

        return sprayingConfiguration;
    }

    public SprayingConfiguration getSprayingConfigurationByCloudIdFromLocalDb(long cloudId) {
        SprayingConfiguration sprayingConfiguration = mSprayingConfigDao.queryBuilder()
                .where(SprayingConfigurationDao.Properties.CloudOrgId.eq(getCurrentUserOrgCloudId()))
                .where(SprayingConfigurationDao.Properties.CloudId.eq(cloudId))
                .build()
                .unique();

        return sprayingConfiguration;

    }

    public List<SprayingConfiguration> getSprayingConfigurationsFromLocalDb() {
        return getAllConfigQuery().list();
    }

    /**
     * Rows in the current org with a null CloudId have never received a server id and are the ones
     * the first sync step uploads.
     */
    protected List<SprayingConfiguration> getLocalConfigsThatNeedToBeUploaded() {
        List<SprayingConfiguration> localConfigNeedingUpload;

        QueryBuilder<SprayingConfiguration> query = mSprayingConfigDao.queryBuilder();

        query.where(SprayingConfigurationDao.Properties.CloudOrgId.eq(getCurrentUserOrgCloudId()))
                .where(SprayingConfigurationDao.Properties.CloudId.isNull());

        // LOG_SQL is a static greenDAO flag; it is switched on only around this query so that only
        // this SQL is logged.
        QueryBuilder.LOG_SQL = true;
        localConfigNeedingUpload = query.build().list();
        QueryBuilder.LOG_SQL = false;

        return localConfigNeedingUpload;
    }

    /**
     * Rows with a cloud id; sync uses them to find configs the server has stopped returning.
     */
    protected List<SprayingConfiguration> getLocalConfigsThatHaveBeenUploaded() {
        List<SprayingConfiguration> localConfigNeedingUpload;

        QueryBuilder<SprayingConfiguration> query = mSprayingConfigDao.queryBuilder();

        query.where(SprayingConfigurationDao.Properties.CloudOrgId.eq(getCurrentUserOrgCloudId()))
                .where(SprayingConfigurationDao.Properties.CloudId.isNotNull());

        QueryBuilder.LOG_SQL = true;
        localConfigNeedingUpload = query.list();
        QueryBuilder.LOG_SQL = false;

        return localConfigNeedingUpload;
    }


    /**
     * Org-scoped list ordered by description ascending, used for the full listing.
     */
    protected Query getAllConfigQuery() {
        Query<SprayingConfiguration> query = mSprayingConfigDao.queryBuilder()
                .where(SprayingConfigurationDao.Properties.CloudOrgId.eq(getCurrentUserOrgCloudId()))
                .orderAsc(SprayingConfigurationDao.Properties.Description).build();


        return query;
    }

    /**
     * Returns the active SprayingConfiguration, or null if none is selected.
     */
    public SprayingConfiguration getActiveSprayingConfiguration() {

        // An id of 0 or less from preferences means nothing is selected. Otherwise the row is
        // loaded by primary key with no org filter.
        long id = getActiveSprayingConfigurationId();
        if (id > 0) {

            return mSprayingConfigDao.load(id);
        } else {
            Log.e(TAG, "====BAD CONFIG DETECTED=====");
            return null;
        }

    }

    /**
     * Get the currently selected Spraying Configuration ID
     */
    public long getActiveSprayingConfigurationId() {
        return mSharedPreferenceService.getActiveSprayingConfigurationId();
    }

    /**
     * Persist the active Spraying Configuration ID
     */
    public void setActiveSprayingConfigurationId(Long id) {
        mSharedPreferenceService.setActiveSprayingConfigurationId(id);
    }

    private long getCurrentUserOrgIdLocal() {
        // Falls back to 0 when nobody is logged in.
        return mUserService.getLoggedInUser() == null ? 0 : mUserService.getLoggedInUser().getOrgId();
    }

    protected String getCurrentUserOrgCloudId() {
        // Falls back to an empty string when nobody is logged in; every org-filtered query in this
        // class uses this value.
        return mUserService.getLoggedInUser() == null ? "" : mUserService.getLoggedInUser().getCloudOrgId();
    }


    ////////////////////
    // Misc methods
    ////////////////////

    public boolean isNozzlesEqualBoomNozzles(SprayingConfiguration config, int numberOfNozzleCount) {
        // A config whose booms hold no nozzles accepts any count. Example: two booms of 4 nozzles
        // give 8, so 8 returns true and 6 returns false.
        int boomNozzlesCount = getBoomNozzlesCount(config);
        if (boomNozzlesCount > 0) {
            return boomNozzlesCount == numberOfNozzleCount;
        } else {
            return true;
        }
    }

    public int getBoomNozzlesCount(SprayingConfiguration sprayingConfig) {
        // Gives 0 for a null config, an unsaved config (null or non-positive id) or one with no
        // booms. Otherwise it sums each boom's nozzle count.
        if (sprayingConfig != null && sprayingConfig.getId() != null && sprayingConfig.getId() > 0 && sprayingConfig.getBoomConfigurations().size() > 0) {
            int count = 0;
            for (BoomConfiguration boomConfig : sprayingConfig.getBoomConfigurations()) {
                count += boomConfig.getNumberOfNozzles();
            }
            return count;
        } else {
            return 0;
        }
    }

    /////////////////////////
    // Sync methods
    /////////////////////////

    public boolean syncSprayerConfigurations() {

        // push local changes to server
        List<SprayingConfiguration> localConfigsNeedingUpload = getLocalConfigsThatNeedToBeUploaded();
        // Uploading first gives new rows a cloud id, so when the fetch returns them they are
        // matched by cloud id rather than inserted a second time.
        uploadConfigurations(localConfigsNeedingUpload);

        // get remote changes from server
        ApiResponse apiResponse = mApiService.fetchSprayingConfiguration();
        // A failed fetch returns false, but the uploads above have already been sent.
        if (!apiResponse.error) {
            // Snapshot of uploaded rows. Each server config that matches an existing row removes
            // that row, so what remains are rows the server no longer returns. Removal depends on
            // equals between this list's entries and the object returned by
            // saveUpdateApiSprayerConfigurationToDb.
            List<SprayingConfiguration> localConfigsPreviouslyUploaded = getLocalConfigsThatHaveBeenUploaded();
            List<SprayingConfiguration> sprayingConfigurationsUpdatedLocally = new ArrayList<>();
            // The response model is cast unchecked to a list of API configs.
            List<ApiSprayingConfiguration> apiSprayingConfigurations = (List<ApiSprayingConfiguration>) apiResponse.model;
            for (ApiSprayingConfiguration apiSprayingConfig : apiSprayingConfigurations) {
                SprayingConfiguration localSprayingConfiguration = saveUpdateApiSprayerConfigurationToDb(apiSprayingConfig);
                // Null comes back for configs that were just inserted from the server, so only
                // rows that already existed locally take part in the removal and re-upload checks.
                if (localSprayingConfiguration != null) {
                    // we will remove this config from list of locally uploaded config because we just pulled from server
                    localConfigsPreviouslyUploaded.remove(localSprayingConfiguration);


                    // Here we are checking to see if local configuration were before or after the server configuration
                    if (hasConfigurationChanged(localSprayingConfiguration.getDeviceModifiedDate(), TimeHelper.getUTCDateFromTimestamp(apiSprayingConfig.ModifiedDate))) {
                        // After a merge that copied server values, the device modified date equals
                        // the server ModifiedDate and nothing is added. A row that kept its newer
                        // local edit (for example local 10:10 against server 10:05) is queued for
                        // upload.
                        sprayingConfigurationsUpdatedLocally.add(localSprayingConfiguration);
                    }
                }
            }


            if (sprayingConfigurationsUpdatedLocally.size() > 0) {
                // Goes through createOrUpdateSprayerConfiguration with isEdit false, so the local
                // modified date is not restamped.
                uploadConfigurations(sprayingConfigurationsUpdatedLocally);
            }

            // previously uploaded configs that the server no longer returns are deleted or disabled locally
            if (localConfigsPreviouslyUploaded.size() > 0) {
                inactiveSprayerConfigurations(localConfigsPreviouslyUploaded);
            }

        } else {
            return false;
        }

        return true;

    }

    /**
     * Runs per row locally only; no server call is made.
     */
    protected void inactiveSprayerConfigurations(List<SprayingConfiguration> sprayingConfigurations) {
        for (SprayingConfiguration sprayConfig : sprayingConfigurations) {
            onSprayerConfigurationDeleted(sprayConfig);
        }

    }

    public void uploadConfigurations(List<SprayingConfiguration> configurations) {
        // push local changes to server
        for (SprayingConfiguration sprayingConfig : configurations) {
            // isEdit false leaves stored rows as they are, and rows without a local id are
            // inserted before upload.
            createOrUpdateSprayerConfiguration(sprayingConfig, false);
        }
    }

    /**
     * Order matters: the local save comes first so the row has an id and paths and booms can be
     * reached, and a failed save sends nothing. If the API call fails, the row keeps whatever
     * cloud id it had; a row with no cloud id is picked up again by the next sync.
     */
    public boolean createOrUpdateSprayerConfiguration(final SprayingConfiguration config, boolean isEdit) {
        if (saveSprayerConfigurationToLocalDb(config, isEdit)) {

            ApiResponse apiResponse = mApiService.createOrUpdateSprayerConfiguration(createApiSprayingConfig(config));
            if (!apiResponse.error) {
                // set the configs cloud id
                Long cloudId = (Long) apiResponse.model;
                // On success the response model is the server id, cast to Long.
                config.setCloudId(cloudId);
                config.update();


                //now take the cloud Id of the config and assign it to all paths that are using that config
                List<Path> pathsAssociatedWithConfig = config.getPaths();
                for (Path p : pathsAssociatedWithConfig) {
                    // Each path using this config is stamped with the new server id.
                    p.setCloudOrgSprayerConfigurationId(config.getCloudId());
                    p.update();
                }

                // Upload boom configs associated with this config
                if (config.getBoomConfigurations() != null) {
                    // Boom upload runs only after the config's cloud id has been stored.
                    mBoomConfigurationService.processUploadBoomConfigurationsToServer(config);
                }

                return true;
            }
        }

        return false;
    }

    public SprayingConfiguration saveUpdateApiSprayerConfigurationToDb(ApiSprayingConfiguration apiSprayingConfiguration) {
        // find db version by cloud id
        SprayingConfiguration localSprayingConfig = getSprayingConfigurationByCloudIdFromLocalDb(apiSprayingConfiguration.ID);
        if (localSprayingConfig == null) {
            // If config not found locally we will create it
            SprayingConfiguration newSprayingConfig = new SprayingConfiguration();
            // New rows are filled from the API, inserted, and then get their booms using the
            // generated id. The method still returns null for them, since localSprayingConfig
            // stays null.
            createSprayerConfigurationFromApi(newSprayingConfig, apiSprayingConfiguration);
            // The insert path overwrites the server-derived device created date with now. The
            // return value is not checked.
            saveSprayerConfigurationToLocalDb(newSprayingConfig, false);
            saveBoomConfigurationsFromApi(apiSprayingConfiguration.BoomConfigurations, newSprayingConfig.getId());

        } else {
            // If found, update it only when the server version is newer than the local one
            if (hasConfigurationChanged(TimeHelper.getUTCDateFromTimestamp(apiSprayingConfiguration.ModifiedDate), localSprayingConfig.getDeviceModifiedDate())) {
                // The server date comes first here: the row is overwritten when the server is
                // newer or the local modified date is null. Example: server 10:05 against local
                // 10:00 overwrites; local 10:10 keeps local values.
                createSprayerConfigurationFromApi(localSprayingConfig, apiSprayingConfiguration);
                // This calls update() directly rather than saveSprayerConfigurationToLocalDb, so
                // the device modified date keeps the server value instead of now. That is what
                // makes the comparison in syncSprayerConfigurations give false afterwards.
                localSprayingConfig.update();
                saveBoomConfigurationsFromApi(apiSprayingConfiguration.BoomConfigurations, localSprayingConfig.getId());

            }
        }

        return localSprayingConfig;
    }

    public boolean deleteSprayerConfig(SprayingConfiguration sprayingConfig) {
        // need to delete on the API
        // then if successful need to mark config as deleted from local database

        if (getActiveSprayingConfigurationId() == sprayingConfig.getId()) {
            // Resets the active id to 0, which getActiveSprayingConfiguration treats as nothing
            // selected; this happens before the server call and stays even if the delete fails.
            mSharedPreferenceService.setActiveSprayingConfigurationId(0);
        }

        // Configs that never reached the server are removed locally with no API call. A failed API
        // delete leaves the local row and returns false.
        if (sprayingConfig.getCloudId() != null && sprayingConfig.getCloudId() != 0) {
            ApiResponse apiResponse = mApiService.deleteSprayerConfiguration(sprayingConfig.getCloudId());
            if (!apiResponse.error) {

                onSprayerConfigurationDeleted(sprayingConfig);
            } else {
                return false;
            }
        } else {

            onSprayerConfigurationDeleted(sprayingConfig);
        }

        return true;
    }

    protected void onSprayerConfigurationDeleted(SprayingConfiguration sprayerConfig) {
        // Rows still referenced by paths are kept but disabled so those paths keep their config.
        // Otherwise the row is deleted and its booms are removed by the id still held on the
        // object.
        if (sprayerConfig.getPaths().size() == 0) {
            mSprayingConfigDao.delete(sprayerConfig);
            mBoomConfigurationService.deleteBoomConfigurationsFromLocalDb(sprayerConfig.getId());
        } else {
            sprayerConfig.setEnabled(false);
            sprayerConfig.update();
        }
    }

    /**
     * Copies every API field onto the entity without saving it. Both cloud and device dates come
     * from the server timestamps, so the device modified date equals the server ModifiedDate. A
     * null description becomes an empty string. OrgId is the current user's local org, while
     * CloudOrgId comes from the API.
     */
    protected SprayingConfiguration createSprayerConfigurationFromApi(SprayingConfiguration localSprayingConfig, ApiSprayingConfiguration apiSprayingConfig) {

        localSprayingConfig.setCloudId(apiSprayingConfig.ID);
        localSprayingConfig.setNozzleSpacingMeters(apiSprayingConfig.NozzleSpacingMeters);
        localSprayingConfig.setNozzleSprayWidthMeters(apiSprayingConfig.NozzleSprayWidthMeters);
        localSprayingConfig.setNumberOfNozzles(apiSprayingConfig.NumberOfNozzles);
        localSprayingConfig.setAntennaXOffsetMeters(apiSprayingConfig.AntennaXOffsetMeters);
        localSprayingConfig.setAntennaYOffsetMeters(apiSprayingConfig.AntennaYOffsetMeters);
        localSprayingConfig.setDescription(apiSprayingConfig.Description == null ? "" : apiSprayingConfig.Description);
        localSprayingConfig.setUseRateControl(apiSprayingConfig.RateController);
        localSprayingConfig.setNozzlePercentage(apiSprayingConfig.NozzlePercentage);
        localSprayingConfig.setOrgId(getCurrentUserOrgIdLocal());
        localSprayingConfig.setCloudOrgId(apiSprayingConfig.OrganizationID);
        localSprayingConfig.setCloudCreatedDate(TimeHelper.getUTCDateFromTimestamp(apiSprayingConfig.CreatedDate));
        localSprayingConfig.setCloudModifiedDate(TimeHelper.getUTCDateFromTimestamp(apiSprayingConfig.ModifiedDate));
        localSprayingConfig.setDeviceCreatedDate(TimeHelper.getUTCDateFromTimestamp(apiSprayingConfig.CreatedDate));
        localSprayingConfig.setDeviceModifiedDate(TimeHelper.getUTCDateFromTimestamp(apiSprayingConfig.ModifiedDate));
        localSprayingConfig.setEnabled(true);
        // For rows already in the database, the cached boom list is cleared and stored booms are
        // deleted, because callers then save the API's booms in their place.
        if (localSprayingConfig.getId() != null && localSprayingConfig.getId() > 0) {
            localSprayingConfig.resetBoomConfigurations();
            mBoomConfigurationService.deleteBoomConfigurationsFromLocalDb(localSprayingConfig.getId());
        }

        localSprayingConfig.setNozzlePressure(apiSprayingConfig.NozzlePressure);
        localSprayingConfig.setNozzleFlow(apiSprayingConfig.NozzleFlow);
        localSprayingConfig.setNumOfPwmRateSolenoids(apiSprayingConfig.NumPwmRateSolenoids);
        localSprayingConfig.setApplicationRate(apiSprayingConfig.ApplicationRate);
        localSprayingConfig.setIncludeDisabledNozzles(apiSprayingConfig.IncludeDisabledNozzles);
        localSprayingConfig.setRateSolenoidFlow(apiSprayingConfig.RateSolenoidFlow);
        localSprayingConfig.setRateSolenoidPressure(apiSprayingConfig.RateSolenoidPressure);

        return localSprayingConfig;
    }

    public Long getLocalIdFromCloudId(long cloudId) {
        // Unlike the other lookups, this one has no org filter.
        SprayingConfiguration config = mSprayingConfigDao.queryBuilder()
                .where(SprayingConfigurationDao.Properties.CloudId.eq(cloudId)).unique();

        // Null when no row has this cloud id.
        return config != null && config.getId() != null ? config.getId() : null;
    }

    public void refreshSprayingConfiguration(SprayingConfiguration sprayingConfig) {
        // A null config is ignored. Resetting drops the cached boom list so the next access
        // reloads it, and detaching removes the entity from the DAO session cache so the next load
        // reads fresh from the database.
        if (sprayingConfig != null) {
            // Refresh boom configurations on model
            sprayingConfig.resetBoomConfigurations();

            // Flush from local session cache
            mSprayingConfigDao.detach(sprayingConfig);
        }
    }
}
