/*
 * Lists boundary types in a RecyclerView, shows a check image on the selected one, and lets a tap
 * choose or clear a type. The adapter keeps two lists: every type shown, set by setData, and the
 * selected types, set by setSelectedData. Taps change the selected list in place, so a list passed
 * to setSelectedData is changed as well. After each tap the owning view is asked to apply the
 * boundary filter.
 */
package com.pelvirel.spraying.screens.workorderv2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvirel.R;
import com.pelvirel.greendao.BoundaryType;

import java.util.ArrayList;
import java.util.List;

public class BoundaryTypeSelectionAdapter extends RecyclerView.Adapter<BoundaryTypeSelectionAdapter.ViewHolder> {


    List<BoundaryType> mBoundaryTypesList = new ArrayList<>();
    /**
     * After any tap this holds at most one type, because tapping an unselected type clears it
     * first. A list passed in with more entries keeps them until such a tap.
     */
    List<BoundaryType> mSelectedBoundarytypesList = new ArrayList<>();
    LayoutInflater mInflater;
    CreateAdvancedWorkOrderContract.BoundaryTypeSelectionView mBoundaryTypeSelectionView;

    public BoundaryTypeSelectionAdapter(Context context, CreateAdvancedWorkOrderContract.BoundaryTypeSelectionView boundaryTypeSelectionView) {
        mInflater = LayoutInflater.from(context);
        this.mBoundaryTypeSelectionView = boundaryTypeSelectionView;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.boundary_type_selection_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BoundaryType boundaryType = mBoundaryTypesList.get(position);
        holder.txtBoundaryType.setText(boundaryType.getDescription().trim());
        // GONE hides the check image and also frees its space in the row.
        holder.imgBoundarySelected.setVisibility(mSelectedBoundarytypesList.contains(boundaryType)
                ? View.VISIBLE : View.GONE);
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This gives single choice. Example: selected [A], tap B gives [B], and tapping B
                // again gives [].
                if (mSelectedBoundarytypesList.contains(boundaryType)) {
                    mSelectedBoundarytypesList.remove(boundaryType);
                    // Every row is rebound so the row that was selected before also hides its
                    // check image.
                    notifyDataSetChanged();
                } else {
                    mSelectedBoundarytypesList.clear();
                    mSelectedBoundarytypesList.add(boundaryType);
                    notifyDataSetChanged();
                }
                // Runs on both paths, including when the selection has just become empty.
                mBoundaryTypeSelectionView.applyBoundaryFilter();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mBoundaryTypesList.size();
    }

    public void setData(List<BoundaryType> data) {
        // The list reference itself is stored, and onBindViewHolder reads positions from it.
        this.mBoundaryTypesList = data;
        notifyDataSetChanged();
    }

    public void setSelectedData(List<BoundaryType> data) {
        this.mSelectedBoundarytypesList = data;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.txtBoundaryType)
        TextView txtBoundaryType;
        @BindView(R.id.imgBoundarySelected)
        ImageView imgBoundarySelected;

        View view;

        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            ButterKnife.bind(this, itemView);
        }
    }
}
