/*
 * Wraps the deletion of one sprayer configuration in an RxJava Observable. Nothing is deleted
 * until something subscribes. The service's Boolean is emitted as a single item, and an exception
 * from the service arrives as onError.
 */
package com.pelvirel.tasks.v2;

import com.pelvirel.greendao.SprayingConfiguration;
import com.pelvirel.spraying.services.SprayerConfigurationService;

import java.util.concurrent.Callable;

import rx.Observable;

public class DeleteSprayerConfigurationTask {
    public Observable deleteSprayerConfiguration(final SprayerConfigurationService sprayerConfigurationService, final SprayingConfiguration sprayingConfiguration) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return sprayerConfigurationService.deleteSprayerConfig(sprayingConfiguration);
            }
        });
    }
}
