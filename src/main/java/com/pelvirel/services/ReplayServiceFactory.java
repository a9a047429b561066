/*
 * Lazily builds one shared ReplayService on the first getInstance call, wired to the app's API
 * service and ReplayDao plus new parser and point-filter helpers; later calls return the same
 * object.
 */
package com.pelvirel.services;

import com.synerix.utils.ApplicationBus;
import com.pelvirel.helpers.CustomGsonParser;
import com.pelvirel.helpers.PointFilteringHelper;

public class ReplayServiceFactory {
    private static ReplayService sReplayService;

    public static ReplayService getInstance() {
        if(sReplayService == null) {
            sReplayService = createReplayService();
        }
        return sReplayService;
    }

    private static ReplayService createReplayService() {
        return new ReplayService(APIServiceFactory.getInstance(),
                ApplicationBus.getDaoSession().getReplayDao(), new CustomGsonParser(),
                new PointFilteringHelper());
    }
}
