/*
 * Creates one shared DeviceService bound to the shared UserService on first request and returns it
 * afterwards.
 */
package com.pelvirel.services;

public class DeviceServiceFactory {
    private static DeviceService sDeviceService = null;

    public static DeviceService getInstance() {
        if(sDeviceService != null) return sDeviceService;

        sDeviceService = new DeviceService(UserServiceFactory.getInstance());

        return sDeviceService;
    }
}
