/*
 * Collects the obstacle file paths attached to a boundary, either from a map boundary already in
 * memory or by loading the stored boundary by id through BoundaryServiceFactory. Both lookups
 * return an array sized to the boundary's obstacle count, with each path at the same index as its
 * obstacle.
 */
package com.pelvirel.helpers;

import com.google.android.gms.maps.model.LatLng;
import com.pelvirel.greendao.Boundary;
import com.pelvirel.greendao.Obstacle;
import com.pelvirel.maps.models.MapBoundary;
import com.pelvirel.services.BoundaryServiceFactory;
import com.pelvirel.services.ObstacleDetectionService;

import java.util.List;

public class ObstacleHelper {
    public ObstacleHelper() {
    }

    /**
     * Walks the map boundary's obstacle wrappers in order, so index i of the result matches
     * obstacle i. A path that is an empty string leaves that slot null, and a null obstacle list
     * gives a zero-length array.
     */
    public static String[] getObstaclesFiles(MapBoundary boundary) {
        String[] obstacles = new String[0];
        if (boundary.obstacles != null) {
            obstacles = new String[boundary.obstacles.size()];
            for (int i = 0; i < boundary.obstacles.size(); i++) {
                String path = boundary.obstacles.get(i).getObstacle().getPathFile();
                if (!path.isEmpty()) {
                    obstacles[i] = path;
                }
            }
        }

        return obstacles;
    }

    public void setListener(ObstacleDetectionService.ObstacleListener listener) {

    }

    public void processObstacles(List<Obstacle> obstacles) {

    }

    public boolean isNearObstacle(LatLng location) {
        return false;
    }

    public void doesPathContainObstacles(List<LatLng> path) {

    }

    /**
     * Gives the same result shape as the map-boundary version but reads the stored boundary
     * instead. An unknown id, which yields a null boundary, or a boundary without an obstacle list
     * gives a zero-length array rather than null.
     */
    public static String[] getObstaclesFiles(long boundaryId) {
        String[] obstacles = new String[0];
        Boundary boundary = BoundaryServiceFactory.getInstance().getBoundary(boundaryId);
        if (boundary != null && boundary.getObstacles() != null) {
            obstacles = new String[boundary.getObstacles().size()];
            for (int i = 0; i < boundary.getObstacles().size(); i++) {
                String path = boundary.getObstacles().get(i).getPathFile();
                if (!path.isEmpty()) {
                    obstacles[i] = path;
                }
            }
        }

        return obstacles;
    }
}
