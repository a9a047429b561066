/*
 * Runs a chain of connectivity checks in the background, collects a readable message for each
 * problem found, and delivers the list to a callback on the main thread. The checks stop at the
 * first blocking failure: wifi off on the tablet, then wifi not connected, then no communication
 * with the ECU. Steering and GPS validity are checked only when the ECU link is up. The
 * constructor creates the GPS and steering status services with this task as their listener. The
 * listener methods here are empty, and the checks read the services' state directly. An empty list
 * means no problem was found.
 */
package com.pelvirel.tasks;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.synerix.utils.ApplicationBus;
import com.pelvirel.R;
import com.pelvirel.autosteer.eventbus.models.SteeringStatusUpdate;
import com.pelvirel.autosteer.services.ConnectivityService;
import com.pelvirel.autosteer.services.SteeringStatusService;
import com.pelvirel.gps.services.GPSService;
import com.pelvirel.listeners.IGpsListener;
import com.pelvirel.listeners.ISteeringStatusListener;
import com.pelvirel.wrapper.CommunicatorWrapper;
import com.pelvirel.wrapper.ICommunicator;

import java.util.ArrayList;
import java.util.List;

public class DiagnosticsTask extends AsyncTask<Void,Void,Void> implements ISteeringStatusListener,IGpsListener {

    private boolean mSteeringStatusCheckComplete;
    private boolean mGPSStatusCheckComplete;


    public interface DiagnosticsResultsReady {
        void onDiagnosticsResultsReady(List<String> results);
    }

    Context mContext;
    protected DiagnosticsResultsReady mDiagnosticsListener;
    List<String> results;

    public DiagnosticsTask(DiagnosticsResultsReady callback, Context context){
        mContext = context;
        mDiagnosticsListener = callback;
        mCommunicator = CommunicatorWrapper.getInstance();
        results = new ArrayList<>();
        mGpsService = new GPSService(this);
        mSteeringStatusService = new SteeringStatusService(this, context, ApplicationBus.getEventBus());
        mConnectivityService = new ConnectivityService(null, ApplicationBus.getEventBus());

    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Check if wifi is enabled on tablet

        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()){
            results.add(mContext.getString(R.string.diagnostic_msg_wifi_not_enabled_on_tablet));
            // Wifi is switched on here, but this run then ends with only this message and skips
            // the connection checks.
            wifiManager.setWifiEnabled(true);
        }else{
            //Check I'm connected to a smartguide wifi network
            ConnectivityManager connManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            // Any connected wifi network passes this check, because the network's name is not
            // compared.
            if (!mWifi.isConnected()){
                results.add(mContext.getString(R.string.diagnostic_msg_not_connected_to_smartguide_network));
            }else{

                // getRssi returns dBm, normally a negative value, so weaker signals are lower numbers.
                int strength = wifiManager.getConnectionInfo().getRssi();
                // The threshold is -80 dBm: a reading of -85 adds the low-signal message and -70
                // does not. A weak signal is only reported, and the checks continue.
                if (strength < -80){
                    results.add(mContext.getString(R.string.diagnostic_msg_network_connection_signal_low));
                }

                // Without a link to the ECU, the steering and GPS checks are marked complete
                // without being run.
                if (!mConnectivityService.isConnected()){
                    results.add(mContext.getString(R.string.diagnostic_msg_unable_to_communicate_with_ecu));
                    mSteeringStatusCheckComplete = true;
                    mGPSStatusCheckComplete = true;
                }else{

                    if (!mSteeringStatusService.isValidForSteering()){
                        // The service's status text is appended after a colon, so the message
                        // names the specific fault.
                        results.add(mContext.getString(R.string.diagnostic_msg_ecu_or_component_issue) + ": " + mSteeringStatusService.getStatusText());
                    }
                    mSteeringStatusCheckComplete = true;

                    if (!mGpsService.isValidForSteering()){
                        // The satellite message is added only when GPS is invalid and fewer than
                        // 14 satellites are tracked. For example, 10 satellites gives the message,
                        // while an invalid fix with 14 or more adds nothing.
                        if (mGpsService.getTrackedSatellites() < 14){
                            results.add(mContext.getString(R.string.diagnostic_msg_satellite_count_lower));
                        }
                        mGPSStatusCheckComplete = true;
                    }

                }


            }


        }


        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // This is the same list filled in doInBackground, handed over on the main thread.
        mDiagnosticsListener.onDiagnosticsResultsReady(results);
    }

    /**
     * The listener callbacks do nothing because the checks poll the services synchronously instead
     * of waiting for updates.
     */
    @Override
    public void handleGPSStatusUpdate(long status) {

    }

    @Override
    public void handleSteeringStatusUpdate(SteeringStatusUpdate steeringStatusUpdate, double crossTrackError) {

    }

    @Override
    public void handleSpeedUpdate(double speed) {

    }

    @Override
    public void handlePathPointCount(int pathPointCount) {

    }

    @Override
    public void handleGPSPositionUpdate(LatLng latLng, double heading, double speed) {

    }

    protected ICommunicator mCommunicator;
    private GPSService mGpsService;
    private SteeringStatusService mSteeringStatusService;
    protected ConnectivityService mConnectivityService;
}
