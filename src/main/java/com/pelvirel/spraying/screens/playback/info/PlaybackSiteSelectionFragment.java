/*
 * Lists the sites of one work order for playback selection and tracks each site's replay percent.
 * onActivityCreated loads sites and replays from the activity-scoped SprayingViewModel and builds
 * a site-id-to-percent map shared with the adapter. It wires row clicks to site selection and
 * reports total replay seconds and average progress back to the view model. newInstance puts the
 * work order id in the arguments. setProgressForSelectedSite and notifyDataSetChanged then keep
 * the shared map and the rows current during playback.
 */
package com.pelvirel.spraying.screens.playback.info;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvirel.R;
import com.pelvirel.greendao.Replay;
import com.pelvirel.greendao.Site;
import com.pelvirel.spraying.screens.SprayingViewModel;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

//list of sites for the workorder
public class PlaybackSiteSelectionFragment extends Fragment {

    @BindView(R.id.listViewSites)
    ListView mSitesListView;
    @BindView(R.id.layoutLoading)
    View layoutLoading;
    @BindView(R.id.txtLoading)
    TextView mTxtLoading;

    PlaybackSiteSelectionAdapter mPlaybackSiteSelectionAdapter;
    List<Site> mSitesList;

    SprayingViewModel mSprayingViewModel;
    long workOrderId;
    private Map<Long, Double> progressMap;

    public static PlaybackSiteSelectionFragment newInstance(long workOrderId) {
        PlaybackSiteSelectionFragment fragment = new PlaybackSiteSelectionFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("WORK_ORDER_ID", workOrderId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        workOrderId = getArguments() != null ?
                getArguments().getLong("WORK_ORDER_ID", 0) : 0;
        // Scoping to the activity gives this fragment the same view model instance as other
        // fragments of that activity.
        mSprayingViewModel = ViewModelProviders.of(getActivity()).get(SprayingViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_playback_select_site, container, false);
        ButterKnife.bind(this, view);
        mSitesListView.setNestedScrollingEnabled(true);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loading overlay follows onSitesLoaded: true hides it, false shows the loading text.
        mSprayingViewModel.getOnSitesLoaded().observe(this, this::showSitesView);

        mSitesList = mSprayingViewModel.getSitesForWorkOrder(workOrderId);
        List<Replay> replayList = mSprayingViewModel.getAllReplaysForWorkOrder(workOrderId);
        for (Replay replay : replayList) {
            Log.e("replay", "replayId -" + replay.getId() + " siteId -" + replay.getSiteId() + " workId -" + replay.getWorkOrderId() + " progress -" + replay.getPercentComplete());
        }
        // Each site may have only one replay, because toMap throws IllegalStateException on a
        // repeated site id.
        progressMap = replayList.stream()
                .collect(Collectors.toMap(item -> item.getSiteId(),
                        item -> item.getPercentComplete()));


        // The same map instance is handed to the adapter, so later puts in
        // setProgressForSelectedSite show up in the rows after a redraw.
        mPlaybackSiteSelectionAdapter = new PlaybackSiteSelectionAdapter(getContext(), 0
                , mSprayingViewModel.getSelectedSiteId(), mSitesList, progressMap);

        mSitesListView.setAdapter(mPlaybackSiteSelectionAdapter);

        mSitesListView.setOnItemClickListener((parent, view, position, id) -> {
            Site site = mSitesList.get(position);
            // Tapping the already selected site does nothing. Otherwise the view model is told
            // first, then the adapter moves the check mark.
            if (mSprayingViewModel.getSelectedSiteId() != site.getId()) {
                mSprayingViewModel.onSiteSelected(site);
                mPlaybackSiteSelectionAdapter.onItemCheckChanged(site.getId());
            }
        });

        int sumOfSeconds = replayList.stream().mapToInt(item -> item.getDurationInSeconds()).sum();
        // Overall progress is the mean over all sites, counting sites without a replay as 0:
        // replays at 50 and 100 on 3 sites give 150 / 3 = 50.
        double overAllProgress = replayList.stream().mapToDouble(item -> item.getPercentComplete()).sum();
        overAllProgress = computeOverAllProgress(overAllProgress);
        mSprayingViewModel.onSitesLoaded(sumOfSeconds, overAllProgress);
    }

    /**
     * Stores the selected site's new percent and returns its share of the overall average: 20 to
     * 60 across 4 sites returns 40 / 4 = 10. When progress did not grow, 0 is returned.
     */
    public double setProgressForSelectedSite(double progress) {
        double oldProgress = progressMap.getOrDefault(mSprayingViewModel.getSelectedSiteId(), 0d);
        progressMap.put(mSprayingViewModel.getSelectedSiteId(), progress);
        double progressDiff = progress - oldProgress;
        double incrementedProgress = progressDiff > 0 ? progressDiff : 0;
        return computeOverAllProgress(incrementedProgress);
    }

    protected double computeOverAllProgress(double progress) {
        // Returns 0 when the site list is null or empty, which also avoids dividing by zero.
        return mSitesList != null && mSitesList.size() > 0 ? (progress / mSitesList.size()) : 0;
    }

    public void notifyDataSetChanged() {
        // Skipped when the fragment is not attached, because the adapter is only built in
        // onActivityCreated.
        if (isAdded()) {
            mPlaybackSiteSelectionAdapter.notifyDataSetChanged();
        }
    }

    protected void showSitesView(boolean isShow) {
        if (isShow) {
            layoutLoading.setVisibility(View.GONE);
        } else {
            layoutLoading.setVisibility(View.VISIBLE);
            mTxtLoading.setText(getString(R.string.loading));
        }
    }
}
