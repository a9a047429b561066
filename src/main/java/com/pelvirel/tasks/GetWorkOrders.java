/*
 * Reads local work orders due before now on a background thread. Then, on the main thread, it
 * looks up each order's replay and notifies the listener.
 */
package com.pelvirel.tasks;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import com.pelvirel.greendao.Replay;
import com.pelvirel.greendao.WorkOrder;
import com.pelvirel.services.ReplayService;
import com.pelvirel.services.WorkOrderService;

import java.util.ArrayList;
import java.util.List;

/**
 * Async task for getting the local work orders due before now
 */
public final class GetWorkOrders extends AsyncTask<Void, Void, List<WorkOrder>> {

    private final WorkOrderService workOrderService;
    private final ReplayService replayService;
    private final OnWorkOrderFragmentListener listener;

    private ProgressDialog progressDialog;

    public GetWorkOrders(WorkOrderService workOrderService, ReplayService replayService,
                         OnWorkOrderFragmentListener listener, ProgressDialog progressDialog) {
        this.workOrderService = workOrderService;
        this.replayService = replayService;
        this.listener = listener;
        this.progressDialog = progressDialog;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected List<WorkOrder> doInBackground(Void... voids) {
        List<WorkOrder> workOrders = workOrderService.getLocalWorkOrdersDueBeforeNow();
        return workOrders;
    }

    @Override
    protected void onPostExecute(List<WorkOrder> workOrders) {
        super.onPostExecute(workOrders);

        List<Replay> replayIntents = new ArrayList<>();
        // Each replay lookup runs on the main thread, one service call per work order, so a long
        // list adds work here after the background step.
        for (WorkOrder workOrder : workOrders) {
            Replay replay =  replayService.getWorkOrderReplay(workOrder);
            replayIntents.add(replay);
        }

        // If listener is null the results are dropped. Otherwise workOrdersReturned comes first,
        // and onWorkOrdersUpdated then receives null as its replay list.
        if (listener != null) {
            listener.workOrdersReturned(workOrders);
            listener.onWorkOrdersUpdated(null);
        }
    }

    /**
     * View callback interface
     */
    public interface OnWorkOrderFragmentListener {
        void onWorkOrdersUpdated(List<Intent> replayIntents);

        void workOrdersReturned(List<WorkOrder> workOrders);
    }
}
