/*
 * Shows work orders in a multi-select list and lets the user finish or delete the checked ones.
 * The list, the delegate that performs both operations and the current filter arrive as sticky
 * EventBus events. Registration happens in onAttach, so events can land before the view exists,
 * and loadWorkOrders attaches the adapter once the list view is bound. A confirmation dialog
 * reports back through onActivityResult, which starts an Rx pipeline on the IO scheduler. Results
 * are handled on the main thread, where they update the adapter's selection map and a shared
 * progress dialog. The two subscription fields stop a second operation from starting while one is
 * still running.
 */
package com.pelvirel.screens.workordersv1;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.synerix.utils.ApplicationBus;
import com.pelvirel.R;
import com.pelvirel.dialogs.ConfirmationDialogFragment;
import com.pelvirel.greendao.WorkOrder;
import com.pelvirel.screens.SmartPathActivity;
import com.pelvirel.screens.workordersv1.adapters.WorkOrderAdapter;
import com.pelvirel.screens.workordersv1.adapters.WorkOrdersBaseAdapter;
import com.pelvirel.services.WorkOrderService;
import com.pelvirel.utilities.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class WorkOrdersListFragment extends Fragment {

    /**
     * Uses the runtime class's simple name, so a subclass logs under its own name.
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * The request codes tell onActivityResult which confirmation dialog returned OK.
     */
    private final static int REQUEST_CODE_DELETE_WORK_ORDERS = 1;
    private final static int REQUEST_CODE_FINISH_WORK_ORDERS = 2;
    @BindView(R.id.list_work_orders)
    ListView listViewWorkOrders;
    EventBus mEventBus;
    /**
     * Taken from the first WorkOrderReturnedEvent and null until then; it performs the delete and
     * complete operations.
     */
    WorkOrdersBaseAdapter.WorkOrderDelegate mWorkOrderDelegate;
    WorkOrderAdapter mWorkOrderAdapter;
    WorkOrdersBaseAdapter.Filter mFilter;
    /**
     * Non-null only while the contextual action bar is showing: set in onCreateActionMode and
     * cleared in onDestroyActionMode.
     */
    ActionMode mActionMode;
    /**
     * Holds the latest list from the event; successful deletes also remove orders from it.
     */
    private List<WorkOrder> mWorkOrdersList;

    /**
     * Created in onAttach and cleared in onDetach, so running operations are cut off when the
     * fragment leaves its activity.
     */
    CompositeSubscription compositeSubscription;
    /**
     * Kept apart from the composite so canStartNewProcess can check whether each operation is
     * still running.
     */
    Subscription subscriptionFinishWorkOrder;
    Subscription subscriptionDeleteWorkOrder;

    /**
     * Created lazily by showUploadProgress and reused for both deleting and finishing.
     */
    Dialog uploadProgressDialog;
    TextView txtProgressMessage;
    TextView txtUploadFail;

    public WorkOrdersListFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_work_orders_list, container, false);
        // Fills listViewWorkOrders through the generated binding; onActivityCreated dereferences
        // it, so this must run first.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With modal multiple choice, a long press opens the action mode and every check change
        // reaches the listener below.
        listViewWorkOrders.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        listViewWorkOrders.setMultiChoiceModeListener(onWorkOrderItemSelectedListener);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Sticky events are delivered during register, before onCreateView, so handlers can run
        // while listViewWorkOrders is still null.
        mEventBus = ApplicationBus.getEventBus();
        mEventBus.register(this);
        compositeSubscription = new CompositeSubscription();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mEventBus.unregister(this);
        compositeSubscription.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        checkAppPermission();
        // Runs on every resume, attaching the adapter once the view exists and reapplying the
        // current filter.
        loadWorkOrders();
    }

    private void checkAppPermission() {
        if (getActivity() instanceof SmartPathActivity) {
            ((SmartPathActivity) getActivity()).checkAppPermissions();
        }
    }

    private AbsListView.MultiChoiceModeListener onWorkOrderItemSelectedListener = new AbsListView.MultiChoiceModeListener() {
        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
            // Keeps the adapter's selection in step with the ListView's checked state, which the
            // delete and finish paths later read.
            mWorkOrderAdapter.toggleSelection(position, checked);
            setActionModeTitle();
        }

        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            mActionMode = actionMode;
            actionMode.getMenuInflater().inflate(R.menu.menu_action_workorder_choicemode, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            // Returning false tells the framework the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
            // While a finish is running, every action item is blocked, including Select all; a
            // running delete is caught later by canStartNewProcess.
            if (subscriptionFinishWorkOrder != null && !subscriptionFinishWorkOrder.isUnsubscribed()) {
                Toast.makeText(getContext(), R.string.updating_work_order_already_in_progress, Toast.LENGTH_SHORT).show();
                return false;
            }
            switch (menuItem.getItemId()) {
                case R.id.actionMenuFinish:
                    showFinishConfirmationDialog();
                    return true;
                case R.id.actionMenuSelectAll:
                    selectAllWorkOrders();
                    return true;
                case R.id.actionMenuDelete:
                    showDeleteConfirmationDialog();
                    return true;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
            mWorkOrderAdapter.removeSelection();
            mActionMode = null;
        }
    };

    /**
     * Sticky delivery replays the last posted list on registration, so a fragment attached after
     * the post still gets data.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(WorkOrdersActivity.WorkOrderReturnedEvent workOrderReturnedEvent) {
        mWorkOrdersList = workOrderReturnedEvent.mWorkOrderList;
        // The adapter and delegate are built once, from the first event's handler; later events
        // only replace the data.
        if (mWorkOrderAdapter == null) {
            mWorkOrderAdapter = new WorkOrderAdapter(getContext(), new ArrayList<WorkOrder>(), workOrderReturnedEvent.mWorkOrderHandler);
            mWorkOrderDelegate = workOrderReturnedEvent.mWorkOrderHandler;
        }
        mWorkOrderAdapter.setData(mWorkOrdersList);
        loadWorkOrders();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(WorkOrdersActivity.WorkOrderFilterEvent workOrderFilterEvent) {
        // The filter is stored and applied only once an adapter exists; loadWorkOrders reapplies
        // the stored filter on later loads.
        if (mWorkOrderAdapter != null) {
            mFilter = workOrderFilterEvent.mFilter;
            mWorkOrderAdapter.filter(mFilter);
            Log.e(TAG, "WORKORDERfiltered: " + mFilter);
        }
    }

    /**
     * Finishing the action mode triggers onDestroyActionMode, which clears the adapter's
     * selection.
     */
    private void resetSelection() {
        if (mActionMode != null) {
            mActionMode.finish();
        }
    }

    private void showDeleteConfirmationDialog() {
        if (!canStartNewProcess())
            return;
        ConfirmationDialogFragment confirmationDialogFragment = ConfirmationDialogFragment.newInstance(R.string.delete_work_order, R.string.delete_workorders_confirmation_dialog_msg, R.string.delete);
        // Setting the target fragment with a request code routes the dialog's result back to
        // onActivityResult here.
        confirmationDialogFragment.setTargetFragment(this, REQUEST_CODE_DELETE_WORK_ORDERS);
        confirmationDialogFragment.show(getFragmentManager(), "");
    }

    private void showFinishConfirmationDialog() {
        if (!canStartNewProcess())
            return;
        ConfirmationDialogFragment confirmationDialogFragment = ConfirmationDialogFragment.newInstance(R.string.finish_work_order, R.string.finish_workorders_confirmation_dialog_msg, R.string.finish);
        confirmationDialogFragment.setTargetFragment(this, REQUEST_CODE_FINISH_WORK_ORDERS);
        confirmationDialogFragment.show(getFragmentManager(), "");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result, such as a cancel, leaves the selection untouched.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_DELETE_WORK_ORDERS:
                    deleteSelectedWorkOrders(mWorkOrderAdapter.getSelectedWorkOrderIds());
                    break;
                case REQUEST_CODE_FINISH_WORK_ORDERS:
                    uploadSelectedWorkOrders(mWorkOrderAdapter.getSelectedWorkOrderIds());
                    break;
            }
        }
    }

    private void deleteSelectedWorkOrders(final HashMap<Long, Integer> selectedWorkOrderIds) {
        // The number of selected ids is the total for the progress message; before any result
        // arrives the progress shows 1.
        final int total = selectedWorkOrderIds.size();
        showUploadProgress(1, 0, total, getString(R.string.deleting_work_order_progress));
        // The work runs on the IO scheduler, and results come back on the main thread because they
        // touch the adapter and views.
        subscriptionDeleteWorkOrder = mWorkOrderDelegate.deleteWorkOrders(mWorkOrderAdapter.getSelectedWorkOrders())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    // Bumped once per result item, so with 3 selected and a first list of 2 items
                    // it reads 3.
                    int uploadProgressCount = 1;
                    int failCount;

                    @Override
                    public void onCompleted() {
                        hideUploadProgress();
                        // Ids left in the selection map are orders that were not deleted; an empty
                        // map means every delete succeeded, so the action mode closes.
                        if (mWorkOrderAdapter.getSelectedWorkOrderIds().isEmpty()) {
                            resetSelection();
                        } else {
                            Toast.makeText(getContext(), R.string.unable_to_delete_some_work_orders, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideUploadProgress();
                        Log.e(TAG, "deleteSelectedWorkOrders() error deleting work order- " + e.getMessage(), e);
                    }

                    @Override
                    public void onNext(Object object) {
                        // Each emission is expected to be a list; WorkOrder elements are
                        // successful deletes and any other element counts as a failure. A non-list
                        // emission counts as one failure.
                        if (object != null && object instanceof List) {
                            for (Object o : (ArrayList<Object>) object) {
                                uploadProgressCount++;
                                if (o instanceof WorkOrder) {
                                    WorkOrder workOrder = (WorkOrder) o;
                                    // Removing the id from the selection map is what lets
                                    // onCompleted see which orders remain.
                                    mWorkOrderAdapter.getSelectedWorkOrderIds().remove(workOrder.getId());
                                    mWorkOrderAdapter.removeWorkOrder(workOrder);
                                    mWorkOrdersList.remove(workOrder);
                                    setActionModeTitle();
                                } else {
                                    failCount++;
                                }
                            }
                            // The adapter is refreshed once per emitted list, not once per item.
                            mWorkOrderAdapter.notifyDataSetChanged();
                        } else {
                            uploadProgressCount++;
                            failCount++;
                            Log.e(TAG, "deleteSelectedWorkOrders() - onErrorResumeNext");
                        }
                        showUploadProgress(uploadProgressCount, failCount, total, getString(R.string.deleting_work_order_progress));
                    }
                });
        compositeSubscription.add(subscriptionDeleteWorkOrder);
    }

    /**
     * Only stores the filter; it takes effect on the next loadWorkOrders.
     */
    public void setFilter(WorkOrdersBaseAdapter.Filter filter) {
        mFilter = filter;
    }

    private void setActionModeTitle() {
        if (mActionMode != null) {
            mActionMode.setTitle(mWorkOrderAdapter.getSelectedCount() + " selected");
        }
    }

    private void selectAllWorkOrders() {
        // Checks positions 0 to filtered size − 1; each setItemChecked fires
        // onItemCheckedStateChanged, so the adapter selection and title follow.
        for (int i = 0; i < mWorkOrderAdapter.getFilteredData().size(); i++)
            listViewWorkOrders.setItemChecked(i, true);
    }

    private void loadWorkOrders() {
        if (listViewWorkOrders != null && mWorkOrderAdapter != null) {
            // The adapter is attached only once, while the filter is applied on every call.
            if (listViewWorkOrders.getAdapter() == null) {
                listViewWorkOrders.setAdapter(mWorkOrderAdapter);
            }
            mWorkOrderAdapter.filter(mFilter);
        }
    }

    private void uploadSelectedWorkOrders(final HashMap<Long, Integer> selectedWorkOrderIds) {
        final int total = selectedWorkOrderIds.size();
        showUploadProgress(1, 0, total, getString(R.string.updating_work_order_progress));
        // The delegate gets the filtered list and the selection map, whose values are list
        // positions used below to uncheck rows.
        subscriptionFinishWorkOrder = mWorkOrderDelegate.completeWorkOrders(mWorkOrderAdapter.getFilteredData(), mWorkOrderAdapter.getSelectedWorkOrderIds())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(new Func1<Throwable, Observable>() {
                    @Override
                    public Observable call(Throwable throwable) {
                        Log.e("onError", throwable.getMessage());
                        return Observable.just("");
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    int uploadProgressCount = 1;
                    int failCount;

                    @Override
                    public void onCompleted() {
                        hideUploadProgress();
                        if (mWorkOrderAdapter.getSelectedWorkOrderIds().isEmpty()) {
                            resetSelection();
                        } else {
                            Toast.makeText(getContext(), R.string.unable_to_complete_some_work_orders, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideUploadProgress();
                        Log.e(TAG, "uploadSelectedWorkOrders() completing work order- " + e.getMessage(), e);
                    }

                    @Override
                    public void onNext(Object o) {
                        if (o != null && o instanceof ArrayList<?>) {
                            for (WorkOrder workOrder : (ArrayList<WorkOrder>) o) {
                                uploadProgressCount++;
                                // Reloads the entity so the status reflects what the delegate
                                // stored.
                                workOrder.refresh();
                                // status 3 marks a completed work order
                                if (workOrder.getStatus() != WorkOrderService.COMPLETED_STATUS || selectedWorkOrderIds.get(workOrder.getId()) == null) {
                                    failCount++;
                                    Log.e(TAG, "Unable to complete work order with cloud Id - " + workOrder.getCloudId() + " status =" + workOrder.getStatus());
                                } else {
                                    // Unchecking fires onItemCheckedStateChanged, which drops the
                                    // order from the adapter's selection; onCompleted then finds
                                    // the map empty if all succeeded.
                                    listViewWorkOrders.setItemChecked(selectedWorkOrderIds.get(workOrder.getId()), false);
                                }
                            }
                        } else {
                            uploadProgressCount++;
                            failCount++;
                            Log.e(TAG, "uploadSelectedWorkOrders() - onErrorResumeNext");
                        }
                        showUploadProgress(uploadProgressCount, failCount, total, getString(R.string.updating_work_order_progress));
                    }
                });
        compositeSubscription.add(subscriptionFinishWorkOrder);
    }

    /**
     * Returns false and shows a toast while either the finish or the delete subscription is still
     * active.
     */
    private boolean canStartNewProcess() {
        if (subscriptionFinishWorkOrder != null && !subscriptionFinishWorkOrder.isUnsubscribed()) {
            ToastHelper.showToastMessageShort(getString(R.string.updating_work_order_already_in_progress));
            return false;
        } else if (subscriptionDeleteWorkOrder != null && !subscriptionDeleteWorkOrder.isUnsubscribed()) {
            ToastHelper.showToastMessageShort(getString(R.string.deleting_work_order_already_in_progress));
            return false;
        } else
            return true;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unsubscribe();
    }

    private void unsubscribe() {
        if (subscriptionFinishWorkOrder != null && !subscriptionFinishWorkOrder.isUnsubscribed()) {
            subscriptionFinishWorkOrder.unsubscribe();
        }

    }

    /**
     * The dialog and its two text views are looked up once and reused; the text updates only while
     * the fragment is added.
     */
    void showUploadProgress(int progress, int failCount, int total, String activityMessage) {
        if (uploadProgressDialog == null) {
            uploadProgressDialog = new Dialog(getContext(), R.style.CustomAlertDialogStyle);
            uploadProgressDialog.setCanceledOnTouchOutside(false);
            uploadProgressDialog.setContentView(R.layout.layout_progress_finish_selected);
            txtProgressMessage = (TextView) uploadProgressDialog.findViewById(R.id.message);
            txtUploadFail = (TextView) uploadProgressDialog.findViewById(R.id.txtFailed);
        }
        if (isAdded()) {
            txtProgressMessage.setText(String.format(activityMessage, progress, total));
            // The leading newline separates the failure line from the progress message.
            txtUploadFail.setText("\n" + String.format(getString(R.string.failed_updating), failCount));
            // The failure line shows only after a failure, e.g. failCount 0 gives GONE.
            int i = (failCount > 0) ? View.VISIBLE : View.GONE;
            txtUploadFail.setVisibility(i);
            if (!uploadProgressDialog.isShowing())
                uploadProgressDialog.show();
        }
    }

    void hideUploadProgress() {
        uploadProgressDialog.dismiss();
    }
}
