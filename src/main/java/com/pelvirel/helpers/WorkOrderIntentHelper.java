/*
 * Picks the screen that opens a work order from its product id and, for smart cut and smart plow,
 * from whether a vehicle controller is connected. When a controller is connected, those products
 * open the smart guide or recorded playback screen, and otherwise they open the non-autosteer
 * screen. Smart apply opens the spraying screen, and any other product id gives null, so callers
 * must check the result before starting an activity.
 */
package com.pelvirel.helpers;

import android.app.Activity;
import android.content.Intent;

import com.pelvirel.autosteer.screens.playback.recorded.PlaybackActivity;
import com.pelvirel.autosteer.screens.playback.smartguide.SmartGuidePlaybackActivity;
import com.pelvirel.autosteer.services.VehicleCommunicationService;
import com.pelvirel.nonautosteer.NonAutoSteerActivity;
import com.pelvirel.path.models.ProductType;
import com.pelvirel.spraying.screens.SprayingActivity;

/**
 * Helper class to reduce duplicate code in coming up with the
 * appropriate intent for a work order.
 */
public class WorkOrderIntentHelper {
    public static Intent getWorkOrderIntent(long workOrderId, long siteId,
                                            boolean isSmartGuide, long productId,
                                            Activity activity) {
        Intent intent;
        if (productId == ProductType.SMART_CUT.getNumericValue() ||
                productId == ProductType.SMART_PLOW.getNumericValue()) {
            // The static controller is read at call time, so the choice reflects only the
            // connection state at that moment.
            if (VehicleCommunicationService.sVehicleController != null &&
                    VehicleCommunicationService.sVehicleController.isConnected()) {
                if (isSmartGuide) {
                    intent = SmartGuidePlaybackActivity.intent(activity, workOrderId, siteId);
                } else {
                    intent = PlaybackActivity.intent(activity, workOrderId, siteId);
                }
            } else {
                // Start no autosteer
                intent = new Intent(activity, NonAutoSteerActivity.class);
                // NonAutoSteerActivity gets the work order id, the smart-guide flag and the site
                // id under these literal keys. They are set here directly, while the other screens
                // build their intents through their own factory methods.
                intent.putExtra("WorkOrderId", workOrderId);
                intent.putExtra("IS_SMART", isSmartGuide);
                intent.putExtra("SiteId", siteId);
            }
        } else if (productId == ProductType.SMART_APPLY.getNumericValue()) {
            intent = SprayingActivity.intent(activity, workOrderId, siteId);
        } else {
            intent = null;
        }
        return intent;
    }
}
