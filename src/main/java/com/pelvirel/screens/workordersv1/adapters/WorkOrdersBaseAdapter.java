/*
 * Backs a work-order list with an ArrayAdapter that keeps three collections: an unfiltered master
 * copy, a filtered working copy, and the adapter's own displayed items. filter rebuilds the
 * working copy from the master list and pushes it into the displayed items, and sortByDistance
 * reorders that copy and shows it again. Selection is a map from work-order id to row position,
 * read back through getSelectedWorkOrders against the filtered copy. Subclasses draw rows in
 * getView and use the protected helpers for labels, configuration matching and button clicks,
 * which pass actions to a WorkOrderDelegate.
 */
package com.pelvirel.screens.workordersv1.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filterable;

import com.pelvirel.R;
import com.pelvirel.greendao.OrganizationVehicleConfiguration;
import com.pelvirel.greendao.Path;
import com.pelvirel.greendao.SprayingConfiguration;
import com.pelvirel.greendao.WorkOrder;
import com.pelvirel.path.models.ProductType;
import com.pelvirel.path.services.PathService;
import com.pelvirel.services.VehicleConfigurationServiceFactory;
import com.pelvirel.services.WorkOrderService;
import com.pelvirel.spraying.services.SprayerConfigurationServiceFactory;
import com.pelvirel.utilities.TodoWorkorderListComparator;
import com.pelvirel.utilities.WorkOrderDistanceComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import rx.Observable;

public class WorkOrdersBaseAdapter extends ArrayAdapter<WorkOrder> implements Filterable {

    private static final String TAG = "WorkOrderAdapter";

    protected static final float STATE_ENABLED = 1f;
    protected static final float STATE_DISABLED = 0.4f;

    /**
     * Keys are work-order ids and values are the row positions at the time of selection; only the
     * keys are consulted by the lookup methods here.
     */
    private HashMap<Long, Integer> mSelectedWorkOrderIds;
    private final TodoWorkorderListComparator mTodoWorkOrderListComparator;
    protected PathService mPathService;

    int mStateColorEnabled;
    int mStateColorDisabled;

    /**
     * Working copy produced by the last filter or sort; getFilteredData and getSelectedWorkOrders
     * read from it rather than from the displayed items.
     */
    private List<WorkOrder> mFilteredListData;
    final WorkOrderDelegate workOrderDelegate;
    /**
     * Unfiltered master list; every filter starts again from a clone of it, so narrowing never
     * loses items.
     */
    final List<WorkOrder> workOrders;

    OrganizationVehicleConfiguration mActiveVehicleConfiguration;
    SprayingConfiguration mActiveSprayingConfiguration;

    public interface WorkOrderDelegate {

        void viewWorkOrder(long workOrderId, long siteId, boolean isSmartGuide, long productId);

        void restartWorkOrder(WorkOrder workOrder);

        Observable completeWorkOrders(List<WorkOrder> workOrders, HashMap<Long, Integer> selectedWorkOrdersIds);

        void completeWorkOrder(WorkOrder workOrder);

        Observable deleteWorkOrders(List<WorkOrder> workOrder);

        void viewReplayResults(WorkOrder workOrder);
    }

    public WorkOrdersBaseAdapter(final Context context, final List<WorkOrder> workOrders,
                                 final WorkOrderDelegate workOrderDelegate) {
        // The list handed to ArrayAdapter becomes the displayed items, so the clear and addAll
        // calls below change that list; the map subclass passes its own copy for this reason.
        super(context, 0, workOrders);
        this.workOrderDelegate = workOrderDelegate;
        // A separate copy so later changes to the displayed items leave the master list whole.
        this.workOrders = new ArrayList<>(workOrders);
        this.mSelectedWorkOrderIds = new HashMap<>();
        // Until filter is first called, the working copy matches the master list.
        this.mFilteredListData = (List<WorkOrder>) ((ArrayList) this.workOrders).clone();


        // Active configurations are read once here; rows built later compare against these
        // snapshots and do not see a configuration changed after construction.
        this.mActiveVehicleConfiguration =
                VehicleConfigurationServiceFactory.getInstance().getActiveVehicleConfiguration();
        mActiveSprayingConfiguration = SprayerConfigurationServiceFactory.getInstance().getActiveSprayingConfiguration();

        // Enabled and disabled text colours are resolved once and reused for each row in
        // setValidVehicle.
        mStateColorEnabled = ContextCompat.getColor(getContext(), R.color.black);
        mStateColorDisabled = ContextCompat.getColor(getContext(), R.color.light_text);

        mTodoWorkOrderListComparator = new TodoWorkorderListComparator();
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are drawn by the subclass override; this base version only defers to ArrayAdapter.
        return super.getView(position, convertView, parent);
    }

    public void filter(Filter workOrderFilter) {
        // The working copy is reset before the null check, so a null filter replaces it with the
        // full list but leaves the displayed items as they were, with no change notification.
        this.mFilteredListData = (List<WorkOrder>) ((ArrayList) this.workOrders).clone();

        if (workOrderFilter == null) {
            return;
        }

        // ALL shows the master list directly; the working copy stays the full clone made above.
        if (workOrderFilter == Filter.ALL) {
            clear();
            addAll(workOrders);
        } else if (workOrderFilter == Filter.TODO) {
            clear();
            mFilteredListData = mTodoWorkOrderListComparator.filter(mFilteredListData);
            addAll(mFilteredListData);
        } else {
            // NOT_STARTED, IN_PROGRESS and COMPLETED all land here, so the working copy is emptied
            // and refilled by status alone.
            mFilteredListData.clear();

            // 1 = not started, 2 = in progress, 3 = completed
            final int status;
            // Any filter that is not IN_PROGRESS or NOT_STARTED falls to COMPLETED_STATUS; for
            // example Filter.COMPLETED keeps only orders whose getStatus equals that constant.
            if (workOrderFilter == Filter.IN_PROGRESS) {
                status = WorkOrderService.IN_PROGRESS_STATUS;
            } else if (workOrderFilter == Filter.NOT_STARTED) {
                status = WorkOrderService.NOT_STARTED_STATUS;
            } else {
                status = WorkOrderService.COMPLETED_STATUS;
            }

            // filter by status to show only those with this status
            for (final WorkOrder workOrder : workOrders) {
                if (workOrder.getStatus() == status) {
                    mFilteredListData.add(workOrder);
                }
            }
            clear();
            addAll(mFilteredListData);
        }
        // One notification after the rebuild; clear and addAll may already notify through
        // ArrayAdapter's notify-on-change setting.
        notifyDataSetChanged();
    }

    /**
     * Sorts the current filtered set in place, so the filter still applies; call filter first or
     * the order is thrown away on the next filter.
     */
    public void sortByDistance(WorkOrderDistanceComparator comparator) {
        Collections.sort(mFilteredListData, comparator);
        clear();
        addAll(mFilteredListData);
        notifyDataSetChanged();
    }


    public List<WorkOrder> getFilteredData() {
        return mFilteredListData;
    }

    /**
     * The vehicle configuration is preferred, and the spraying description is used only when the
     * path has no vehicle configuration; null when there is no path or neither is set.
     */
    protected String getWorkOrderConfigName(WorkOrder workOrder) {
        final Path path = workOrder.getPath();
        if (path != null) {
            if (path.getOrganizationVehicleConfiguration() != null) {
                return path.getOrganizationVehicleConfiguration().getOrgVehicleDescription();
            } else if (path.getSprayingConfiguration() != null) {
                return path.getSprayingConfiguration().getDescription();
            }
        }
        return null;
    }

    protected String getWorkOrderPathName(WorkOrder workOrder) {
        // Fallback chain: path name, then boundary name, then boundary type description, else
        // null, which callers treat as "hide the label".
        return workOrder.getPath() != null ? workOrder.getPath().getName()
                : workOrder.getBoundary() != null ? workOrder.getBoundary().getName()
                : workOrder.getBoundaryType() != null ? workOrder.getBoundaryType().getDescription() : null;
    }

    /**
     * Site name first, then boundary type description, else an empty string; the site name itself
     * is passed through unchecked.
     */
    protected String getWorkOrderDescription(WorkOrder workOrder) {
        String workOrderName = "";
        if (workOrder.getSite() != null) {
            workOrderName = workOrder.getSite().getName();
        } else if (workOrder.getBoundaryType() != null) {
            workOrderName = workOrder.getBoundaryType().getDescription();
        }
        return workOrderName;
    }

    protected boolean isValidConfigurationConnected(final WorkOrder workOrder) {
        final Path path = (workOrder.getPath());
        if (path != null) {
            // Smart Apply orders match when the path's spraying configuration has the active one's
            // id, e.g. path spraying id 7 with active id 7 returns true.
            if ((workOrder.getProductId() == ProductType.SMART_APPLY.getNumericValue()) &&
                    (mActiveSprayingConfiguration != null) &&
                    (path.getSprayingConfiguration() != null) &&
                    (path.getSprayingConfiguration().getId() == mActiveSprayingConfiguration.getId())) {
                return true;
            } else {
                // Any order that misses the spraying match, Smart Apply ones included, can still
                // pass through a vehicle configuration whose id equals the active vehicle's.
                if (mActiveVehicleConfiguration != null &&
                        path.getOrganizationVehicleConfiguration() != null &&
                        path.getOrganizationVehicleConfiguration().getId() == mActiveVehicleConfiguration.getId()) {
                    return true;
                }
            }
        }
        return false;
    }

    protected void onViewWorkOrderClicked(final WorkOrder workOrder) {
        if (workOrderDelegate != null && workOrder != null) {
            final long workOrderId = workOrder.getId();
            final long siteId = workOrder.getSiteId();
            workOrderDelegate.viewWorkOrder(workOrderId, siteId, PathService.isSmartGuide(workOrder.getPath()),
                    workOrder.getProductId());
        }
    }

    protected void onUpdateWorkOrderStatusClicked(final WorkOrder workOrder, final View view) {
        if (workOrderDelegate != null && workOrder != null) {
            // The action is chosen from the button's current label, so these string resources must
            // be the same ones the row sets as button text; any other label does nothing.
            final String text = ((Button) view).getText().toString();
            if (getContext().getString(R.string.text_finish).equalsIgnoreCase(text)) {
                workOrderDelegate.completeWorkOrder(workOrder);
            } else if (getContext().getString(R.string.text_restart).equalsIgnoreCase(text)) {
                workOrderDelegate.restartWorkOrder(workOrder);
            }
        }
    }

    /**
     * position indexes the displayed items, not the master list; true adds or overwrites the
     * entry, false removes it, and removing an id that is absent has no effect.
     */
    public void toggleSelection(final int position, final boolean value) {
        final long workOrderId = getItem(position).getId();

        if (value) {
            mSelectedWorkOrderIds.put(workOrderId, position);
        } else {
            mSelectedWorkOrderIds.remove(workOrderId);
        }

        notifyDataSetChanged();
    }

    public void removeSelection() {
        mSelectedWorkOrderIds.clear();
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        // Null-guarded, though the map is created in the constructor and only cleared afterwards.
        return mSelectedWorkOrderIds == null ? 0 : mSelectedWorkOrderIds.size();
    }

    public HashMap<Long, Integer> getSelectedWorkOrderIds() {
        return mSelectedWorkOrderIds;
    }

    public boolean isViewSelected(long id) {
        return mSelectedWorkOrderIds.containsKey(id);
    }

    /**
     * Only the master list is replaced; the displayed rows and working copy change on the next
     * filter call.
     */
    public void setData(final List<WorkOrder> data) {
        workOrders.clear();
        workOrders.addAll(data);
    }

    /**
     * Each filter carries a string resource id for its label in the UI.
     */
    public enum Filter {
        TODO(R.string.todo),
        ALL(R.string.all),
        NOT_STARTED(R.string.not_started),
        IN_PROGRESS(R.string.in_progress),
        COMPLETED(R.string.completed);

        int labelResId;

        Filter(int labelResId) {
            this.labelResId = labelResId;
        }

        public int getLabelResId() {
            return labelResId;
        }
    }

    /**
     * Selected orders are matched by id against the current filtered copy, so a selected order
     * filtered out since then is not returned.
     */
    public List<WorkOrder> getSelectedWorkOrders() {
        return mFilteredListData.stream().filter(workOrder ->
                mSelectedWorkOrderIds.containsKey(workOrder.getId())).collect(Collectors.toList());
    }

    /**
     * Removes from the master list by equality, from the displayed items through ArrayAdapter, and
     * from the working copy by id match.
     */
    public void removeWorkOrder(WorkOrder workOrder) {
        workOrders.remove(workOrder);
        remove(workOrder);
        mFilteredListData.removeIf(next -> next.getId() == workOrder.getId());
    }
}
