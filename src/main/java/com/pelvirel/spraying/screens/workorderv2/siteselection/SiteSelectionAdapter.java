/*
 * Renders every site as a checkbox row and keeps a selection list that is the same object its
 * caller passed in, since both lists are stored by reference. Each tick or untick edits that list,
 * tells the SiteSelectionView, and recomputes the select-all box, which is checked exactly when
 * the selection and site counts match.
 */
package com.pelvirel.spraying.screens.workorderv2.siteselection;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvirel.R;
import com.pelvirel.greendao.Site;
import com.pelvirel.spraying.screens.workorderv2.CreateAdvancedWorkOrderContract;

import java.util.ArrayList;
import java.util.List;

public class SiteSelectionAdapter extends RecyclerView.Adapter<SiteSelectionAdapter.ViewHolder> {

    LayoutInflater mInflater;
    List<Site> mSitesList = new ArrayList<>();
    List<Site> mSelectedSitesList = new ArrayList<>();
    CheckBox checkBoxSelectAll;
    CreateAdvancedWorkOrderContract.SiteSelectionView mSiteSelectionView;

    public SiteSelectionAdapter(Context context, CheckBox chkSelectAllSite, CreateAdvancedWorkOrderContract.SiteSelectionView siteSelectionView) {
        this.mInflater = LayoutInflater.from(context);
        this.checkBoxSelectAll = chkSelectAllSite;
        this.mSiteSelectionView = siteSelectionView;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.select_site_list_item, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The row is ticked when the selection contains this site, which relies on Site equality;
        // the listener is set again on every bind because holders are recycled and must act on the
        // site now shown.
        Site mSite = mSitesList.get(position);

        holder.chkSelectSite.setText(mSite.getName().trim());

        holder.chkSelectSite.setChecked(mSelectedSitesList.contains(mSite));

        /** Keeps the selected list and the select-all box in step with this site's checkbox */
        holder.chkSelectSite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time onClick runs, the checkbox has already toggled, so isChecked is the
                // new state.
                if (holder.chkSelectSite.isChecked()) {
                    mSelectedSitesList.add(mSite);
                    mSiteSelectionView.onSiteSelected(mSite);
                } else {
                    mSelectedSitesList.remove(mSite);
                    mSiteSelectionView.onSiteRemoved(mSite);
                }
                // Select-all follows the counts: with 5 sites and 4 selected, ticking the fifth
                // gives 5 == 5 and checks it. An empty selection also asks for a map redraw.
                checkBoxSelectAll.setChecked((mSelectedSitesList.size() == mSitesList.size()));
                if (mSelectedSitesList.size() == 0) {
                    mSiteSelectionView.updateMap();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mSitesList.size();
    }

    public void setData(List<Site> allActiveSites) {
        this.mSitesList = allActiveSites;
        notifyDataSetChanged();
    }

    public void setSelectedData(List<Site> selectedSites) {
        this.mSelectedSitesList = selectedSites;
        notifyDataSetChanged();
        // Two empty lists also compare equal, so the select-all box is ticked when there are no
        // sites.
        checkBoxSelectAll.setChecked((mSitesList.size() == mSelectedSitesList.size()));

    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.chkSelectSite)
        CheckBox chkSelectSite;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
