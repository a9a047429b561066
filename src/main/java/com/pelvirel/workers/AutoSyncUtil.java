/*
 * Static helpers the workers call: cleanup delegates to the work-order service, while sync runs
 * only when logged in, uploading site data before work-order data.
 */
package com.pelvirel.workers;

import com.pelvirel.services.SiteService;
import com.pelvirel.services.WorkOrderService;
import com.pelvirel.utilities.SharedPreferencesUtility;

public class AutoSyncUtil {

    public static void clearOlderAppData(WorkOrderService woService) {
        woService.clearOlderAppData();
    }

    public static void autoSyncAppData(WorkOrderService woService, SiteService siteService) {
        if (SharedPreferencesUtility.isLoggedIn()) {
            siteService.uploadNewData();
            woService.syncNewDataToServer();
        }
    }
}
