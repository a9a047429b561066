/*
 * Lazily builds one shared SprayingCoverageService, wiring in the work order service, the API
 * service and the coverage DAO from the application's DAO session.
 */
package com.pelvirel.spraying.services;

import com.synerix.utils.ApplicationBus;
import com.pelvirel.services.APIServiceFactory;
import com.pelvirel.services.WorkOrderServiceFactory;

public class SprayingCoverageServiceFactory {
    private static SprayingCoverageService sprayCoverageService;

    public static SprayingCoverageService getInstance() {
        // The first call constructs the service, and every later call returns that same instance.
        if(sprayCoverageService == null) {
            sprayCoverageService = getSprayCoverageService();
        }

        return sprayCoverageService;
    }

    private static SprayingCoverageService getSprayCoverageService() {
        return new SprayingCoverageService(WorkOrderServiceFactory.getInstance(),
                APIServiceFactory.getInstance(),
                ApplicationBus.getDaoSession().getSprayingCoverageDao());
    }
}
