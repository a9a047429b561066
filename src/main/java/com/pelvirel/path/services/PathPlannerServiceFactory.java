/*
 * Lazily creates and caches one shared PathPlannerService on the shared communicator and vehicle
 * configuration service, with no updates listener, so callers must call setPathUpdatesListener
 * before using it.
 */
package com.pelvirel.path.services;

import com.pelvirel.services.VehicleConfigurationServiceFactory;
import com.pelvirel.wrapper.CommunicatorWrapper;

public class PathPlannerServiceFactory {
    private static PathPlannerService sPathPlannerService;
    public static PathPlannerService getInstance(){
        if(sPathPlannerService != null) return sPathPlannerService;
        sPathPlannerService = new PathPlannerService(
                null,
                CommunicatorWrapper.getInstance(),
                VehicleConfigurationServiceFactory.getInstance());
        return sPathPlannerService;
    }
}
