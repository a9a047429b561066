/*
 * Creates one FirmwareUpdateService on the first call, using the application event bus, and
 * returns that same instance on every later call.
 */
package com.pelvirel.autosteer.services;

import com.synerix.utils.ApplicationBus;

public class FirmwareUpdateServiceFactory {
    private final String TAG = getClass().getName();

    private static FirmwareUpdateService mFirmwareUpdateService;

    public static FirmwareUpdateService getInstance(){
        if (mFirmwareUpdateService == null){
            mFirmwareUpdateService = new FirmwareUpdateService(ApplicationBus.getEventBus());
        }
        return mFirmwareUpdateService;
    }
}
