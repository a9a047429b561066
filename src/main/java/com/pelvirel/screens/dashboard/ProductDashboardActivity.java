/*
 * Shows a dashboard of site, work order and path counts, and lets the user jump to the sites or
 * work orders screens. onCreate inflates the layout, binds the annotated views, gets the two
 * service singletons, sets up the toolbar with a drawer toggle, and then fills the labeled views
 * from one view model. The view model is fetched from the site service synchronously, during
 * onCreate. Clicking either dashboard panel starts the other activity without a transition and
 * finishes this one.
 */
package com.pelvirel.screens.dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvirel.R;
import com.pelvirel.screens.dashboard.models.DashboardViewModel;
import com.pelvirel.screens.sites.SitesActivity;
import com.pelvirel.screens.workordersv1.WorkOrdersActivity;
import com.pelvirel.services.SiteService;
import com.pelvirel.services.SiteServiceFactory;
import com.pelvirel.services.UserService;
import com.pelvirel.services.UserServiceFactory;
import com.pelvirel.widgets.LabeledTextView;

public class ProductDashboardActivity extends AppCompatActivity {

    @BindView(R.id.drawer_main)
    DrawerLayout drawer;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.txt_work_orders_completion)
    LabeledTextView completionPercent;

    @BindView(R.id.txt_total_sites)
    LabeledTextView totalSites;

    @BindView(R.id.txt_total_work_orders)
    LabeledTextView totalWorkOrders;

    @BindView(R.id.txt_site_paths)
    LabeledTextView totalPaths;

    @BindView(R.id.txt_in_progress_work_orders)
    LabeledTextView inProgressWorkOrders;

    @BindView(R.id.txt_smart_plow_paths)
    LabeledTextView smartPlowPaths;

    @BindView(R.id.txt_smart_cut_paths)
    LabeledTextView smartCutPaths;

    @BindView(R.id.txt_smart_apply_paths)
    LabeledTextView smartApplyPaths;

    private UserService mUserService;
    private SiteService mSiteService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_dashboard);

        // Binding has to follow setContentView, because the views are looked up in the inflated
        // layout; before that every annotated field would still be null.
        ButterKnife.bind(this);

        mUserService = UserServiceFactory.getInstance();
        mSiteService = SiteServiceFactory.getInstance();

        // configureToolbar needs the bound toolbar and drawer, so it can only run after
        // ButterKnife.bind.
        configureToolbar();
        getDashboadStats();
    }

    void getDashboadStats() {
        DashboardViewModel viewModel = mSiteService.getDashboardViewModel();
        totalSites.setValue(Long.toString(viewModel.SiteCount));
        totalWorkOrders.setValue(Long.toString(viewModel.WorkOrderTotalCount));
        inProgressWorkOrders.setValue(Long.toString(viewModel.WorkOrderInProgressCount));
        // WorkOrderPercentComplete is read as a fraction of 1 and truncated by the int cast, so
        // 0.456 shows as 45%. Anything at or above 1.0 is clamped, so 1.2 becomes 120 and is shown
        // as 100%.
        int percent = (int)(viewModel.WorkOrderPercentComplete * 100);
        completionPercent.setValue(Long.toString(percent >= 100 ? 100 : percent) + "%");
        smartCutPaths.setValue(Long.toString(viewModel.SmartCutPathCount));
        smartApplyPaths.setValue(Long.toString(viewModel.SmartApplyPathCount));
        // The path total is the sum of the cut and apply counts, not the view model's PathCount
        // field; 3 cut and 4 apply paths show 7.
        totalPaths.setValue(Long.toString(viewModel.SmartCutPathCount + viewModel.SmartApplyPathCount));
    }

    void configureToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.dashboard));
        // The toggle links the drawer's open and close to the toolbar's home button.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, 0, 0);
        drawer.addDrawerListener(toggle);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // syncState sets the indicator to the drawer's current state, so it runs after the
        // listener is added.
        toggle.syncState();
    }

    @OnClick(R.id.view_dashboard_sites)
    void sitesClicked() {
        Intent intent = new Intent(this, SitesActivity.class);
        startActivity(intent);
        // Passing zero for both animations turns off the activity transition. finish removes the
        // dashboard, so pressing back does not return to it.
        overridePendingTransition(0, 0);
        finish();
    }

    @OnClick(R.id.view_dashboard_work_orders)
    void workOrdersClicked() {
        Intent intent = new Intent(this, WorkOrdersActivity.class);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }
}
