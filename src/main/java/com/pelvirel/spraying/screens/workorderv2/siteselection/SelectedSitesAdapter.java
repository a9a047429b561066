/*
 * Lists the names of the selected sites as plain text rows; with no click handling, it only
 * reflects whatever list it was last given.
 */
package com.pelvirel.spraying.screens.workorderv2.siteselection;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvirel.R;
import com.pelvirel.greendao.Site;

import java.util.ArrayList;
import java.util.List;

public class SelectedSitesAdapter extends RecyclerView.Adapter<SelectedSitesAdapter.ViewHolder> {

    LayoutInflater mInflater;

    /**
     * Starts empty so the list can render before setData runs.
     */
    List<Site> mSelectedSitesList = new ArrayList<Site>();

    public SelectedSitesAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.selected_site_list_item, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        Site site = mSelectedSitesList.get(position);

        // Names are trimmed for display; a site with a null name would throw here.
        holder.txtSelectedSite.setText(site.getName().trim());
    }


    @Override
    public int getItemCount() {
        return mSelectedSitesList.size();
    }

    public void setData(List<Site> allActiveSites) {
        // The given list is stored, not copied, so later edits to it show after the next refresh;
        // a null list throws in the log call below.
        this.mSelectedSitesList = allActiveSites;
        notifyDataSetChanged();
        Log.e("selectedsites",""+allActiveSites.size());
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.txtSitesSelected)
        TextView txtSelectedSite;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
