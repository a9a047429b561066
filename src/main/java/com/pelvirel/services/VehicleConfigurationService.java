/*
 * Keeps the local database of organization vehicle configurations in step with the server, tracks
 * which record is active, and drives the steering controller by posting messages on an event bus.
 * syncVehicleConfigurations pulls the server list, inserts unknown records, updates matched ones
 * and disables the rest. setActiveVehicleWithController compares the active record with the last
 * vehicle list the controller reported, which the sticky VehicleListEvent subscriber stores, and
 * then reuses, creates or replaces the hardware profile. Steering tuning values are cached in
 * fields that are written both by the setters and by SteeringParameterGetEvent replies on a
 * background thread. The active configuration is cached in a static field shared by all instances.
 */
package com.pelvirel.services;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.synerix.utils.ApplicationBus;
import com.pelvirel.autosteer.eventbus.SetImplementEvent;
import com.pelvirel.autosteer.eventbus.SteeringParameterGetEvent;
import com.pelvirel.autosteer.eventbus.VehicleListEvent;
import com.pelvirel.autosteer.ti7.messages.GetSteeringParamValue;
import com.pelvirel.autosteer.ti7.messages.Param;
import com.pelvirel.autosteer.ti7.messages.SetSteeringParamValue;
import com.pelvirel.autosteer.ti7.messages.SteeringParamType;
import com.pelvirel.autosteer.ti7.messages.VehicleMessage;
import com.pelvirel.autosteer.ti7.models.VehicleCreate;
import com.pelvirel.autosteer.ti7.models.VehicleList;
import com.pelvirel.autosteer.ti7.models.VehicleProfile;
import com.pelvirel.data.api.ApiService;
import com.pelvirel.data.api.models.ApiOrgVehicleConfig;
import com.pelvirel.data.api.models.ApiResponse;
import com.pelvirel.greendao.OrganizationVehicleConfiguration;
import com.pelvirel.greendao.OrganizationVehicleConfigurationDao;
import com.pelvirel.greendao.User;
import com.pelvirel.helpers.FormatHelper;
import com.pelvirel.helpers.RoundHelper;
import com.pelvirel.utilities.SharedPreferenceService;
import com.pelvirel.wrapper.ICommunicator;

import de.greenrobot.dao.query.Query;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The constructor registers each instance on the event bus, so dispose must be called to stop it
 * from receiving events.
 */
public class VehicleConfigurationService {

    protected EventBus mEventBus;

    protected UserService mUserService;

    protected OrganizationVehicleConfigurationDao mVehicleConfigDao;

    protected ICommunicator mCommunicator;

    protected ApiService mApiService;

    private static final String TAG = "VehicleConfigService";

    /**
     * Null until the first VehicleListEvent arrives; while it is null, findVehicleConfigOnHardware
     * returns null.
     */
    public VehicleListEvent mLastVehicleListEvent;
    /**
     * Static, so every instance shares it; it is loaded lazily and is replaced only by
     * setActiveVehicleConfiguration, while getActiveVehicleConfiguration reloads only when it is
     * null.
     */
    static OrganizationVehicleConfiguration sActiveVehicleConfiguration;
    protected SharedPreferenceService mSharedPreferencesService;
    protected SteeringParameterGetEvent mLastSteeringParameterGetEvent;

    /**
     * Boxed so that null means no value is known yet; the getters report null as 0, and
     * clearSteeringParameters puts these back to null.
     */
    protected Double mAggressiveness = null;
    protected Double mSensibility = null;
    protected Double mOverrideGain = null;

    /**
     * Primitive, so these start at 0 and are reset to 0; isUsingDefaultCalibrationValues treats 0
     * the same as the default value.
     */
    public double mDeadbandLeft;
    public double mDeadbandRight;
    public double mActuatorKp;

    /**
     * MIN_SPEED_DEFAULT is always what setMinOperationSpeed posts, and MAX_SPEED_DEFAULT is posted
     * when the active record's maximum speed is 0.
     */
    public static final double MIN_SPEED_DEFAULT = 0.0;
    public static final int MAX_SPEED_DEFAULT = 15;

    public VehicleConfigurationService(
        ICommunicator communicator,
        ApiService apiService,
        UserService userService,
        EventBus eventBus,
        SharedPreferenceService sharedPreferenceService
    ) {
        mCommunicator = communicator;
        mApiService = apiService;

        // The DAO comes from the global session, not from a constructor argument.
        mVehicleConfigDao = ApplicationBus.getDaoSession().getOrganizationVehicleConfigurationDao();
        mUserService = userService;
        mEventBus = eventBus;
        mSharedPreferencesService = sharedPreferenceService;
        // Registration comes last because a sticky VehicleListEvent can be delivered during
        // register, and its handler needs the fields already set.
        mEventBus.register(this);
    }

    /**
     * Returns the cached record or, on a cache miss, loads it by the id held in shared
     * preferences; when no row matches, null is cached and the next call tries the load again.
     */
    public OrganizationVehicleConfiguration getActiveVehicleConfiguration() {
        if (sActiveVehicleConfiguration != null) {
            return sActiveVehicleConfiguration;
        }
        sActiveVehicleConfiguration = mVehicleConfigDao.load(mSharedPreferencesService.getActiveVehicleId());
        return sActiveVehicleConfiguration;
    }

    /**
     * If the id has no row, the cache becomes null while the preference still holds the id.
     */
    public void setActiveVehicleConfiguration(Long id) {
        sActiveVehicleConfiguration = mVehicleConfigDao.load(id);
        mSharedPreferencesService.setActiveVehicle(id);
    }

    /**
     * The list request is only posted, and its answer arrives later as a VehicleListEvent; the
     * returned list is read from the local database right away and holds enabled rows sorted by
     * year, manufacturer and model number.
     */
    public List<OrganizationVehicleConfiguration> getEnabledOrganizationVehicleConfigs() {
        requestVehicleList();
        return getAllEnabledOrgVehicleConfigurationsQuery().list();
    }

    /**
     * Reconciles local rows with the server list by cloud id, and returns false without touching
     * the database when the response reports an error. Example: local cloud ids 1, 2, 3 and server
     * ids 2, 4 give 4 inserted, 2 updated and re-enabled, and 1 and 3 disabled but kept.
     */
    public boolean syncVehicleConfigurations() {
        ApiResponse vehicleConfigurationResponse = mApiService.getVehicleConfigurations();

        if (vehicleConfigurationResponse.error) {
            return false;
        }

        // This list is consumed during the loop: each matched row is removed from it, so the rows
        // left at the end are those the server no longer lists.
        List<OrganizationVehicleConfiguration> existingConfigsInDb = mVehicleConfigDao.loadAll();
        // Unchecked cast; the response model is taken to be a list of ApiOrgVehicleConfig.
        List<ApiOrgVehicleConfig> serverConfigs = (List<ApiOrgVehicleConfig>) vehicleConfigurationResponse.model;

        List<OrganizationVehicleConfiguration> configsToAdd = new ArrayList<>();
        List<OrganizationVehicleConfiguration> configsToUpdate = new ArrayList<>();

        for (ApiOrgVehicleConfig apiConfig : serverConfigs) {
            OrganizationVehicleConfiguration dbConfig = findExistingConfig(apiConfig.ID, existingConfigsInDb);

            if (dbConfig == null) {
                // The logged-in user supplies the organization ids for new rows.
                final OrganizationVehicleConfiguration newConfig = createNewVehicleConfiguration(apiConfig, mUserService.getLoggedInUser());
                configsToAdd.add(newConfig);
            } else {
                // If the server lists the same ID twice, the second entry no longer finds this row
                // and is inserted as a new one.
                existingConfigsInDb.remove(dbConfig);
                configsToUpdate.add(updateVehicleConfiguration(apiConfig, dbConfig));
            }
        }

        // Inserts and updates each run in their own transaction, and empty lists are skipped.
        if (!configsToAdd.isEmpty()) {
            mVehicleConfigDao.insertInTx(configsToAdd);
        }

        if (!configsToUpdate.isEmpty()) {
            mVehicleConfigDao.updateInTx(configsToUpdate);
        }

        // Rows are disabled rather than deleted, so their local ids stay valid, but they drop out
        // of the enabled queries and out of getLocalIdFromCloudId.
        if (!existingConfigsInDb.isEmpty()) {
            disableOrganizationVehicleConfigurations(existingConfigsInDb);
        }

        return true;
    }

    /**
     * Mutates the passed entities in place and then writes them all in one transaction.
     */
    protected void disableOrganizationVehicleConfigurations(List<OrganizationVehicleConfiguration> existingConfigsInDb) {
        for (OrganizationVehicleConfiguration vehicleConfig : existingConfigsInDb) {
            vehicleConfig.setEnabled(false);
        }

        mVehicleConfigDao.updateInTx(existingConfigsInDb);
    }

    /**
     * Copies every server field onto the existing entity and re-enables it; the cloud id and
     * organization ids are left unchanged, and a null Year throws when it is unboxed by intValue.
     */
    protected OrganizationVehicleConfiguration updateVehicleConfiguration(
        ApiOrgVehicleConfig apiConfig,
        OrganizationVehicleConfiguration dbConfig
    ) {
        dbConfig.setNotes(apiConfig.Notes);
        dbConfig.setEnabled(true);
        dbConfig.setOrgVehicleId(apiConfig.VehicleID);
        dbConfig.setOrgVehicleDescription(apiConfig.Description);
        dbConfig.setOrgVehicleTypeName(apiConfig.VehicleTypeName);
        dbConfig.setOrgVehicleModelYear(apiConfig.Year.intValue());
        dbConfig.setOrgVehicleModelNumber(apiConfig.ModelNumber);
        dbConfig.setOrgVehicleManufacturerName(apiConfig.ManufacturerName);
        dbConfig.setOrgVehicleRevision(apiConfig.Revision);

        dbConfig.setMeasurementV1(apiConfig.MeasurementV1);
        dbConfig.setMeasurementV2(apiConfig.MeasurementV2);
        dbConfig.setMeasurementV3(apiConfig.MeasurementV3);
        dbConfig.setMeasurementI1(apiConfig.MeasurementI1);
        dbConfig.setMeasurementI2L(apiConfig.MeasurementI2L);
        dbConfig.setMeasurementI2R(apiConfig.MeasurementI2R);
        dbConfig.setMeasurementI3(apiConfig.MeasurementI3);
        dbConfig.setMeasurementI4(apiConfig.MeasurementI4);
        dbConfig.setMeasurementI5L(apiConfig.MeasurementI5L);
        dbConfig.setMeasurementI5R(apiConfig.MeasurementI5R);

        dbConfig.setSteerType(apiConfig.SteerType);
        dbConfig.setWheelBase(apiConfig.WheelBase);
        dbConfig.setAntennaAxisDistance(apiConfig.AntennaAxisDistance);
        dbConfig.setAntennaHeight(apiConfig.AntennaHeight);
        dbConfig.setAntennaOffset(apiConfig.AntennaOffset);
        dbConfig.setBoardPosition(apiConfig.BoardPosition);

        dbConfig.setAggressiveness(apiConfig.Aggressiveness);
        dbConfig.setSensitivity(apiConfig.Sensitivity);
        dbConfig.setSteeringOverride(apiConfig.OverrideGain);
        dbConfig.setMaxOperationSpeed(apiConfig.MaxOperationSpeed);
        dbConfig.setIMUType(apiConfig.IMUType);

        return dbConfig;
    }

    /**
     * Same field copy as updateVehicleConfiguration, plus the cloud id and the organization ids
     * taken from user, which must not be null; the entity is not saved here, and the caller
     * inserts it.
     */
    OrganizationVehicleConfiguration createNewVehicleConfiguration(ApiOrgVehicleConfig apiConfig, User user) {
        final OrganizationVehicleConfiguration newConfig = new OrganizationVehicleConfiguration();
        newConfig.setCloudId(apiConfig.ID);
        newConfig.setCloudOrgId(user.getCloudOrgId());
        newConfig.setOrgId(user.getOrgId());
        newConfig.setNotes(apiConfig.Notes);
        newConfig.setEnabled(true);
        newConfig.setOrgVehicleId(apiConfig.VehicleID);
        newConfig.setOrgVehicleDescription(apiConfig.Description);
        newConfig.setOrgVehicleTypeName(apiConfig.VehicleTypeName);
        newConfig.setOrgVehicleModelYear(apiConfig.Year.intValue());
        newConfig.setOrgVehicleModelNumber(apiConfig.ModelNumber);
        newConfig.setOrgVehicleManufacturerName(apiConfig.ManufacturerName);
        newConfig.setOrgVehicleRevision(apiConfig.Revision);

        newConfig.setMeasurementV1(apiConfig.MeasurementV1);
        newConfig.setMeasurementV2(apiConfig.MeasurementV2);
        newConfig.setMeasurementV3(apiConfig.MeasurementV3);
        newConfig.setMeasurementI1(apiConfig.MeasurementI1);
        newConfig.setMeasurementI2L(apiConfig.MeasurementI2L);
        newConfig.setMeasurementI2R(apiConfig.MeasurementI2R);
        newConfig.setMeasurementI3(apiConfig.MeasurementI3);
        newConfig.setMeasurementI4(apiConfig.MeasurementI4);
        newConfig.setMeasurementI5L(apiConfig.MeasurementI5L);
        newConfig.setMeasurementI5R(apiConfig.MeasurementI5R);

        newConfig.setSteerType(apiConfig.SteerType);
        newConfig.setWheelBase(apiConfig.WheelBase);
        newConfig.setAntennaAxisDistance(apiConfig.AntennaAxisDistance);
        newConfig.setAntennaHeight(apiConfig.AntennaHeight);
        newConfig.setAntennaOffset(apiConfig.AntennaOffset);
        newConfig.setBoardPosition(apiConfig.BoardPosition);

        newConfig.setAggressiveness(apiConfig.Aggressiveness);
        newConfig.setSensitivity(apiConfig.Sensitivity);
        newConfig.setSteeringOverride(apiConfig.OverrideGain);
        newConfig.setMaxOperationSpeed(apiConfig.MaxOperationSpeed);
        newConfig.setIMUType(apiConfig.IMUType);

        return newConfig;
    }

    /**
     * Linear scan that returns the first row with this cloud id, or null when there is none.
     */
    OrganizationVehicleConfiguration findExistingConfig(long cloudId, List<OrganizationVehicleConfiguration> configsToCompare) {
        for (OrganizationVehicleConfiguration dbConfig : configsToCompare) {
            if (dbConfig.getCloudId() == cloudId) {
                return dbConfig;
            }
        }

        return null;
    }

    /**
     * Returns the hardware vehicle id only when a matching profile already exists; null means a
     * create, possibly preceded by a delete, was posted and the id has to be learned later. Throws
     * when no active configuration can be loaded.
     */
    public String setActiveVehicleWithController() {
        OrganizationVehicleConfiguration activeVehicleConfig = getActiveVehicleConfiguration();
        if (activeVehicleConfig == null) {
            throw new IllegalStateException("ActiveVehicleConfiguration is null");
        }

        // clear current hardware active vehicle
        mSharedPreferencesService.setActiveHardwareVehicle(null);
        // Depends on mLastVehicleListEvent; if no list has arrived yet this is null, so a new
        // controller vehicle is created.
        VehicleProfile activeHardwareVehicleProfile = findVehicleConfigOnHardware(activeVehicleConfig);

        if (activeHardwareVehicleProfile == null) {
            // if we find no matching profile => create a new one and return null
            createControllerVehicle(activeVehicleConfig);
        } else if (doProfilesMatch(activeHardwareVehicleProfile, activeVehicleConfig)) {
            // if we find a matching profile => return its Id
            return activeHardwareVehicleProfile.id;
        } else {
            // if we find a non-matching profile => delete, create and return null
            deleteHardwareVehicle(activeHardwareVehicleProfile.id);
            // The delete and the create are posted in this order on the same bus.
            createControllerVehicle(activeVehicleConfig);
        }

        return null;
    }

    /**
     * The query is built anew on each call and is filtered to enabled rows only.
     */
    protected Query getAllEnabledOrgVehicleConfigurationsQuery() {
        return mVehicleConfigDao.queryBuilder()
                .where(OrganizationVehicleConfigurationDao.Properties.Enabled.eq(true))
                .orderAsc(
                        OrganizationVehicleConfigurationDao.Properties.OrgVehicleModelYear,
                        OrganizationVehicleConfigurationDao.Properties.OrgVehicleManufacturerName,
                        OrganizationVehicleConfigurationDao.Properties.OrgVehicleModelNumber)
                .build();
    }

    /**
     * greenDAO's unique throws if more than one enabled row has this cloud id; the method returns
     * null when none does.
     */
    public Long getLocalIdFromCloudId(long cloudId) {
        OrganizationVehicleConfiguration result = mVehicleConfigDao.queryBuilder()
                .where(OrganizationVehicleConfigurationDao.Properties.Enabled.eq(true))
                .where(OrganizationVehicleConfigurationDao.Properties.CloudId.eq(cloudId))
                .unique();

        if (result != null && result.getId() != null) {
            return result.getId();
        }

        return null;
    }

    public OrganizationVehicleConfiguration findById(Long id) {
        return mVehicleConfigDao.load(id);
    }


    //------------------------------------------------------------------------------------------------
    // Hardware Setup/ Interrogation
    //------------------------------------------------------------------------------------------------
    public VehicleProfile createControllerVehicle(OrganizationVehicleConfiguration activeConfiguration){
        // The profile is built before the null check, and null input returns null.
        VehicleProfile config = new VehicleProfile();
        if(activeConfiguration==null)
            return null;

        // Each length goes through the same RoundHelper and FormatHelper pair that doProfilesMatch
        // uses, so a profile created here compares equal to its source record later.
        config.antennaAxisDistance = FormatHelper.formatToTwoDigits(RoundHelper.roundToTwoDecimals(activeConfiguration.getAntennaAxisDistance()));
        config.antennaHeight = FormatHelper.formatToTwoDigits(RoundHelper.roundToTwoDecimals(activeConfiguration.getAntennaHeight()));
        config.antennaOffset = FormatHelper.formatToTwoDigits(RoundHelper.roundToTwoDecimals(activeConfiguration.getAntennaOffset()));
        config.steerType = String.valueOf(activeConfiguration.getSteerType());
        config.wheelbase = FormatHelper.formatToTwoDigits(RoundHelper.roundToTwoDecimals(activeConfiguration.getWheelBase()));
        // The hardware name is the cloud id, which is what findVehicleConfigOnHardware matches on.
        config.name = getVehicleAPIName(activeConfiguration);

        VehicleCreate command = new VehicleCreate();
        command.Vehicle = config;

        VehicleMessage message = new VehicleMessage("Create");
        // The whole VehicleCreate is serialized to JSON and sent as a single string parameter at
        // index 0.
        message.params.add(0,new Param("string",new Gson().toJson(command)));
        // Posting does not wait for the controller; the returned profile is what was sent, with no
        // id set here.
        mEventBus.post(message);
        return config;
    }

    @NonNull
    String getVehicleAPIName(OrganizationVehicleConfiguration orgConfig){
        return String.valueOf(orgConfig.getCloudId());
    }

    public String getVehicleConfigDisplayName(OrganizationVehicleConfiguration config){
        return config.getOrgVehicleDescription();
    }

    /**
     * Matching is by name alone, and the first entry in the last reported list with that name
     * wins.
     */
    public VehicleProfile findVehicleConfigOnHardware(OrganizationVehicleConfiguration config) {
        if(mLastVehicleListEvent == null) {
            Log.e(TAG,"Unable to Retrieve Vehicle List?");
            return null;
        }
        String vehicleName = getVehicleAPIName(config);
        for (VehicleList vehicleProfile: mLastVehicleListEvent.vehicleList){
            Log.e(TAG,vehicleName+"::"+vehicleProfile.Vehicle.name);
            if(vehicleName.equals(vehicleProfile.Vehicle.name)){
                return vehicleProfile.Vehicle;
            }
        }
        return null;
    }

    /**
     * Compares, as strings, only the five fields that createControllerVehicle sends; the name is
     * not compared because the caller already found the profile by name. A null field on
     * hardwareVehicle throws NullPointerException.
     */
    public boolean doProfilesMatch(VehicleProfile hardwareVehicle, OrganizationVehicleConfiguration configuration) {
        Gson gson = new Gson();
        Log.e("TAG","BEFORE CALLING MATCH");
        Log.e(TAG,"Profile Match: "+gson.toJson(hardwareVehicle)+" Hardware Profile: "+gson.toJson(configuration));

       return hardwareVehicle.antennaAxisDistance.equals(FormatHelper.formatToTwoDigits(RoundHelper.roundToTwoDecimals(configuration.getAntennaAxisDistance())))
                && hardwareVehicle.antennaHeight.equals(FormatHelper.formatToTwoDigits(RoundHelper.roundToTwoDecimals(configuration.getAntennaHeight())))
                && hardwareVehicle.antennaOffset.equals(FormatHelper.formatToTwoDigits(RoundHelper.roundToTwoDecimals(configuration.getAntennaOffset())))
                && hardwareVehicle.steerType.equals(String.valueOf(configuration.getSteerType()))
                && hardwareVehicle.wheelbase.equals(FormatHelper.formatToTwoDigits(RoundHelper.roundToTwoDecimals(configuration.getWheelBase())));
    }

    /**
     * Sticky, so the most recent list posted before registration is delivered on register; the
     * handler runs on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(VehicleListEvent vehicleListEvent) {
        Log.i(TAG,"Updating Vehicle List");
        mLastVehicleListEvent = vehicleListEvent;
    }

    /**
     * Controller replies arrive here on a background thread; each known parameter type updates its
     * own field, and other types are only kept as the last event.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(SteeringParameterGetEvent event) {

        mLastSteeringParameterGetEvent = event;
        if (event.steeringParameterTypeCode == null) {
            return;
        }

        if (event.steeringParameterTypeCode == SteeringParamType.AGGRESSIVENESS) {
            mAggressiveness = event.steeringParameterValue;
        }
        else if (event.steeringParameterTypeCode == SteeringParamType.SENSIBILITY) {
            mSensibility = event.steeringParameterValue;
        }
        else if (event.steeringParameterTypeCode == SteeringParamType.OVERSHOOT) {
            mOverrideGain = event.steeringParameterValue;
        }
        else if (event.steeringParameterTypeCode == SteeringParamType.DEADBAND_LEFT) {
            mDeadbandLeft = event.steeringParameterValue;
        }
        else if (event.steeringParameterTypeCode == SteeringParamType.DEADBAND_RIGHT) {
            mDeadbandRight = event.steeringParameterValue;
        }
        else if (event.steeringParameterTypeCode == SteeringParamType.ACTUATOR_KP) {
            mActuatorKp = event.steeringParameterValue;
        }

    }

    /**
     * Read from preferences; setActiveVehicleWithController sets this value to null before
     * matching.
     */
    public String getActiveHardwareVehicleId(){
        return mSharedPreferencesService.getActiveHardwareVehicleId();
    }

    /**
     * The controller's answer comes back as a VehicleListEvent that is handled by onEvent.
     */
    public void requestVehicleList(){
        VehicleMessage message = new VehicleMessage("Index");
        mEventBus.post(message);
    }

    public void requestActiveVehicle(){
        VehicleMessage message = new VehicleMessage("GetActiveVehicle");
        mEventBus.post(message);
    }

    /**
     * A null or empty id posts nothing, and deleteHardwareVehicle follows the same rule.
     */
    public void setActiveHardwareVehicle(String vehicleId){
        if(isTextEmptyOrNull(vehicleId))
            return;

        VehicleMessage message = new VehicleMessage("SetActive");
        message.params.add(0,new Param("string",vehicleId));
        mEventBus.post(message);
    }

    public void deleteHardwareVehicle(String vehicleId){
        if(isTextEmptyOrNull(vehicleId))
            return;

        VehicleMessage message = new VehicleMessage("Delete");
        message.params.add(0,new Param("string",vehicleId));
        mEventBus.post(message);
    }

    public boolean isTextEmptyOrNull(String text){
        return TextUtils.isEmpty(text);
    }

    /**
     * The cache is updated at once, before any reply from the controller; the two setters below
     * behave the same way.
     */
    public void setVehicleAggressiveness(double value) {
        mAggressiveness = value;
        mEventBus.post(new SetSteeringParamValue(SteeringParamType.AGGRESSIVENESS , value));
    }

    public void setVehicleSensibility(double value) {
        mSensibility = value;
        mEventBus.post(new SetSteeringParamValue(SteeringParamType.SENSIBILITY , value));
    }

    public void setVehicleOverideGain(double value) {
        mOverrideGain = value;
        mEventBus.post(new SetSteeringParamValue(SteeringParamType.OVERRIDE_GAIN , value));
    }

    /**
     * Null is reported as 0.0; the int literal is widened to double before boxing.
     */
    public Double getVehicleAggressiveness() {
        return mAggressiveness != null ? mAggressiveness : 0;
    }

    public Double getVehicleSensibility() {
        return mSensibility != null ? mSensibility : 0;
    }

    public Double getVehicleOverrideGain() {
        return mOverrideGain != null ? mOverrideGain : 0;
    }

    public void getSteeringParameterFromHardware(SteeringParamType type) {
        mEventBus.post(new GetSteeringParamValue(type));
    }

    public void setDefaultAngleErrorToEngage() {
        // Always posts a fixed 60.0.
        mEventBus.post(new SetSteeringParamValue(SteeringParamType.ANGLE_ERROR_TO_ENGAGE , 60.0));
    }

    /**
     * Posts the larger of 5 and MeasurementI5L plus MeasurementI5R. Example: 3.5 and 2.5 give 6.0,
     * and 2 and 2 give 4, so 5 is posted; a missing measurement or active record keeps 5.
     */
    public void setDefaultDistanceErrorToEngage() {

        double defaultValue = 5;

        OrganizationVehicleConfiguration vehicleConfiguration = getActiveVehicleConfiguration();
        if (vehicleConfiguration != null &&
            vehicleConfiguration.getMeasurementI5L() != null &&
            vehicleConfiguration.getMeasurementI5R() != null) {

            double iValue = vehicleConfiguration.getMeasurementI5L() + vehicleConfiguration.getMeasurementI5R();

            if (iValue > defaultValue) {
               defaultValue = iValue;
            }
        }


        mEventBus.post(new SetSteeringParamValue(SteeringParamType.LINE_ERROR_TO_ENGAGE , defaultValue));
    }

    /**
     * A stored maximum of 0 counts as unset, so 20 posts 20 while 0 posts MAX_SPEED_DEFAULT, 15;
     * the active configuration must not be null.
     */
    public void setMaxOperationSpeed(){

        OrganizationVehicleConfiguration vehicleConfiguration = getActiveVehicleConfiguration();
        double maxSpeed = MAX_SPEED_DEFAULT;
        if (vehicleConfiguration.getMaxOperationSpeed() != 0) {
            maxSpeed = vehicleConfiguration.getMaxOperationSpeed();
        }

        mEventBus.post(new SetSteeringParamValue(SteeringParamType.MAX_OPERATION_SPEED, maxSpeed));
    }

    public void setMinOperationSpeed() {
        mEventBus.post(new SetSteeringParamValue(SteeringParamType.MIN_OPERATION_SPEED, MIN_SPEED_DEFAULT));
    }

    /**
     * After this the instance receives no more bus events, including vehicle lists and parameter
     * replies.
     */
    public void dispose() {
        mEventBus.unregister(this);
    }

    public void getWheelPosition() {
        getSteeringParameterFromHardware(SteeringParamType.WHEEL_POSITION);
    }

    /**
     * Always posts a fixed 2.0.
     */
    public void setMinGpsQuality() {
        mEventBus.post(new SetSteeringParamValue(SteeringParamType.MINIMUM_GPS_QUALITY, 2.0));
    }

    /**
     * Pushes the active record's three tuning values to the controller, then asks for them back,
     * so the replies overwrite the cached fields when they arrive. Needs an active configuration
     * with all three values set, since they are unboxed to double.
     */
    public void setVehicleDefaults() {

        OrganizationVehicleConfiguration vehicleConfiguration = getActiveVehicleConfiguration();
        setVehicleAggressiveness(vehicleConfiguration.getAggressiveness());
        setVehicleSensibility(vehicleConfiguration.getSensitivity());
        setVehicleOverideGain(vehicleConfiguration.getSteeringOverride());

        getSteeringParameterFromHardware(SteeringParamType.OVERRIDE_GAIN);
        getSteeringParameterFromHardware(SteeringParamType.SENSIBILITY);
        getSteeringParameterFromHardware(SteeringParamType.AGGRESSIVENESS);
    }

    /**
     * Returns the cache to its unknown state: null for the boxed values and 0 for the calibration
     * values.
     */
    public void clearSteeringParameters() {
        mAggressiveness = null;
        mSensibility = null;
        mOverrideGain = null;
        mDeadbandLeft = 0.0;
        mDeadbandRight = 0.0;
        mActuatorKp = 0.0;
    }

    public boolean isUsingDefaultCalibrationValues() {
        // True when each value is either 0 (unset) or its listed default: 50 for both deadbands
        // and 30 for the actuator gain. Example: left 50, right 0 and gain 30 give true, while a
        // gain of 25 gives false.
        return ((mDeadbandLeft == 50 || mDeadbandLeft == 0) && (mDeadbandRight == 50 || mDeadbandRight == 0) && (mActuatorKp == 30 || mActuatorKp == 0));
    }

    /**
     * Posts a zero-sized implement regardless of the active configuration.
     */
    public void setActiveVehicleImplement() {

        SetImplementEvent implementEvent = new SetImplementEvent();
        implementEvent.width = 0;
        implementEvent.vehicleDistance = 0;
        implementEvent.lateralOffset = 0;

        mEventBus.post(implementEvent);
    }

    @Deprecated
    public void setIMUType () {

        // Posts the IMU type of the active record, which must not be null.
        OrganizationVehicleConfiguration vehicleConfiguration = getActiveVehicleConfiguration();
        mEventBus.post(new SetSteeringParamValue(SteeringParamType.IMU_TYPE, vehicleConfiguration.getIMUType()));
    }
}
