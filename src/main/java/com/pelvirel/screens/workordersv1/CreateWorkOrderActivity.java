/*
 * Drives a work-order creation screen where the user narrows a choice from site to an optional
 * boundary to a path, picks a product type, and then starts a background task that creates the
 * order. Each spinner's selection listener feeds the next one: a site choice rebuilds the boundary
 * list, a boundary or its absence rebuilds the path list, and a path choice draws and zooms the
 * map. The current selections live in shared fields that checkIfReadyToContinue reads to enable
 * the continue button. The map helper exists only after onMapReady supplies the map. Task results
 * come back through the listener callbacks, which open the new order and close the screen.
 */
package com.pelvirel.screens.workordersv1;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Marker;
import com.pelvirel.R;
import com.pelvirel.greendao.Boundary;
import com.pelvirel.greendao.Path;
import com.pelvirel.greendao.Site;
import com.pelvirel.helpers.ProductHelper;
import com.pelvirel.helpers.WorkOrderIntentHelper;
import com.pelvirel.listeners.IAsyncTaskListener;
import com.pelvirel.maps.helpers.MapHelper;
import com.pelvirel.path.models.ProductType;
import com.pelvirel.path.services.PathService;
import com.pelvirel.path.services.PathServiceFactory;
import com.pelvirel.services.BoundaryServiceFactory;
import com.pelvirel.services.SiteServiceFactory;
import com.pelvirel.tasks.LoadMapWithSiteDetailsAsyncTask;
import com.pelvirel.tasks.v2.CreateWorkOrderTask;
import com.pelvirel.utilities.ToastHelper;
import com.pelvirel.widgets.StepperTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the map callbacks to receive the map, and the task listener interface so that tasks
 * given this activity can report start, result and error back here.
 */
public class CreateWorkOrderActivity extends AppCompatActivity implements
        GoogleMap.OnMapLoadedCallback, OnMapReadyCallback, IAsyncTaskListener   {

    private static final String TAG = CreateWorkOrderActivity.class.getSimpleName();

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.spinner_sites)
    Spinner siteSelector;

    @BindView(R.id.spinner_boundary)
    Spinner boundarySelector;

    @BindView(R.id.spinner_paths)
    Spinner pathSelector;

    @BindView(R.id.spinner_work_order_types)
    Spinner productTypesSelector;

    @BindView(R.id.button_continue)
    StepperTextView continueBtn;

    private GoogleMap mMap;
    private MapHelper mMapHelper;
    private LoadMapWithSiteDetailsAsyncTask mLoadMapAsyncTask;
    private CreateWorkOrderTask mCreateWorkOrderTask;

    /**
     * Sites in the same order as the site spinner entries after its prompt, so spinner position p
     * maps to index p - 1.
     */
    private List<Site> siteList;
    /**
     * Paths currently shown in the path spinner, again offset by one for the prompt entry, and
     * replaced on every loadPaths call.
     */
    private List<Path> pathList;

    private PathService mPathService;

    /**
     * Backing lists for the boundary and path adapters; they are changed in place and then
     * announced with notifyDataSetChanged.
     */
    private List<String> mBoundaryNamesList;
    private List<String> mPathNamesList;

    private ArrayAdapter mBoundariesListAdapter;
    private ArrayAdapter mPathsListAdapter;

    /**
     * Maps product spinner items to product types; an item with no entry gives a null type.
     */
    private HashMap<String, ProductType> mProductsMap;

    /**
     * Current selections, where null means the prompt entry or nothing chosen; onStop clears the
     * site, path and boundary.
     */
    private Site selectedSite;
    private Path selectedPath;
    private Boundary selectedBoundary;
    private ProductType selectedProductType;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_work_order);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.new_work_order);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setUpMap();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.creating_work_order));
        progressDialog.setIndeterminate(true);
        mPathService = PathServiceFactory.getInstance();
    }

    protected void setUpMap() {
        ((MapFragment) getFragmentManager().findFragmentById(R.id.fragment_map)).getMapAsync(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, and the site adapter and listener are replaced each time, so
        // the site list reflects current data.
        siteList = SiteServiceFactory.getInstance().getAllActiveSites(true);

        List<String> siteNameList = new ArrayList<>();
        siteNameList.add(getString(R.string.choose_a_site));
        for (Site site : siteList) {
            siteNameList.add(site.getName() != null ? site.getName().trim() : "");
        }

        ArrayAdapter<String> siteListAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, siteNameList);
        siteListAdapter.setDropDownViewResource(R.layout.spinner_item);
        siteSelector.setAdapter(siteListAdapter);
        siteSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                initBoundaryAndPaths();
                // Position 0 is the "choose a site" prompt, so list entries are offset by one.
                // This relies on siteNameList skipping no site; a site with a null name is listed
                // as an empty entry.
                selectedSite = (position > 0) ? siteList.get(position - 1) : null;
                loadBoundarySelectorData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
        checkIfReadyToContinue();

        // Starts with fresh, empty boundary and path adapters, which are filled only after a site
        // selection arrives.
        initBoundaryAndPaths();

        mProductsMap = ProductHelper.getProductMap(this);
        ArrayAdapter<String> productsListAdapter = ProductHelper.getProductDataAdapter(this);

        productTypesSelector.setAdapter(productsListAdapter);
        productTypesSelector.setOnItemSelectedListener(OnProductSpinnerSelected);
    }

    /**
     * Continue is enabled when a product type is set and either SMART_APPLY has a site or any type
     * has a path. For example, SMART_APPLY with a site but no path enables it, while another type
     * with a site but no path disables it.
     */
    private void checkIfReadyToContinue() {
        if (selectedProductType != null) {
            if (selectedProductType == ProductType.SMART_APPLY && selectedSite != null) {
                continueBtn.setEnableAndActivate(true);
            } else {
                if (selectedPath != null) {
                    continueBtn.setEnableAndActivate(true);
                } else {
                    continueBtn.setEnableAndActivate(false);
                }
            }
        } else {
            continueBtn.setEnableAndActivate(false);
        }
    }

    /**
     * Swaps in new, empty name lists and adapters, which drops every boundary and path entry left
     * from the previous site before the new site's lists are loaded.
     */
    private void initBoundaryAndPaths() {
        mBoundaryNamesList = new ArrayList<>();
        mPathNamesList = new ArrayList<>();

        mBoundariesListAdapter = new ArrayAdapter<>(CreateWorkOrderActivity.this, R.layout.spinner_item, mBoundaryNamesList);
        mPathsListAdapter = new ArrayAdapter(CreateWorkOrderActivity.this, R.layout.spinner_item, mPathNamesList);

        mBoundariesListAdapter.setDropDownViewResource(R.layout.spinner_item);
        mPathsListAdapter.setDropDownViewResource(R.layout.spinner_item);

        boundarySelector.setAdapter(mBoundariesListAdapter);
        pathSelector.setAdapter(mPathsListAdapter);
        boundarySelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The boundaries are fetched again when an item is selected rather than cached, so
                // position - 1 relies on the same order as when loadBoundarySelectorData listed
                // the names.
                selectedBoundary = (position > 0) ? getActiveBoundariesBySiteId().get(position - 1) : null;
                boundarySelected(selectedBoundary);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Returns null when no site is chosen; otherwise it returns the site's active boundaries.
     */
    private List<Boundary> getActiveBoundariesBySiteId() {
        if (selectedSite == null) {
            return null;
        }
        return BoundaryServiceFactory.getInstance().getBoundaries(selectedSite.getId(), true);
    }

    /**
     * Lists a prompt plus the site's boundary names. When the boundary lookup returns null, it
     * skips the boundary spinner and fills the paths straight from the whole site. With no site,
     * the boundary list stays empty.
     */
    private void loadBoundarySelectorData() {
        mBoundaryNamesList.clear();
        if (selectedSite != null) {
            List<Boundary> boundaries = getActiveBoundariesBySiteId();
            if (boundaries != null) {
                mBoundaryNamesList.add(getString(R.string.choose_a_boundary));
                for (Boundary boundary : boundaries) {
                    mBoundaryNamesList.add(boundary.getName() != null ? boundary.getName().trim() : "");
                }
            } else {
                loadPaths(getPathsForSelectedSite());
            }
        } else {
            // since no site is selected, so check if can enable continue btn
            checkIfReadyToContinue();
        }
        // An empty boundary list leaves no boundary item to select, so the path spinner and the
        // map are refreshed here instead.
        notifyBoundarySelectionDataChanged();
    }

    /**
     * SMART_APPLY limits the list to enabled smart paths, and any other type or no type gets all
     * enabled paths. With no site, the result is an empty list and not null.
     */
    private List<Path> getPathsForSelectedSite() {
        List<Path> pathList = new ArrayList<>();
        if (selectedSite != null) {
            if (selectedProductType != null && selectedProductType == ProductType.SMART_APPLY) {
                pathList = mPathService.getEnabledSmartPaths(selectedSite.getId());
            } else {
                pathList = mPathService.getEnabledPaths(selectedSite.getId());
            }
        }
        return pathList;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clearing the selections means the checks and callbacks that read these fields see
        // nothing chosen until new choices are made. A running create task is cancelled, and both
        // task callbacks check isCancelled before acting.
        selectedPath = null;
        selectedSite = null;
        selectedBoundary = null;
        if (mCreateWorkOrderTask != null && mCreateWorkOrderTask.getStatus() == AsyncTask.Status.RUNNING) {
            mCreateWorkOrderTask.cancel(true);
        }
    }

    /**
     * Any boundary change drops the chosen path first, so continue can turn off before the new
     * paths load. The prompt entry with a site falls back to all of the site's paths; with no
     * site, only the spinner and the map are refreshed.
     */
    private void boundarySelected(Boundary boundary) {
        selectedPath = null;
        checkIfReadyToContinue();

        if (boundary == null) {
            if (selectedSite != null) {
                loadPaths(getPathsForSelectedSite());
            } else {
                notifyPathSelectorDataChanged();
            }
        }
        else {
            List<Path> pathList = mPathService.getActivePathsByBoundaryId(boundary.getId());
            loadPaths(pathList);
        }
    }

    /**
     * Resets the spinner to its first entry without animation when it has entries, then redraws
     * the site on the map.
     */
    private void notifyPathSelectorDataChanged() {
        mPathsListAdapter.notifyDataSetChanged();
        if (mPathNamesList.size() > 0) {
            pathSelector.setSelection(0, false);
        }
        loadMap();
    }

    private void notifyBoundarySelectionDataChanged() {
        mBoundariesListAdapter.notifyDataSetChanged();
        if (mBoundaryNamesList.size() > 0) {
            boundarySelector.setSelection(0);
        }
        else {
            notifyPathSelectorDataChanged();
        }
    }

    /**
     * Clears the map and, when a site is chosen, starts a task that draws the site. With a
     * boundary chosen, the task is told not to move the camera, and the camera is zoomed to the
     * boundary before the task runs.
     */
    private void loadMap() {
        if (mMap != null) {
            mMap.clear();
        }

        if (selectedSite != null) {
            mLoadMapAsyncTask = new LoadMapWithSiteDetailsAsyncTask(mMap, selectedSite.getId(), this);
            mLoadMapAsyncTask.setDisableUpdateMapPosition(selectedBoundary != null ? true : false);
            if (selectedBoundary != null) {
                mMapHelper.zoomToBoundary(selectedBoundary.getId());
            }
            mLoadMapAsyncTask.execute();
        }
    }

    /** Fills the path selector and re-selects the previously selected path if it is still listed */
    void loadPaths(List<Path> pathList) {
        this.pathList = pathList;
        mPathNamesList.clear();
        // Example: if the previously chosen path is at index 2 of the new list, selectedIndex
        // becomes 3 to skip the prompt; 0 means it was not found.
        int selectedIndex = 0;
        if (pathList != null && pathList.size() > 0) {
            mPathNamesList.add(getString(R.string.choose_a_path));
            for (Path p: this.pathList) {
                mPathNamesList.add(p.getName() != null ? p.getName().trim() : "");
                if (selectedPath != null && selectedPath.getId() == p.getId()) {
                    // set selected position
                    selectedIndex = this.pathList.indexOf(p) + 1;
                }
            }
        }

        // The listener is detached while notifyPathSelectorDataChanged resets the selection, so
        // that reset is not handled as a user choice.
        pathSelector.setOnItemSelectedListener(null);

        notifyPathSelectorDataChanged();

        pathSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedPath = (position > 0) ? CreateWorkOrderActivity.this.pathList.get(position - 1) : null;
                pathSelected(selectedPath);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // A path that is still listed is selected again, which runs pathSelected through the new
        // listener; otherwise selectedPath is cleared here.
        if (selectedIndex > 0) {
            pathSelector.setSelection(selectedIndex);
        } else {
            selectedPath = null;
            checkIfReadyToContinue();
        }
    }


    /**
     * Draws the chosen path on the map. Paths with type id 2 are framed by their boundary, and all
     * others by the path itself.
     */
    void pathSelected(Path path) {
        if (path != null) {
            mMapHelper.addPathToMap(path);
            int pathTypeId = path.getPathTypeId();

            if (pathTypeId == 2) {
                mMapHelper.zoomToBoundary(path.getBoundaryId());
            } else {
                mMapHelper.zoomToPath(path);
            }
            checkIfReadyToContinue();
        }
        else {
            // unselect the path. Fallback to existing state
            loadMap();
            checkIfReadyToContinue();
        }
    }

    /**
     * Looks up the type from the selected spinner item; an item with no mapping leaves the type
     * null and changes nothing else. A known type reloads the paths, because SMART_APPLY changes
     * which site paths qualify, and keeps the boundary's paths when a boundary is chosen.
     */
    private AdapterView.OnItemSelectedListener OnProductSpinnerSelected = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            Object selectedProduct = parent.getItemAtPosition(pos);
            selectedProductType = mProductsMap.get(selectedProduct);

            if (selectedProductType != null) {
                List<Path> pathList = (selectedBoundary != null)
                        ? mPathService.getActivePathsByBoundaryId(selectedBoundary.getId())
                        : getPathsForSelectedSite();
                loadPaths(pathList);
                checkIfReadyToContinue();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

    };

    @OnClick({R.id.text_back, R.id.btn_cancel})
    void dismissView() {
        finish();
    }

    @OnClick(R.id.button_continue)
    void createWorkOrder() {
        // SMART_APPLY refuses a chosen path whose type is not PATH_TYPE_SMART. With no path, it
        // goes ahead on the site alone, which matches the continue rule.
        if (selectedProductType == ProductType.SMART_APPLY) {
            if (selectedPath != null && selectedPath.getPathTypeId() != PathService.PATH_TYPE_SMART) {
                Toast.makeText(this, "Unable to create work order for path - " + selectedPath.getName(), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        mCreateWorkOrderTask = new CreateWorkOrderTask(this);
        // A null path or boundary is passed to the task as is, and the product type is sent as its
        // numeric value.
        mCreateWorkOrderTask.execute(selectedSite, selectedPath, selectedBoundary, Integer.valueOf(selectedProductType.getNumericValue()));
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Until this runs, mMap and mMapHelper are null.
        mMap = googleMap;
        mMapHelper = new MapHelper();
        mMapHelper.setMap(mMap);

        // Tapping a marker's info window selects the boundary with the same name.
        mMap.setOnInfoWindowClickListener(OnMapInfoWindowClicked);
    }

    @Override
    public void onTaskStarted(String msg) {
        progressDialog.show();
    }

    @Override
    public void onTaskCompleted(Object result) {
        // The result is taken as the new work order id. The intent also carries the site id,
        // whether the selected path is a smart guide, and the product's numeric value. The screen
        // closes whether or not an intent could be built.
        if (!mCreateWorkOrderTask.isCancelled()) {
            progressDialog.dismiss();

            Long workorderId = (Long) result;
            Boolean isSmartPath = PathService.isSmartGuide(selectedPath);
            Intent intent = WorkOrderIntentHelper.getWorkOrderIntent(workorderId, selectedSite.getId(), isSmartPath, selectedProductType.getNumericValue(), CreateWorkOrderActivity.this);
            if (intent != null) {
                startActivity(intent);
            } else {
                ToastHelper.showToastMessageLong(getString(R.string.unable_view_workorder));
            }

            finish();
        }
    }

    @Override
    public void onTaskError(String msg) {
        if (!mCreateWorkOrderTask.isCancelled()) {
            progressDialog.dismiss();
            ToastHelper.showToastMessageShort(msg);
        }
    }


    private GoogleMap.OnInfoWindowClickListener OnMapInfoWindowClicked = new GoogleMap.OnInfoWindowClickListener() {
        @Override
        public void onInfoWindowClick(Marker marker) {
            // The match uses the full boundary name list, which already counts the prompt entry,
            // so the index maps straight to a spinner position. Names were trimmed when listed, so
            // a title with surrounding spaces matches nothing. A null title becomes the string
            // "null" through the concatenation.
            String boundaryName = marker.getTitle();
            boundaryName = "" + boundaryName;
            int index = mBoundaryNamesList.indexOf(boundaryName);

            if (index >= 0) {
                boundarySelector.setSelection(index);
            }
        }
    };


    @Override
    public void onMapLoaded() {

    }

}
