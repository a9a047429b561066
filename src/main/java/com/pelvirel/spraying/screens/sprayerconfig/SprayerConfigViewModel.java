/*
 * Caches the configuration loaded by getSprayerConfigurationFromLocal, and the nozzle, refresh and
 * boom checks then act on that cached object. It also converts measurements to meters, defers
 * saving behind a Completable and checks rate solenoid flow against the nozzle count.
 */
package com.pelvirel.spraying.screens.sprayerconfig;

import android.arch.lifecycle.ViewModel;

import com.pelvirel.greendao.SprayingConfiguration;
import com.pelvirel.helpers.RoundHelper;
import com.pelvirel.spraying.controllers.RateController;
import com.pelvirel.spraying.services.SprayerConfigurationService;
import com.pelvirel.utilities.Conversion;

import rx.Completable;

public class SprayerConfigViewModel extends ViewModel {

    private static final String TAG = "SprayerConfigViewModel";

    protected SprayerConfigurationService mSprayerConfigurationService;

    private SprayingConfiguration mCurrentSprayerConfiguration;

    public SprayerConfigViewModel(SprayerConfigurationService sprayerConfigService) {
        super();

        mSprayerConfigurationService = sprayerConfigService;
    }

    public SprayingConfiguration getSprayerConfigurationFromLocal(long id) {
        mCurrentSprayerConfiguration = mSprayerConfigurationService.getSprayingConfigurationFromLocalDb(id);
        return mCurrentSprayerConfiguration;
    }

    public SprayingConfiguration getCurrentSprayerConfiguration() {
        return mCurrentSprayerConfiguration;
    }

    public boolean isNozzlesEqualBoomNoozles(int sprayerTotalNozzles) {
        return mSprayerConfigurationService.isNozzlesEqualBoomNozzles(mCurrentSprayerConfiguration, sprayerTotalNozzles);
    }

    public void refreshCurrentConfiguration() {
        if (mCurrentSprayerConfiguration != null) {
            // Reloads the entity from the database, then resets its boom list so the next
            // getBoomConfigurations call reads the stored booms.
            mCurrentSprayerConfiguration.refresh();
            // Reset boom configurations
            mCurrentSprayerConfiguration.resetBoomConfigurations();
        }
    }

    public boolean currentConfigurationHasBooms() {
        return mCurrentSprayerConfiguration != null && mCurrentSprayerConfiguration.getBoomConfigurations().size() > 0;
    }

    public double getMeasurementInMeters(String strMeasurementUnit, String strMeasurement) {

        double measureInMeter = 0;

        // Any unit other than "Meters", in any letter case, is treated as inches; Double.valueOf
        // throws NumberFormatException on non-numeric text.
        if (strMeasurementUnit.equalsIgnoreCase("Meters")) {
            measureInMeter = Double.valueOf(strMeasurement);
        } else {
            measureInMeter = Conversion.inchesToMeters(Conversion.stringToDouble(strMeasurement));
        }

        return RoundHelper.roundToFourDecimals(measureInMeter);
    }

    public Completable saveSprayerConfiguration(SprayingConfiguration sprayingConfiguration) {
        // Nothing is written until the Completable is subscribed, and an exception from the
        // service reaches the subscriber's onError.
        return Completable.fromAction(() -> {
            mSprayerConfigurationService.createOrUpdateSprayerConfiguration(sprayingConfiguration, true);
        });
    }

    public boolean canRateSolenoidsBypassMaxFlow(int maxNozzles, double maxNozzleFlow, int maxSolenoids, double maxPressure, double maxSolenoidFlow) {
        // A non-positive nozzle flow, pressure or nozzle count skips the check and returns true,
        // which also avoids dividing by zero. Otherwise the per-solenoid flow times the solenoid
        // count, divided by one nozzle's flow, must not exceed maxNozzles. Example: 4 solenoids at
        // 0.5 each with 0.25 per nozzle give 8, allowed with 10 nozzles but not with 6.
        if (maxNozzleFlow > 0 && maxPressure > 0 && maxNozzles > 0) {
            // Rate solenoids check
            double rateFlow = RateController.calculateGPMForPressureChange(maxNozzleFlow, maxSolenoidFlow, maxPressure) * maxSolenoids;
            // rate solenoids flow expressed in nozzles must not exceed the nozzle count
            return ((rateFlow / maxNozzleFlow) <= maxNozzles);
        }
        return true;
    }
}
