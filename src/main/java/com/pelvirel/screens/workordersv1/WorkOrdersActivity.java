/*
 * Shows the signed-in user's work orders as either a list or a map fragment in one shared content
 * frame, and keeps them refreshed. onCreate restores the last display mode from preferences.
 * onResume checks login, liability acceptance and token validity, then loads work orders,
 * registers a broadcast receiver and calls initAutoCleanup and initAutoSync. Loaded orders and
 * toolbar filter choices reach the fragments only through the application event bus, as a sticky
 * WorkOrderReturnedEvent and as WorkOrderFilterEvent. A manual sync runs FetchWorkOrders, whose
 * callback reloads the local list and, when no vehicle is connected, starts a map update fragment
 * that reports back through MapUpdateListener.
 */
package com.pelvirel.screens.workordersv1;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.synerix.utils.ApplicationBus;
import com.pelvirel.R;
import com.pelvirel.autosteer.eventbus.TransferTiFiles;
import com.pelvirel.autosteer.services.BuzzerService;
import com.pelvirel.autosteer.services.VehicleCommunicationService;
import com.pelvirel.constants.AppConfiguration;
import com.pelvirel.greendao.WorkOrder;
import com.pelvirel.screens.SmartPathActivity;
import com.pelvirel.screens.login.LoginActivity;
import com.pelvirel.screens.workordersv1.adapters.WorkOrderHandler;
import com.pelvirel.screens.workordersv1.adapters.WorkOrdersBaseAdapter;
import com.pelvirel.services.ReplayServiceFactory;
import com.pelvirel.services.UserService;
import com.pelvirel.services.UserServiceFactory;
import com.pelvirel.services.WorkOrderServiceFactory;
import com.pelvirel.spraying.screens.workorderv2.CreateAdvancedWorkOrderActivity;
import com.pelvirel.tasks.FetchWorkOrders;
import com.pelvirel.tasks.GetWorkOrders;
import com.pelvirel.tasks.v2.UpdateWorkOrderStatusTask;
import com.pelvirel.utilities.SharedPreferencesUtility;
import com.pelvirel.utilities.ToastHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WorkOrdersActivity extends SmartPathActivity implements GetWorkOrders.OnWorkOrderFragmentListener,
        UpdateWorkOrderStatusTask.OnWorkOrderTaskListener, FetchWorkOrders.WorkOrderDownloadHandler, UpdateMapsForBoundariesFragment.MapUpdateListener {

    private static final String TAG = "WorkOrdersActivity";
    private UserService mUserService;
    /**
     * Built once in onCreate and attached to every WorkOrderReturnedEvent, so each receiver of
     * results gets the same handler.
     */
    WorkOrdersBaseAdapter.WorkOrderDelegate workOrderHandler;

    /**
     * Minimum gap between manual syncs in milliseconds: 10 * 1000 = 10,000, or 10 seconds of
     * elapsedRealtime.
     */
    private static final long CLICK_TIMEOUT = 10 * 1000;

    /**
     * Indeterminate and not cancelable, so it stays up until a status task reports success or
     * error.
     */
    ProgressDialog progressDialog;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.drawer_main)
    DrawerLayout drawer;
    @BindView(R.id.btn_new_work_order)
    FloatingActionButton btnNewWorkOrder;
    @BindView(R.id.radioToggleMenu)
    RadioGroup radioGroupToggleView;
    @BindView(R.id.radio_option_list)
    RadioButton radioOptionList;
    @BindView(R.id.radio_option_map)
    RadioButton radioOptionMap;

    @BindView(R.id.syncMapContent)
    View syncMapsView;

    @BindView(R.id.btn_new_work_order_advanced)
    View btnNewWorkOrderGolf;


    /**
     * Not bound by ButterKnife because it lives in the options menu, so it stays null until
     * onCreateOptionsMenu runs or fetchWorkOrders looks it up.
     */
    View syncBtn;

    Spinner workOrderFilter;
    /**
     * Spinner position kept across menu rebuilds, so the chosen filter is shown again when the
     * menu is re-inflated.
     */
    int selection = 0;

    private WorkOrderSyncReceiver gcmReceiver;
    private BuzzerService mBuzzerService;
    /**
     * Starting at 0 means the first sync is throttled only if the device has been up for less than
     * 10 seconds.
     */
    private long mSyncLastClickTime = 0;
    /**
     * Handed to whichever list or map fragment is loaded next, so switching views keeps the
     * current filter.
     */
    private WorkOrdersBaseAdapter.Filter mSelectedFilter = WorkOrdersBaseAdapter.Filter.TODO;

    /**
     * Each fragment is created once and reused on later switches between list and map.
     */
    WorkOrdersListFragment mWorkOrdersListFragment;
    WorkOrdersMapFragment mWorkOrdersMapFragment;
    private UpdateMapsForBoundariesFragment mUpdateMapsFragment;


    EventBus mEventBus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind must run before initNewWorkOrderBtn and the display-mode switch below,
        // because both touch bound views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_orders);
        ButterKnife.bind(this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.updating_the_work_order_status));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        workOrderHandler = new WorkOrderHandler(this, this);

        mUserService = UserServiceFactory.getInstance();
        mBuzzerService = new BuzzerService(ApplicationBus.getEventBus(), null);

        gcmReceiver = new WorkOrderSyncReceiver();

        initNewWorkOrderBtn();

        mEventBus = ApplicationBus.getEventBus();

        // Any stored mode other than WORKORDER_MODE_MAP falls back to the list view.
        if (SharedPreferencesUtility.getWorkOrderDisplayMode() == AppConfiguration.WORKORDER_MODE_MAP)
            onMapOptionSelected();
        else
            onListOptionSelected();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Missing login or liability acceptance goes straight to the login screen. An expired
        // token shows a toast first and then does the same.
        if (!mUserService.isLoggedIn() || !mUserService.isLiabilityAccepted()) {
            startLoginActivity();
        } else {
            if (!mUserService.isTokenValid()) {
                ToastHelper.showToastMessageLong(getString(R.string.login_credentials_expired));
                startLoginActivity();
            } else {
                configureToolbar();
                showWorkOrders();
                initAutoCleanup();
                initAutoSync();
            }
        }
        // Registered on every resume, even after a login redirect, and unregistered in onPause, so
        // the two calls stay paired.
        IntentFilter intentFilter = new IntentFilter("com.pelvirel.gcm.workorder.notification");
        registerReceiver(gcmReceiver,intentFilter);
        mBuzzerService.stopBuzzer();
        // With a vehicle connected, a TransferTiFiles event is posted on every resume.
        if (VehicleCommunicationService.isVehicleConnected())
            ApplicationBus.getEventBus().post(new TransferTiFiles());

    }

    void configureToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.my_work_orders);
        // Passing 0 for both description resources gives the toggle no accessibility strings.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, 0, 0);
        drawer.addDrawerListener(toggle);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toggle.syncState();
    }

    private void startLoginActivity() {
        mUserService.logout();
        Intent loginActivityIntent = new Intent(this, LoginActivity.class);
        // CLEAR_TOP plus NEW_TASK, followed by finish, leaves no way back to this screen from the
        // login screen.
        loginActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        loginActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(loginActivityIntent);
        finish();
    }

    void showWorkOrders() {
        getWorkOrders();
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(gcmReceiver);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        mBuzzerService.dispose();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // These views exist only after the menu is inflated. The listener is cleared before
        // setAdapter and setSelection so that restoring the saved position does not post a filter
        // event. It is re-attached in a posted Runnable, so it runs after the Spinner's pending
        // first selection callback.
        syncBtn = findViewById(R.id.btn_sync);
        workOrderFilter = ((Spinner) findViewById(R.id.spinner_work_order_filter));
        workOrderFilter.setOnItemSelectedListener(null);
        workOrderFilter.setAdapter(new WorkOrderStatusFilterSpinnerAdapter(this, 0, WorkOrdersBaseAdapter.Filter.values()));
        workOrderFilter.setSelection(selection, false);
        workOrderFilter.post(new Runnable() {
            @Override
            public void run() {
                workOrderFilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Positions follow the order of Filter.values(), so the saved selection
                        // index maps back to the same filter.
                        mSelectedFilter = (WorkOrdersBaseAdapter.Filter) parent.getAdapter().getItem(position);
                        filterSelected(mSelectedFilter);
                        selection = position;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
        });

        return true;
    }

    /**
     * Posts a fresh event on every call. Fragments learn of filter changes only through this bus
     * post.
     */
    private void filterSelected(WorkOrdersBaseAdapter.Filter mFilter) {
        WorkOrderFilterEvent mEvent = new WorkOrderFilterEvent();
        mEvent.mFilter = mFilter;
        mEventBus.post(mEvent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.btn_sync: {
                syncWorkOrders();
                break;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }

        return true;
    }

    void syncWorkOrders() {
        Log.e(TAG, "Sync work orders");
        // Example: a click at 5,000 ms followed by one at 12,000 ms gives 7,000 < 10,000, so the
        // second click is ignored. A click at 15,000 ms gives exactly 10,000 and passes.
        if (SystemClock.elapsedRealtime() - mSyncLastClickTime < CLICK_TIMEOUT) {
            return;
        }
        mSyncLastClickTime = SystemClock.elapsedRealtime();
        fetchWorkOrders();
    }

    /**
     * Posted sticky so that a fragment registering later, for example after a list/map switch,
     * still receives the most recent list.
     */
    @Override
    public void workOrdersReturned(List<WorkOrder> workOrders) {
        WorkOrderReturnedEvent mWorkOrderReturnedEvent = new WorkOrderReturnedEvent();
        mWorkOrderReturnedEvent.mWorkOrderList = workOrders;
        mWorkOrderReturnedEvent.mWorkOrderHandler = workOrderHandler;
        mEventBus.postSticky(mWorkOrderReturnedEvent);
    }

    @Override
    public void onWorkOrderTaskStarted() {
        // Any exception from show, such as a window that is already gone, is swallowed.
        try {
            if (progressDialog != null && !progressDialog.isShowing())
                progressDialog.show();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onWorkOrderTaskSuccess() {
        showWorkOrders();
        dismissDialog();
    }

    protected void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            try {
                progressDialog.dismiss();
            } catch (Exception ignored) {
            }
    }

    @Override
    public void onWorkOrderTaskError() {
        dismissDialog();
        ToastHelper.showToastMessageLong(getString(R.string.unable_to_update_work_order));
    }

    /**
     * Reloads from the local store after a download. Map boundaries are fetched only with no
     * vehicle connected. The spin started in fetchWorkOrders is then stopped.
     */
    @Override
    public void workOrdersDownloaded() {
        getWorkOrders();
        if(!VehicleCommunicationService.isVehicleConnected())
            fetchMaps();
        syncBtn.clearAnimation();
    }

    private void fetchMaps() {
        // Skipped once the activity is destroyed. The fragment is created once with this activity
        // as listener and reused on later syncs.
        if (!isDestroyed()) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (mUpdateMapsFragment == null) {
                mUpdateMapsFragment = new UpdateMapsForBoundariesFragment();
                mUpdateMapsFragment.mMapUpdateListener = this;
            }
            ft.replace(R.id.syncMapContent, mUpdateMapsFragment);
            try {
                // commitAllowingStateLoss lets this run after state is saved. If it throws
                // IllegalStateException, the container stays hidden and updateMaps is not called.
                ft.commitAllowingStateLoss();
                syncMapsView.setVisibility(View.VISIBLE);
                mUpdateMapsFragment.updateMaps();
            } catch (IllegalStateException e) {
            }
        }
    }

    @Override
    public void workOrdersDownloadFailed() {
        // A failure only stops the spinning sync icon; no message is shown.
        syncBtn.clearAnimation();
    }

    void getWorkOrders() {
        // Results come back through workOrdersReturned, which this activity implements.
        new GetWorkOrders(WorkOrderServiceFactory.getInstance(), ReplayServiceFactory.getInstance(), this, null).execute();
    }

    void fetchWorkOrders() {
        Animation rotation = AnimationUtils.loadAnimation(this, R.anim.full_rotation);
        // Spins indefinitely until workOrdersDownloaded or workOrdersDownloadFailed clears it.
        rotation.setRepeatCount(Animation.INFINITE);
        if (syncBtn != null)
            syncBtn.startAnimation(rotation);
        else {
            syncBtn = findViewById(R.id.btn_sync);
            syncBtn.startAnimation(rotation);
        }
        new FetchWorkOrders(this).execute();
    }

    private void initNewWorkOrderBtn() {
        // Supervisors and advanced operators get the standard button. The advanced button
        // additionally needs hasIndustryGolf. Other users keep the layout's default visibility.
        if (mUserService.isAdvancedOperator(mUserService.getLoggedInUser()) || mUserService.isSupervisor(mUserService.getLoggedInUser())) {
            btnNewWorkOrder.setVisibility(View.VISIBLE);
        if(mUserService.hasIndustryGolf())
            btnNewWorkOrderGolf.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.btn_new_work_order)
    void newWorkOrder() {
        Intent intent = new Intent(WorkOrdersActivity.this, CreateWorkOrderActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.btn_new_work_order_advanced)
    void newWorkOrderAdvanced() {
        Intent intent = new Intent(WorkOrdersActivity.this, CreateAdvancedWorkOrderActivity.class);
        startActivity(intent);
    }


    @OnClick(R.id.radio_option_list)
    void onListOptionSelected() {
        // The checked option is disabled so it cannot be reselected, and the other one is
        // re-enabled. Mode 0 is stored, which onCreate reads back as list.
        radioOptionList.setChecked(true);
        radioOptionList.setEnabled(false);
        radioOptionMap.setEnabled(true);
        loadWorkOrdersListFragment();
        SharedPreferencesUtility.setWorkOrderDisplayMode(0);
    }

    @OnClick(R.id.radio_option_map)
    void onMapOptionSelected() {
        radioOptionMap.setChecked(true);
        radioOptionMap.setEnabled(false);
        radioOptionList.setEnabled(true);
        loadWorkOrdersMapFragment();
        SharedPreferencesUtility.setWorkOrderDisplayMode(AppConfiguration.WORKORDER_MODE_MAP);
    }

    private void loadWorkOrdersListFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (mWorkOrdersListFragment == null) {
            mWorkOrdersListFragment = new WorkOrdersListFragment();
        }
        // The filter is set before replace, so the fragment starts out with the current selection.
        mWorkOrdersListFragment.setFilter(mSelectedFilter);
        ft.replace(R.id.contentFrame, mWorkOrdersListFragment);
        ft.commit();
    }

    private void loadWorkOrdersMapFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (mWorkOrdersMapFragment == null) {
            mWorkOrdersMapFragment = new WorkOrdersMapFragment();
        }
        mWorkOrdersMapFragment.setFilter(mSelectedFilter);
        ft.replace(R.id.contentFrame, mWorkOrdersMapFragment);
        ft.commit();
    }

    private void resetWorkOrderToAll() {
        // Acts only once the spinner has a non-empty adapter. Position 0's filter is posted even
        // when the spinner is already at 0.
        if (workOrderFilter != null && workOrderFilter.getAdapter() != null && workOrderFilter.getAdapter().getCount() > 0) {
            if (workOrderFilter.getSelectedItemPosition() > 0)
                workOrderFilter.setSelection(0);
            filterSelected((WorkOrdersBaseAdapter.Filter) workOrderFilter.getAdapter().getItem(0));
        }
    }


    /**
     * Both the closed view and the drop-down rows come from getSpinnerItemView, so the resource id
     * given to super does not affect rendering.
     */
    class WorkOrderStatusFilterSpinnerAdapter extends ArrayAdapter {
        public WorkOrderStatusFilterSpinnerAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull WorkOrdersBaseAdapter.Filter[] objects) {
            super(context, resource, objects);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            return getSpinnerItemView(position, convertView, parent);
        }

        @Override
        public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            return getSpinnerItemView(position, convertView, parent);
        }

        protected View getSpinnerItemView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored. The label comes from
            // the filter's string resource.
            View itemView = getLayoutInflater().inflate(R.layout.spinner_toolbar_item, parent, false);
            WorkOrdersBaseAdapter.Filter filter = (WorkOrdersBaseAdapter.Filter) getItem(position);
            TextView text1 = (TextView) itemView.findViewById(R.id.text1);
            text1.setText(getString(filter.getLabelResId()));
            return itemView;
        }
    }

    @Override
    public void mapUpdateCancelled() {
        // Cancellation and completion both just hide the map sync container.
        removesyncMaps();
    }

    protected void removesyncMaps() {
        syncMapsView.setVisibility(View.GONE);
    }

    @Override
    public void mapUpdateComplete() {
        removesyncMaps();
    }

    @Override
    public void onWorkOrdersUpdated(List<Intent> intents) {

    }

    /**
     * Inner, non-static event classes, so instances carry a reference to this activity and are
     * created from within it.
     */
    public class WorkOrderFilterEvent {
        public WorkOrdersBaseAdapter.Filter mFilter;
    }

    public class WorkOrderReturnedEvent {
        public List<WorkOrder> mWorkOrderList;
        public WorkOrdersBaseAdapter.WorkOrderDelegate mWorkOrderHandler;
    }

    public class WorkOrderSyncReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG,"Received WorkOrder changed broadcast from GCM service");
            getWorkOrders();
        }
    }


}
