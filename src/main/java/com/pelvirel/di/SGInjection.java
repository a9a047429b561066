/*
 * Exposes static methods that each return a new view model factory, built from the services that
 * each service factory's getInstance returns.
 */
package com.pelvirel.di;

import com.pelvirel.gps.services.GpsHardwareServiceFactory;
import com.pelvirel.services.BoundaryServiceFactory;
import com.pelvirel.services.ReplayServiceFactory;
import com.pelvirel.services.SiteServiceFactory;
import com.pelvirel.services.WorkOrderServiceFactory;
import com.pelvirel.spraying.screens.SprayingViewModelFactory;
import com.pelvirel.viewmodel.SmartGuideViewModelFactory;

/**
 * Builds the view model factories that screens hand to ViewModelProviders, filled with the shared
 * service instances.
 */
public class SGInjection {

    public static SprayingViewModelFactory provideSprayingViewModelFactory() {
        // The argument order must match the SprayingViewModelFactory constructor: work order,
        // replay, site, then boundary service.
        return new SprayingViewModelFactory(WorkOrderServiceFactory.getInstance(),
                ReplayServiceFactory.getInstance(),
                SiteServiceFactory.getInstance(),
                BoundaryServiceFactory.getInstance());
    }

    /**
     * BluetoothGpsViewModel takes the GpsHardwareService as its only constructor argument.
     */
    public static SmartGuideViewModelFactory provideBluetoothGpsViewModelFactory() {
        return new SmartGuideViewModelFactory(GpsHardwareServiceFactory.getInstance());
    }
}
