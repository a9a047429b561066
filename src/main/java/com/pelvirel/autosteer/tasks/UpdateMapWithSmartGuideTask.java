/*
 * Turns named smart guide rows into Google Maps polyline options through the MapHelper, split into
 * cleanup rows and ordinary rows, and emits both maps as one item from an RxJava Observable. Each
 * call to populatePolygonOptions replaces the two map fields, but they are filled only on
 * subscription.
 */
package com.pelvirel.autosteer.tasks;

import com.google.android.gms.maps.model.PolylineOptions;
import com.pelvirel.maps.helpers.MapHelper;
import com.pelvirel.path.models.RowDetails;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class UpdateMapWithSmartGuideTask {


    /**
     * Rows whose key begins with "cleanup" go here, and this map is emitted second.
     */
    private HashMap<Object, PolylineOptions> mPolylineCleanupOptions;
    private HashMap<Object, PolylineOptions> mPolylineRowsOptions;

    MapHelper mMapHelper;

    public UpdateMapWithSmartGuideTask(MapHelper mapHelper) {
        mMapHelper = mapHelper;
    }

    public Observable<Object> populatePolygonOptions(final Map<String, RowDetails> mSmartGuideRows) {
        mPolylineRowsOptions = new HashMap<>();
        mPolylineCleanupOptions = new HashMap<>();

        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                // A null or empty row map is reported to the subscriber as an error carrying a
                // bare Throwable.
                if ((mSmartGuideRows == null || mSmartGuideRows.isEmpty()) && !subscriber.isUnsubscribed())
                    subscriber.onError(new Throwable());

                try {
                    // Rows whose key starts with "cleanup" go to the cleanup map, the rest to the rows map
                    for (String row : mSmartGuideRows.keySet()) {
                        // The prefix test is case sensitive, so "cleanup1" goes to the cleanup map
                        // while "Cleanup1" or "row2" go to the rows map, both drawn in PATH_COLOR.
                        if (row.startsWith("cleanup"))
                            mPolylineCleanupOptions.put(row, mMapHelper.getPolylineOptions(mSmartGuideRows.get(row).points, MapHelper.PATH_COLOR));
                        else
                            mPolylineRowsOptions.put(row, mMapHelper.getPolylineOptions(mSmartGuideRows.get(row).points, MapHelper.PATH_COLOR));
                    }
                    if (!subscriber.isUnsubscribed()) {
                        // Subscribers get one Object[] of length two, with the rows map at index 0
                        // and the cleanup map at index 1.
                        Object[] result = new Object[]{mPolylineRowsOptions, mPolylineCleanupOptions};
                        subscriber.onNext(result);
                        subscriber.onCompleted();

                    }
                } catch (Exception e) {
                    if (!subscriber.isUnsubscribed())
                        subscriber.onError(e);
                }
            }
        });

    }
}
