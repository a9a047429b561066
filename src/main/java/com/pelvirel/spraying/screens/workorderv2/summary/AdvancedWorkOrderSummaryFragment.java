/*
 * Shows what is about to be created for one operator and date: a per-site list, with its total and
 * net areas, and a count of work orders or boundaries. A presenter must be supplied through
 * setPresenter before the fragment resumes, because each resume reads it directly. It then reloads
 * the work-order map on a computation thread, hands it to both presenter and adapter, and shows
 * the summary when the load completes. The Create button saves the orders on an io thread, either
 * as one grouped order or one by one, with a progress dialog. Every subscription goes into one
 * composite that is cancelled in onDestroy.
 */
package com.pelvirel.spraying.screens.workorderv2.summary;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvirel.R;
import com.pelvirel.greendao.WorkOrder;
import com.pelvirel.helpers.TimeHelper;
import com.pelvirel.spraying.models.AdvWorkOrderDetails;
import com.pelvirel.spraying.screens.workorderv2.AdvancedWorkOrderPresenter;

import java.util.Map;
import java.util.stream.Collectors;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class AdvancedWorkOrderSummaryFragment extends Fragment {

    private static final String TAG = "AdvWorkOrderSumFrag";
    /**
     * Set from outside through setPresenter; showCreateGroupWorkOrderOption and showWorkOrderCount
     * allow it to be null, but loadData and the create paths do not.
     */
    private AdvancedWorkOrderPresenter mPresenter;

    /**
     * Collects every load and save subscription so onDestroy can cancel them in one call.
     */
    CompositeSubscription compositeSubscription;
    /**
     * Kept apart from the composite so a new request can check whether the previous one is still
     * running.
     */
    Subscription getWorkOrderSubscription;
    Subscription createWorkOrderSubscription;

    /**
     * Built on the first showUploadProgress call and reused for later uploads; its two text views
     * are looked up once at the same time.
     */
    Dialog uploadProgressDialog;
    TextView txtProgressMessage;
    TextView txtUploadFail;

    @BindView(R.id.txtOperatorName) TextView mTxtOperatorName;
    @BindView(R.id.txtOperatorDate) TextView mTxtOperatorDate;
    @BindView(R.id.txtNumWorkOrders) TextView mTxtNumOfWorkOrders;
    @BindView(R.id.txtArea)TextView mTxtArea;
    @BindView(R.id.txtNetArea)TextView mTxtNetArea;
    @BindView(R.id.recyclerViewWorkOrders) RecyclerView mRecyclerViewWorkOrders;
    @BindView(R.id.chkGroupWorkOrderToSingle) CheckBox mChkGroupWorkOrderToSingle;
    @BindView(R.id.layoutLoading) View mLayoutLoading;
    @BindView(R.id.layoutSummaryView) View mLayoutSummaryView;

    private AdvancedWorkOrderSummaryAdapter advancedWorkOrderSummaryAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, not in onCreateView, so it lives from creation until onDestroy across view
        // re-creation.
        compositeSubscription = new CompositeSubscription();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_advanced_work_order_summary, container, false);
        // Fills the @BindView fields and attaches the checkbox and Create button click handlers.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter must exist before onResume, because loadData passes the user to it.
        initRecyclerView();
        showCreateGroupWorkOrderOption();
    }

    private void initRecyclerView() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerViewWorkOrders.setLayoutManager(layoutManager);
        mRecyclerViewWorkOrders.setHasFixedSize(true);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        mRecyclerViewWorkOrders.addItemDecoration(dividerItemDecoration);
        advancedWorkOrderSummaryAdapter = new AdvancedWorkOrderSummaryAdapter(getContext());
        mRecyclerViewWorkOrders.setAdapter(advancedWorkOrderSummaryAdapter);
    }

    private void showCreateGroupWorkOrderOption() {
        // The grouping option is offered only when the selected sites match the active sites in
        // count, e.g. 5 of 5 selected shows it and 4 of 5 leaves the checkbox as the layout
        // defines it; the earlier choice is restored from the presenter.
        if (mPresenter != null && mPresenter.getSelectedSitesWithDefaults().size() == mPresenter.getAllActiveSites().size()) {
            mChkGroupWorkOrderToSingle.setVisibility(View.VISIBLE);
            mChkGroupWorkOrderToSingle.setChecked(mPresenter.getChkGroupWorkOrderToSingle());
        }
    }

    public void setPresenter(AdvancedWorkOrderPresenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume rebuilds the summary after the fragment comes back to the
        // foreground.
        loadData();
    }

    private void loadData() {
        // Dereferences the presenter unconditionally, so setPresenter must have been called before
        // the first resume.
        mTxtOperatorName.setText(mPresenter.getSelectedVehicleOperator().getFirstName() + " " + mPresenter.getSelectedVehicleOperator().getLastName());
        mTxtOperatorDate.setText(TimeHelper.getFormattedDate(mPresenter.getWorkOrderDate()));
        advancedWorkOrderSummaryAdapter.setCurrentLoggedInUser(mPresenter.getLoggedInUser());
        createAndLoadWorkOrder();
    }

    private void createAndLoadWorkOrder() {
        // The loading view is shown even when the guard below returns, so the load already running
        // is what switches back to the summary.
        mLayoutSummaryView.setVisibility(View.GONE);
        mLayoutLoading.setVisibility(View.VISIBLE);

        // Avoids starting a second build while one is in flight, e.g. on a quick pause and resume.
        if (getWorkOrderSubscription != null && !getWorkOrderSubscription.isUnsubscribed()) return;

        // The map is built off the main thread; results are delivered on the main thread because
        // every callback touches views.
        getWorkOrderSubscription = mPresenter.getCreateWorkOrderList()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Map<WorkOrder, AdvWorkOrderDetails>>() {
                    @Override
                    public void onCompleted() {
                        showWorkOrderSummary();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure only the spinner is hidden; the summary stays hidden, so the
                        // screen is left empty apart from the toast.
                        mLayoutLoading.setVisibility(View.GONE);
                        Toast.makeText(getContext(), "Error loading work order summary", Toast.LENGTH_SHORT).show();
                        Log.e(TAG, "Error loading advanced work order summary -" + e.getLocalizedMessage());
                    }

                    @Override
                    public void onNext(Map<WorkOrder, AdvWorkOrderDetails> workOrders) {
                        // The presenter keeps the map for later saving, and the adapter turns it
                        // into its sorted list of rows.
                        mPresenter.setWorkOrderSummaryItems(workOrders);
                        advancedWorkOrderSummaryAdapter.setData(workOrders);
                    }
                });

        compositeSubscription.add(getWorkOrderSubscription);
    }

    private void showWorkOrderSummary() {
        mTxtArea.setText(mPresenter.getWorkOrderTotalArea().toLowerCase());
        // The net-area total appears only when the presenter returns text for it; otherwise the
        // view keeps its layout visibility.
        if (mPresenter.getWorkOrderNoSprayArea() != null) {
            mTxtNetArea.setVisibility(View.VISIBLE);
            mTxtNetArea.setText(mPresenter.getWorkOrderNoSprayArea().toLowerCase());
        }
        mLayoutLoading.setVisibility(View.GONE);
        mLayoutSummaryView.setVisibility(View.VISIBLE);
        // Runs after the summary becomes visible so the count and list visibility match the
        // checkbox state.
        showWorkOrders();
    }

    private void showWorkOrderCount() {
        // Leaves the label untouched when there is no presenter or no map of orders to create.
        if (mPresenter != null && mPresenter.getWorkOrdersToCreate() != null) {
            // In grouped mode the label counts boundaries, not orders: two orders with 3 and 2
            // boundaries give 5, followed by the boundary type descriptions joined with ", " and
            // an "s", so one type "X" reads "5 Xs".
            if (mChkGroupWorkOrderToSingle.isChecked()) {
                int numWorkOrders = 0;
                for (Map.Entry<WorkOrder, AdvWorkOrderDetails> workOrder : mPresenter.getWorkOrdersToCreate().entrySet()) {
                    numWorkOrders += workOrder.getValue().numOfBoundaries;
                }
                String boundaryNamesStr = mPresenter.getSelectedBoundaryTypesWithDefaults().stream().map(u -> u.getDescription()).collect(Collectors.joining(", "));
                mTxtNumOfWorkOrders.setText(numWorkOrders + " " + boundaryNamesStr + "s");
            }
            else {
                // Otherwise one work order per adapter row, i.e. one per site entry.
                mTxtNumOfWorkOrders.setText(advancedWorkOrderSummaryAdapter.getItemCount() + " " + getString(R.string.work_orders));
            }
        }
    }

    @OnClick(R.id.btnCreate)
    public void onBtnCreateWorkOrdersClicked() {
        if (mChkGroupWorkOrderToSingle.isChecked()) {
            createBulkWorkOrder();
        }
        else {
            createWorkOrders();
        }
        // The checkbox state is saved only when it was offered, so a hidden checkbox does not
        // overwrite the stored choice.
        if (mChkGroupWorkOrderToSingle.getVisibility() == View.VISIBLE) {
            mPresenter.setChkGroupWorkOrderToSingle(mChkGroupWorkOrderToSingle.isChecked());
        }
    }

    private void createBulkWorkOrder() {
        // Both create paths share this subscription field, so a tap while any save is still
        // running only shows a toast.
        if (createWorkOrderSubscription != null && !createWorkOrderSubscription.isUnsubscribed()) {
            Toast.makeText(getContext(), R.string.uploading_work_order_already_in_progress, Toast.LENGTH_SHORT).show();
            return;
        }

        // A grouped save is a single order, so the dialog starts at 1 of 1 with no failures.
        showUploadProgress(1, 0, 1);
        createWorkOrderSubscription = mPresenter.saveGroupedWorkOrder()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<WorkOrder>() {
                    @Override
                    public void onCompleted() {
                        Toast.makeText(getContext(), "Work order created", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "CREATE GROUP WORKORDER ERROR -" + e.getLocalizedMessage());
                        hideUploadProgress();
                        // After a failed grouped save the user is taken to the work orders only if
                        // the orders were assigned to the current user.
                        if (mPresenter.getAssignedUserCurrent()) mPresenter.navigateToWorkOrders();
                    }

                    @Override
                    public void onNext(WorkOrder workOrder) {
                        hideUploadProgress();
                        // Navigation happens when the server assigned an id or the order belongs
                        // to the current user; otherwise the user stays here and is warned.
                        if (workOrder.getCloudId() != null || mPresenter.getAssignedUserCurrent())
                            mPresenter.navigateToWorkOrders();
                        else {
                            Toast.makeText(getContext(), R.string.unable_to_create_some_work_orders_at_this_time, Toast.LENGTH_LONG).show();
                        }
                    }
                });

        compositeSubscription.add(createWorkOrderSubscription);
    }

    private void createWorkOrders() {
        if (createWorkOrderSubscription != null && !createWorkOrderSubscription.isUnsubscribed()) {
            Toast.makeText(getContext(), R.string.uploading_work_order_already_in_progress, Toast.LENGTH_SHORT).show();
            return;
        }

        // The same map the presenter returns is edited below: each uploaded order is removed, so
        // once the save finishes its size is the number of orders that were not uploaded.
        Map<WorkOrder, AdvWorkOrderDetails> workOrders = mPresenter.getWorkOrdersToCreate();
        boolean isAssignedToSameUser = mPresenter.getAssignedUserCurrent();
        // Taken before any removal so the progress total stays fixed while the map shrinks.
        int total = workOrders.size();

        showUploadProgress(1, 0, total);
        createWorkOrderSubscription = mPresenter.saveWorkOrderList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<WorkOrder>() {

                    // Starts at 1 to match the initial dialog text and advances by one for each
                    // order the save emits.
                    int uploadCount = 1;
                    int failCount;

                    @Override
                    public void onCompleted() {
                        hideUploadProgress();
                        // Navigates when every order was uploaded (empty map) or the orders belong
                        // to the current user; e.g. 3 orders with 1 not uploaded for another user
                        // leaves size 1 and shows the warning.
                        if (isAssignedToSameUser || workOrders.size() == 0)
                            mPresenter.navigateToWorkOrders();
                        else if (workOrders.size() > 0) {
                            Toast.makeText(getContext(), R.string.unable_to_create_some_work_orders_at_this_time, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        hideUploadProgress();
                        Log.e(TAG, "upload error-" + error.getMessage()) ;
                    }

                    @Override
                    public void onNext(WorkOrder workOrder) {
                        uploadCount += 1;
                        if (workOrder.getCloudId() != null) {
                            // Dropping the uploaded order and refreshing the adapter leaves only
                            // orders that still lack a server id in the list.
                            workOrders.remove(workOrder);
                            advancedWorkOrderSummaryAdapter.setData(workOrders);
                        } else {
                            // An order without a server id counts as failed and stays in the map.
                            ++failCount;
                        }
                        showUploadProgress(uploadCount, failCount, total);
                    }
                });

        compositeSubscription.add(createWorkOrderSubscription);
    }


    void showUploadProgress(int count, int failCount, int total) {
        // The dialog cannot be dismissed by tapping outside; it stays until hideUploadProgress is
        // called.
        if (uploadProgressDialog == null) {
            uploadProgressDialog = new Dialog(getContext(), R.style.CustomAlertDialogStyle);
            uploadProgressDialog.setCanceledOnTouchOutside(false);
            uploadProgressDialog.setContentView(R.layout.layout_progress_finish_selected);
            TextView txtTitle = uploadProgressDialog.findViewById(R.id.txtDialogTitle);
            txtTitle.setText(R.string.create_work_order);
            txtProgressMessage = uploadProgressDialog.findViewById(R.id.message);
            txtUploadFail = uploadProgressDialog.findViewById(R.id.txtFailed);
        }

        // getString needs the fragment attached to its activity, so updates are skipped once it is
        // detached.
        if (isAdded()) {
            txtProgressMessage.setText(String.format(getString(R.string.uploading_work_order_progress), count, total));
            txtUploadFail.setText("\n" + String.format(getString(R.string.failed_uploading), failCount));
            // The failure line appears only after at least one order came back without a server
            // id.
            txtUploadFail.setVisibility(failCount > 0 ? View.VISIBLE : View.GONE);

            if (!uploadProgressDialog.isShowing()) {
                uploadProgressDialog.show();
            }
        }
    }

    void hideUploadProgress() {
        // Reached only after showUploadProgress has run, which is where the dialog is created.
        uploadProgressDialog.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending loads and saves so their callbacks no longer touch this fragment's views
        // after it is destroyed.
        compositeSubscription.unsubscribe();
    }

    @OnClick(R.id.chkGroupWorkOrderToSingle)
    public void onChkGroupWorkOrderClicked() {
        // Toggling grouping changes what the count label measures and whether the per-site list is
        // shown.
        showWorkOrders();
    }

    private void showWorkOrders() {
        showWorkOrderCount();
        // INVISIBLE rather than GONE keeps the list's space in the layout while grouped.
        mRecyclerViewWorkOrders.setVisibility(mChkGroupWorkOrderToSingle.isChecked() ? View.INVISIBLE : View.VISIBLE);
    }
}
