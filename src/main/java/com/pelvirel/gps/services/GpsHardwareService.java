/*
 * Keeps local greenDAO GpsHardware records in step with the cloud API and registers, updates,
 * upgrades and subscribes GPS devices. Most local queries are scoped to the logged-in user's cloud
 * organisation id. syncGpsHardware mirrors the server list into the database and is run before
 * registration so that local lookups by PSN see server state. The mApiService calls return
 * ApiResponse objects flagged with error. Some public methods run them directly on the caller's
 * thread. Others wrap them in RxJava Observable, Single or Completable, two of which are
 * subscribed on the io scheduler here.
 */
package com.pelvirel.gps.services;

import android.util.Log;

import com.pelvirel.autosteer.ti7.models.GNSSStatus;
import com.pelvirel.data.api.ApiService;
import com.pelvirel.data.api.models.ApiGpsHardware;
import com.pelvirel.data.api.models.ApiResponse;
import com.pelvirel.gps.models.novatel.NovatelVersion;
import com.pelvirel.greendao.GpsHardware;
import com.pelvirel.greendao.GpsHardwareDao;
import com.pelvirel.helpers.TimeHelper;
import com.pelvirel.services.UserService;
import com.pelvirel.utilities.StringUtilities;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;
import java.util.concurrent.Callable;

import rx.Completable;
import rx.Observable;
import rx.Single;
import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;

public class GpsHardwareService
{
    // Services
    ApiService mApiService;
    GpsHardwareDao mGpsHardwareDao;
    UserService mUserService;
    /**
     * Holds the last kit-registration job, so registerGpsDeviceWithKit can refuse to start a
     * second one while the first is still running.
     */
    Subscription mRegisterGpsDeviceWithKitSubscription;

    private static final String TAG = "GpsHardwareService";


        public GpsHardwareService(ApiService apiService, GpsHardwareDao gpsHardwareDao, UserService userService)
    {
        mApiService = apiService;
        mGpsHardwareDao = gpsHardwareDao;
        mUserService = userService;
    }

    /**
     * @return boolean true if syncing is successful and false otherwise
     */
    public boolean syncGpsHardware()
    {
        // On an API error it returns false and leaves the database untouched. Otherwise every
        // server record is inserted or updated, and each org record not returned by the server is
        // deleted. Example: local {A,B} and server {A,C} leaves A updated, C inserted and B
        // deleted.
        ApiResponse<List<ApiGpsHardware>> apiGpsHardware = mApiService.fetchGpsHardware();

        if (apiGpsHardware.error)
        {
            return false;
        }

        List<GpsHardware> gpsHardwareFromDB = getLocalGpsHardware();

        List<ApiGpsHardware> resultFromAPI = apiGpsHardware.model;

        for (ApiGpsHardware apiHW : resultFromAPI)
        {
            GpsHardware gpsHardware = saveUpdateApiGpsHardwareToDb(apiHW);

            if (gpsHardware != null)
            {
                // List.remove matches by equals, so a record stays on the delete list unless the
                // upserted object equals its loaded copy.
                gpsHardwareFromDB.remove(gpsHardware);
            }
        }

        for (GpsHardware gpsHardware : gpsHardwareFromDB)
        {
            // Deletes local org records that the server no longer returns.
            gpsHardware.delete();
        }

        return true;
    }

    /**
     * save or update gpsHardware to local db
     */
    private GpsHardware saveUpdateApiGpsHardwareToDb(ApiGpsHardware apiGpsHardware)
    {
        // The lookup is limited to the current org. greenDAO's unique() returns null when nothing
        // matches, which leads to the insert branch.
        GpsHardware gpsHardware = getGpsHardwareByCloudIdFromLocalDb(apiGpsHardware.ID);

        if (gpsHardware == null)
        {
            gpsHardware = new GpsHardware();
            createGpsHardwareFromApi(gpsHardware, apiGpsHardware);
            mGpsHardwareDao.insert(gpsHardware);
        }
        else
        {
            createGpsHardwareFromApi(gpsHardware, apiGpsHardware);
            gpsHardware.update();
        }
        return gpsHardware;
    }

    /**
     * Copies every API field onto the entity. The local orgId comes from the logged-in user rather
     * than the API, so a user must be logged in. The renewal timestamp is converted through
     * TimeHelper.
     */
    private void createGpsHardwareFromApi(GpsHardware gpsHardware, ApiGpsHardware apiGpsHardware)
    {
        gpsHardware.setAuthCode(apiGpsHardware.AuthCode);
        gpsHardware.setCloudId(apiGpsHardware.ID);
        gpsHardware.setCloudOrgId(apiGpsHardware.OrganizationID);
        gpsHardware.setOrgId(mUserService.getLoggedInUser().getOrgId());
        gpsHardware.setFirmwareVersion(apiGpsHardware.FirmwareVersion);
        gpsHardware.setSerialNumber(apiGpsHardware.SerialNumber);
        gpsHardware.setModelNumber(apiGpsHardware.ModelNumber);
        gpsHardware.setPsn(apiGpsHardware.PSN);
        gpsHardware.setRenewalDate(TimeHelper.getUTCDateFromTimestamp(apiGpsHardware.RenewalDate));
        gpsHardware.setSubscriptionId(apiGpsHardware.GpsSubscriptionID);
        gpsHardware.setTestActivationCount(apiGpsHardware.TestActivationCount);
        gpsHardware.setKitCloudId(apiGpsHardware.KitID);
        gpsHardware.setPaidModel(apiGpsHardware.PaidModel);
    }

    /**
     * Fills the Api object
     */
    private void createApiGpsHardware(GpsHardware gpsHardware, ApiGpsHardware apiGpsHardware, NovatelVersion gpsVersion)
    {
        apiGpsHardware.AuthCode = gpsHardware.getAuthCode();
        apiGpsHardware.ID = gpsHardware.getCloudId();
        apiGpsHardware.OrganizationID = gpsHardware.getCloudOrgId();
        apiGpsHardware.SerialNumber = gpsHardware.getSerialNumber();
        apiGpsHardware.PSN = gpsHardware.getPsn();

        if (gpsVersion == null)
        {
            apiGpsHardware.FirmwareVersion = gpsHardware.getFirmwareVersion();
            apiGpsHardware.ModelNumber = gpsHardware.getModelNumber();
        }
        else
        {
            apiGpsHardware.FirmwareVersion = gpsVersion.softwareVersion;
            apiGpsHardware.ModelNumber = gpsVersion.model;
        }

        if (gpsHardware.getKitCloudId() != null
                && gpsHardware.getKitCloudId() > 0)
        {
            apiGpsHardware.KitID = gpsHardware.getKitCloudId();
        }

        if (!StringUtilities.isNullOrEmpty(gpsHardware.getPaidModel()))
        {
            apiGpsHardware.PaidModel = gpsHardware.getPaidModel();
        }
    }

    /**
     * Fills org ids, model, PSN and firmware from either a NovatelVersion or a GNSSStatus. Any
     * other type leaves the entity unchanged. It returns the same object it was given, not a copy.
     */
    private GpsHardware createNewGpsHardware(GpsHardware gpsHardware, Object gpsObject)
    {
        if (gpsObject instanceof NovatelVersion)
        {
            gpsHardware.setCloudOrgId(mUserService.getLoggedInUser().getCloudOrgId());
            gpsHardware.setOrgId(mUserService.getLoggedInUser().getOrgId());

            NovatelVersion novatelVersion = (NovatelVersion) gpsObject;
            gpsHardware.setModelNumber(novatelVersion.model);
            gpsHardware.setPsn(novatelVersion.psn);
            gpsHardware.setFirmwareVersion(novatelVersion.softwareVersion);
        }
        else if (gpsObject instanceof GNSSStatus)
        {
            gpsHardware.setCloudOrgId(mUserService.getLoggedInUser().getCloudOrgId());
            gpsHardware.setOrgId(mUserService.getLoggedInUser().getOrgId());

            GNSSStatus gnssStatus = (GNSSStatus) gpsObject;
            gpsHardware.setModelNumber(gnssStatus.Model);
            gpsHardware.setPsn(gnssStatus.PSN);
            gpsHardware.setFirmwareVersion(gnssStatus.AppVersion);
        }

        return gpsHardware;
    }

    private GpsHardware getGpsHardwareByCloudIdFromLocalDb(Long cloudId)
    {
        return mGpsHardwareDao.queryBuilder()
                .where(GpsHardwareDao.Properties.CloudOrgId.
                        eq(getCurrentUserOrgCloudId())).where(GpsHardwareDao.Properties.CloudId.
                        eq(cloudId)).build().unique();
    }

    private GpsHardware getGpsHardwareByKitCloudIdFromLocalDb(Long kitCloudId)
    {
        return mGpsHardwareDao.queryBuilder()
                .where(GpsHardwareDao.Properties.CloudOrgId.
                        eq(getCurrentUserOrgCloudId())).where(GpsHardwareDao.Properties.KitCloudId.
                        eq(kitCloudId)).build().unique();
    }


    /**
     * Returns every record of the current org; syncGpsHardware treats this list as the candidates
     * for deletion.
     */
    private List<GpsHardware> getLocalGpsHardware()
    {
        QueryBuilder<GpsHardware> queryBuilder = mGpsHardwareDao.queryBuilder();
        queryBuilder.where(GpsHardwareDao.Properties.CloudOrgId.
                eq(getCurrentUserOrgCloudId()));
        return queryBuilder.list();
    }

    protected String getCurrentUserOrgCloudId()
    {
        // Returns an empty string when no user is logged in, instead of dereferencing a null user.
        return mUserService.getLoggedInUser() == null ? "" : mUserService.getLoggedInUser().getCloudOrgId();
    }

    /**
     * Looks up the Gps hardware with the given PSN in the local db.
     *
     * @param psn The PSN of the model
     * @return The Gps hardware or null if none is stored
     */
    public GpsHardware getGpsHardwareByPSN(String psn)
    {
        // Unlike the org-scoped lookups, this query matches on PSN across all orgs.
        return mGpsHardwareDao.queryBuilder().where(GpsHardwareDao.Properties.Psn.
                eq(psn)).build().unique();
    }

    public boolean isTerraStarReady(String PSN)
    {
        // Case-insensitive comparison against two fixed PSN values.
        return "D2L0PG0T0".equalsIgnoreCase(PSN) || "DDNPNNTMN".equalsIgnoreCase(PSN);
    }

    public boolean isAuthCodeValid(String authcode)
    {
        // Only null and empty strings are rejected; whitespace-only codes pass.
        if (authcode == null
                || authcode.length() <= 0)
        {
            return false;
        }

        return true;
    }

    /**
     * This returns a boolean, if there is a problem registering the model it returns false
     * otherwise it true.
     *
     * @param gpsVersion The current version information from the GPS Board
     * @return true if no error happens
     */
    public boolean registerGpsDevice(NovatelVersion gpsVersion)
    {
        // Syncs first so that the PSN lookup reflects the server. A failed sync returns false. A
        // device already known locally returns true without any update; only an unknown PSN is
        // created on the server.
        if (syncGpsHardware())
        {
            GpsHardware gpsHardware = getGpsHardwareByPSN(gpsVersion.psn);
            if (null == gpsHardware)
            {
                gpsHardware = new GpsHardware();
                createNewGpsHardware(gpsHardware, gpsVersion);
                return saveGpsHardwareToServer(gpsHardware);
            }
        }
        else
        {
            return false;
        }

        return true;
    }

    private boolean saveGpsHardwareToServer(GpsHardware gpsHardware)
    {
        ApiGpsHardware apiGpsHardware = new ApiGpsHardware();
        // Passes a null version, so the model and firmware set by createNewGpsHardware are sent.
        createApiGpsHardware(gpsHardware, apiGpsHardware, null);
        ApiResponse<Long> apiResponse = mApiService.createGpsHardware(apiGpsHardware);

        if (!apiResponse.error)
        {
            // The server-assigned id becomes the cloud id, and the row is inserted only after the
            // server accepts it, so a failure stores nothing locally.
            gpsHardware.setCloudId(apiResponse.model);
            mGpsHardwareDao.insert(gpsHardware);
        }
        else
        {
            return false;
        }

        return true;
    }

    /**
     * Updates a Gps model with the api
     */
    public void updateGpsHardwareToServer(final GpsHardware gpsHardware, final NovatelVersion gpsVersion)
    {
        // Skips the network call when the record has no cloud id or its model and firmware already
        // match the board.
        if (isUpdateRequired(gpsHardware, gpsVersion))
        {
            Observable.
                    fromCallable(new Callable<ApiResponse>()
                    {
                        @Override
                        public ApiResponse call()
                                throws Exception
                        {
                            ApiGpsHardware apiGpsHardware = new ApiGpsHardware();
                            // Update the gps model model number
                            createApiGpsHardware(gpsHardware, apiGpsHardware, gpsVersion);

                            ApiResponse apiResponse = mApiService.updateGpsHardwareToServer(apiGpsHardware);

                            return apiResponse;
                        }
                    }).
                    subscribeOn(Schedulers.io()).subscribe(new Subscriber<ApiResponse>()
            {
                @Override
                public void onCompleted()
                {

                }

                @Override
                public void onError(Throwable e)
                {
                    Log.e(TAG, "Error in updating gps model number to server -" + e.getLocalizedMessage());
                }

                @Override
                public void onNext(ApiResponse apiResponse)
                {
                    if (!apiResponse.error)
                    {
                        // The local record is changed only after the server accepts the new model
                        // and firmware.
                        gpsHardware.setFirmwareVersion(gpsVersion.softwareVersion);
                        gpsHardware.setModelNumber(gpsVersion.model);
                        gpsHardware.update();
                    }
                    else
                    {
                        // An error response is routed to the same logging path as a thrown
                        // exception.
                        onError(apiResponse.exception);
                    }
                }
            });
        }
    }

    public void registerGpsDeviceWithKit(final GNSSStatus gnssHardwareVersion, final long kitCloudId)
    {
        // Ignores the call while a previous registration is still running, so the same device is
        // not registered twice.
        if (mRegisterGpsDeviceWithKitSubscription != null
                && !mRegisterGpsDeviceWithKitSubscription.isUnsubscribed())
        {
            return;
        }

        mRegisterGpsDeviceWithKitSubscription = Observable.
                fromCallable(() ->
                {

                    GpsHardware gpsHardware = getGpsHardwareByPSN(gnssHardwareVersion.PSN);
                    // A cheap local check before the network sync; if the device is already linked
                    // to this kit, the job ends with false.
                    if (!isRegisterOrUpdateGpsWithKitRequired(gpsHardware, kitCloudId))
                    {
                        return false;
                    }

                    // Always sync the gps HW.
                    if (syncGpsHardware())
                    {
                        // Re-read after the sync, because the sync may have inserted or deleted
                        // this PSN's row.
                        gpsHardware = getGpsHardwareByPSN(gnssHardwareVersion.PSN);

                        // Gps not in db. So create and save to API and return the result.
                        if (null == gpsHardware)
                        {
                            gpsHardware = new GpsHardware();
                            createNewGpsHardware(gpsHardware, gnssHardwareVersion);
                            // The kit id is set before the save, so createApiGpsHardware sends
                            // KitID when it is positive.
                            gpsHardware.setKitCloudId(kitCloudId);
                            return saveGpsHardwareToServer(gpsHardware);
                        }
                        else
                        {
                            // Gps in Db. See if it is not yet linked with this kit.
                            if (isRegisterOrUpdateGpsWithKitRequired(gpsHardware, kitCloudId))
                            {
                                // Update the local gps hardware object.
                                createNewGpsHardware(gpsHardware, gnssHardwareVersion);
                                gpsHardware.setKitCloudId(kitCloudId);

                                // Save it to cloud.
                                ApiGpsHardware apiGpsHardware = new ApiGpsHardware();
                                // A null version means the stored model and firmware, just
                                // refreshed from GNSSStatus, are sent.
                                createApiGpsHardware(gpsHardware, apiGpsHardware, null);
                                ApiResponse response = mApiService.updateGpsHardwareToServer(apiGpsHardware);
                                if (!response.error)
                                {
                                    // The local row is updated only when the server accepts the
                                    // change.
                                    gpsHardware.update();
                                }
                                return !response.error;
                            }
                        }
                    }
                    else
                    {
                        return false;
                    }

                    // Reached when the synced record is already linked to kitCloudId; nothing
                    // needs to be sent.
                    return true;
                }).subscribeOn(Schedulers.io()).subscribe(result -> { },
                        throwable -> Log.e(TAG, "Error in registering gps device with kit -" + throwable.getLocalizedMessage()));
    }

    /**
     * Return true if the gps is already linked with a different kit.
     */
    protected boolean isUpdateGpsHardwareNeeded(GpsHardware gpsHardware, long kitCloudId) {
        // The Long is unboxed for the comparison. Kit 5 against 7 gives true; a null record or
        // null kit gives false.
        return gpsHardware != null && gpsHardware.getKitCloudId() != null && gpsHardware.getKitCloudId() != kitCloudId;
    }

    /**
     * Return true if gps is not in DB or kit is not set or kit is different.
     */
    protected boolean isRegisterOrUpdateGpsWithKitRequired(GpsHardware gpsHardware, long kitCloudId)
    {
        // Unlike isUpdateGpsHardwareNeeded, a missing record or a missing kit also returns true.
        // Example: kit null with kitCloudId 7 gives true.
        return gpsHardware == null
                || gpsHardware.getKitCloudId() == null
                || gpsHardware.getKitCloudId() != kitCloudId;
    }



    /**
     * Return true if the gps in db has different model/firmware version number
     */
    protected boolean isUpdateRequired(GpsHardware gpsHardware, NovatelVersion gpsVersion)
    {
        // Null check
        if (gpsHardware == null)
        {
            return false;
        }

        // no need to update without a cloud id
        if (gpsHardware.getCloudId() <= 0)
        {
            return false;
        }

        if (gpsHardware.getModelNumber().trim().equals(gpsVersion.model.trim())
                && gpsHardware.getFirmwareVersion().trim().equals(gpsVersion.softwareVersion.trim()))
        {
            return false;
        }

        return true;
    }


    /**
     * Upgrades GPS model and stores the auth code returned by the api
     */
    public Observable<GpsHardware> upgradeGpsModel(GpsHardware gpsHardware,
                                                   String newAuthCode)
    {
        // Runs only when subscribed. The returned auth code has its double quotes stripped before
        // it is stored. The same object is emitted whether or not the API call succeeded.
        return Observable.fromCallable(() -> {
            ApiResponse<String> apiResponse = mApiService.upgradeGpsHardWare(gpsHardware, newAuthCode);
            if (!apiResponse.error)
            {
                gpsHardware.setAuthCode(apiResponse.model.toString().replaceAll("\"", ""));
                gpsHardware.update();
            }
            return gpsHardware;
        });
    }

    public GpsHardware getGpsHardwareByCloudId(long gpsHardwareCloudId)
    {
        // Lookup by cloud id only, not scoped to the org.
        return mGpsHardwareDao.queryBuilder().where(GpsHardwareDao.Properties.CloudId.eq(gpsHardwareCloudId)).unique();
    }

    public Single<GpsHardware> startSubscription(long gpsModelId, String pNs, double latitude, double longitude)
    {
        // The local record is looked up after the API call. On success the subscription id and
        // renewal date are stored and emitted. On failure the error message and exception are
        // wrapped in a Throwable.
        return Single.create(subscriber -> {
                ApiResponse<ApiGpsHardware> apiResponse = mApiService.startSubscription(gpsModelId, pNs, latitude, longitude);

        // Update the renewal date.
        GpsHardware gpsHardware = getGpsHardwareByCloudId(gpsModelId);
        if (!apiResponse.error)
        {
            gpsHardware.setSubscriptionId(apiResponse.model.GpsSubscriptionID);
            gpsHardware.setRenewalDate(TimeHelper.getUTCDateFromTimestamp(apiResponse.model.RenewalDate));
            gpsHardware.update();
            subscriber.onSuccess(gpsHardware);
        }
        else
        {
            subscriber.onError(new Throwable(apiResponse.errorMessage, apiResponse.exception));
        }
        });
    }

    public Completable requestResendGpsActivation(long gpsModelId)
    {
        // Only the error flag matters; the response model is ignored.
        return Completable.create(subscriber -> {
            // Make call to API
            ApiResponse<Long> apiResponse = mApiService.requestResendGpsActivation(gpsModelId);

            if (!apiResponse.error)
            {
                subscriber.onCompleted();
            }
            else
            {
                subscriber.onError(new Throwable(apiResponse.errorMessage, apiResponse.exception));
            }
        });
    }

    public Single<GpsHardware> getGpsHardwareFromApi(long gpsHardwareCloudId) {
        // Refreshes the subscription id and renewal date from the API. On an API error the local
        // record is emitted unchanged.
        return Single.fromCallable(() -> {
            GpsHardware gpsHardware = getGpsHardwareByCloudId(gpsHardwareCloudId);

            ApiResponse<ApiGpsHardware> apiGpsHardwareApiResponse = mApiService.getGpsHardwareFromApi(gpsHardwareCloudId);
            if (!apiGpsHardwareApiResponse.error)
            {
                gpsHardware.setSubscriptionId(apiGpsHardwareApiResponse.model.GpsSubscriptionID);
                gpsHardware.setRenewalDate(TimeHelper.getUTCDateFromTimestamp(apiGpsHardwareApiResponse.model.RenewalDate));
                gpsHardware.update();
            }
            return gpsHardware;
        });
    }
}
