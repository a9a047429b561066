/*
 * Shows every active site as a checkbox list whose selection comes from the presenter, and
 * forwards each change back so the map can show or hide site boundaries. onCreateView inflates and
 * binds the layout, then onActivityCreated builds the adapter and fills it from the presenter, so
 * setPresenter must be called before that point. The adapter reports single-site ticks through
 * onSiteSelected, onSiteRemoved and updateMap, while the select-all box is handled here.
 */
package com.pelvirel.spraying.screens.workorderv2.siteselection;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvirel.R;
import com.pelvirel.greendao.Site;
import com.pelvirel.spraying.screens.workorderv2.CreateAdvancedWorkOrderContract;

public class SelectSitesFragment extends Fragment implements CreateAdvancedWorkOrderContract.SiteSelectionView {

    CreateAdvancedWorkOrderContract.Presenter mPresenter;

    SiteSelectionAdapter mSiteSelectionAdapter;

    @BindView(R.id.recyclerViewSites)
    RecyclerView mRecyclerViewSites;
    @BindView(R.id.chkSelectSite)
    CheckBox chkSelectAllSite;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_advanced_select_sites, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter must exist before loadSites hands it data.
        initRecyclerView();

        loadSites();
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerViewSites.setLayoutManager(layoutManager);
        mRecyclerViewSites.setHasFixedSize(true);

        // The adapter is given the select-all box so it can tick or untick it as single sites
        // change.
        mSiteSelectionAdapter = new SiteSelectionAdapter(getContext(), chkSelectAllSite, this);
        mRecyclerViewSites.setAdapter(mSiteSelectionAdapter);
        DividerItemDecoration divider = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        mRecyclerViewSites.addItemDecoration(divider);
    }

    private void loadSites() {
        // All sites are set before the selection, because setSelectedData compares the two list
        // sizes to set the select-all box.
        mSiteSelectionAdapter.setData(mPresenter.getAllActiveSites());
        mSiteSelectionAdapter.setSelectedData(mPresenter.getSelectedSites());
    }

    @Override
    public void setPresenter(CreateAdvancedWorkOrderContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @OnClick(R.id.imgActionClose)
    public void onCloseButtonClicked() {
        getActivity().onBackPressed();
    }

    @OnClick(R.id.chkSelectSite)
    public void onSelectAllCheckBoxClicked() {
        if (chkSelectAllSite.isChecked()) {
            // Selecting all replaces the presenter's selection with the active site list and gives
            // the adapter the list returned. Unticking clears the returned list in place and hands
            // that same object back. Only updateMap runs afterwards, not the per-site boundary
            // calls.
            mPresenter.setSelectedSites(mPresenter.getAllActiveSites());
            mSiteSelectionAdapter.setSelectedData(mPresenter.getSelectedSites());
        } else {
            mPresenter.getSelectedSites().clear();
            mSiteSelectionAdapter.setSelectedData(mPresenter.getSelectedSites());
        }
        mPresenter.updateMap();
    }


    @Override
    public void onSiteSelected(Site site) {
        mPresenter.showBoundariesOnSite(site);
    }

    @Override
    public void onSiteRemoved(Site site) {
        mPresenter.hideBoundariesForSite(site);
    }

    @Override
    public void updateMap() {
        mPresenter.updateMap();
    }
}
