package com.pelvirel.screens.obstacles;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.gson.Gson;
import com.pelvirel.R;
import com.pelvirel.autosteer.screens.record.RecordActivity;
import com.pelvirel.autosteer.services.VehicleCommunicationService;
import com.pelvirel.greendao.Boundary;
import com.pelvirel.greendao.Obstacle;
import com.pelvirel.greendao.OrganizationVehicleConfiguration;
import com.pelvirel.greendao.SprayingConfiguration;
import com.pelvirel.helpers.FileHelper;
import com.pelvirel.maps.helpers.MapHelper;
import com.pelvirel.path.models.RecordingState;
import com.pelvirel.screens.recordwithgps.RecordWithExternalGpsActivity;
import com.pelvirel.services.BoundaryService;
import com.pelvirel.services.BoundaryServiceFactory;
import com.pelvirel.services.ObstacleService;
import com.pelvirel.services.ObstacleServiceFactory;
import com.pelvirel.services.VehicleConfigurationServiceFactory;
import com.pelvirel.spraying.services.SprayerConfigurationServiceFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a boundary with its obstacles on the map and in a list. A new obstacle is recorded inside
 * the boundary, with the vehicle when one is connected and otherwise with the GPS of the tablet or
 * an external receiver; a selected obstacle can be deleted.
 */
public class ObstaclesActivity extends AppCompatActivity implements OnMapReadyCallback {

    private static final String TAG = ObstaclesActivity.class.getSimpleName();
    public static final String BOUNDARY_ID = "BOUNDARY_ID";
    private static final int REQUEST_RECORD_OBSTACLE = 1;

    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.list_obstacles) ListView obstaclesList;
    @BindView(R.id.txt_no_obstacles) View txtNoObstacles;
    @BindView(R.id.btn_delete_obstacle) View btnDeleteObstacle;

    private Boundary mBoundary;
    private ObstacleService mObstacleService;
    private List<Obstacle> mObstacles = new ArrayList<>();
    private Obstacle mSelectedObstacle;
    private GoogleMap mMap;
    private MapHelper mMapHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_obstacles);
        ButterKnife.bind(this);

        mObstacleService = ObstacleServiceFactory.getInstance();
        mBoundary = BoundaryServiceFactory.getInstance().getBoundary(getIntent().getLongExtra(BOUNDARY_ID, 0));
        // A boundary that no longer exists leaves nothing to show.
        if (mBoundary == null) {
            Toast.makeText(this, R.string.boundary_not_found_msg, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(mBoundary.getName());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        obstaclesList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        obstaclesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSelectedObstacle = mObstacles.get(position);
                btnDeleteObstacle.setVisibility(View.VISIBLE);
            }
        });

        mMapHelper = new MapHelper(0.0, 0.0);
        ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadObstacles();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    void loadObstacles() {
        mObstacles = mObstacleService.getObstaclesByBoundaryId(mBoundary.getId());
        mSelectedObstacle = null;
        btnDeleteObstacle.setVisibility(View.GONE);

        // Obstacles carry no name, so rows are numbered in the order they are stored.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < mObstacles.size(); i++) {
            names.add(getString(R.string.obstacle_number, i + 1));
        }
        obstaclesList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_activated_1, names));
        txtNoObstacles.setVisibility(mObstacles.isEmpty() ? View.VISIBLE : View.GONE);
        drawMap();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        mMapHelper.setMap(mMap);
        drawMap();
    }

    private void drawMap() {
        if (mMap == null) {
            return;
        }
        mMap.clear();
        mMapHelper.addBoundaryToMap(mBoundary);
        for (Obstacle obstacle : mObstacles) {
            mMapHelper.addObstacleToMap(obstacle);
        }
        mMapHelper.zoomToBoundary(mBoundary);
    }

    @OnClick(R.id.btn_record_obstacle)
    void recordObstacle() {
        startActivityForResult(getRecordObstacleIntent(), REQUEST_RECORD_OBSTACLE);
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    /**
     * Records with the vehicle while one is connected; otherwise with the GPS of the tablet or an
     * external receiver, for the active sprayer configuration or, without one, the active vehicle
     * configuration.
     */
    private Intent getRecordObstacleIntent() {
        long siteId = mBoundary.getSiteId();
        if (VehicleCommunicationService.isVehicleConnected()) {
            return RecordActivity.recordIntent(this, siteId, RecordActivity.OBSTACLE_RECORDING, true, true);
        }
        Intent intent = new Intent(this, RecordWithExternalGpsActivity.class);
        intent.putExtra(RecordActivity.LOCATION_ID, siteId);
        intent.putExtra(RecordActivity.RECORDING_TYPE, RecordActivity.OBSTACLE_RECORDING);
        intent.putExtra(RecordActivity.FILE_TO_RECORD_TO, FileHelper.getPathRecordingFile(siteId).getAbsolutePath());
        SprayingConfiguration sprayingConfiguration = SprayerConfigurationServiceFactory.getInstance().getActiveSprayingConfiguration();
        OrganizationVehicleConfiguration vehicleConfiguration = VehicleConfigurationServiceFactory.getInstance().getActiveVehicleConfiguration();
        if (sprayingConfiguration != null) {
            intent.putExtra(RecordWithExternalGpsActivity.SPRAYER_CONFIG_ID, sprayingConfiguration.getId());
        } else if (vehicleConfiguration != null) {
            intent.putExtra(RecordWithExternalGpsActivity.ORG_VEHICLE_CONFIG_ID, vehicleConfiguration.getId());
        }
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Anything but OK means nothing was recorded, so there is nothing to save.
        if (requestCode == REQUEST_RECORD_OBSTACLE && resultCode == Activity.RESULT_OK && data != null) {
            RecordingState recordingState = new Gson().fromJson(data.getStringExtra(RecordActivity.RECORDING_STATE), RecordingState.class);
            new SaveObstacleTask(recordingState, data.getStringExtra(RecordActivity.FILE_TO_RECORD_TO)).execute();
        }
    }

    @OnClick(R.id.btn_delete_obstacle)
    void deleteSelectedObstacle() {
        if (mSelectedObstacle == null) {
            return;
        }
        final Obstacle obstacle = mSelectedObstacle;
        new AlertDialog.Builder(this)
                .setMessage(R.string.delete_obstacle_confirmation_msg)
                .setPositiveButton(R.string.text_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        new DeleteObstacleTask(obstacle.getId()).execute();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Saves the recorded obstacle off the main thread; the service refuses one that is not wholly
     * inside the boundary.
     */
    private final class SaveObstacleTask extends AsyncTask<Void, Void, Boolean> {
        private final RecordingState mRecordingState;
        private final String mAlgFile;

        SaveObstacleTask(RecordingState recordingState, String algFile) {
            mRecordingState = recordingState;
            mAlgFile = algFile;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                return mObstacleService.addObstacle(mBoundary, mRecordingState, mAlgFile,
                        BoundaryService.getPoints(mBoundary.getPointDataJson()));
            } catch (IllegalArgumentException e) {
                Log.e(TAG, e.getMessage());
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean saved) {
            if (!saved) {
                Toast.makeText(ObstaclesActivity.this, R.string.unable_to_save_obstacle, Toast.LENGTH_LONG).show();
            }
            loadObstacles();
        }
    }

    private final class DeleteObstacleTask extends AsyncTask<Void, Void, Boolean> {
        private final long mObstacleId;

        DeleteObstacleTask(long obstacleId) {
            mObstacleId = obstacleId;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            return mObstacleService.deleteObstacle(mObstacleId);
        }

        @Override
        protected void onPostExecute(Boolean deleted) {
            if (!deleted) {
                Toast.makeText(ObstaclesActivity.this, R.string.unable_to_delete_obstacle, Toast.LENGTH_SHORT).show();
            }
            loadObstacles();
        }
    }
}
