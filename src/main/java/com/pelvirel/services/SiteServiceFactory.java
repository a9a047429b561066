/*
 * Lazily builds one shared SiteService, wiring in other factories' instances and a BoundaryService
 * made for it alone.
 */
package com.pelvirel.services;

import com.pelvirel.data.api.ApiService;
import com.pelvirel.path.services.PathServiceFactory;
import com.pelvirel.spraying.services.SprayerConfigurationServiceFactory;

public class SiteServiceFactory {
    private static SiteService sSiteService;

    /**
     * The first call builds the service. Every later call returns the cached instance.
     */
    public static SiteService getInstance() {
        if (sSiteService != null){
            return sSiteService;
        }

        sSiteService = createSiteService();

        return sSiteService;
    }

    private static SiteService createSiteService() {
        // This ApiService is used only for the new BoundaryService. The SiteService gets its own
        // getInstance() call.
        ApiService apiService = APIServiceFactory.getInstance();

        return new SiteService(UserServiceFactory.getInstance(),
                APIServiceFactory.getInstance(),
                new BoundaryService(apiService, ObstacleServiceFactory.getInstance()),
                PathServiceFactory.getInstance(),
                WorkOrderServiceFactory.getInstance(),
                VehicleConfigurationServiceFactory.getInstance(),
                SprayerConfigurationServiceFactory.getInstance());
    }
}
