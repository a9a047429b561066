/*
 * Creates one ApplicationLogService the first time it is needed and caches it, wired to the app's
 * DAO session and the shared API service. Every later getInstance call returns that same instance.
 */
package com.pelvirel.spraying.services;

import com.synerix.utils.ApplicationBus;
import com.pelvirel.services.APIServiceFactory;

public class ApplicationLogServiceFactory {
    private static ApplicationLogService sSprayApplicationLogService = null;


    public static ApplicationLogService getInstance() {
        if (sSprayApplicationLogService == null) {
            sSprayApplicationLogService = getApplicationLogService();
        }
        return sSprayApplicationLogService;
    }


    private static ApplicationLogService getApplicationLogService() {
        return new ApplicationLogService(ApplicationBus.getDaoSession().getApplicationLogDao(), APIServiceFactory.getInstance());
    }
}
