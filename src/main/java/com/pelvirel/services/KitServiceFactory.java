/*
 * Builds the one shared KitService on first request from application-wide parts: the kit DAO, the
 * app event bus, a new WiFiUtilities for the app context, and the shared API and user services.
 */
package com.pelvirel.services;

import com.synerix.utils.ApplicationBus;
import com.pelvirel.utilities.WiFiUtilities;

public class KitServiceFactory {
    private static KitService sKitService = null;

    public static KitService getInstance() {
        if(sKitService != null) return sKitService;

        sKitService = createService();

        return sKitService;
    }

    private static KitService createService() {
        return new KitService(
                ApplicationBus.getDaoSession().getKitDao(),
                ApplicationBus.getEventBus(),
                new WiFiUtilities(ApplicationBus.getContext()),
                APIServiceFactory.getInstance(),
                UserServiceFactory.getInstance()
        );
    }
}
