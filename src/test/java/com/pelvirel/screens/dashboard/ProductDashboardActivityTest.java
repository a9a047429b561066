/*
 * Seeds the local database through LocalData, opens the dashboard and reads each total from its
 * card. It then walks the drawer items one by one, each on a freshly built dashboard, and checks
 * that the screen each item starts opens without finishing at once. The OperatorLoggedIn rule
 * provides the app state both tests run in.
 */
package com.pelvirel.screens.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.pelvirel.R;
import com.pelvirel.autosteer.screens.vehicleinfo.VehicleInformationActivity;
import com.pelvirel.greendao.Path;
import com.pelvirel.greendao.Site;
import com.pelvirel.path.models.ProductType;
import com.pelvirel.screens.settings.SettingsActivity;
import com.pelvirel.screens.sites.SitesActivity;
import com.pelvirel.screens.support.SupportActivity;
import com.pelvirel.screens.workordersv1.WorkOrdersActivity;
import com.pelvirel.services.WorkOrderService;
import com.pelvirel.spraying.ShadowRxPlatformDependent;
import com.pelvirel.spraying.SprayingRig;
import com.pelvirel.testing.FreshApp;
import com.pelvirel.testing.LocalData;
import com.pelvirel.testing.OperatorLoggedIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The dashboard's totals of the tablet's data, and the drawer's way to each screen. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "rx.internal.util", shadows = ShadowRxPlatformDependent.class)
public class ProductDashboardActivityTest {

    @Rule
    public final OperatorLoggedIn app = new OperatorLoggedIn();

    private static String total(Activity activity, int id) {
        // Each total is a card holding its own txt_value, so the value is looked up inside the
        // card's view.
        return ((TextView) activity.findViewById(id).findViewById(R.id.txt_value)).getText().toString();
    }

    @Test
    public void showsTheTotalsOfTheDatabase() {
        Site north = LocalData.site("North", true);
        Site south = LocalData.site("South", true);
        // A disabled site, left out of the site count of 2.
        LocalData.site("Sold", false);
        Path cut = LocalData.path(north, 1, ProductType.SMART_CUT.getNumericValue(), true);
        LocalData.path(north, 1, ProductType.SMART_CUT.getNumericValue(), true);
        // A third North path with the flag false. The totals of 2 cut paths and 3 site paths leave
        // it out.
        LocalData.path(north, 1, ProductType.SMART_CUT.getNumericValue(), false);
        Path apply = LocalData.path(south, 1, ProductType.SMART_APPLY.getNumericValue(), true);
        // The in-progress order is replayed to 50, the only progress among the orders.
        LocalData.replay(LocalData.workOrder(north, cut, WorkOrderService.IN_PROGRESS_STATUS), 50);
        LocalData.workOrder(north, cut, WorkOrderService.NOT_STARTED_STATUS);
        LocalData.workOrder(south, apply, WorkOrderService.NOT_STARTED_STATUS);
        // The completed order is not counted among the 3 work orders.
        LocalData.workOrder(south, apply, WorkOrderService.COMPLETED_STATUS);

        Activity dashboard = Robolectric.buildActivity(ProductDashboardActivity.class).setup().get();

        assertEquals("2", total(dashboard, R.id.txt_total_sites));
        assertEquals("3", total(dashboard, R.id.txt_total_work_orders));
        assertEquals("1", total(dashboard, R.id.txt_in_progress_work_orders));
        // 50% done of one of the three open work orders.
        assertEquals("17%", total(dashboard, R.id.txt_work_orders_completion));
        assertEquals("2", total(dashboard, R.id.txt_smart_cut_paths));
        assertEquals("1", total(dashboard, R.id.txt_smart_apply_paths));
        assertEquals("3", total(dashboard, R.id.txt_site_paths));
    }

    @Test
    public void theDrawerShowsTheUserAndEachItemOpensItsScreen() {
        SprayingRig.bluetoothService();
        Activity first = Robolectric.buildActivity(ProductDashboardActivity.class).setup().get();
        // The header shows the user's first and last name on two lines, and the organization
        // followed by the role.
        assertEquals("Ann\nFielder", ((TextView) first.findViewById(R.id.txt_drawer_name)).getText().toString());
        assertEquals(FreshApp.ORGANIZATION + ", Operator",
                ((TextView) first.findViewById(R.id.txt_drawer_company_and_title)).getText().toString());

        int[] items = {R.id.txt_dashboard, R.id.txt_work_orders, R.id.txt_sites, R.id.txt_vehicle_information,
                R.id.txt_settings, R.id.txt_support};
        Class<?>[] screens = {ProductDashboardActivity.class, WorkOrdersActivity.class, SitesActivity.class,
                VehicleInformationActivity.class, SettingsActivity.class, SupportActivity.class};
        // items and screens are parallel arrays; the dashboard's own item must reopen the
        // dashboard.
        for (int i = 0; i < items.length; i++) {
            // A new dashboard per item keeps each click's started intent apart from the previous
            // one's.
            Activity dashboard = Robolectric.buildActivity(ProductDashboardActivity.class).setup().get();
            dashboard.findViewById(items[i]).performClick();

            Intent next = shadowOf(dashboard).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Built from the intent the drawer started, so the screen runs with exactly the extras
            // the drawer supplied.
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), next).setup().get();
            // The simple name labels the failure with the screen that closed itself.
            assertFalse(screens[i].getSimpleName(), screen.isFinishing());
        }
    }
}
