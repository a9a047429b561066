/*
 * Builds heat map overlay options in the background from the positions where cross-track errors
 * were recorded, then passes them to a listener. doInBackground turns the results' error list into
 * overlay options and stores them in a field. AsyncTask then runs onPostExecute on the main
 * thread, which hands that field to the listener. The listener receives null when there are no
 * errors or when none of them has a position, so callers must check for null before adding an
 * overlay.
 */
package com.pelvirel.tasks;

import android.os.AsyncTask;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.common.collect.ImmutableList;
import com.google.maps.android.heatmaps.HeatmapTileProvider;
import com.pelvirel.autosteer.models.AutoSteerResults;
import com.pelvirel.autosteer.models.CrossTrackError;
import com.pelvirel.maps.helpers.MapHelper;

import java.util.ArrayList;
import java.util.List;

import synerix.smartcutsampleapp.model.GeoPosition;

public class AddCrossTrackErrorHeatMapAsyncTask extends AsyncTask<Void,Void,Void>{

    private TileOverlayOptions mTileOverlayOptions;
    private HeatmapTileProvider mProvider;
    private AutoSteerResults mResults;
    private OnHeatMapReadyListener listener;

    private MapHelper mMapHelper;
    private GoogleMap mMap;

    public AddCrossTrackErrorHeatMapAsyncTask(GoogleMap map, MapHelper mapHelper, AutoSteerResults results, OnHeatMapReadyListener onReadyListener){
        mMap = map;
        mMapHelper = mapHelper;
        mResults = results;
        listener = onReadyListener;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // The result is kept in a field because doInBackground returns Void, and onPostExecute
        // reads it from there.
        mTileOverlayOptions = addCrossTrackErrorsToMap( mResults.mCrossTrackErrors );
        return null;
    }

    private void addPoints(List<LatLng> list, ImmutableList<GeoPosition> points){
        for (GeoPosition geo:points){
            list.add(new LatLng(geo.getLatitudeDeg(),geo.getLongitudeDeg()));
        }
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        listener.onHeatMapReady(mTileOverlayOptions);
    }

    /**
     * Errors without a position are skipped. For example, three errors where one has a null
     * position give a heat map of two points. Radius 10 and opacity 0.9 are fixed here.
     */
    private TileOverlayOptions addCrossTrackErrorsToMap(List<CrossTrackError> crossTrackErrors) {
        TileOverlayOptions heat = null;
        if (!crossTrackErrors.isEmpty())
        {
            List<LatLng> heatData = new ArrayList<>();
            for (CrossTrackError ctError:mResults.mCrossTrackErrors){
                if (ctError.positionAtTimeOfError != null){
                    heatData.add(ctError.positionAtTimeOfError);
                }
            }

            // HeatmapTileProvider is only built when at least one point remains, so an all-null
            // list still returns null.
            if (!heatData.isEmpty()) {
                mProvider = new HeatmapTileProvider.Builder().data(heatData).radius(10).opacity(0.9).build();
                heat = new TileOverlayOptions().tileProvider(mProvider);
            }

        }

        return heat;
    }

    public interface OnHeatMapReadyListener{
        void onHeatMapReady(TileOverlayOptions options);
    }
}
