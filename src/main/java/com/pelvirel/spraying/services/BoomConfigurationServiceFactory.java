/*
 * Creates one BoomConfigurationService the first time it is needed and caches it, built from the
 * shared API service and the session's boom configuration DAO. Every later getInstance call
 * returns the cached instance instead of building a new one.
 */
package com.pelvirel.spraying.services;

import com.synerix.utils.ApplicationBus;
import com.pelvirel.services.APIServiceFactory;

public class BoomConfigurationServiceFactory {
    private static BoomConfigurationService sBoomConfigurationService = null;

    public static BoomConfigurationService getInstance() {
        if (sBoomConfigurationService == null)
            sBoomConfigurationService = getBoomConfigurationService();

        return sBoomConfigurationService;
    }


    private static BoomConfigurationService getBoomConfigurationService() {
        return new BoomConfigurationService(
                APIServiceFactory.getInstance(),
                ApplicationBus.getDaoSession().getBoomConfigurationDao());
    }
}
