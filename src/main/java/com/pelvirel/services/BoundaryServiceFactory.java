/*
 * Builds one shared BoundaryService on first request from the shared API and obstacle services,
 * and returns it on every later call.
 */
package com.pelvirel.services;

public class BoundaryServiceFactory {
    private static BoundaryService sBoundaryService = null;

    public static BoundaryService getInstance() {
        if(sBoundaryService != null) return sBoundaryService;

        sBoundaryService = new BoundaryService(APIServiceFactory.getInstance(),
                                            ObstacleServiceFactory.getInstance());
        return sBoundaryService;
    }
}
