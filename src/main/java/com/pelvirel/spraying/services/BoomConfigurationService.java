package com.pelvirel.spraying.services;

import android.util.Log;

import com.synerix.utils.ApplicationBus;
import com.pelvirel.data.api.ApiService;
import com.pelvirel.data.api.models.ApiBoomConfiguration;
import com.pelvirel.greendao.BoomConfiguration;
import com.pelvirel.greendao.BoomConfigurationDao;
import com.pelvirel.greendao.SprayingConfiguration;
import com.pelvirel.greendao.SprayingConfigurationDao;
import com.pelvirel.helpers.TimeHelper;
import com.pelvirel.utilities.AppUtils;

import de.greenrobot.dao.query.DeleteQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * Boom Configuration services will provide methods for interaction
 * with the boom configurations api and the local Db boom config table
 *
 */
public class BoomConfigurationService {

    // Properties
    private ApiService mApiService;
    private BoomConfigurationDao boomConfigurationDao;
    private static final String TAG = "BoomConfigService";

    /** Constructor, stores the api service and the boom configuration dao. */
    public BoomConfigurationService(ApiService apiService, BoomConfigurationDao boomConfigurationDao) {
        mApiService = apiService;
        this.boomConfigurationDao = boomConfigurationDao;
    }


    /**
     * Save a boom configuration to the local Db
     * @param configuration the configuration to be persisted
     * @return true if the configuration was saved, otherwise false
     */
    public boolean saveBoomConfigurationToLocalDb(BoomConfiguration configuration) {
        // Only a positive id counts as an existing row; a null or 0 id is inserted and gets a
        // created date instead of a modified date.
        if (configuration.getId() != null && configuration.getId() > 0) {
            // The configuration exists on local Db, update the existing record
            configuration.setDeviceModifiedDate(TimeHelper.getUtcCurrentDate());
            boomConfigurationDao.update(configuration);
            return true;
        }
        else {
            // The configuration doesn't exist on local Db so insert a new one
            configuration.setDeviceCreatedDate(TimeHelper.getUtcCurrentDate());
            // Insert returns the new row id; a value of 0 or less is reported as a failed save.
            long rowId = boomConfigurationDao.insert(configuration);
            if (rowId > 0)
                return true;
            else
                return false;
        }
    }


    /**
     * Get a boom configuration from the local Db
     * @param id the configuration id
     * @return the requested configuration or null if not found
     */
    public BoomConfiguration getBoomConfigurationFromLocalDb(long id) {
        return boomConfigurationDao.queryBuilder().where(BoomConfigurationDao.Properties.Id.eq(id)).build().unique();
    }


    /**
     * Delete all boom configurations for a given sprayer configuration from the local Db
     * @param sprayerConfigId the sprayer configuration id
     */
    public void deleteBoomConfigurationsFromLocalDb(long sprayerConfigId) {
        // Ids of 0 or less are ignored, so no delete query runs.
        if (sprayerConfigId > 0)
            buildDeleteBoomQuery(sprayerConfigId).executeDeleteWithoutDetachingEntities();
    }


    /**
     * Save a collection of boom configurations from the api
     * @param apiBoomConfigurations the boom configurations
     * @param sprayerConfigId the associated sprayer configuration id
     */
    public void saveApiBoomConfigurationsToLocalDb(List<ApiBoomConfiguration> apiBoomConfigurations, long sprayerConfigId) {
        if (apiBoomConfigurations != null) {
            for (ApiBoomConfiguration boomConfig : apiBoomConfigurations) {
                // Each api model becomes a new local entity and is always inserted, so calling
                // this twice for the same sprayer duplicates rows unless they are deleted first.
                saveBoomConfigurationToLocalDb(createBoomConfigurationFromApi(new BoomConfiguration(), boomConfig, sprayerConfigId));
            }
        }
    }


    /**
     * Constructs a query for deleting all the boom configurations associated with a given sprayer configuration
     * @param sprayerConfigId the sprayer configuration id
     * @return the query
     */
    public DeleteQuery<BoomConfiguration> buildDeleteBoomQuery(long sprayerConfigId) {
        return boomConfigurationDao.queryBuilder().
                where(BoomConfigurationDao.Properties.SprayerConfigId.eq(sprayerConfigId)).
        buildDelete();
    }


    /**
     * Creates a collection of API boom configurations for a given sprayer configuration's collection of boom configurations
     * @param boomConfigurations SprayerConfiguration.getBoomConfigurations()
     * @return returns the list of API models for sending to the server
     */
    public List<ApiBoomConfiguration> createApiBoomConfigurationsList(List<BoomConfiguration> boomConfigurations) {
        List<ApiBoomConfiguration> apiBoomConfigurations = new ArrayList<>();
        if (boomConfigurations != null && boomConfigurations.size() > 0) {
            for (BoomConfiguration boomConfig : boomConfigurations){
                apiBoomConfigurations.add(createApiBoomConfiguration(boomConfig));
            }
        }
        return apiBoomConfigurations;
    }


    /**
     * Creates an api model for saving to the server using a BoomConfiguration model
     * @param configuration the model
     * @return the api model
     */
    public ApiBoomConfiguration createApiBoomConfiguration(BoomConfiguration configuration) {
        ApiBoomConfiguration apiBoomConfiguration = new ApiBoomConfiguration();
        // The server id is sent only when positive, so booms without one are sent without an id.
        if (configuration.getCloudId() != null && configuration.getCloudId() > 0)
            apiBoomConfiguration.ID = configuration.getCloudId();
        apiBoomConfiguration.OrganizationSprayingConfigurationID = configuration.getSprayerConfigCloudId();
        apiBoomConfiguration.AntennaYOffsetMeters = (float) configuration.getAntennaYOffsetMeters();
        apiBoomConfiguration.NumberOfNozzles = configuration.getNumberOfNozzles();
        apiBoomConfiguration.Description = configuration.getDescription();
        apiBoomConfiguration.BoomOrder = configuration.getOrder();
        return apiBoomConfiguration;
    }


    /**
     * Creates a local BoomConfiguration model using a server api model
     * @param configuration the model
     * @param apiConfiguration the api model
     * @param sprayerConfigId the sprayer configuration id to associate with the boom
     * @return the configuration model
     */
    public BoomConfiguration createBoomConfigurationFromApi(BoomConfiguration configuration, ApiBoomConfiguration apiConfiguration, long sprayerConfigId) {
        configuration.setCloudId(apiConfiguration.ID);
        configuration.setSprayerConfigId(sprayerConfigId);
        configuration.setSprayerConfigCloudId(apiConfiguration.OrganizationSprayingConfigurationID);
        configuration.setAntennaYOffsetMeters(apiConfiguration.AntennaYOffsetMeters);
        configuration.setNumberOfNozzles(apiConfiguration.NumberOfNozzles);
        configuration.setDescription(apiConfiguration.Description);
        configuration.setOrder(apiConfiguration.BoomOrder);
        configuration.setCloudCreatedDate(TimeHelper.getUTCDateFromTimestamp(apiConfiguration.CreatedDate));
        configuration.setCloudModifiedDate(TimeHelper.getUTCDateFromTimestamp(apiConfiguration.ModifiedDate));
        return configuration;
    }


    /**
     * Delete a boom configuration from the local Db and server
     * @param boomConfiguration the configuration to be deleted
     * @param sprayingConfiguration the parent sprayer configuration
     * @return completion observer
     */
    public Observable<Boolean> deleteBoomConfiguration(final BoomConfiguration boomConfiguration, final SprayingConfiguration sprayingConfiguration) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {

                // Runs on whatever scheduler subscribes to the observable; nothing happens until
                // subscription.
                Log.e(TAG,"DELETE: " + boomConfiguration.getDescription());
                return processDeleteBoomConfiguration(boomConfiguration, sprayingConfiguration);
            }
        });
    }


    /**
     * Saves a boom configuration to the local Db and server. Also assigns the boom configuration
     * to the desired sprayer configuration.
     * @param boomConfigToSave the configuration to save
     * @param sprayingConfiguration sprayer configuration to assign boom configuration to
     * @return completion observer
     */
    public Observable<Boolean> saveBoomConfiguration(final BoomConfiguration boomConfigToSave, final SprayingConfiguration sprayingConfiguration) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return processSaveBoomConfiguration(boomConfigToSave, sprayingConfiguration);
            }
        });
    }


    /**
     * Upload boom configurations to the server
     * @param sprayingConfiguration The sprayer configuration that will have boom configurations
     *                              uploaded via the server
     * @return completion observer
     */
    public Observable<Boolean> uploadBoomConfigurationsToServer(final SprayingConfiguration sprayingConfiguration) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return processUploadBoomConfigurationsToServer(sprayingConfiguration);
            }
        });
    }


    /**
     * Deletes a boom configuration locally and on the server.
     * Will re-arrange boom order after delete operation.
     * @param boomConfiguration the boom configuration to delete
     * @param sprayingConfiguration the sprayer configuration the boom configuration belongs to
     * @return the result of processUploadBoomConfigurationsToServer
     */
    protected boolean processDeleteBoomConfiguration(BoomConfiguration boomConfiguration, SprayingConfiguration sprayingConfiguration) {
        if (boomConfiguration != null) {
            boomConfigurationDao.delete(boomConfiguration);
            // The boom is removed from the cached list too, so the following re-number and upload
            // do not include it.
            sprayingConfiguration.getBoomConfigurations().remove(boomConfiguration);
        }

        // With no booms left re-arranging does nothing, so the sprayer modified date is stamped
        // here instead.
        if (sprayingConfiguration.getBoomConfigurations().size() == 0)
            updateSprayerConfigModifiedDate(sprayingConfiguration);

        // Re-numbering must run before the upload so the server receives the new order.
        reArrangeBoomConfigurations(sprayingConfiguration);
        return processUploadBoomConfigurationsToServer(sprayingConfiguration);
    }


    /**
     * Saves a boom configuration locally and on the server. Assigns the boom configuration to
     * the used sprayer configuration.
     * @param boomConfiguration the boom configuration to save
     * @param sprayingConfiguration the sprayer configuration that is associated with the boom configuration
     * @return false if the local save failed, otherwise the result of processUploadBoomConfigurationsToServer
     */
    protected boolean processSaveBoomConfiguration(BoomConfiguration boomConfiguration, SprayingConfiguration sprayingConfiguration) {
        // Set the sprayer configuration id and cloud id.
        boomConfiguration.setSprayerConfigId(sprayingConfiguration.getId());

        // A sprayer that is not yet on the server leaves the boom's sprayer cloud id unchanged.
        if (AppUtils.isValidId(sprayingConfiguration.getCloudId()))
            boomConfiguration.setSprayerConfigCloudId(sprayingConfiguration.getCloudId());

        if (saveBoomConfigurationToLocalDb(boomConfiguration)){

            updateSprayerConfigModifiedDate(sprayingConfiguration);

            // Re-set the sprayer configs boom configuration list and then upload the configurations to the server.
            sprayingConfiguration.resetBoomConfigurations();
            return processUploadBoomConfigurationsToServer(sprayingConfiguration);
        }
        else
            return false;
    }


    /**
     * Updates a sprayer configs modified date
     * @param sprayingConfiguration Sprayer configuration to update
     */
    protected void updateSprayerConfigModifiedDate(SprayingConfiguration sprayingConfiguration) {
        SprayingConfigurationDao sprayerDao = ApplicationBus.getDaoSession().getSprayingConfigurationDao();
        // The sprayer is detached from the session cache before it is stamped and updated.
        sprayerDao.detach(sprayingConfiguration);
        sprayingConfiguration.setDeviceModifiedDate(TimeHelper.getUtcCurrentDate());
        sprayingConfiguration.update();
    }


    /**
     * Re-arranges the boom order for any boom configurations if necessary and
     * updates the changed ones in the local Db.
     * @param sprayingConfiguration the sprayer configuration that has boom configurations that
     *                              may or may not need to have boom order re-arranged.
     * @return true if the boom order of any boom configuration was changed
     */
    public boolean reArrangeBoomConfigurations(SprayingConfiguration sprayingConfiguration) {
        boolean reArranged = false;
        // Booms are renumbered from 1 in list order. For example, after removing order 2 from
        // [1,2,3], the remaining booms get orders 1 and 2, and only the changed one is written.
        if (sprayingConfiguration != null && sprayingConfiguration.getBoomConfigurations().size() > 0) {

            updateSprayerConfigModifiedDate(sprayingConfiguration);

            for (int i = 0; i < sprayingConfiguration.getBoomConfigurations().size(); i++) {

                BoomConfiguration boomConfiguration = sprayingConfiguration.getBoomConfigurations().get(i);
                int newOrder = i + 1;
                if (boomConfiguration.getOrder() != newOrder) {
                    boomConfiguration.setOrder(newOrder);
                    boomConfigurationDao.update(boomConfiguration);
                    reArranged = true;
                }
            }
        }

        return reArranged;
    }


    /**
     * Sends all boom configurations for a sprayer configuration to the server using an ApiService instance
     * @param sprayingConfiguration Sprayer configuration with boom configurations that will be uploaded to the server.
     * @return false if the server reported an error, otherwise true (including when the sprayer configuration has no valid cloud id)
     */
    protected boolean processUploadBoomConfigurationsToServer(SprayingConfiguration sprayingConfiguration) {
        // Update the boom configurations on the server if the configuration is also saved on the server.
        if (AppUtils.isValidId(sprayingConfiguration.getCloudId())) {

            // A null boom list sends an empty list, which asks the server to replace its booms
            // with none.
            List<BoomConfiguration> boomConfigurations = sprayingConfiguration.getBoomConfigurations() == null
                    ? new ArrayList<BoomConfiguration>()
                    : sprayingConfiguration.getBoomConfigurations();

            return !mApiService
                    .updateBoomConfigurations(sprayingConfiguration.getCloudId(), createApiBoomConfigurationsList(boomConfigurations))
                    .error;
        }
        else
            return true;
    }
}
