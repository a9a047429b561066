/*
 * Feeds the work-order summary list: each row pairs a work order with its computed details and
 * shows site name, boundary type, boundary count, total area and net area. setData turns the map
 * into a list sorted by site name and redraws the whole list. onBindViewHolder reads an entry by
 * position and formats its areas through the logged-in user if one was set, or with a plain
 * square-meter text otherwise. Rough boundaries show no areas at all.
 */
package com.pelvirel.spraying.screens.workorderv2.summary;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvirel.R;
import com.pelvirel.greendao.User;
import com.pelvirel.greendao.WorkOrder;
import com.pelvirel.helpers.FormatHelper;
import com.pelvirel.services.BoundaryService;
import com.pelvirel.spraying.models.AdvWorkOrderDetails;
import com.pelvirel.utilities.AlphaNumericComparator;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class AdvancedWorkOrderSummaryAdapter extends RecyclerView.Adapter<AdvancedWorkOrderSummaryAdapter.ViewHolder> {

    Context context;
    LayoutInflater mInflater;
    /**
     * Entries kept as a list so that a row position maps to one work order; it starts empty, so
     * the list shows no rows before setData.
     */
    List<Map.Entry<WorkOrder, AdvWorkOrderDetails>> advWorkOrderItems;
    /**
     * Null until setCurrentLoggedInUser is called; while it is null, areas are shown as the raw
     * number followed by a square-meter suffix.
     */
    User mUser;

    public AdvancedWorkOrderSummaryAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        advWorkOrderItems = new ArrayList<>();
    }

    @NonNull
    @Override
    public AdvancedWorkOrderSummaryAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.advanced_work_order_summary_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AdvancedWorkOrderSummaryAdapter.ViewHolder scheduledSitesAdapter, int index) {
        Map.Entry<WorkOrder, AdvWorkOrderDetails> advEntry = advWorkOrderItems.get(index);
        WorkOrder workOrderItem = advEntry.getKey();
        AdvWorkOrderDetails advWorkOrderDetails = advEntry.getValue();
        scheduledSitesAdapter.txtSiteName.setText(workOrderItem.getSite().getName());
        // The leading space is kept when a type exists; with no type the field is blanked so a
        // recycled row does not keep the old text.
        scheduledSitesAdapter.txtBoundaryType.setText(workOrderItem.getBoundaryType() != null ? " " + workOrderItem.getBoundaryType().getDescription() : "");
        // Appending to a string makes setText receive text, not a number that TextView would treat
        // as a resource id.
        scheduledSitesAdapter.txtNumOfBoundaries.setText(advWorkOrderDetails.numOfBoundaries + "");
        double totalArea = advWorkOrderDetails.totalArea;
        double noSprayArea = advWorkOrderDetails.noSprayArea;
        // Net area is total minus no-spray, e.g. 100 total and 30 no-spray give 70.
        double netArea = totalArea - noSprayArea;

        // Rough boundaries hide the area field and the net-area row.
        if (workOrderItem.getBoundaryType() != null && workOrderItem.getBoundaryTypeId() == BoundaryService.BOUNDARY_TYPE_ROUGH_ID) {
            // Both area views are hidden here and shown again in the else branch, because rows are
            // reused between items.
            scheduledSitesAdapter.txtArea.setVisibility(View.GONE);
            scheduledSitesAdapter.layoutNetArea.setVisibility(View.GONE);
        }
        else {
            scheduledSitesAdapter.txtArea.setVisibility(View.VISIBLE);
            String areaDisplayText = mUser != null ? FormatHelper.getAreaDisplayText(mUser, totalArea) : totalArea + " sq. meters";
            // The formatted text is lowercased before display, as the summary totals are in the
            // fragment.
            scheduledSitesAdapter.txtArea.setText(areaDisplayText.toLowerCase());
            areaDisplayText = mUser != null ? FormatHelper.getAreaDisplayText(mUser, netArea) : netArea + " sq. meters";
            scheduledSitesAdapter.txtNetArea.setText(areaDisplayText.toLowerCase());
            // The net row shows only when it adds information: total 100, no-spray 30 gives 70 and
            // the row is shown; no-spray 0 gives 100, equal to the total, and no-spray 100 gives
            // 0, and both hide it.
            scheduledSitesAdapter.layoutNetArea.setVisibility(netArea <= 0 || netArea == totalArea ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return advWorkOrderItems.size();
    }

    public void setData(Map<WorkOrder, AdvWorkOrderDetails> advWorkOrderItems) {
        // The map's own order is not used; entries are sorted by site name with the alphanumeric
        // comparator, and a new list replaces the old one.
        this.advWorkOrderItems = advWorkOrderItems.entrySet().stream().sorted(
                Comparator.comparing(s -> s.getKey().getSite().getName(),
                        new AlphaNumericComparator())
        ).collect(Collectors.toList());

        // Every row is rebound, since the sort can move any entry to a new position.
        notifyDataSetChanged();
    }

    public void setCurrentLoggedInUser(User user) {
        mUser = user;
    }

    /**
     * Row holder whose annotated fields are filled by ButterKnife.bind in the constructor.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.txtSiteName)
        TextView txtSiteName;
        @BindView(R.id.txtNumOfBoundaries) TextView txtNumOfBoundaries;
        @BindView(R.id.txtBoundaryType) TextView txtBoundaryType;
        @BindView(R.id.txtArea) TextView txtArea;
        @BindView(R.id.txtNetArea) TextView txtNetArea;
        @BindView(R.id.layoutNetArea)
        View layoutNetArea;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
