/*
 * Combines two services behind one view model for a GPS settings screen: GpsHardwareService for
 * hardware records, upgrades, subscriptions and activation resends, and SprayerHardwareService for
 * the connected device, its version data and its auth codes. The constructor provides only the
 * first service. The second must be set through setSprayerHardwareService before any method that
 * calls it without a null check. Methods that check for it instead return false or null while it
 * is unset. The remaining methods compare renewal or auth-expiry dates with the current time to
 * decide subscription and auth-code state.
 */
package com.pelvirel.gps.screens.bluetooth;

import android.arch.lifecycle.ViewModel;
import android.util.Log;

import com.pelvirel.gps.eventbus.GpsHardwareInfo;
import com.pelvirel.gps.models.novatel.NovatelVersion;
import com.pelvirel.gps.services.GpsHardwareService;
import com.pelvirel.greendao.GpsHardware;
import com.pelvirel.helpers.TimeHelper;
import com.pelvirel.spraying.services.SprayerHardwareService;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

import rx.Completable;
import rx.Observable;
import rx.Single;

public class BluetoothGpsViewModel extends ViewModel {

    private static final String TAG = "BluetoothGpsViewModel";

    protected GpsHardwareService mGpsHardwareService;
    protected SprayerHardwareService mSprayerHardwareService;
    protected GpsHardware gpsHardware;


    public BluetoothGpsViewModel(GpsHardwareService gpsHardwareService) {
        mGpsHardwareService = gpsHardwareService;
    }

    /**
     * Emits the stored record unchanged when the info has a valid auth code that the device has
     * not yet applied. Otherwise it asks the service to upgrade using the info's part number, for
     * example when the code is empty, a trial code has run out, or the code is already in the
     * device's list.
     */
    public Observable<GpsHardware> upgradeGpsModel(GpsHardwareInfo gpsHardwareInfo) {
        GpsHardware gpsHardware = mGpsHardwareService.getGpsHardwareByCloudId(gpsHardwareInfo.cloudId);
        if(hasValidAuthCode(gpsHardwareInfo) && !isAuthCodeAlreadyApplied(gpsHardwareInfo.authCode))
            return Observable.just(gpsHardware);
        else
            return mGpsHardwareService.upgradeGpsModel(gpsHardware,gpsHardwareInfo.getTerraStarUpgradePartNumber());
    }

    public Single<GpsHardware> startSubscription(long gpsHardwareCloudId, double lat, double lon, String productCode) {
        // The start call runs only after the API fetch emits, so if the fetch fails the Single
        // ends with that error and no subscription is started.
        return mGpsHardwareService.getGpsHardwareFromApi(gpsHardwareCloudId).flatMap(gpsHardware -> mGpsHardwareService.startSubscription(gpsHardwareCloudId,productCode, lat, lon));
    }

    public boolean hasSubscription(GpsHardware gpsHardware) {
        // A subscription exists only when its id is positive; null hardware, a null id, 0 or a
        // negative id all give false.
        if (gpsHardware == null || gpsHardware.getSubscriptionId() == null || gpsHardware.getSubscriptionId() <= 0) {
            return false;
        } else {
            return true;
        }
    }



    public GpsHardware getGpsHardware() {
        return gpsHardware;
    }

    //region Sprayer Gps Methods
    public boolean isSprayerGpsConnected(){
        // Reads the service's connection flag directly; the result stays false until a sprayer
        // service has been set.
        if (mSprayerHardwareService != null)
            return mSprayerHardwareService.mGpsConnected;
        return false;
    }

    public Completable registerGpsDevice(NovatelVersion novatelVersion){
        return mSprayerHardwareService.registerGpsDevice(novatelVersion);
    }

    public void resetGps(){
        mSprayerHardwareService.resetGps();
    }

    public void getNozzleStatus(){
        mSprayerHardwareService.getNozzleStatus();
    }

    public void getVersion(){
        mSprayerHardwareService.getVersion();
    }

    public void setSprayerHardwareService(SprayerHardwareService sprayerHardwareService){
        this.mSprayerHardwareService = sprayerHardwareService;
    }

    public NovatelVersion loadNovatelVersion(){
        // The model check runs only when a version is already known. Afterwards the method reads
        // the version again, so it returns whatever the service holds after the check, or null
        // when no service is set.
        if(mSprayerHardwareService != null && getNovatelVersion() != null) {
            mSprayerHardwareService.checkGpsModel(getNovatelVersion());
        }
        return getNovatelVersion();
    }

    public NovatelVersion getNovatelVersion(){
        if(mSprayerHardwareService != null )
            return mSprayerHardwareService.mNovatelVersion;
        return null;
    }

    public void initGpsMessages(){
        mSprayerHardwareService.setupGps();
        mSprayerHardwareService.setupGpsMessages();
    }

    //endregion

    public Completable resendGpsActivation(long cloudGpsId) {
        return mGpsHardwareService.requestResendGpsActivation(cloudGpsId);
    }

    public String getSubscriptionRenewalDate(GpsHardwareInfo gpsHardwareInfo) {
        if (gpsHardwareInfo != null) {
            return TimeHelper.getFormattedDateMMDDYYYY(gpsHardwareInfo.subscriptionRenewalDate);
        }
        return null;
    }

    public boolean isSubscriptionExpiring(GpsHardwareInfo gpsHardwareInfo) {
        boolean isExpiring = false;
        if (gpsHardwareInfo != null) {
            if (gpsHardwareInfo.subscriptionRenewalDate != null) {
                Log.e(TAG, "GpsHardware subscription renewal date-" + gpsHardwareInfo.subscriptionRenewalDate);
                // Whatever sign convention TimeHelper uses, any result up to 3, including negative
                // values, counts as expiring; for example, 2 gives true and 10 gives false.
                int days = TimeHelper.getDaysDifference(new Date(), gpsHardwareInfo.subscriptionRenewalDate);
                if (days <= 3) {
                    isExpiring = true;
                }
            }
        }
        return isExpiring;
    }

    public boolean hasSubscriptionExpired(GpsHardwareInfo gpsHardwareInfo) {
        if (gpsHardwareInfo != null) {
            if(gpsHardwareInfo.subscriptionRenewalDate != null){
                DateTime renewalDate = new DateTime(gpsHardwareInfo.subscriptionRenewalDate);
                // Compares full timestamps rather than days, so a renewal time earlier today
                // already counts as expired.
                return renewalDate.isBeforeNow();
            }
        }
        return false;
    }

    /**
     * The long argument is a cloud id that is looked up in the sprayer service. The result is true
     * only for a record with a positive subscription id and a renewal date still in the future.
     */
    public boolean hasValidSubscription(long gpsHardwareInfo) {
        boolean validSubscription = false;
        GpsHardware gpsHardware = mSprayerHardwareService.getGpsHardwareByCloudId(gpsHardwareInfo);
        if (gpsHardware != null) {
            try {
                if(hasSubscription(gpsHardware)) {
                    // Joda treats a null value as the current instant, so a missing renewal date
                    // never counts as after now.
                    DateTime renewalDate = new DateTime(gpsHardware.getRenewalDate());
                    validSubscription = renewalDate.isAfterNow();
                }
            } catch (Exception e) {
                // Any failure while building the date is logged and leaves the result false.
                Log.e(TAG, "Unable to parse GpsSubscriptionInfo -" + e.getLocalizedMessage());
            }
        }
        return validSubscription;
    }

    public void setCurrentGpsAuthCodes(List<String> authCodes){
        mSprayerHardwareService.setGpsAuthCode(authCodes);
    }

    public boolean isAuthCodeAlreadyApplied(String authCode){
        // Matches the exact string against the loaded version's code list; it is false when there
        // is no service, no version or no list.
        if (getNovatelVersion() != null && getNovatelVersion().gpsAuthCodes != null && getNovatelVersion().gpsAuthCodes.contains(authCode))
            return true;
        else
            return false;
    }

    /**
     * Passes on TimeHelper's day count from now to the expiry date, or 0 when no date is given, so
     * a missing date reads as no valid days.
     */
    public int getAuthCodeValidDays(Date authCodeExpiryDate) {
        if (authCodeExpiryDate != null) {
            Calendar now = Calendar.getInstance();
            Date currentDate = now.getTime();
            int days = TimeHelper.getDaysDifference(currentDate,authCodeExpiryDate);
            return days;
        }
        return 0;
    }

    public boolean hasValidAuthCode(GpsHardwareInfo gpsHardwareInfo) {
        // Any non-empty code is accepted for non-trial hardware. A trial code also needs more than
        // 0 valid days, so a trial with a null expiry date, which yields 0, is rejected.
        if (gpsHardwareInfo.authCode != null && gpsHardwareInfo.authCode.length() > 0) {
            if(gpsHardwareInfo.trial){
                int authCodeValidDays = getAuthCodeValidDays(gpsHardwareInfo.authExpirationDate);
                if(authCodeValidDays > 0)
                    return true;
                else
                    return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }
}
