/*
 * Supplies SprayingViewModel instances to ViewModelProvider, passing in the four services received
 * at construction. create ignores modelClass and always builds a SprayingViewModel cast to T. It
 * therefore fits only requests for that class; any other class fails with a ClassCastException
 * where the caller uses the result.
 */
package com.pelvirel.spraying.screens;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;

import com.pelvirel.services.BoundaryService;
import com.pelvirel.services.ReplayService;
import com.pelvirel.services.SiteService;
import com.pelvirel.services.WorkOrderService;

public class SprayingViewModelFactory implements ViewModelProvider.Factory {

    WorkOrderService mWorkOrderService;
    ReplayService mReplayService;
    SiteService mSiteService;
    BoundaryService mBoundaryService;

    public SprayingViewModelFactory(WorkOrderService workOrderService, ReplayService replayService, SiteService siteService, BoundaryService boundaryService) {
        mWorkOrderService = workOrderService;
        mReplayService = replayService;
        mSiteService = siteService;
        mBoundaryService = boundaryService;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        return (T) new SprayingViewModel(mWorkOrderService, mReplayService, mSiteService, mBoundaryService);
    }
}
