/*
 * Shows the boom configurations that belong to one sprayer configuration, which is loaded by the
 * id passed in the arguments, and lets the user add, edit, reorder and delete them. Each onResume
 * refreshes that sprayer configuration, hands its boom list to the adapter and switches between
 * the list and the empty text. The adapter reports move, edit and delete events through one
 * listener. A move re-arranges the order through the service and marks it as changed. Edit and add
 * open a bottom sheet dialog fragment, and dismissing it reloads the list. A delete is confirmed
 * first, then runs on the io scheduler and is tracked in a CompositeSubscription that onDestroy
 * cancels.
 */
package com.pelvirel.spraying.screens.boomconfig;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvirel.R;
import com.pelvirel.callback.RecyclerItemTouchHelperCallback;
import com.pelvirel.greendao.BoomConfiguration;
import com.pelvirel.greendao.SprayingConfiguration;
import com.pelvirel.listeners.OnRecyclerItemDragListener;
import com.pelvirel.spraying.screens.boomconfig.adapters.BoomConfigurationAdapter;
import com.pelvirel.spraying.services.BoomConfigurationService;
import com.pelvirel.spraying.services.BoomConfigurationServiceFactory;
import com.pelvirel.spraying.services.SprayerConfigurationService;
import com.pelvirel.spraying.services.SprayerConfigurationServiceFactory;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Implements OnRecyclerItemDragListener so that a drag started from a row reaches the
 * ItemTouchHelper through onStartDrag.
 */
public class BoomSelectionFragment extends Fragment implements OnRecyclerItemDragListener {

    private static final String TAG = "BoomSelectionFragment";

    @BindView(R.id.rvBoomConfiguration)
    RecyclerView mRecyclerViewBoomConfiguration;

    @BindView(R.id.emptyView)
    TextView txtEmptyView;

    BottomSheetDialog mAddBoomConfigBottomSheetDialog;

    View mBottomSheetAddEditBoomConfigView;

    BottomSheetBehavior mAddBoomConfigBottomSheetBehavior;

    private SprayingConfiguration mSprayerConfiguration;

    private CompositeSubscription compositeSubscription;

    private List<BoomConfiguration> mBoomConfigurationList;

    private BoomConfigurationService mBoomConfigurationService;

    private BoomConfigurationAdapter mBoomConfigurationAdapter;

    private SprayerConfigurationService mSprayerConfigurationService;

    private ItemTouchHelper mItemTouchHelper;

    private long sprayerConfigId;

    private int numOfNozzles;

    /**
     * Only reArrangeBoomOrder sets this, and nothing here resets it, so after one move every later
     * call to uploadBoomConfigurationsIfNeeded uploads.
     */
    private boolean mIsBoomOrderChanged = false;

    private ProgressDialog mDeleteProgressDialog;
    /**
     * Handed to the adapter. The moved position is not used here, because reArrangeBoomOrder works
     * on the whole sprayer configuration.
     */
    private BoomConfigurationAdapter.OnBoomConfigurationChangedListener OnBoomConfigurationItemListener=new BoomConfigurationAdapter.OnBoomConfigurationChangedListener() {

        @Override
        public void onBoomConfigurationItemMoved(int fromPosition) {
            reArrangeBoomOrder();
        }

        @Override
        public void onBoomConfigurationItemEdit(long boomConfigId) {
            showAddBoomConfigBottomSheetDialog(boomConfigId);
        }

        @Override
        public void onBoomConfigurationItemDelete(BoomConfiguration boomConfiguration) {
            showDeleteBoomConfigurationDialog(boomConfiguration);
        }
    };

    /**
     * The keys written here are the ones onCreate reads back, so the two places must stay in step.
     */
    public static BoomSelectionFragment newInstance(long sprayerConfigId, int numOfNozzles) {
        BoomSelectionFragment fragment = new BoomSelectionFragment();
        Bundle args = new Bundle();
        Log.i("configid",""+sprayerConfigId);
        args.putLong("SPRAYER_CONFIG_ID", sprayerConfigId);
        args.putInt("NUM_OF_NOZZLES", numOfNozzles);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // getArguments() is dereferenced without a check, so this fragment must be created through
        // newInstance.
        sprayerConfigId = getArguments().getLong("SPRAYER_CONFIG_ID");
        numOfNozzles = getArguments().getInt("NUM_OF_NOZZLES");
        mBoomConfigurationService = BoomConfigurationServiceFactory.getInstance();
        mSprayerConfigurationService = SprayerConfigurationServiceFactory.getInstance();
        // Loaded only once. Each later load refreshes this same object instead of fetching it
        // again.
        mSprayerConfiguration = mSprayerConfigurationService.getSprayingConfigurationFromLocalDb(sprayerConfigId);
        compositeSubscription = new CompositeSubscription();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a delete that is still pending, so its callbacks do not touch the UI once the
        // fragment is gone.
        compositeSubscription.unsubscribe();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_boomconfig_selection, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Called before the list is set up. Its null check keeps the sheet from being built twice
        // when the activity is recreated on the same instance.
        initBottomSheetBoomConfigViewIfNeeded();
        // Stays an empty placeholder until onResume replaces it with the real boom list.
        mBoomConfigurationList = new ArrayList<>();
        mRecyclerViewBoomConfiguration.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerViewBoomConfiguration.setHasFixedSize(true);
        mBoomConfigurationAdapter = new BoomConfigurationAdapter(getContext(), mBoomConfigurationList, OnBoomConfigurationItemListener);
        mRecyclerViewBoomConfiguration.setAdapter(mBoomConfigurationAdapter);
        // The touch callback is given the adapter, so the adapter handles drag events and reports
        // moves back through OnBoomConfigurationItemListener.
        RecyclerItemTouchHelperCallback recyclerItemTouchHelperCallback = new RecyclerItemTouchHelperCallback(mBoomConfigurationAdapter);
        mItemTouchHelper = new ItemTouchHelper(recyclerItemTouchHelperCallback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerViewBoomConfiguration);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up changes made while the fragment was paused.
        loadBoomConfigurations();
    }

    private void loadBoomConfigurations() {
        // The sprayer configuration is refreshed through the service before its boom list is read.
        mSprayerConfigurationService.refreshSprayingConfiguration(mSprayerConfiguration);
        Log.e(TAG,""+mSprayerConfiguration.getDeviceModifiedDate());
        // The field is replaced rather than filled, so toggleView counts this list and not the
        // empty list made in onActivityCreated.
        mBoomConfigurationList = mSprayerConfiguration.getBoomConfigurations();
        mBoomConfigurationAdapter.setData(mBoomConfigurationList);
        toggleView();
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }

    public void toggleView() {
        // For example, with 0 booms the RecyclerView becomes GONE and the empty text VISIBLE. With
        // 1 or more booms it is the other way round.
        boolean showRecyclerView = mBoomConfigurationList.size() > 0;
        mRecyclerViewBoomConfiguration.setVisibility(showRecyclerView ? View.VISIBLE : View.GONE);
        txtEmptyView.setVisibility(showRecyclerView ? View.GONE : View.VISIBLE);
    }

    @OnClick(R.id.btnActionAddBoomConfig)
    public void onActionBtnAddBoomConfigClicked() {
        // Passes 0 as the boom id, where the edit path passes the id of the chosen item.
        showAddBoomConfigBottomSheetDialog(0);
    }

    private void showAddBoomConfigBottomSheetDialog(long boomConfigId) {
        final BottomSheetDialogFragment bottomSheetDialogFragment = AddBoomConfigurationDialogFragment.newInstance(sprayerConfigId, boomConfigId, numOfNozzles);
        bottomSheetDialogFragment.show(getChildFragmentManager(), "AddBoomConfigBottomSheet");
        // show() only schedules a transaction. Running the pending transactions here creates the
        // dialog, so getDialog() on the next line does not return null.
        getChildFragmentManager().executePendingTransactions();
        bottomSheetDialogFragment.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Setting a new dismiss listener replaces the one the DialogFragment installed, so
                // its own onDismiss is called by hand first. The list is then reloaded to show the
                // added or edited boom.
                bottomSheetDialogFragment.onDismiss(dialogInterface);
                loadBoomConfigurations();
            }
        });
    }


    private void showDeleteBoomConfigurationDialog(final BoomConfiguration boomConfiguration) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext(), R.style.CustomAlertDialogStyle)
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int which) {
                        // The delete starts only from the positive button. The negative button
                        // just cancels the dialog.
                        deleteBoomConfiguration(boomConfiguration);
                    }
                })
                .setNegativeButton(getString(R.string.dismiss), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        dialog.cancel();
                    }
                });
        alertDialog.setMessage("Are you sure you want to delete boom configuration " + boomConfiguration.getDescription() + "?");
        alertDialog.show();
    }

    private void deleteBoomConfiguration(BoomConfiguration boomConfiguration) {
        // The progress dialog is shown before subscribing and is hidden in both onCompleted and
        // onError.
        showDeleteBoomConfigProgress();
        // The delete runs on the io scheduler, and its results come back on the main thread
        // because they update views and show toasts.
        Subscription subscription = mBoomConfigurationService.deleteBoomConfiguration(boomConfiguration, mSprayerConfiguration)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                        hideDeleteBoomConfigProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideDeleteBoomConfigProgress();
                        Log.e(TAG, "Boom config delete error- " + e.getMessage());
                        Toast.makeText(getContext(), R.string.unable_to_delete_configuration, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Boolean success) {
                        // The list is reloaded whatever the result. A null or false result shows
                        // the failure message, and only true shows the success message.
                        loadBoomConfigurations();
                        String deleteMsg = getString(R.string.unable_to_delete_configuration);
                        if (success != null && success) {
                            deleteMsg = getString(R.string.configuration_deleted_successfully);
                        }
                        Toast.makeText(getContext(), deleteMsg, Toast.LENGTH_SHORT).show();
                    }
                });

        // Added so that onDestroy can cancel the subscription while it is in flight.
        compositeSubscription.add(subscription);
    }

    private void showDeleteBoomConfigProgress() {
        // Created lazily once and reused for every later delete.
        if (mDeleteProgressDialog == null) {
            mDeleteProgressDialog = new ProgressDialog(getContext());
            mDeleteProgressDialog.setMessage(getString(R.string.deleting));
            mDeleteProgressDialog.setIndeterminate(true);
            mDeleteProgressDialog.setCanceledOnTouchOutside(false);
        }
        mDeleteProgressDialog.show();
    }

    private void hideDeleteBoomConfigProgress() {
        // This guard makes hiding a no-op when the dialog was never created or is already
        // dismissed.
        if (mDeleteProgressDialog != null && mDeleteProgressDialog.isShowing()) {
            mDeleteProgressDialog.dismiss();
        }
    }

    private void reArrangeBoomOrder() {
        // The service re-arranges the stored order, the flag marks that an upload is needed, and
        // the reload shows the stored order.
        mBoomConfigurationService.reArrangeBoomConfigurations(mSprayerConfiguration);
        mIsBoomOrderChanged = true;
        loadBoomConfigurations();
    }
    /**
     * Creates the add/edit bottom sheet dialog once, on first use
     */
    private void initBottomSheetBoomConfigViewIfNeeded() {
        if (mAddBoomConfigBottomSheetDialog == null) {
            mBottomSheetAddEditBoomConfigView = LayoutInflater.from(getContext()).inflate(R.layout.layout_add_edit_boom_config, null);
            mAddBoomConfigBottomSheetDialog = new BottomSheetDialog(getActivity());
            mAddBoomConfigBottomSheetDialog.setContentView(mBottomSheetAddEditBoomConfigView);
            // BottomSheetBehavior.from needs the container that setContentView wrapped around the
            // view, which is why the parent is used and not the view itself.
            mAddBoomConfigBottomSheetBehavior = BottomSheetBehavior.from((View) mBottomSheetAddEditBoomConfigView.getParent());
            mAddBoomConfigBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // Resetting to collapsed on dismiss means the sheet next opens from its
                    // collapsed state.
                    mAddBoomConfigBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            });

            mAddBoomConfigBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    // Whenever the user starts dragging, the sheet is pushed back to expanded, so
                    // it cannot be dragged down.
                    if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                        mAddBoomConfigBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {

                }
            });
        }
    }

    /**
     * Uploads only when the order was changed on this screen. The upload is not added to
     * compositeSubscription, so it keeps running after the fragment is destroyed; its errors are
     * only logged.
     */
    public void uploadBoomConfigurationsIfNeeded() {
        if (mIsBoomOrderChanged) {
            // No observeOn is needed, because both callbacks only log or do nothing.
            mBoomConfigurationService.uploadBoomConfigurationsToServer(mSprayerConfiguration)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object result) {
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable e) {
                            Log.e(TAG, "Boom config upload error- " + e.getMessage());
                        }
                    });
        }
    }
}
