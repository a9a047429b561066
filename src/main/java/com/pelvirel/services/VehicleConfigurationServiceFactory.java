/*
 * Lazily builds one shared VehicleConfigurationService, wiring it to the communicator, the API
 * service, the user service, the global event bus and a preference service built from the
 * application context.
 */
package com.pelvirel.services;

import com.synerix.utils.ApplicationBus;
import com.pelvirel.utilities.SharedPreferenceService;
import com.pelvirel.wrapper.CommunicatorWrapper;

public class VehicleConfigurationServiceFactory {

    private static VehicleConfigurationService sVehicleConfigurationService;

    /**
     * The first call creates and caches the instance, and later calls return that same object.
     */
    public static VehicleConfigurationService getInstance() {
        if (sVehicleConfigurationService != null) {
            return sVehicleConfigurationService;
        }

        sVehicleConfigurationService = createVehicleConfigurationService();
        return sVehicleConfigurationService;
    }

    /**
     * The service registers on the bus as it is built, so the cached instance stays registered
     * unless dispose is called.
     */
    private static VehicleConfigurationService createVehicleConfigurationService() {
        UserService userService = UserServiceFactory.getInstance();
        return new VehicleConfigurationService(CommunicatorWrapper.getInstance(), APIServiceFactory.getInstance(), userService, ApplicationBus.getEventBus(), new SharedPreferenceService(ApplicationBus.getContext()));
    }
}
