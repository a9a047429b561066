/*
 * Fills each row of a work-order list with a satellite map preview, product icon, path and vehicle
 * names, due-date alarm, completion percentage and status buttons. getView inflates a row once,
 * keeps a ViewHolder in the view's tag and rebinds it for every position. The holder's map loads
 * asynchronously, so the row's work order is also kept in the map view's tag for onMapReady to
 * draw once the map arrives. Names, selection, colors and click handlers come from
 * WorkOrdersBaseAdapter, while path, boundary, site and replay data are fetched from service
 * singletons each time a row is bound.
 */
package com.pelvirel.screens.workordersv1.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.transition.TransitionManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.pelvirel.R;
import com.pelvirel.greendao.Boundary;
import com.pelvirel.greendao.Path;
import com.pelvirel.greendao.Replay;
import com.pelvirel.greendao.Site;
import com.pelvirel.greendao.WorkOrder;
import com.pelvirel.maps.helpers.MapHelper;
import com.pelvirel.path.models.ProductType;
import com.pelvirel.path.services.PathService;
import com.pelvirel.path.services.PathServiceFactory;
import com.pelvirel.services.BoundaryService;
import com.pelvirel.services.BoundaryServiceFactory;
import com.pelvirel.services.ReplayServiceFactory;
import com.pelvirel.services.SiteService;
import com.pelvirel.services.SiteServiceFactory;
import com.pelvirel.services.WorkOrderService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WorkOrderAdapter extends WorkOrdersBaseAdapter {

    private static final String TAG = "WorkOrderAdapter";

    /**
     * A separate copy of the list passed in, so later changes to the caller's list don't reach it;
     * getView reads rows through getItem, not from this field.
     */
    final List<WorkOrder> workOrders;

    /**
     * Each service is taken once per adapter from its factory and shared by every row's holder.
     */
    protected PathService mPathService = PathServiceFactory.getInstance();

    protected BoundaryService mBoundaryService = BoundaryServiceFactory.getInstance();

    protected SiteService mSiteService =SiteServiceFactory.getInstance();

    public WorkOrderAdapter(Context context, List<WorkOrder> workOrders, WorkOrderDelegate delegate)
    {
        // The base class gets its own list built from a fresh ArrayList of the input, so it and
        // the workOrders field never share one list instance.
        super(context, (List<WorkOrder>)new ArrayList<WorkOrder>(workOrders).clone(), delegate);

        this.workOrders = new ArrayList<>(workOrders);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if(convertView == null) {
            convertView = LayoutInflater.from(getContext())
                    .inflate(R.layout.item_work_order, parent, false);

            holder = new ViewHolder(convertView);

            convertView.setTag(holder);

            // Map setup runs only for freshly inflated rows; a recycled row keeps its map and
            // helper.
            holder.initializeMapView();

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final WorkOrder workOrder = getItem(position);

        // Stored before setWorkOrder so that, if the map is still loading, onMapReady later draws
        // this order rather than whatever the row showed first.
        holder.mapPreview.setTag(workOrder);

        holder.setWorkOrder(workOrder);

        // Plow and apply products get their own icons; any other product id falls back to the
        // grass-cut icon.
        if (workOrder.getProductId() == ProductType.SMART_PLOW.getNumericValue()) {
            holder.product.setImageResource(R.drawable.ic_snow_plow);
        } else if (workOrder.getProductId() == ProductType.SMART_APPLY.getNumericValue()) {
            holder.product.setImageResource(R.drawable.ic_spray);
        } else {
            holder.product.setImageResource(R.drawable.icon_grass_cut_black);
        }

        // Listeners are replaced on every bind so a click on a recycled row acts on the order it
        // now shows, not the one it was inflated for.
        holder.btnViewWorkOrder.setOnClickListener(v -> onViewWorkOrderClicked(workOrder));

        holder.btnUpdateWorkOrderStatus.setOnClickListener(v -> onUpdateWorkOrderStatusClicked(workOrder, v));

        // Selected rows show the check image and hide the buttons with INVISIBLE, which keeps
        // their space in the layout; the delayed transition animates the change.
        if(this.isViewSelected(workOrder.getId()))
        {
            TransitionManager.beginDelayedTransition(holder.btnOptionsLayout);

            holder.imgSelected.setVisibility(View.VISIBLE);
            holder.btnOptionsLayout.setVisibility(View.INVISIBLE);
        }
        else{
            holder.imgSelected.setVisibility(View.GONE);
            holder.btnOptionsLayout.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Holds one row's widgets and its map, and is itself the map-ready callback, so each row's map
     * loads on its own.
     */
    class ViewHolder implements OnMapReadyCallback {

        @BindView(R.id.txt_work_order_name)
        TextView workOrderName;

        @BindView(R.id.txt_work_order_path)
        TextView workOrderPath;

        @BindView(R.id.txt_work_order_vehicle)
        TextView workOrderVehicle;

        @BindView(R.id.txt_notes_icon)
        TextView notes;

        @BindView(R.id.img_work_order_preview)
        MapView mapPreview;

        @BindView(R.id.img_path_product)
        ImageView product;

        @BindView(R.id.img_alarm)
        ImageView alarmIcon;

        @BindView(R.id.view_past_due_indicator)
        View pastDueIndicator;

        @BindView(R.id.imgSelected)
        ImageView imgSelected;

        @BindView(R.id.btn_view_work_order)
        Button btnViewWorkOrder;

        @BindView(R.id.btn_update_work_order_status)
        Button btnUpdateWorkOrderStatus;

        @BindView(R.id.txt_completion_percentage)
        TextView txtCompletionPercentage;

        @BindView(R.id.btnOptionsLayout)
        ViewGroup btnOptionsLayout;

        /**
         * Null until onMapReady runs; setWorkOrder draws on the map only once it is set.
         */
        GoogleMap map;
        MapHelper mapHelper;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        public void initializeMapView() {
            // A null bundle starts the map view with no saved state; the view must be created
            // before getMapAsync is asked for the map.
            mapPreview.onCreate(null);
            mapPreview.getMapAsync(this);
            mapHelper = new MapHelper();
            mapPreview.setClickable(false);
        }

        /**
         * Draws the order on the map if it has already loaded, then refreshes the texts, buttons,
         * enabled or faded look, due-date state and percentage. The vehicle check from the base
         * class decides whether the row looks enabled.
         */
        void setWorkOrder(WorkOrder workOrder) {
            if (map != null) {
                addWorkOrderToMap(map, workOrder);
            }

            setPathName(workOrder);
            setVehicleName(workOrder);

            setUpdateWorkOrderStatusButton(workOrder);
            setViewWorkOrderStatusButton(workOrder);

            boolean isValidVehicle = isValidConfigurationConnected(workOrder);

            setValidVehicle(isValidVehicle);
            setWorkOrderStatus(workOrder);
            setWorkOrderDescription(workOrder);

            // INVISIBLE rather than GONE keeps the notes icon's place in the row when the order
            // has no notes.
            int notesVisibility = TextUtils.isEmpty(workOrder.getNotes()) ? View.INVISIBLE : View.VISIBLE;
            notes.setVisibility(notesVisibility);
        }



        /**
         * In progress shows an orange Resume button, not started a blue View button, and every
         * other status hides it.
         */
        void setViewWorkOrderStatusButton(WorkOrder workOrder) {
            int status = workOrder.getStatus();

            switch (status) {
                case WorkOrderService.IN_PROGRESS_STATUS:
                    btnViewWorkOrder.setVisibility(View.VISIBLE);
                    btnViewWorkOrder.setBackgroundResource(R.drawable.button_orange);
                    btnViewWorkOrder.setText(R.string.resume);
                    btnViewWorkOrder.requestLayout();
                    break;
                case WorkOrderService.NOT_STARTED_STATUS:
                    btnViewWorkOrder.setVisibility(View.VISIBLE);
                    btnViewWorkOrder.setBackgroundResource(R.drawable.button_blue_background);
                    btnViewWorkOrder.setText(R.string.view);
                    break;
                default:
                    btnViewWorkOrder.setVisibility(View.GONE);
                    break;
            }
        }

        /**
         * Completed offers Restart and in progress offers Finish; not started hides the button,
         * and any other status leaves it as it was last set.
         */
        void setUpdateWorkOrderStatusButton(WorkOrder workOrder) {
            int status = workOrder.getStatus();

            switch (status) {
                case WorkOrderService.COMPLETED_STATUS:
                    btnUpdateWorkOrderStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.green));
                    btnUpdateWorkOrderStatus.setText(getContext().getString(R.string.text_restart));
                    btnUpdateWorkOrderStatus.setBackgroundResource(R.drawable.button_restart);
                    btnUpdateWorkOrderStatus.setVisibility(View.VISIBLE);
                    break;
                case WorkOrderService.IN_PROGRESS_STATUS:
                    btnUpdateWorkOrderStatus.setTextColor(Color.WHITE);
                    btnUpdateWorkOrderStatus.setText(getContext().getString(R.string.text_finish));
                    btnUpdateWorkOrderStatus.setBackgroundResource(R.drawable.button_blue);
                    btnUpdateWorkOrderStatus.setVisibility(View.VISIBLE);
                    break;
                case WorkOrderService.NOT_STARTED_STATUS:
                    btnUpdateWorkOrderStatus.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onMapReady(GoogleMap googleMap) {

            // Initializes the Maps API from this map view's context before the map is styled.
            MapsInitializer.initialize(mapPreview.getContext());

            this.map = googleMap;
            mapHelper.setMap(this.map);

            // Turns off the map toolbar and shows satellite imagery.
            this.map.getUiSettings().setMapToolbarEnabled(false);
            this.map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);

            // Draws the order most recently tagged on the map view, which may differ from the one
            // bound when the map was requested if the row was recycled in between.
            addWorkOrderToMap(this.map, (WorkOrder) mapPreview.getTag());
        }

        /**
         * Takes shapes from one source, in order of preference: the order's path, then boundaries
         * or site markers chosen by its boundary type, then its single boundary. Points from the
         * drawn shapes fit the camera; with no points, the camera centers on the site instead.
         */
        private void addWorkOrderToMap(GoogleMap map, WorkOrder workOrder) {
            List<LatLng> points = new ArrayList<>();

            // Clears shapes left from any order the row showed before, since holders and their
            // maps are reused.
            map.clear();

            if (workOrder != null) {
                if (workOrder.getPath() != null) {
                    Path path = workOrder.getPath();

                    // Path type 2 is drawn row by row
                    if(path.getPathTypeId() == PathService.PATH_TYPE_SMART)
                    {
                        // Each row becomes its own polyline, so separate rows are not joined by
                        // connecting segments, while all their points still count toward the
                        // camera fit.
                        List<List<LatLng>> rows = mapHelper.getSmartGuideRows(path);

                        for(List<LatLng> row : rows) {

                            points.addAll(row);

                            PolylineOptions polylineOptions = mapHelper.getExpectedPathPolylineFromPoints(row);

                            mapHelper.addLineToMap(polylineOptions);
                        }
                    }
                    else{
                        List<LatLng> mPoints = mapHelper.getPathPoints(path);
                        points.addAll(mPoints);


                        PolylineOptions polylineOptions = mapHelper.getExpectedPathPolylineFromPoints(mPoints);

                        mapHelper.addLineToMap(polylineOptions);
                    }

                }else if (workOrder.getBoundaryType()!= null) {

                    // With no site set, markers for the order's sites are placed instead of
                    // boundary shapes, and they add no points for the camera fit.
                    if (workOrder.getSite() == null)
                    {
                        List<Site> sites = mSiteService.getSitesForWorkOrder(workOrder);
                        mapHelper.addMarkersToLiteMap(sites);
                    } else{
                        List<Boundary> boundaries = mBoundaryService.getBoundariesForWorkOrder(workOrder);

                        for (Boundary boundary : boundaries) {
                            PolygonOptions polygon = mapHelper.getBoundaryPolygon(boundary);
                            polygon.strokeWidth(6f);

                            // Rough boundaries get a translucent red outline; the others keep the
                            // helper's default stroke color.
                            if (workOrder.getBoundaryType().getCloudId() == BoundaryService.BOUNDARY_TYPE_ROUGH_ID.longValue()) {
                                polygon.strokeColor(0x65FF0000);
                            }

                            mapHelper.addPolygonToMap(polygon);

                            points.addAll(polygon.getPoints());
                        }
                    }
                } else if ((workOrder.getBoundary() != null)) {
                    PolygonOptions polygonOptions = mapHelper.getBoundaryPolygon(workOrder.getBoundary());
                    polygonOptions.strokeWidth(6f);
                    polygonOptions.zIndex(1.0f);

                    mapHelper.addPolygonToMap(polygonOptions);

                    points.clear();
                    points.addAll(polygonOptions.getPoints());
                }

                if (points.size() > 0) {
                    // Fits the camera to all drawn points with a padding of 50.
                    mapHelper.updatedMapToPoints(points, false, 50);
                } else if (workOrder.getSite() != null) {
                    // Exceptions from the site coordinates or the camera move are only logged,
                    // leaving the camera where it was.
                    try {
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(workOrder.getSite().getLatitude(), workOrder.getSite().getLongitude()), 15));
                    } catch (Exception e) {
                        Log.e(TAG, e.getLocalizedMessage());
                    }
                }
            }
        }

        /**
         * A null name hides the path line entirely; an empty string still shows an empty, visible
         * line.
         */
        private void setPathName(WorkOrder workOrder) {
            String pathName = getWorkOrderPathName(workOrder);

            workOrderPath.setText(pathName == null ? "" : pathName);
            workOrderPath.setVisibility(pathName == null ? View.GONE : View.VISIBLE);
        }

        private void setVehicleName(WorkOrder workOrder){
            String vehicleName = getWorkOrderConfigName(workOrder);

            workOrderVehicle.setText(vehicleName == null ? "" : vehicleName);
            workOrderVehicle.setVisibility(vehicleName == null ? View.GONE : View.VISIBLE);
        }

        /**
         * Orders without a valid connected configuration get the disabled text color and 40%
         * opacity on the map, icon and texts; valid ones are drawn at full opacity.
         */
        void setValidVehicle(boolean isValid) {
            int color = isValid ? mStateColorEnabled : mStateColorDisabled;
            workOrderName.setTextColor(color);
            workOrderPath.setTextColor(color);

            mapPreview.setAlpha(isValid ? 1.0f : 0.4f);
            product.setAlpha(isValid ? 1.0f : 0.4f);
            txtCompletionPercentage.setAlpha(isValid ? 1.0f : 0.4f);
            workOrderVehicle.setAlpha(isValid ? 1.0f : 0.4f);
            notes.setAlpha(isValid ? 1.0f : 0.4f);
        }

        void setWorkOrderStatus(WorkOrder workOrder) {
            // Past due means the due date is strictly before now; the alarm icon and the indicator
            // bar both follow that result.
            boolean pastDueDate = workOrder.getDueDate().before(new Date());

            if (pastDueDate) {
                alarmIcon.setVisibility(View.VISIBLE);
                pastDueIndicator.setVisibility(View.VISIBLE);
            } else {
                // Still have the alarm icon occupy space even though not used
                alarmIcon.setVisibility(View.INVISIBLE);
                pastDueIndicator.setVisibility(View.INVISIBLE);
            }

            // Defaults to 0% when the order has no replay or the replay has no percentage.
            int percentComplete = 0;
            Replay replay = ReplayServiceFactory.getInstance().getWorkOrderReplay(workOrder);

            if (replay != null && replay.getPercentComplete() != null) {
                // The cast truncates, so a stored 87.9 shows as 87%.
                percentComplete = (int) replay.getPercentComplete().doubleValue();
            }

            txtCompletionPercentage.setText(String.format("%d", percentComplete) + "%");
        }

        void setWorkOrderDescription(WorkOrder workOrder){
            workOrderName.setText(getWorkOrderDescription(workOrder));
        }
    }
}
