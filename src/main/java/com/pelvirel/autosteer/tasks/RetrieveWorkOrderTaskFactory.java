/*
 * Builds a RetrieveWorkOrderTask from what getInstance returns on the work order, replay, path,
 * boundary and spraying coverage service factories, and hands back that same task on later
 * requests.
 */
package com.pelvirel.autosteer.tasks;

import com.pelvirel.path.services.PathServiceFactory;
import com.pelvirel.services.BoundaryServiceFactory;
import com.pelvirel.services.ReplayServiceFactory;
import com.pelvirel.services.WorkOrderServiceFactory;
import com.pelvirel.spraying.services.SprayingCoverageServiceFactory;

public class RetrieveWorkOrderTaskFactory {
    private static RetrieveWorkOrderTask sRetrieveWorkOrderTask;

    /**
     * The task is created on the first call only, so its services are whatever the factories
     * returned at that moment.
     */
    public static RetrieveWorkOrderTask getInstance() {
        if (sRetrieveWorkOrderTask == null) {
            sRetrieveWorkOrderTask = getRetrieveWorkOrderTask();
        }
        return sRetrieveWorkOrderTask;
    }

    private static RetrieveWorkOrderTask getRetrieveWorkOrderTask() {
        return new RetrieveWorkOrderTask(WorkOrderServiceFactory.getInstance(),
                ReplayServiceFactory.getInstance(),
                PathServiceFactory.getInstance(),
                BoundaryServiceFactory.getInstance(),
                SprayingCoverageServiceFactory.getInstance()
        );
    }
}
