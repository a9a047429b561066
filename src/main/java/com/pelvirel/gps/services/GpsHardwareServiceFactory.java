/*
 * Supplies one shared GpsHardwareService, built on first request from the shared API service, the
 * application DAO session and the user service.
 */
package com.pelvirel.gps.services;

import com.synerix.utils.ApplicationBus;
import com.pelvirel.services.APIServiceFactory;
import com.pelvirel.services.UserServiceFactory;

public class GpsHardwareServiceFactory
{
    private static GpsHardwareService sGpsHardwareService;

    public static GpsHardwareService getInstance()
    {
        // The first call creates the instance; later calls return the same one.
        if (null == sGpsHardwareService)
        {
            sGpsHardwareService = getGpsHardwareServiceService();
        }

        return sGpsHardwareService;
    }

    private static GpsHardwareService getGpsHardwareServiceService()
    {
        return new GpsHardwareService(APIServiceFactory.getInstance(),
                                      ApplicationBus.getDaoSession().getGpsHardwareDao(),
                                      UserServiceFactory.getInstance());
    }
}
