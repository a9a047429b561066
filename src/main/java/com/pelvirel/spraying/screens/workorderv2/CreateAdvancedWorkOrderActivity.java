/*
 * Hosts the advanced work order screen: a satellite Google map plus a frame of controls whose
 * fragments share one presenter. onCreate adds the controls fragment and builds
 * AdvancedWorkOrderPresenter with it, this activity as the main view, service factory instances
 * and an application log presenter. The map arrives later through getMapAsync and reaches the
 * presenter wrapped in a MapHelper. The presenter calls back through the MainView methods to push
 * site, operator and summary fragments onto the back stack, show progress, open the log dialog and
 * finish. The create button is hidden while any fragment is on the back stack.
 */
package com.pelvirel.spraying.screens.workorderv2;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.maps.android.clustering.ClusterManager;
import com.pelvirel.R;
import com.pelvirel.maps.helpers.MapHelper;
import com.pelvirel.maps.models.MapSite;
import com.pelvirel.services.BoundaryServiceFactory;
import com.pelvirel.services.OrganizationUsersServiceFactory;
import com.pelvirel.services.SiteServiceFactory;
import com.pelvirel.services.UserServiceFactory;
import com.pelvirel.spraying.screens.workorderv2.applicationlog.ApplicationLogDialogFragment;
import com.pelvirel.spraying.screens.workorderv2.applicationlog.ApplicationLogPresenter;
import com.pelvirel.spraying.screens.workorderv2.operatorselection.OperatorSelectionFragment;
import com.pelvirel.spraying.screens.workorderv2.service.AdvanceWorkOrderServiceFactory;
import com.pelvirel.spraying.screens.workorderv2.siteselection.SelectSitesFragment;
import com.pelvirel.spraying.screens.workorderv2.summary.AdvancedWorkOrderSummaryFragment;

public class CreateAdvancedWorkOrderActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleMap.OnMapLoadedCallback, CreateAdvancedWorkOrderContract.MainView {
    // Google Map
    private GoogleMap mMap;
    private ClusterManager<MapSite> mClusterManager;

    @BindView(R.id.controlsFrame)
    View mControlsView;
    @BindView(R.id.fabNewWorkOrder)
    View mFabNewWorkOrder;
    @BindView(R.id.txtFabNewWorkOrder)
    View mTxtFabNewWorkOrder;
    CreateWorkOrderAdvancedFragment mControlsFragment;
    SupportMapFragment mMapView;

    AdvancedWorkOrderPresenter advancedWorkOrderPresenter;
    ApplicationLogPresenter mApplicationLogPresenter;

    MapHelper mMapHelper;

    ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fragments are not restored from saved state, as they are set up anew with a fresh presenter.
        super.onCreate(null);
        setContentView(R.layout.activity_create_workorder_advanced);

        // Binding must follow setContentView, because the bound views, including mControlsView
        // used in setUpMap, are looked up in that layout.
        ButterKnife.bind(this);
        initMapView();
        initControlsView();
        // From here on, every back stack change toggles the create button and its label.
        getSupportFragmentManager().addOnBackStackChangedListener(onBackStackChangedListener);
    }

    FragmentManager.OnBackStackChangedListener onBackStackChangedListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            // A stacked fragment covers the controls, so both button views hide; popping back to
            // an empty stack shows them again.
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                mTxtFabNewWorkOrder.setVisibility(View.GONE);
                mFabNewWorkOrder.setVisibility(View.GONE);
            } else {
                mTxtFabNewWorkOrder.setVisibility(View.VISIBLE);
                mFabNewWorkOrder.setVisibility(View.VISIBLE);
            }
        }
    };

    private void initMapView() {
        // mMap is set only in onMapReady, so on creation the layout's map fragment is asked for
        // the map and onMapReady then calls setUpMap.
        if (mMap == null) {
            mMapView = ((SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map));
            mMapView.getMapAsync(this);
        } else {
            setUpMap();
        }
    }

    private void initControlsView() {
        FragmentTransaction ft =
                getSupportFragmentManager().beginTransaction();
        mControlsFragment = new CreateWorkOrderAdvancedFragment();
        ft.add(R.id.controlsFrame, mControlsFragment);
        ft.commit();

        mApplicationLogPresenter = new ApplicationLogPresenter();

        // The controls fragment is passed as the presenter's controls view and this activity as
        // its main view.
        advancedWorkOrderPresenter =
                new AdvancedWorkOrderPresenter(
                        mControlsFragment,
                        this,
                        SiteServiceFactory.getInstance(),
                        BoundaryServiceFactory.getInstance(),
                        UserServiceFactory.getInstance(),
                        AdvanceWorkOrderServiceFactory.getInstance(),
                        OrganizationUsersServiceFactory.getInstance(),
                        mApplicationLogPresenter
                );
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        setUpMap();
    }


    private void setUpMap() {
        mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);

        mMapHelper = new MapHelper(0, 0);
        mMapHelper.setMap(mMap);

        // If the presenter does not exist yet, the helper is not passed on and nothing is drawn
        // here; updateMap also checks mMapHelper before drawing.
        if (advancedWorkOrderPresenter != null) {
            advancedWorkOrderPresenter.setMapHelper(mMapHelper);
            // Drawing is posted 500 ms later on the controls frame, on the UI thread: boundaries
            // for the selected sites are shown first, then filtered by the selected types.
            mControlsView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    advancedWorkOrderPresenter.showBoundariesForSelectedSites();
                    advancedWorkOrderPresenter.filterBoundariesByType();
                }
            }, 500);
        }
    }

    @Override
    public void onMapLoaded() {

    }

    @Override
    public void showSiteSelectionFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        SelectSitesFragment fragment = new SelectSitesFragment();
        fragment.setPresenter(advancedWorkOrderPresenter);
        // The four animations are enter, exit, pop-enter (0, none) and pop-exit.
        ft.setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_left, 0, R.anim.slide_out_from_top);
        ft.replace(R.id.controlsFrame, fragment);
        // Being on the back stack lets Back return to the controls fragment, and the listener
        // hides the create button meanwhile.
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    public void updateMap() {
        // Both checks skip drawing until the presenter and the map helper exist.
        if (advancedWorkOrderPresenter != null && mMapHelper != null) {
            advancedWorkOrderPresenter.showBoundariesForSelectedSites();
            advancedWorkOrderPresenter.filterBoundariesByType();
        }
    }

    @Override
    public void showProgress(@StringRes int stringRes) {
        // One dialog is created lazily and reused, so later calls only change its message; being
        // cancelable, the user can dismiss it.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCancelable(true);
        }
        mProgressDialog.setMessage(getString(stringRes));
        mProgressDialog.show();
    }

    @Override
    public void hideProgress() {
        // Calling this with no dialog, or with one already dismissed, does nothing.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void navigateToWorkOrders() {
        // Finishing returns to whatever screen started this activity.
        finish();
    }

    @OnClick(R.id.fabNewWorkOrder)
    public void onCreateWorkOrderClicked() {
        // Checks run in order, operator first and then at least one boundary type; the first one
        // that fails shows its toast and stops.
        if (advancedWorkOrderPresenter.getSelectedVehicleOperator() == null) {
            Toast.makeText(this, R.string.select_an_operator, Toast.LENGTH_LONG).show();
            return;
        }
        if (advancedWorkOrderPresenter.getSelectedBoundaryTypes().size() == 0) {
            Toast.makeText(this, R.string.select_a_boundary_type, Toast.LENGTH_LONG).show();
            return;
        }
        // The summary opens only from the root controls, so a click while a fragment is stacked
        // does nothing.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            showWorkOrderSummaryScreen();
        }
    }

    @Override
    public void showOperatorSelectionFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        OperatorSelectionFragment fragment = new OperatorSelectionFragment();
        ft.setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_left, 0, R.anim.slide_out_from_top);
        fragment.setPresenter(advancedWorkOrderPresenter);
        ft.replace(R.id.controlsFrame, fragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    private void showWorkOrderSummaryScreen() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        AdvancedWorkOrderSummaryFragment fragment = new AdvancedWorkOrderSummaryFragment();
        ft.setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_left, 0, R.anim.slide_out_from_top);
        fragment.setPresenter(advancedWorkOrderPresenter);
        ft.replace(R.id.controlsFrame, fragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    public void showApplicationLog() {
        ApplicationLogDialogFragment fragment = new ApplicationLogDialogFragment();
        fragment.setPresenter(mApplicationLogPresenter);
        // Targets the controls fragment with request code 1, so the dialog can report back to it
        // through its target fragment; the tag is applicationlog.
        fragment.setTargetFragment(mControlsFragment, 1);
        fragment.show(getSupportFragmentManager(), "applicationlog");
    }
}
