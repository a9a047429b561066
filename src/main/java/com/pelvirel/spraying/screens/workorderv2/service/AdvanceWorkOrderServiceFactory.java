/*
 * Lazily builds one AdvancedWorkOrderService from the shared instances of its five dependent
 * services, and hands that same object back on every later call.
 */
package com.pelvirel.spraying.screens.workorderv2.service;

import com.pelvirel.services.ReplayServiceFactory;
import com.pelvirel.services.SiteServiceFactory;
import com.pelvirel.services.UserServiceFactory;
import com.pelvirel.services.WorkOrderServiceFactory;
import com.pelvirel.spraying.services.ApplicationLogServiceFactory;

public class AdvanceWorkOrderServiceFactory {
    private static AdvancedWorkOrderService advancedWorkOrderService;

    public static AdvancedWorkOrderService getInstance() {

        // The service is only built on the first call; later calls skip this block and reuse the
        // stored object.
        if (advancedWorkOrderService == null) {
            advancedWorkOrderService = new AdvancedWorkOrderService(
                    WorkOrderServiceFactory.getInstance(),
                    SiteServiceFactory.getInstance(),
                    ReplayServiceFactory.getInstance(),
                    UserServiceFactory.getInstance(),
                    ApplicationLogServiceFactory.getInstance()
                    );
        }

        return advancedWorkOrderService;
    }
}
