/*
 * Screen showing a work order's replay results; callers build its Intent with intent(), which puts
 * the work order id in the extras. onCreate reads that id, loads the work order, its replay and
 * the auto-steer results derived from the replay, fills the text fields and then asks for the map
 * asynchronously. onMapReady later draws the same results, kept in mAutoSteerResults, which must
 * therefore be set before the map request.
 */
package com.pelvirel.screens;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.pelvirel.R;
import com.pelvirel.autosteer.models.AutoSteerResults;
import com.pelvirel.greendao.Replay;
import com.pelvirel.greendao.User;
import com.pelvirel.greendao.WorkOrder;
import com.pelvirel.helpers.FormatHelper;
import com.pelvirel.maps.helpers.MapHelper;
import com.pelvirel.services.ReplayService;
import com.pelvirel.services.ReplayServiceFactory;
import com.pelvirel.services.UserServiceFactory;
import com.pelvirel.services.WorkOrderService;
import com.pelvirel.services.WorkOrderServiceFactory;
import com.pelvirel.widgets.LabeledTextView;

import java.util.List;
import java.util.Locale;

/**
 * Results of a work order's replay: how much of it is done, how long it took, how far and how fast
 * the vehicle went and how often steering was interrupted, with the driven track and the
 * interruptions on the map.
 */
public class ReplayResultsActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Extra key written by intent() and read back in onCreate.
     */
    private static final String WORK_ORDER_ID = "WORK_ORDER_ID";

    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.txt_replay_work_order) TextView txtWorkOrder;
    @BindView(R.id.txt_replay_completion) LabeledTextView txtCompletion;
    @BindView(R.id.txt_replay_duration) LabeledTextView txtDuration;
    @BindView(R.id.txt_replay_distance) LabeledTextView txtDistance;
    @BindView(R.id.txt_replay_max_speed) LabeledTextView txtMaxSpeed;
    @BindView(R.id.txt_replay_interruptions) LabeledTextView txtInterruptions;
    @BindView(R.id.txt_replay_notes) TextView txtNotes;

    /**
     * Filled in onCreate before getMapAsync, so onMapReady can draw it.
     */
    private AutoSteerResults mAutoSteerResults;

    public static Intent intent(Context context, long workOrderId) {
        Intent intent = new Intent(context, ReplayResultsActivity.class);
        intent.putExtra(WORK_ORDER_ID, workOrderId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replay_results);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.replay_results);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        WorkOrderService workOrderService = WorkOrderServiceFactory.getInstance();
        ReplayService replayService = ReplayServiceFactory.getInstance();
        // A missing extra reads as 0. When no work order is found, the screen closes at once
        // without showing anything.
        WorkOrder workOrder = workOrderService.getWorkOrder(getIntent().getLongExtra(WORK_ORDER_ID, 0));
        if (workOrder == null) {
            finish();
            return;
        }
        Replay replay = replayService.getWorkOrderReplay(workOrder);
        mAutoSteerResults = replayService.getAutoSteerResultsFromReplay(replay);

        // The text results are shown first; the track and interruptions are drawn later in
        // onMapReady.
        showResults(workOrderService.getWorkOrderDescription(workOrder), replay);
        ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
    }

    private void showResults(String description, Replay replay) {
        // The logged-in user is passed to FormatHelper for the distance and speed texts.
        User user = UserServiceFactory.getInstance().getLoggedInUser();
        txtWorkOrder.setText(description);

        // The percentage is truncated, as in the work order list.
        int percentComplete = replay != null && replay.getPercentComplete() != null ? replay.getPercentComplete().intValue() : 0;
        // A missing replay or percentage shows "0%"; a stored 87.9 shows "87%".
        txtCompletion.setValue(percentComplete + "%");

        int seconds = replay != null && replay.getDurationInSeconds() != null ? replay.getDurationInSeconds() : 0;
        // Minutes and seconds are zero-padded to two digits, so 3725 seconds shows "1:02:05".
        // Locale.US keeps the digits in the same form on every device locale.
        txtDuration.setValue(String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60));

        String distance = FormatHelper.getDistanceDisplayText(user, mAutoSteerResults.mActualDistanceTravelled);
        // A null text from the formatter shows as an empty value.
        txtDistance.setValue(distance == null ? "" : distance);
        String maxSpeed = FormatHelper.getSpeedDisplayText(user, mAutoSteerResults.mMaxSpeed.speed);
        txtMaxSpeed.setValue(maxSpeed == null ? "" : maxSpeed);
        // Shows the number of entries in the interruption list.
        txtInterruptions.setValue(Integer.toString(mAutoSteerResults.mAutoSteerInterrupts.size()));

        String notes = replay != null ? replay.getNotes() : null;
        txtNotes.setText(notes);
        // The notes view is hidden when there is no replay or its notes are null or empty.
        txtNotes.setVisibility(TextUtils.isEmpty(notes) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The results overlay is drawn first. The camera moves to the recorded points only when
        // there are any; with none it is left where it is.
        googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        MapHelper mapHelper = new MapHelper();
        mapHelper.setMap(googleMap);
        mapHelper.addAutoSteerResultsToMap(mAutoSteerResults);
        List<LatLng> points = mAutoSteerResults.mRecordingState.mRecordedPoints;
        if (points != null && points.size() > 0) {
            mapHelper.updatedMapToPoints(points, false, 50);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back button, returning to whatever screen came
        // before.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
