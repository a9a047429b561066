/*
 * Shows one site's boundaries and paths in two collapsible lists above a Google map, and lets the
 * user select one of them to edit it, add obstacles, start a smart guide or delete it. onCreate
 * reads the site id from the extras that intent() packs. Each onResume reloads the paths on a
 * background task, which hands off to setPaths; setPaths also loads the boundaries and rebuilds
 * both lists. onResume also requests the map, and onMapReady draws the site details on it.
 * selectedBoundary and selectedPath hold the current selection, each select method clears the
 * other, and that selection decides which action buttons are visible. Sync broadcasts trigger the
 * same reload.
 */
package com.pelvirel.screens.sites;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.pelvirel.R;
import com.pelvirel.autosteer.screens.newpath.NewPathActivity;
import com.pelvirel.autosteer.screens.newsmartguide.NewSmartGuideActivity;
import com.pelvirel.greendao.Boundary;
import com.pelvirel.greendao.Path;
import com.pelvirel.greendao.Site;
import com.pelvirel.maps.helpers.MapHelper;
import com.pelvirel.path.services.PathService;
import com.pelvirel.path.services.PathServiceFactory;
import com.pelvirel.screens.boundary.adapters.BoundaryAdapter;
import com.pelvirel.screens.boundary.create.NewBoundaryActivity;
import com.pelvirel.screens.dialogs.EditBoundaryDialogFragment;
import com.pelvirel.screens.obstacles.ObstaclesActivity;
import com.pelvirel.screens.paths.adapters.PathsAdapter;
import com.pelvirel.services.BoundaryService;
import com.pelvirel.services.BoundaryServiceFactory;
import com.pelvirel.services.SiteServiceFactory;
import com.pelvirel.services.SyncSitesDetailService;
import com.pelvirel.services.UserService;
import com.pelvirel.services.UserServiceFactory;
import com.pelvirel.tasks.LoadMapWithSiteDetailsAsyncTask;
import com.pelvirel.tasks.v2.DeleteBoundaryTask;
import com.pelvirel.tasks.v2.DeletePathTask;
import com.pelvirel.widgets.SmartHintView;

import java.util.HashMap;
import java.util.List;

/**
 * Implements the two delete-task listener interfaces so that DeleteBoundaryTask and
 * DeletePathTask, given this activity, report their result back through boundaryDeleted and
 * pathDeleted.
 */
public class ManageSiteActivity extends AppCompatActivity implements GoogleMap.OnMapLoadedCallback,
                                                                                DeleteBoundaryTask.BoundaryDeletedListener,
                                                                                DeletePathTask.PathDeletedListener,
        OnMapReadyCallback {
    private static final String TAG = ManageSiteActivity.class.getSimpleName();
    /**
     * Public extra key for the site id; the other keys are private, so intent() is the only place
     * that fills them.
     */
    public static final String SITE_ID = "SITE_ID";
    private static final String DESCRIPTION = "DESCRIPTION";
    private static final String LONGITUDE = "LONGITUDE";
    private static final String LATITUDE  = "LATITUDE";
    /**
     * Views are injected by ButterKnife.bind in onCreate and are null before that call.
     */
    @BindView(R.id.btn_edit) View edit;
    @BindView(R.id.btn_delete) View delete;
    @BindView(R.id.btn_obstacle) View obstacle;
    @BindView(R.id.imgNoteChevron) ImageView mImgNoteChevron;
    @BindView(R.id.imgPathChevron) ImageView mImgPathChevron;
    @BindView(R.id.imgBoundaryChevron) ImageView mImgBoundaryChevron;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.view_basic_info) ViewGroup basicInfo;
    @BindView(R.id.list_site_boundaries) ListView boundaries;
    @BindView(R.id.list_site_paths) ListView paths;
    @BindView(R.id.txt_site_boundaries) TextView mTxtBoundaries;
    @BindView(R.id.btn_new_path) View mBtnNewPath;
    @BindView(R.id.btn_new_boundary) View mBtnNewBoundary;
    @BindView(R.id.btn_new_smart_path) View smartGuide;
    @BindView(R.id.mSitesMenu) ViewGroup mSitesMenu;

    /**
     * Both adapters are replaced with new instances each time setPaths runs, so a selection held
     * in an old adapter does not carry over a reload.
     */
    BoundaryAdapter boundaryAdapter;
    PathsAdapter pathsAdapter;
    BoundaryService mBoundaryService;
    PathService mPathService;
    private UserService mUserService;
    GoogleMap mMap;
    /**
     * Set by selectBoundary and cleared by selectPath, onStop and a successful boundary delete;
     * the edit, obstacle, smart guide and delete actions read it.
     */
    Boundary selectedBoundary;
    private Path selectedPath;

    /**
     * Site id from the launching intent; used for every service query and matched against the id
     * in sync broadcasts.
     */
    private long mSiteId;
    private String mDescription;
    private MapHelper mMapHelper;
    private LoadMapWithSiteDetailsAsyncTask mLoadMapAsyncTask;
    private Site mSite;
    /**
     * Maps each action view to the string resource that SmartHintView shows for it.
     */
    private HashMap<View, Integer> mHintsMap;
    SmartHintView mSmartHintView;

    /**
     * After the edit dialog closes, the updated boundary is passed through selectBoundary again so
     * the list highlight, the map highlight and the buttons follow the edited data.
     */
    private EditBoundaryDialogFragment.OnEditDialogDismissListener onBoundaryUpdatedListener = new EditBoundaryDialogFragment.OnEditDialogDismissListener() {
        @Override
        public void onDialogDismissed(Boundary updatedBoundary) {
            selectBoundary(updatedBoundary);
        }
    };

    /**
     * Builds the launch intent from a Site, packing its id, name and coordinates under the keys
     * read in onCreate.
     */
    public static Intent intent(Context context, Site site) {
        Intent intent = new Intent(context, ManageSiteActivity.class);
        intent.putExtra(SITE_ID, site.getId());
        intent.putExtra(DESCRIPTION, site.getName());
        intent.putExtra(LONGITUDE, site.getLongitude());
        intent.putExtra(LATITUDE, site.getLatitude());
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_manage_site2);
        ButterKnife.bind(this);

        // The activity needs the extras from intent(); a missing SITE_ID reads as 0, which matches
        // no site in the sync receiver.
        Bundle bundle = getIntent().getExtras();
        mSiteId = bundle.getLong(SITE_ID);
        mDescription = bundle.getString(DESCRIPTION);
        // The helper starts without a map; onMapReady attaches the real GoogleMap before anything
        // is drawn.
        mMapHelper = new MapHelper(0.0, 0.0);
        mUserService = UserServiceFactory.getInstance();
        mBoundaryService = BoundaryServiceFactory.getInstance();
        mPathService = PathServiceFactory.getInstance();
        // The Site entity is only used to fill the edit boundary dialog.
        mSite = SiteServiceFactory.getInstance().getSite(mSiteId);

        configureToolbar();
        // The sites menu is only ever made visible here, for supervisors; nothing in this class
        // hides it again.
        checkUserRoleForSiteMenu();
        initHintViews();
    }

    void configureToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(mDescription);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void checkUserRoleForSiteMenu() {
        if (mUserService.isSupervisor()) {
            mSitesMenu.setVisibility(View.VISIBLE);
        }
    }

    private void initHintViews() {
        mHintsMap = new HashMap<>();
        mHintsMap.put(mBtnNewPath, R.string.site_hint_btn_create_path);
        mHintsMap.put(mBtnNewBoundary, R.string.site_hint_btn_create_boundary);
        mHintsMap.put(smartGuide, R.string.site_hint_btn_create_smart_path);
        mHintsMap.put(delete, R.string.site_hint_btn_delete);
        mHintsMap.put(obstacle, R.string.site_hint_btn_obstacle);
        mHintsMap.put(edit, R.string.site_hint_btn_edit);
    }

    /**
     * Runs each time the menu is prepared, so the hint item is shown and its icon tinted white
     * again every time; menu_sites must contain btnActionHint.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem menuItem = menu.findItem(R.id.btnActionHint);
        menuItem.setVisible(true);
        menuItem.getIcon().setTint(ContextCompat.getColor(this, R.color.textColorWhite));
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sites, menu);
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Runs on first start and on every return from the create, edit or obstacle screens, so lists
     * and map are rebuilt with whatever changed there. The receiver registered here is
     * unregistered in onPause, keeping the calls paired.
     */
    @Override
    protected void onResume() {
        super.onResume();
        new GetLocations().execute();
        setUpMap();
        // onStop clears selectedBoundary, so after coming back from another screen the selection
        // buttons start hidden.
        if (selectedBoundary == null) hideButtonsForSelection();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.pelvirel.services.syncsitedetail.intent");
        registerReceiver(syncSiteDetailBroadcastReceiver, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(syncSiteDetailBroadcastReceiver);
    }

    /**
     * Drops the boundary selection when the screen leaves the foreground, since onResume rebuilds
     * the adapters and the old highlight would be lost anyway.
     */
    @Override
    protected void onStop() {
        super.onStop();
        selectedBoundary = null;
    }

    /**
     * The toolbar home arrow goes through onBackPressed, so it also dismisses an open hint first.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:
                onBackPressed();
                return true;

            case R.id.btn_sync:
                syncSiteDetails();
                return true;

            case R.id.btnActionHint:
                onActionBtnHintClicked();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back first closes an open hint sequence and only finishes the screen when no hint is
     * showing, sliding out opposite to how child screens slide in.
     */
    @Override
    public void onBackPressed() {
        if (mSmartHintView != null && mSmartHintView.isHintShown()) {
            mSmartHintView.dismissHint();
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        }
    }

    /**
     * Takes the enabled paths from GetLocations, loads the boundaries synchronously and rebuilds
     * both lists. At most one list is auto-expanded, and only if neither is open: with 3
     * boundaries and 2 paths, both collapsed, boundaries expand and the path check then sees a
     * visible list and leaves paths collapsed. With 0 boundaries and 2 paths, paths expand.
     */
    void setPaths(List<Path> list) {
        List<Boundary> boundaryList = mBoundaryService.getBoundaries(mSiteId, true);
        if (boundaryList != null) {
            boundaryAdapter = new BoundaryAdapter(this, boundaryList);
            boundaries.setAdapter(boundaryAdapter);
            boundaries.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    selectBoundary(boundaryAdapter.getItem(position));
                }
            });

            if (boundaryList.size() > 0
                    && boundaries.getVisibility() != View.VISIBLE
                    && paths.getVisibility() != View.VISIBLE)
                toggleBoundaries();
        }

        // A null or empty path list leaves the paths list and pathsAdapter as they were, so
        // pathsAdapter can still be null.
        if (list != null && list.isEmpty() == false) {
            pathsAdapter = new PathsAdapter(this, list);
            paths.setAdapter(pathsAdapter);
            paths.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    selectPath(pathsAdapter.getItem(position));
                }
            });

            if (list.size() > 0
                    && boundaries.getVisibility() != View.VISIBLE
                    && paths.getVisibility() != View.VISIBLE)
                togglePaths();
        }
        // Ends the spinner started by syncSiteDetails, since a successful sync broadcast reaches
        // this point through GetLocations.
        showSyncAnimation(false);
    }

    /**
     * Selecting a path clears any boundary selection, highlights the path, zooms the map and draws
     * the path on it.
     */
    void selectPath(Path path) {
        this.selectedPath = path;
        selectedBoundary = null;
        boundaryAdapter.clearSelection();
        // highlight path
        pathsAdapter.setSelection(pathsAdapter.getPosition(path));
        // path type 2 is drawn along a boundary, so zoom to that boundary
        if (path.getPathTypeId() == PathService.PATH_TYPE_SMART) mMapHelper.zoomToBoundary(path.getBoundaryId());
        else mMapHelper.zoomToPath(path);
        mMapHelper.addPathToMap(path);
        // If the adapter reports no current selection, the map is cleared, including the overlay
        // just drawn, and the site is redrawn from scratch; otherwise only delete is offered for a
        // path.
        if (pathsAdapter.getCurrentSelectionPosition() == AdapterView.INVALID_POSITION) {
            hideButtonsForSelection();
            mMap.clear();
            loadSiteDetails();
        } else showButtonsForPathSelection();
    }

    /**
     * Selecting a boundary clears any path selection; pathsAdapter is null-checked because an
     * empty path list never creates it.
     */
    private void selectBoundary(Boundary boundary) {
        selectedPath = null;
        if (pathsAdapter != null) pathsAdapter.clearSelection();
        selectedBoundary = boundary;
        boundaryAdapter.setSelection(boundaryAdapter.getPosition(boundary));
        // With no selection position the buttons hide and the site is redrawn; otherwise the
        // boundary is highlighted on the map and the boundary actions appear.
        if (boundaryAdapter.getCurrentSelectionPosition() == AdapterView.INVALID_POSITION) {
            hideButtonsForSelection();
            loadSiteDetails();
        } else {
            mMapHelper.highlightBoundary(boundary, null);
            showButtonsForSelection();
        }
    }

    /**
     * Clears the map and starts a new LoadMapWithSiteDetailsAsyncTask to draw the site onto the
     * current mMap.
     */
    private void loadSiteDetails() {
        Log.e(TAG, "LOAD SITE DETAILS");
        if (mMap != null) mMap.clear();
        mLoadMapAsyncTask = new LoadMapWithSiteDetailsAsyncTask(mMap, mSiteId, ManageSiteActivity.this);
        mLoadMapAsyncTask.execute();
    }

    void hideButtonsForSelection() {
        edit.setVisibility(View.GONE);
        smartGuide.setVisibility(View.GONE);
        delete.setVisibility(View.GONE);
        obstacle.setVisibility(View.GONE);
    }

    /**
     * Edit is offered only to users with the golf industry; smart guide, delete and obstacles are
     * shown for any selected boundary.
     */
    void showButtonsForSelection() {
        if (mUserService.hasIndustryGolf()) edit.setVisibility(View.VISIBLE);
        smartGuide.setVisibility(View.VISIBLE);
        delete.setVisibility(View.VISIBLE);
        obstacle.setVisibility(View.VISIBLE);
    }

    /**
     * A selected path only supports delete, so the boundary-specific actions are hidden.
     */
    void showButtonsForPathSelection() {
        edit.setVisibility(View.GONE);
        smartGuide.setVisibility(View.GONE);
        obstacle.setVisibility(View.GONE);
        delete.setVisibility(View.VISIBLE);
    }

    /**
     * Called back after getMapAsync in setUpMap, so this runs after each onResume. The map goes to
     * the helper before loading because helper calls draw on it.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMapHelper.setMap(this.mMap);
        loadSiteDetails();
    }

    /**
     * Each toggle rotates the chevron by 180 when collapsing and by -180 when expanding, so a full
     * collapse and expand returns it to its start angle.
     */
    @OnClick(R.id.view_basic_info)
    void basicInfoClick() {
        if (basicInfo.getVisibility() == View.VISIBLE) {
            mImgNoteChevron.animate().rotationBy(180).setDuration(300).start();
            basicInfo.setVisibility(View.GONE);
        } else {
            mImgNoteChevron.animate().rotationBy(-180).setDuration(300).start();
            basicInfo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Also called by setPaths to auto-expand the paths list.
     */
    @OnClick(R.id.header_site_paths)
    void togglePaths() {
        if (paths.getVisibility() == View.VISIBLE) {
            mImgPathChevron.animate().rotationBy(180).setDuration(300).start();
            paths.setVisibility(View.GONE);
        } else {
            mImgPathChevron.animate().rotationBy(-180).setDuration(300).start();
            paths.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.header_site_boundaries)
    void toggleBoundaries() {
        if (boundaries.getVisibility() == View.VISIBLE) {
            mImgBoundaryChevron.animate().rotationBy(180).setDuration(300).start();
            boundaries.setVisibility(View.GONE);
        } else {
            mImgBoundaryChevron.animate().rotationBy(-180).setDuration(300).start();
            boundaries.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The new path appears in the list when onResume reloads after returning.
     */
    @OnClick(R.id.btn_new_path)
    void addPath() {
        startActivity(NewPathActivity.intent(this, mSiteId));
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    @OnClick(R.id.btn_new_boundary)
    void addBoundary() {
        startActivity(NewBoundaryActivity.intent(this, mSiteId));
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    /**
     * The button is only visible while a boundary is selected; the smart guide gets the boundary
     * id and its path file.
     */
    @OnClick(R.id.btn_new_smart_path)
    void newSmartGuide() {
        startActivity(NewSmartGuideActivity.intent(this, mSiteId, selectedBoundary.getId(), selectedBoundary.getPathFile()));
    }

    /**
     * Opens the edit dialog with the selected boundary, the site and every boundary type except
     * rough; the dismiss listener reselects the result.
     */
    @OnClick(R.id.btn_edit)
    void onEditBoundaryClicked () {
        if (isBoundarySelected(true)) {
            EditBoundaryDialogFragment editBoundaryDialogFragment = EditBoundaryDialogFragment.newInstance();
            editBoundaryDialogFragment.initBoundaryData(selectedBoundary, mSite, mBoundaryService.getAllBoundaryTypesExceptRough(),
                    onBoundaryUpdatedListener);
            editBoundaryDialogFragment.show(getSupportFragmentManager(), "Edit_Boundary");
        }
    }

    /**
     * Opens the obstacles screen for the selected boundary, passing its id as BOUNDARY_ID.
     */
    @OnClick(R.id.btn_obstacle)
    void loadObstacles() {
        Intent intent = new Intent(this, ObstaclesActivity.class);
        intent.putExtra("BOUNDARY_ID", selectedBoundary.getId());
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        startActivity(intent);
    }

    /**
     * Asks for confirmation before deleting whichever item is selected; cancel just closes the
     * dialog.
     */
    @OnClick(R.id.btn_delete)
    void deleteSelection() {
        if (selectedBoundary != null) {
            new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.delete_boundary_confirmation_msg))
                    .setPositiveButton(R.string.text_ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            deleteBoundary();
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        } else if (selectedPath != null) {
            new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.delete_path_confirmation_msg))
                    .setPositiveButton(R.string.text_ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            deletePath();
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        }
    }

    /**
     * Reports whether a boundary is selected, optionally telling the user with a toast when none
     * is.
     */
    boolean isBoundarySelected(boolean showError) {
        if (selectedBoundary == null) {
            if (showError) Toast.makeText(this, "No boundary selected", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * The task receives this activity as listener, a non-cancelable indeterminate progress dialog
     * and the boundary id; the result arrives in boundaryDeleted.
     */
    void deleteBoundary() {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.deleting_boundary));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        new DeleteBoundaryTask(this, progressDialog, selectedBoundary.getId()).execute();
    }

    /**
     * Removes selectedBoundary from the adapter, so the selection must stay unchanged until this
     * callback arrives. Then the buttons hide and the map is rebuilt without the deleted boundary.
     */
    @Override
    public void boundaryDeleted(boolean deleted) {
        if (deleted) {
            boundaryAdapter.remove(selectedBoundary);
            selectedBoundary = null;
            boundaryAdapter.clearSelection();
            boundaryAdapter.notifyDataSetChanged();
            mMap.clear();
            hideButtonsForSelection();
            loadSiteDetails();
        } else Toast.makeText(this, R.string.unable_to_delete_boundary, Toast.LENGTH_SHORT).show();
    }

    /**
     * A path with no cloud id exists only locally, so it is deleted directly and the same
     * pathDeleted(true) handling is reused; otherwise DeletePathTask deletes it by its cloud id.
     */
    void deletePath() {
        if (selectedPath.getCloudId() == null) {
            // local path. delete local path
            selectedPath.delete();
            pathDeleted(true);
        } else {
            Log.e(TAG, String.format("Site : %d, path : %d", selectedPath.getCloudSiteId(), selectedPath.getCloudId()));
            ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.deleting_path));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            new DeletePathTask(this, progressDialog, selectedPath.getCloudId()).execute();
        }
    }

    /**
     * Mirrors boundaryDeleted: drops the selected path from the list, clears the selection and
     * redraws the site.
     */
    @Override
    public void pathDeleted(boolean deleted) {
        if (deleted) {
            pathsAdapter.remove(selectedPath);
            selectedPath = null;
            pathsAdapter.clearSelection();
            pathsAdapter.notifyDataSetChanged();
            mMap.clear();
            hideButtonsForSelection();
            loadSiteDetails();
        } else Toast.makeText(this, R.string.unable_to_delete_path, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onMapLoaded() {
    }

    /**
     * Looks up the map fragment through the framework fragment manager and requests the map
     * asynchronously; onMapReady receives it.
     */
    protected void setUpMap() {
        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    /**
     * Reads SITE_LOCAL_ID, defaulting to 0. -1 reports a failed sync; a positive id equal to
     * mSiteId reloads lists and map; anything else, including 0 or another site, shows "no
     * update". With mSiteId 12, a broadcast of 12 reloads and one of 7 shows the toast.
     */
    private BroadcastReceiver syncSiteDetailBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long siteId = intent.getLongExtra("SITE_LOCAL_ID", 0);
            if (siteId == -1) {
                Toast.makeText(ManageSiteActivity.this, R.string.unable_to_sync_data, Toast.LENGTH_SHORT).show();
                showSyncAnimation(false);
            } else if (siteId > 0 && siteId == mSiteId) {
                new GetLocations().execute();
                loadSiteDetails();
            } else {
                Toast.makeText(ManageSiteActivity.this, R.string.no_update_available, Toast.LENGTH_SHORT).show();
                showSyncAnimation(false);
            }
        }
    };

    /**
     * Starts the spinner before queuing work; enqueueWork returning false means a sync is already
     * running, so the spinner stops and the user is told.
     */
    private void syncSiteDetails() {
        showSyncAnimation(true);
        if (!SyncSitesDetailService.enqueueWork(ManageSiteActivity.this, mSiteId)) {
            showSyncAnimation(false);
            Toast.makeText(ManageSiteActivity.this, R.string.sync_in_progress, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * btn_sync is a toolbar menu view that may not be laid out yet, in which case findViewById
     * returns null and nothing happens. The rotation repeats until clearAnimation is called.
     */
    private void showSyncAnimation(boolean show) {
        View view = findViewById(R.id.btn_sync);
        if (view != null) {
            if (show) {
                Animation rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.full_rotation);
                rotateAnimation.setRepeatCount(Animation.INFINITE);
                view.startAnimation(rotateAnimation);
            } else {
                view.clearAnimation();
            }
        }
    }

    /**
     * Loads the site's enabled paths off the main thread and passes them to setPaths on the main
     * thread.
     */
    private final class GetLocations extends AsyncTask<Void, Void, List<Path>> {

        @Override
        protected List<Path> doInBackground(Void... voids) {
            return mPathService.getEnabledPaths(mSiteId, true);
        }

        @Override
        protected void onPostExecute(List<Path> list) {
            setPaths(list);
        }
    }

    /**
     * Builds a new hint sequence over the sites menu each time; the instance is kept so
     * onBackPressed can dismiss it.
     */
    public void onActionBtnHintClicked() {
        mSmartHintView = new SmartHintView(this, mSitesMenu, mHintsMap);
        mSmartHintView.setHintTargetClickable(true);
        mSmartHintView.startHintSequence();
    }

    /**
     * Delegates to the helper to switch the type of the current map.
     */
    @OnClick(R.id.imgBtnMapType)
    public void changeMapType() {
        mMapHelper.changeMapType(mMap);
    }

}
