/*
 * Builds the application's single WorkOrderService lazily: the first getInstance call creates it
 * by fetching each of its seven collaborators from their own factories and passing them to the
 * constructor, and every later call returns that same stored object. Because the collaborators are
 * fetched only on that first call, their factories must be usable by the time any code first asks
 * for the work order service.
 */
package com.pelvirel.services;

import com.pelvirel.data.api.ApiService;
import com.pelvirel.path.services.PathService;
import com.pelvirel.path.services.PathServiceFactory;
import com.pelvirel.spraying.services.ApplicationLogService;
import com.pelvirel.spraying.services.ApplicationLogServiceFactory;

public class WorkOrderServiceFactory {
    /**
     * Holds the built service; it is null until the first getInstance call and is never reset
     * here.
     */
    private static WorkOrderService sWorkOrderService = null;

    public static WorkOrderService getInstance() {
        if (sWorkOrderService != null) {
            return sWorkOrderService;
        }

        sWorkOrderService = createWorkOrderService();
        return sWorkOrderService;
    }

    private static WorkOrderService createWorkOrderService() {
        VehicleConfigurationService vehicleConfigurationService = VehicleConfigurationServiceFactory.getInstance();
        PathService pathService = PathServiceFactory.getInstance();
        ApiService apiService = APIServiceFactory.getInstance();
        BoundaryService boundaryService = BoundaryServiceFactory.getInstance();
        UserService userService = UserServiceFactory.getInstance();
        ReplayService replayService = ReplayServiceFactory.getInstance();
        ApplicationLogService applicationLogService = ApplicationLogServiceFactory.getInstance();

        WorkOrderService workOrderService = new WorkOrderService(apiService,
            pathService,
            vehicleConfigurationService,
            boundaryService,
            userService,
            replayService,
            applicationLogService);

        return workOrderService;
    }
}
