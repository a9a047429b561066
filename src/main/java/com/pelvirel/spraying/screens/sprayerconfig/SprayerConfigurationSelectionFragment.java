/*
 * Shows the locally stored sprayer configurations in a list, with the active one moved to the top,
 * and lets the user select, add, edit or delete them. The list is rebuilt from the service in
 * onResume, after a successful sync event from the application event bus, and after each delete
 * attempt. Each rebuild creates a fresh adapter over the reordered list. Row actions come back
 * through the adapter's listener and are passed on to the host activity when it implements
 * ISprayerConfigListener. Deletions run as an Rx task on an IO thread, and their results are
 * handled on the main thread.
 */
package com.pelvirel.spraying.screens.sprayerconfig;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.synerix.utils.ApplicationBus;
import com.pelvirel.R;
import com.pelvirel.greendao.SprayingConfiguration;
import com.pelvirel.listeners.ISprayerConfigListener;
import com.pelvirel.spraying.screens.sprayerconfig.adapters.SprayerConfigurationAdapter;
import com.pelvirel.spraying.services.SprayerConfigurationService;
import com.pelvirel.spraying.services.SprayerConfigurationServiceFactory;
import com.pelvirel.tasks.v2.DeleteSprayerConfigurationTask;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class SprayerConfigurationSelectionFragment extends Fragment {

    /**
     * Set only in onCreate, and only when the host activity implements the interface. While it is
     * null, select still stores the active id, but edit, add and delete do nothing.
     */
    ISprayerConfigListener mISprayerConfigListener;
    /**
     * Receives row actions from the adapter. Selecting stores the active id through the service
     * before notifying the host. The list isn't reloaded here, so the selected indicator and order
     * change only on the next load.
     */
    private SprayerConfigurationAdapter.SprayerConfigurationItemListener onSprayerConfigRecyclerItemListener = new SprayerConfigurationAdapter.SprayerConfigurationItemListener() {
        @Override
        public void onSprayerConfigurationSelected(SprayingConfiguration sprayingConfiguration) {
            mSprayerConfigurationService.setActiveSprayingConfigurationId(sprayingConfiguration.getId());
            Toast.makeText(getContext(), "Selected - " + sprayingConfiguration.getDescription(), Toast.LENGTH_SHORT).show();
            if (mISprayerConfigListener != null) {
                mISprayerConfigListener.onSprayerConfigSelected();
            }
        }

        @Override
        public void onSprayerConfigurationEdit(long sprayingConfigId) {
            if (mISprayerConfigListener != null) {
                mISprayerConfigListener.loadAddEditSprayerConfig(sprayingConfigId);
            }
        }

        @Override
        public void onSprayerConfigurationDelete(SprayingConfiguration sprayingConfiguration) {
            // The confirmation dialog is offered only when a host listener exists, although the
            // dialog and the delete don't use it.
            if (mISprayerConfigListener != null) {
                showDeleteSprayerConfirmDialog(sprayingConfiguration);
            }
        }
    };
    @BindView(R.id.rvSprayerConfiguration)
    RecyclerView mRecyclerViewSprayerConfiguration;
    @BindView(R.id.emptyView)
    TextView txtEmptyView;
    /**
     * Collects the delete subscriptions. It is created in onCreate and unsubscribed in onDestroy,
     * so a delete still running at destruction delivers no callbacks to this fragment.
     */
    CompositeSubscription mCompositeSubscription;
    /**
     * Created on the first delete and reused for every later one.
     */
    ProgressDialog mDeleteProgressDialog;
    /**
     * Replaced on each load by the service's list and then reordered in place. The adapter holds
     * this same list object, not a copy.
     */
    private List<SprayingConfiguration> mSprayingconfigurationList;
    private SprayerConfigurationAdapter mSprayerConfigurationAdapter;
    private SprayerConfigurationService mSprayerConfigurationService;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onPrepareOptionsMenu is called and can hide the scan item.
        setHasOptionsMenu(true);
        mSprayerConfigurationService = SprayerConfigurationServiceFactory.getInstance();
        if (getActivity() instanceof ISprayerConfigListener) mISprayerConfigListener = (ISprayerConfigListener) getActivity();
        mCompositeSubscription = new CompositeSubscription();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mFragmentView = inflater.inflate(R.layout.fragment_sprayconfig_selection, container, false);
        ButterKnife.bind(this, mFragmentView);
        return mFragmentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only sets up the RecyclerView. The adapter is installed later by
        // loadSprayerConfigurations, called from onResume.
        initViews();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menu.findItem(R.id.menuScan).setVisible(false);
    }

    @Override
    public void onDestroy() {
        mCompositeSubscription.unsubscribe();
        super.onDestroy();
    }

    private void initViews() {
        // Lets the RecyclerView skip remeasuring itself when item content changes.
        mRecyclerViewSprayerConfiguration.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerViewSprayerConfiguration.setLayoutManager(layoutManager);
    }

    /**
     * Reads the configurations from the local database and moves the active one to index 0. It
     * then installs a new adapter that carries the active id, so that row shows its selected
     * indicator, and switches between the list and the empty view.
     */
    private void loadSprayerConfigurations() {

        mSprayingconfigurationList = mSprayerConfigurationService.getSprayingConfigurationsFromLocalDb();

        long activeSprayingConfigId = moveActiveConfigToTopIfExists();

        mSprayerConfigurationAdapter = new SprayerConfigurationAdapter(getContext(), mSprayingconfigurationList, activeSprayingConfigId, onSprayerConfigRecyclerItemListener);
        mRecyclerViewSprayerConfiguration.setAdapter(mSprayerConfigurationAdapter);

        toggleView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so changes made while paused are shown. The bus is registered
        // only while resumed, and sticky is false, so sync events posted while paused are not
        // delivered; this reload covers them.
        loadSprayerConfigurations();
        ApplicationBus.getEventBus().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        ApplicationBus.getEventBus().unregister(this);
    }

    /**
     * Delivered on the main thread. Only the sync-configuration action is handled, compared
     * ignoring case. A missing SUCCESS extra counts as failure and leaves the list unchanged.
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onEvent(final Intent intent) {
        //handle the event
        if (intent.getAction().equalsIgnoreCase("com.pelvirel.services.action.syncsprayerconfig")) {
            boolean success = intent.getBooleanExtra("SUCCESS", false);
            if (success) {
                loadSprayerConfigurations();
            }
        }
    }

    /**
     * Example: the list is [A, B, C] and C is active, so the list becomes [C, A, B] and C's id is
     * returned. If there is no active configuration, or it isn't in the list, the order stays the
     * same and 0 is returned.
     */
    private long moveActiveConfigToTopIfExists() {
        long activeSprayingConfigId = 0;

        SprayingConfiguration activeSprayingConfiguration = mSprayerConfigurationService.getActiveSprayingConfiguration();
        // contains and remove match the service's active object against list entries through
        // SprayingConfiguration's equals.
        if (activeSprayingConfiguration != null && mSprayingconfigurationList.contains(activeSprayingConfiguration)) {
            mSprayingconfigurationList.remove(activeSprayingConfiguration);
            mSprayingconfigurationList.add(0, activeSprayingConfiguration);
            activeSprayingConfigId = activeSprayingConfiguration.getId();
        }
        return activeSprayingConfigId;
    }

    @OnClick(R.id.btnActionAddSprayerConfig)
    public void onAddSprayerConfigClicked(){
        if(mISprayerConfigListener != null) {
            // Passes 0 as the id, unlike the edit action, which passes the row's own configuration
            // id.
            mISprayerConfigListener.loadAddEditSprayerConfig(0);
        }
    }

    /*
    Show the empty view when there are no configurations in the list
     */
    public void toggleView(){
        // Reads the list assigned by loadSprayerConfigurations, so it must run only after a load.
        boolean toShow = mSprayingconfigurationList.size() > 0;
        mRecyclerViewSprayerConfiguration.setVisibility(toShow ? View.VISIBLE : View.GONE);
        txtEmptyView.setVisibility(toShow ? View.GONE : View.VISIBLE);
    }

    /**
     * Asks for confirmation before deleting; the message ends with the configuration's description
     * and a question mark. Dismiss only cancels the dialog.
     */
    private void showDeleteSprayerConfirmDialog(final SprayingConfiguration sprayingConfiguration) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.CustomAlertDialogStyle)
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteSprayerConfiguration(sprayingConfiguration);
                    }
                })
                .setNegativeButton(getString(R.string.dismiss), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.setMessage(getString(R.string.dialog_delete_configuration_confirmation_message) + sprayingConfiguration.getDescription() + "?");
        builder.show();
    }

    /**
     * Shows the progress dialog, then runs the delete task on the IO scheduler. The task's Boolean
     * result is observed on the main thread, where it can touch views and show toasts.
     */
    private void deleteSprayerConfiguration(SprayingConfiguration sprayingConfiguration) {
        showDeleteProgressDialog();

        Subscription subscription = new DeleteSprayerConfigurationTask()
                .deleteSprayerConfiguration(mSprayerConfigurationService, sprayingConfiguration)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                        // The progress dialog is closed on completion and also on error.
                        if (mDeleteProgressDialog != null && mDeleteProgressDialog.isShowing())
                            mDeleteProgressDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error ends the stream without onCompleted, so the dialog must be
                        // dismissed here too. The list is reloaded from the database so it shows
                        // whatever state the store is now in.
                        if (mDeleteProgressDialog != null && mDeleteProgressDialog.isShowing())
                            mDeleteProgressDialog.dismiss();
                        loadSprayerConfigurations();
                        Toast.makeText(getContext(), getString(R.string.unable_to_delete_configuration), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Boolean success) {
                        String message = getString(R.string.unable_to_delete_configuration);
                        // A null or false result counts as failure: the list isn't reloaded and
                        // the failure message is shown. Only true reloads the list and shows the
                        // success message.
                        if (success !=  null && success) {
                            loadSprayerConfigurations();
                            message = getString(R.string.configuration_deleted_successfully);
                        }
                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                    }
                });
        // Added so onDestroy can cancel the delete while it is still pending.
        mCompositeSubscription.add(subscription);
    }

    private void showDeleteProgressDialog() {
        if (mDeleteProgressDialog == null) {
            mDeleteProgressDialog = new ProgressDialog(getContext());
            mDeleteProgressDialog.setMessage(getString(R.string.deleting));
            mDeleteProgressDialog.setIndeterminate(true);
            // Touching outside the dialog doesn't close it while the delete runs.
            mDeleteProgressDialog.setCanceledOnTouchOutside(false);
        }
        mDeleteProgressDialog.show();
    }
}
