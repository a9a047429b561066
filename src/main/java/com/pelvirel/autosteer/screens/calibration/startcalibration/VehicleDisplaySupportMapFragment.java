/*
 * Shows a satellite map of the vehicle inside the calibration step, driven by a
 * TabletGpsPlaybackController. The map arrives asynchronously through onMapReady, which builds the
 * map helper and then the controller. GPS events reach the controller once it exists, and
 * connection events stop the tablet's own location tracking while a vehicle is connected and
 * restart it when the vehicle disconnects. Bus registration follows onResume and onPause, and the
 * controller is stopped and dropped with the view.
 */
package com.pelvirel.autosteer.screens.calibration.startcalibration;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.synerix.utils.ApplicationBus;
import com.pelvirel.R;
import com.pelvirel.autosteer.eventbus.GpsEvent;
import com.pelvirel.autosteer.eventbus.VehicleConnectionEvent;
import com.pelvirel.autosteer.interfaces.IActivityGpsNotifications;
import com.pelvirel.maps.helpers.MapHelper;
import com.pelvirel.nonautosteer.gpstracker.GpsServiceTablet;
import com.pelvirel.nonautosteer.gpstracker.TabletGpsPlaybackController;
import com.pelvirel.path.models.RecordingState;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VehicleDisplaySupportMapFragment extends Fragment implements OnMapReadyCallback, IActivityGpsNotifications {

    private MapHelper mMapHelper;

    /**
     * Application-wide bus, fetched in onCreate so it exists before onResume registers.
     */
    private EventBus mEventBus;

    /**
     * Last state from VehicleConnectionEvent; read when the controller is built to decide whether
     * tablet tracking starts.
     */
    private boolean mConnected;

    /**
     * Null until the map is ready and again after onDestroyView; the event handlers check for
     * that.
     */
    private TabletGpsPlaybackController mGpsPlaybackController;

    boolean isVehicleTrackingStarted;

    public VehicleDisplaySupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.layout_mapview_frame, container, false);
        // An existing map child is reused first, so a rebuilt view does not add a second map.
        SupportMapFragment supportMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);

        if (supportMapFragment == null) {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            supportMapFragment = SupportMapFragment.newInstance();
            ft.replace(R.id.map, supportMapFragment).commit();
        }

        // onMapReady runs later, and the controller does not exist before it.
        supportMapFragment.getMapAsync(this);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mEventBus = ApplicationBus.getEventBus();

    }

    @Override
    public void onPause() {
        super.onPause();

        mEventBus.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        mEventBus.register(this);
    }
    @Override
    public void onMapReady(GoogleMap map) {
        mMapHelper = new MapHelper(0.0, 0.0);
        map.moveCamera(CameraUpdateFactory.zoomTo(mMapHelper.getZoomLevel(0.015)));
        map.getUiSettings().setCompassEnabled(false);
        mMapHelper.setMap(map);

        mMapHelper.setSatelliteMap();

        initGpsPlaybackController();
    }

    private void initGpsPlaybackController() {
        // The null check stops a repeated onMapReady from building a second controller, while the
        // camera is still repositioned each time.
        if (mGpsPlaybackController == null) {
            mGpsPlaybackController = new TabletGpsPlaybackController();
            mGpsPlaybackController.setActivityGpsNotifications(this);
            mGpsPlaybackController.setGpsServiceTablet(new GpsServiceTablet(this.getActivity()));
            mGpsPlaybackController.setRecordingState(new RecordingState());

            mGpsPlaybackController.setMapHelper(mMapHelper);
            mGpsPlaybackController.startMapWithoutAnimation();

            // If no connection event has arrived yet, mConnected is false and tablet tracking
            // starts.
            if (!mConnected) {
                mGpsPlaybackController.checkAndStartLocationTracking();
            }

            mGpsPlaybackController.disableRecording(true);
            mGpsPlaybackController.enableUpdates();
            mGpsPlaybackController.enableLookUpByDistanceChanged();
            mGpsPlaybackController.setEnableCircleAroundVehicle();
            mGpsPlaybackController.startTrackingVehicle();
        }
        setCameraPosition();
    }

    private void setCameraPosition() {
        mGpsPlaybackController.getCurrentPosition();
    }

    @Override
    public void onDestroyView() {
        // Location updates stop before the controller is dropped, so tracking does not outlive the
        // view.
        if (mGpsPlaybackController != null) {
            mGpsPlaybackController.stopLocationUpdates();
            mGpsPlaybackController = null;
        }
        super.onDestroyView();
    }

    /**
     * Sticky, so the latest GPS event is delivered on registration; events before the map is ready
     * are dropped by the null check.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(GpsEvent event) {
        if (mGpsPlaybackController != null) {
            mGpsPlaybackController.onEvent(event);
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.BACKGROUND)
    public void onEvent(VehicleConnectionEvent event) {
        mConnected = event.connected;
        // tablet location tracking is only needed while no vehicle is connected
        if (mGpsPlaybackController != null) {
            if (mConnected) {
                mGpsPlaybackController.stopLocationUpdates();
            } else {
                mGpsPlaybackController.checkAndStartLocationTracking();
            }
        }
    }

    /**
     * Required by IActivityGpsNotifications; this fragment takes no action on position, speed or
     * status updates.
     */
    @Override
    public void handleGPSPositionUpdate(LatLng latLng, double heading, double speed) {

    }

    @Override
    public void handleSpeedUpdate(double speed) {

    }

    @Override
    public void handleGPSStatusUpdate(long status) {

    }
}
