/*
 * Lazily creates one shared SprayerConfigurationService wired to the other factories' singletons,
 * the app's DAO session and event bus, and a new SharedPreferenceService built on the app context.
 */
package com.pelvirel.spraying.services;

import com.synerix.utils.ApplicationBus;
import com.pelvirel.services.APIServiceFactory;
import com.pelvirel.services.UserServiceFactory;
import com.pelvirel.utilities.SharedPreferenceService;

public class SprayerConfigurationServiceFactory {

    private static SprayerConfigurationService sSprayerConfigurationService = null;

    public static SprayerConfigurationService getInstance() {
        // The first call builds the service, which also captures the logged-in user at that
        // moment; later calls return the same instance.
        if (sSprayerConfigurationService == null) {
            sSprayerConfigurationService = getSprayerConfigurationService();
        }
        return sSprayerConfigurationService;
    }

    private static SprayerConfigurationService getSprayerConfigurationService() {

        return new SprayerConfigurationService(UserServiceFactory.getInstance(),
                APIServiceFactory.getInstance(),
                ApplicationBus.getDaoSession().getSprayingConfigurationDao(),
                BoomConfigurationServiceFactory.getInstance(),
                ApplicationBus.getEventBus(),
                new SharedPreferenceService(ApplicationBus.getContext()));
    }
}
