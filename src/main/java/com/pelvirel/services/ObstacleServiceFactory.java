/*
 * Lazily creates one shared ObstacleService backed by APIServiceFactory's API service and returns
 * that same instance on later calls.
 */
package com.pelvirel.services;

public class ObstacleServiceFactory {
    private static ObstacleService sObstacleService;

    public static ObstacleService getInstance() {
        if (sObstacleService != null) return sObstacleService;
        sObstacleService = new ObstacleService(APIServiceFactory.getInstance());
        return sObstacleService;
    }
}
