/*
 * Shows work orders both as a list and as map markers, and keeps the two in step: tapping a list
 * row moves the map to its marker and opens that marker's info window, while tapping a marker or
 * its info window checks and scrolls to the matching row. Work orders and the filter arrive as
 * sticky bus events, and each load or filter change rebuilds the markers from the adapter's
 * filtered data. On each resume the fragment registers on the bus, fetches the map, and sets up a
 * map helper and a GPS playback controller; onPause drops the map, helper and markers again. Each
 * GPS position re-sorts the list by distance to the markers and selects the nearest work order.
 */
package com.pelvirel.screens.workordersv1;

import android.app.Activity;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.SphericalUtil;
import com.synerix.utils.ApplicationBus;
import com.pelvirel.R;
import com.pelvirel.autosteer.eventbus.GpsEvent;
import com.pelvirel.autosteer.eventbus.VehicleConnectionEvent;
import com.pelvirel.autosteer.eventbus.models.Gps;
import com.pelvirel.autosteer.interfaces.IActivityGpsNotifications;
import com.pelvirel.gps.eventbus.GpsDataEvent;
import com.pelvirel.greendao.WorkOrder;
import com.pelvirel.maps.helpers.MapHelper;
import com.pelvirel.nonautosteer.events.LocationSettingEvent;
import com.pelvirel.nonautosteer.gpstracker.GpsServiceTablet;
import com.pelvirel.nonautosteer.gpstracker.TabletGpsPlaybackController;
import com.pelvirel.path.models.RecordingState;
import com.pelvirel.screens.SmartPathActivity;
import com.pelvirel.screens.workordersv1.adapters.WorkOrdersBaseAdapter;
import com.pelvirel.screens.workordersv1.adapters.WorkOrdersMapAdapter;
import com.pelvirel.utilities.WorkOrderDistanceComparator;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WorkOrdersMapFragment extends Fragment implements OnMapReadyCallback, IActivityGpsNotifications
{
    /**
     * Returning true consumes the click, so the map skips its default marker behaviour; the
     * fragment selects the list row and opens the info window itself.
     */
    GoogleMap.OnMarkerClickListener OnMapMarkerClicked = new GoogleMap.OnMarkerClickListener()
    {
        @Override
        public boolean onMarkerClick(Marker marker)
        {
            setSelectionToListItem(marker.getTag());
            updateLastInfoWindowShownMarker(marker);
            return true;
        }
    };
    private final String TAG = this.getClass().getSimpleName();
    @BindView(R.id.list_work_orders)
    ListView mListViewWorkOrders;
    private List<WorkOrder> mWorkOrdersList;
    private List<Marker> mapMarkersList;
    private GoogleMap mMap;
    private MapHelper mMapHelper;
    private WorkOrdersMapAdapter mWorkOrderAdapter;
    private WorkOrdersBaseAdapter.Filter mFilter;
    private EventBus mEventBus;
    private TabletGpsPlaybackController mGpsPlaybackController;
    /**
     * Marker whose info window is currently open, kept so that at most one info window is shown at
     * a time.
     */
    private Marker mLastShownInfoWindowMarker = null;
    /**
     * Set only after the location settings resolution dialog has started, so a repeated sticky
     * event does not start it again; nothing here resets it.
     */
    private boolean mLocationSettingsDialogShown;
    /**
     * Holds the last vehicle connection state. While it is true, the tablet's own location
     * tracking is not started and raw GPS data events are ignored.
     */
    private boolean mConnected;
    private AdapterView.OnItemClickListener OnWorkOrderListItemClicked = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // The loop looks for the marker whose tag matches this work order's id. It moves the
            // camera there and opens that marker's info window.
            WorkOrder workOrder = (WorkOrder) parent.getAdapter().getItem(position);
            if (mapMarkersList != null)
            {
                for (Marker marker : mapMarkersList)
                {
                    if (marker.getTag() == workOrder.getId())
                    {
                        // Without a helper (the map is not ready yet, or the fragment is paused),
                        // nothing moves, but the loop still stops at the match.
                        if (mMapHelper != null)
                        {
                            mMapHelper.animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
                            updateLastInfoWindowShownMarker(marker);
                        }
                        break;
                    }
                }
            }
        }
    };
    private GoogleMap.OnInfoWindowClickListener OnMapMarkerInfoWindowClicked = new GoogleMap.OnInfoWindowClickListener()
    {
        @Override
        public void onInfoWindowClick(Marker marker)
        {
            setSelectionToListItem(marker.getTag());
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_work_orders_map, container, false);
        // Fills mListViewWorkOrders from the inflated view, so it is non-null from here on.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance, so it survives pause and resume, unlike the map and
        // helper, which are cleared in onPause.
        mGpsPlaybackController = new TabletGpsPlaybackController();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        checkAppPermission();
        // The helper is null here after a pause, so this only rebinds the list; markers are added
        // later, from initMapHelper, once the map is ready.
        loadWorkOrders();
        mEventBus = ApplicationBus.getEventBus();
        // Registering delivers any sticky work order, filter, location and GPS events straight
        // away.
        mEventBus.register(this);
        if (!mConnected)
            mGpsPlaybackController.checkAndStartLocationTracking();
        // onPause clears the map and its helper, so they are set up again on every resume.
        loadMap();
    }

    private void checkAppPermission()
    {
        if (getActivity() instanceof SmartPathActivity)
            ((SmartPathActivity)getActivity()).checkAppPermissions();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(WorkOrdersActivity.WorkOrderReturnedEvent event)
    {
        // Builds a fresh adapter for the new list; the current mFilter is applied inside
        // loadWorkOrders.
        mWorkOrdersList = event.mWorkOrderList;
        mWorkOrderAdapter = new WorkOrdersMapAdapter(getContext(), mWorkOrdersList, event.mWorkOrderHandler);
        loadWorkOrders();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(WorkOrdersActivity.WorkOrderFilterEvent event)
    {
        // Without an adapter the event's filter is not stored, because mFilter is only assigned
        // inside this block.
        if (mWorkOrderAdapter != null)
        {
            mFilter = event.mFilter;
            mWorkOrderAdapter.filter(mFilter);
            reloadMapData(mWorkOrderAdapter.getFilteredData());
        }
        // As in the position handler, position -1 clears the checked row, since old positions may
        // not match the newly filtered list.
        mListViewWorkOrders.setItemChecked(-1, true);
    }

    private void loadWorkOrders()
    {
        // Needs both the bound list view from onCreateView and an adapter from a work order event;
        // until both exist, nothing is shown.
        if (mListViewWorkOrders != null && mWorkOrderAdapter != null)
        {
            mListViewWorkOrders.setAdapter(mWorkOrderAdapter);
            mWorkOrderAdapter.filter(mFilter);
            mListViewWorkOrders.setOnItemClickListener(OnWorkOrderListItemClicked);
            reloadMapData(mWorkOrderAdapter.getFilteredData());
        }
    }

    private void reloadMapData(List<WorkOrder> workOrders)
    {
        if (mMapHelper != null)
        {
            // Markers are rebuilt only when a helper exists. Otherwise mapMarkersList keeps its
            // old value (null after onPause), and initMapHelper repeats this call once the map is
            // ready.
            mapMarkersList = mMapHelper.addMarkersToMap(workOrders);
        }
        if (mGpsPlaybackController != null)
        {
            mGpsPlaybackController.resetVehicleMarker();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        mMap = googleMap;
        setUpMap();
    }

    /**
     * onPause clears mMap, so on each resume the map is fetched again asynchronously and set up in
     * onMapReady.
     */
    private void loadMap()
    {
        if (mMap == null)
        {
            ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
        }
        else
        {
            setUpMap();
        }
    }

    /**
     * The helper must exist before the controller is given it, and initMapHelper adds the markers
     * that setCameraPosition may fall back to.
     */
    private void setUpMap()
    {
        initMapHelper();
        initGpsPlaybackController();
        mMap.setOnInfoWindowClickListener(OnMapMarkerInfoWindowClicked);
        mMap.setOnMarkerClickListener(OnMapMarkerClicked);
    }

    protected void initGpsPlaybackController()
    {
        mGpsPlaybackController.setActivityGpsNotifications(this);
        mGpsPlaybackController.setMapHelper(mMapHelper);
        mGpsPlaybackController.setRecordingState(new RecordingState());
        mGpsPlaybackController.setGpsServiceTablet(new GpsServiceTablet(getActivity()));
        mGpsPlaybackController.startMapWithoutAnimation();
        // Same check as onResume: while a vehicle is connected, the tablet's own tracking stays
        // off.
        if (!mConnected)
            mGpsPlaybackController.checkAndStartLocationTracking();
        mGpsPlaybackController.disableRecording(true);
        mGpsPlaybackController.enableUpdates();
        mGpsPlaybackController.enableLookUpByDistanceChanged();
        mGpsPlaybackController.startTrackingVehicle();
        // The camera is placed last, after tracking has started and the markers exist.
        setCameraPosition();
    }

    private void setCameraPosition()
    {
        // Prefers the current position, then the last known location, and treats exactly 0,0 as no
        // position. For example, with a last known location of 0,0 and markers present, the camera
        // centres on the first marker with radius 2. With no markers, it goes to 0,0 and zooms out
        // to level 1.
        LatLng position = (mGpsPlaybackController.getCurrentPosition() != null) ? mGpsPlaybackController.getCurrentPosition() : mGpsPlaybackController.getLastKnownLocation();
        if (position != null && (position.longitude != 0 || position.latitude != 0))
            mMapHelper.setInitialSiteCameraPositionWithRadius(position, 2);
        else if (mapMarkersList != null && mapMarkersList.size() > 0)
        {
            mMapHelper.setInitialSiteCameraPositionWithRadius(mapMarkersList.get(0).getPosition(), 2);
        }
        else
        {
            mMapHelper.setInitialSiteCameraPositionWithRadius(new LatLng(0, 0), 0);
            mMapHelper.animateCamera(CameraUpdateFactory.zoomTo(1.0f));
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        mGpsPlaybackController.stopRecordingVehiclePosition();
        // Dropping the markers, map and helper makes loadMap fetch the map and rebuild everything
        // on the next resume.
        mapMarkersList = null;
        mMap = null;
        mMapHelper = null;
        // While unregistered, no events reach the views; sticky ones are redelivered on the next
        // registration.
        mEventBus.unregister(this);
    }

    private void initMapHelper()
    {
        mMapHelper = new MapHelper(0, 0);
        mMapHelper.setMap(mMap);
        if (mWorkOrderAdapter != null)
            reloadMapData(mWorkOrderAdapter.getFilteredData());
    }

    /**
     * This screen ignores GPS status and speed updates.
     */
    @Override
    public void handleGPSStatusUpdate(long status)
    {
    }

    @Override
    public void handleSpeedUpdate(double speed)
    {
    }

    @Override
    public void handleGPSPositionUpdate(final LatLng latLng, double heading, double speed)
    {
        Activity activity = getActivity();
        // A detached fragment has no activity, so the update is dropped.
        if (activity == null)
            return;
        // Position updates may arrive off the UI thread, so the list and markers are updated on it.
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Nothing to sort before work orders arrive or while paused, because the markers
                // are cleared then.
                if (mWorkOrderAdapter == null || mapMarkersList == null)
                    return;

                // Distances are in metres from the new position to each marker, keyed by marker
                // tag, and the comparator orders work orders by them. For example, markers 300 m
                // and 1200 m away put the 300 m work order first.
                HashMap<Object, Double> distances = new HashMap<>();
                for (Marker marker : mapMarkersList)
                {
                    distances.put(marker.getTag(), SphericalUtil.computeDistanceBetween(latLng, marker.getPosition()));
                }
                mWorkOrderAdapter.sortByDistance(new WorkOrderDistanceComparator(distances));
                // Clear the checked item
                mListViewWorkOrders.setItemChecked(-1, true);
                if (mWorkOrderAdapter.getCount() > 0)
                {
                    WorkOrder workOrder = mWorkOrderAdapter.getFilteredData().get(0);
                    // Check the nearest work order and scroll to it
                    mListViewWorkOrders.setItemChecked(0, true);
                    mListViewWorkOrders.smoothScrollToPosition(0);
                    // Opens the info window of the nearest work order's marker and closes the
                    // previous one.
                    for (Marker marker : mapMarkersList)
                    {
                        if (workOrder.getId() == marker.getTag())
                        {
                            updateLastInfoWindowShownMarker(marker);
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Checks and scrolls to the row whose work order id matches the marker tag; a tag with no
     * match leaves the list unchanged. The adapter is non-null whenever markers exist, since
     * markers are only built from its filtered data.
     */
    private void setSelectionToListItem(Object markerTag)
    {
        List<WorkOrder> workOrders = mWorkOrderAdapter.getFilteredData();
        for (WorkOrder workOrder : workOrders)
        {
            if (markerTag == workOrder.getId())
            {
                mListViewWorkOrders.setItemChecked(workOrders.indexOf(workOrder), true);
                mListViewWorkOrders.smoothScrollToPosition(workOrders.indexOf(workOrder));
                break;
            }
        }
    }

    private void updateLastInfoWindowShownMarker(Marker marker)
    {
        // The previous window is hidden first, so clicking the same marker twice hides it and
        // shows it again.
        if (mLastShownInfoWindowMarker != null)
            mLastShownInfoWindowMarker.hideInfoWindow();

        mLastShownInfoWindowMarker = marker;
        mLastShownInfoWindowMarker.showInfoWindow();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onLocationSettingsEvent(LocationSettingEvent event)
    {
        // RESULT_OK means the location settings are met, so updates start. RESOLUTION_REQUIRED
        // opens the system dialog with request code 2, at most once per fragment. Other codes are
        // ignored.
        if (event.getResultCode() == Activity.RESULT_OK)
        {
            mGpsPlaybackController.startLocationUpdates();
        }
        else if (event.getResultCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED)
        {
            if (!mLocationSettingsDialogShown)
            {
                try
                {
                    (event.status).startResolutionForResult(getActivity(), 2);
                    mLocationSettingsDialogShown = true;
                }
                catch (IntentSender.SendIntentException e)
                {
                    // On failure the flag stays false, so a later event can try again.
                    e.printStackTrace();
                }
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.BACKGROUND)
    public void onEvent(GpsEvent event)
    {
        // Delivered on a background thread and handed straight to the controller.
        mGpsPlaybackController.onEvent(event);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.BACKGROUND)
    public void onEvent(GpsDataEvent event)
    {
        // Tablet GPS data is converted and fed through the same path as vehicle GPS events, but
        // only while no vehicle is connected.
        if (!mConnected)
        {
            Gps gps = mGpsPlaybackController.createGpsFrom(event);
            onEvent(new GpsEvent(gps));
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.BACKGROUND)
    public void onEvent(VehicleConnectionEvent event)
    {
        // Connecting stops the tablet's own location updates; disconnecting restarts tracking.
        mConnected = event.connected;
        if (mConnected)
            mGpsPlaybackController.stopLocationUpdates();
        else
            mGpsPlaybackController.checkAndStartLocationTracking();
    }

    /**
     * Only stores the filter; it is applied on the next loadWorkOrders, for example at resume.
     */
    public void setFilter(WorkOrdersBaseAdapter.Filter filter)
    {
        mFilter = filter;
    }
}
