/*
 * Drives a work-order creation screen. It keeps the chosen sites, boundary types, operator and
 * date, draws and styles those sites' boundary polygons on a map through a MapHelper, and turns
 * the selection into work orders to review and save. Map work runs as RxJava pipelines that walk
 * mapHelper.siteBoundariesPolygonsMap on the computation scheduler and change polygons on the main
 * thread; most are tracked in one CompositeSubscription so unSubscribe can cancel them together.
 * Empty site or boundary-type selections fall back to all active sites or all types for display
 * and grouped saving. The review step runs getCreateWorkOrderList, which also fills the area
 * totals read by the two area getters, and the view hands the resulting map back through
 * setWorkOrderSummaryItems before saveWorkOrderList can run. Map methods need setMapHelper first,
 * and most of them return without effect while it is null.
 */
package com.pelvirel.spraying.screens.workorderv2;

import android.util.Log;
import android.util.Pair;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;
import com.pelvirel.greendao.ApplicationLog;
import com.pelvirel.greendao.BoundaryType;
import com.pelvirel.greendao.OrganizationUsers;
import com.pelvirel.greendao.Site;
import com.pelvirel.greendao.User;
import com.pelvirel.greendao.WorkOrder;
import com.pelvirel.helpers.CustomGsonParser;
import com.pelvirel.helpers.FormatHelper;
import com.pelvirel.helpers.GeometryHelper;
import com.pelvirel.helpers.RoundHelper;
import com.pelvirel.maps.helpers.MapHelper;
import com.pelvirel.maps.models.MapBoundary;
import com.pelvirel.maps.models.MapSite;
import com.pelvirel.services.BoundaryService;
import com.pelvirel.services.OrganizationUsersService;
import com.pelvirel.services.SiteService;
import com.pelvirel.services.UserService;
import com.pelvirel.spraying.models.AdvWorkOrderDetails;
import com.pelvirel.spraying.screens.workorderv2.applicationlog.ApplicationLogPresenter;
import com.pelvirel.spraying.screens.workorderv2.service.AdvancedWorkOrderService;
import com.pelvirel.utilities.AlphaNumericComparator;
import com.pelvirel.utilities.SharedPreferencesUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.locationtech.jts.geom.Geometry;

import rx.Completable;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Holds one creation flow's selections in plain fields, which the views read and change through
 * the contract methods.
 */
public class AdvancedWorkOrderPresenter implements CreateAdvancedWorkOrderContract.Presenter {

    private static final String TAG = "AdvWorkOrderPresenter";

    UserService mUserService;
    SiteService mSiteService;
    BoundaryService mBoundaryService;
    CompositeSubscription mCompositeSubscription;
    CreateAdvancedWorkOrderContract.BaseView mView;
    CreateAdvancedWorkOrderContract.MainView mActivityView;
    AdvancedWorkOrderService mSaveUploadWorkOrdersTask;
    /**
     * Latest zoom pipeline, kept in its own field so zoomToSelectedSites can cancel a
     * still-running earlier zoom before it starts a new one.
     */
    Subscription mZoomSubscription;
    /**
     * Overwritten by each loadSiteAndBoundaries call; cancelling it goes through the composite
     * subscription it is also added to.
     */
    Subscription mLoadSiteSubscription;
    OrganizationUsersService mOrganizationUsersService;
    protected OrganizationUsers mSelectedVehicleOperator;
    protected List<Site> mSelectedSitesList;
    /**
     * Stays null until getSelectedBoundaryTypes creates it, so read it through that method rather
     * than directly.
     */
    protected List<BoundaryType> mSelectedBoundaryTypesList;

    /**
     * Set by the view from the review result; saveWorkOrderList reads its keys and needs it to be
     * set first.
     */
    private Map<WorkOrder, AdvWorkOrderDetails> createWorkOrdersMap;
    /**
     * Square-metre sums over all sites, reset and accumulated by getCreateWorkOrderList while its
     * observable runs; the area getters read them afterwards.
     */
    private double totalArea;
    private double totalNoSprayArea;
    private Date mWorkOrderDate;
    /**
     * Null until setMapHelper is called.
     */
    private MapHelper mapHelper;
    private ApplicationLogPresenter mApplicationLogPresenter;

    CustomGsonParser mCustomGsonParser;
    //region constructor

    public AdvancedWorkOrderPresenter(CreateAdvancedWorkOrderContract.BaseView view,
                                      CreateAdvancedWorkOrderContract.MainView activityView,
                                      SiteService siteService,
                                      BoundaryService boundaryService,
                                      UserService userService,
                                      AdvancedWorkOrderService saveUploadWorkOrdersTask,
                                      OrganizationUsersService organizationUsersService,
                                      ApplicationLogPresenter applicationLogPresenter) {
        mView = view;
        mActivityView = activityView;
        mView.setPresenter(this);
        mSiteService = siteService;
        mUserService = userService;
        mBoundaryService = boundaryService;
        mOrganizationUsersService = organizationUsersService;
        mSaveUploadWorkOrdersTask = saveUploadWorkOrdersTask;
        // In this class the field is assigned only here, and setSelectedSites refills this same
        // ArrayList in place, which keeps the cast in getSelectedSites valid.
        mSelectedSitesList = new ArrayList<>();
        mCompositeSubscription = new CompositeSubscription();
        // The loading indicator shown here is hidden by showBoundariesForSelectedSites when its
        // pipeline completes or fails.
        mActivityView.showProgress(com.pelvirel.R.string.loading);
        mCustomGsonParser = new CustomGsonParser();
        mApplicationLogPresenter = applicationLogPresenter;
    }
    //endregion

    //region sites
    @Override
    public void showSiteSelectionFragment() {
        mActivityView.showSiteSelectionFragment();
    }

    @Override
    public List<Site> getAllActiveSites() {
        // The result is the fallback list used whenever no site is selected.
        return mSiteService.getAllActiveSitesHavingBoundaryType(true);
    }

    @Override
    public ArrayList<Site> getSelectedSites() {
        // Sorts the stored list in place by name with AlphaNumericComparator, so every caller,
        // including getCreateWorkOrderList and saveGroupedWorkOrder, sees the same order.
        Collections.sort(mSelectedSitesList, Comparator.comparing(o -> o.getName(), new AlphaNumericComparator()));
        return (ArrayList<Site>) mSelectedSitesList;
    }

    @Override
    public List<Site> getSelectedSitesWithDefaults() {
        // An empty selection means all active sites, so the map filters and grouped saving treat
        // "nothing chosen" as "everything".
        return (mSelectedSitesList.size() == 0) ? getAllActiveSites() : mSelectedSitesList;
    }

    public List<BoundaryType> getSelectedBoundaryTypesWithDefaults() {
        // Calls getSelectedBoundaryTypes first so the field exists before it is returned; an empty
        // selection yields every boundary type from the boundary service.
        return (getSelectedBoundaryTypes().size() == 0) ? getAllBoundaryTypes() : mSelectedBoundaryTypesList;
    }

    @Override
    public OrganizationUsers getSelectedVehicleOperator() {
        return mSelectedVehicleOperator;
    }

    @Override
    public List<OrganizationUsers> getOperatorsFromDb() {
        return mOrganizationUsersService.getLocalOrganizationUsers();
    }

    @Override
    public OrganizationUsers getCurrentUserAsOrgUser() {
        // Builds an OrganizationUsers from the logged-in user so the current user can be handled
        // like any other operator; a logged-in user is required, and the email field receives the
        // organization name.
        OrganizationUsers operator = new OrganizationUsers();
        User loggedInUser = mUserService.getLoggedInUser();
        operator.setCloudId(loggedInUser.getCloudId());
        operator.setFirstName(loggedInUser.getFirstName());
        operator.setLastName(loggedInUser.getLastName());
        operator.setOrgId(loggedInUser.getOrgId());
        operator.setCloudOrgId(loggedInUser.getCloudOrgId());
        operator.setEmail(loggedInUser.getOrganization().getName());
        return operator;
    }

    @Override
    public Completable getOperatorsFromApi() {
        return mOrganizationUsersService.getRemoteOrganizationUsers();
    }

    @Override
    public List<BoundaryType> getAllBoundaryTypes() {
        return mBoundaryService.getAllBoundaryTypes();
    }

    @Override
    public List<BoundaryType> getSelectedBoundaryTypes() {
        // Creates the list lazily so callers never get null; later calls return the same list, so
        // changes callers make to it are kept.
        if (mSelectedBoundaryTypesList == null) {
            mSelectedBoundaryTypesList = new ArrayList<>();
        }
        return mSelectedBoundaryTypesList;
    }

    @Override
    public void setSelectedOperator(OrganizationUsers selectedOperator) {
        this.mSelectedVehicleOperator = selectedOperator;
    }

    @Override
    public void showOperatorSelectionFragment() {
        mActivityView.showOperatorSelectionFragment();
    }

    @Override
    public void setSelectedSites(List<Site> sites) {
        // Copies into the existing list instead of replacing it. Passing the very list that
        // getSelectedSites returned would clear it before the copy and leave it empty.
        mSelectedSitesList.clear();
        mSelectedSitesList.addAll(sites);
    }

    @Override
    public void updateMap() {
        mActivityView.updateMap();
    }

    @Override
    public void showBoundariesForSelectedSites() {
        {
            // Does nothing until setMapHelper has been called.
            if (mapHelper != null) {
                // Emits each selected site, or every active site when none is selected, and asks
                // the helper to draw its boundaries on the main thread; completion hides the
                // loading indicator and then zooms to what became visible.
                mCompositeSubscription.add(Observable.from(getSelectedSitesWithDefaults())
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Site>() {
                            @Override
                            public void onCompleted() {
                                mActivityView.hideProgress();
                                zoomToSelectedSites();
                            }

                            @Override
                            public void onError(Throwable e) {
                                mActivityView.hideProgress();
                                Log.e(TAG, "show boundaries for selected sites failed -" + e.getLocalizedMessage());
                            }

                            @Override
                            public void onNext(Site site) {
                                mapHelper.showBoundariesForSite(site, false, true);
                            }
                        }));
            }
        }
    }

    @Override
    public void showBoundariesOnSite(Site site) {
        if (mapHelper != null) {
            // With exactly one site selected, the polygons of all other sites are hidden first;
            // with more sites selected, polygons already shown are left as they are.
            if (getSelectedSites().size() == 1) {
                hideBoundaryPolygonsForUnselectedSite();
            }
            loadSiteAndBoundaries(site, true);
        }
    }

    @Override
    public void hideBoundariesForSite(Site site) {
        // Hides every polygon of the site by passing showSite false.
        loadSiteAndBoundaries(site, false);
    }

    @Override
    public void filterBoundariesByType() {
        if (mapHelper != null) {
            // Cancels every pending tracked map pipeline, including a running zoom, so an older
            // styling pass cannot overwrite this one.
            unSubscribe();
            // Walks only the boundaries of the defaulted site selection and restyles each one for
            // the current type selection.
            mCompositeSubscription.add(Observable.from(mapHelper.siteBoundariesPolygonsMap.entrySet())
                    .filter(new Func1<Map.Entry<Long, MapSite>, Boolean>() {
                        @Override
                        public Boolean call(Map.Entry<Long, MapSite> pair) {
                            return getSelectedSitesWithDefaults().contains(pair.getValue().site);
                        }
                    })
                    .flatMapIterable(new Func1<Map.Entry<Long, MapSite>, Iterable<MapBoundary>>() {
                        @Override
                        public Iterable<MapBoundary> call(Map.Entry<Long, MapSite> longMapSiteEntry) {
                            return longMapSiteEntry.getValue().mMapBoundaries;
                        }
                    })
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<MapBoundary>() {
                        @Override
                        public void onCompleted() {
                            // An emptied type selection means all types again, so the sites are
                            // redrawn in full, which ends in a zoom; otherwise only the zoom is
                            // refreshed.
                            if (getSelectedBoundaryTypes().size() == 0) {
                                showBoundariesForSelectedSites();
                            } else {
                                zoomToSelectedSites();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e(TAG, "Error filtering field -" + e.getLocalizedMessage());
                        }

                        @Override
                        public void onNext(MapBoundary mapBoundary) {
                            loadMapBoundaryWithSelectedBoundaryType(mapBoundary);
                        }
                    }));
        }
    }

    protected void loadMapBoundaryWithSelectedBoundaryType(MapBoundary mapBoundary) {
        if (mapBoundary != null) {
            // When the rough type is in the explicit selection, every boundary is made visible in
            // one fill and stroke colour, whatever its own type.
            if (isBoundaryTypeRoughSelected()) {
                mapBoundary.polygon.setVisible(true);
                mapBoundary.polygon.setFillColor(0x58ff0000);
                mapBoundary.polygon.setStrokeColor(0x65ff0000);
            } else {
                // Otherwise the polygon gets a fill of 0 and is visible only if its type is
                // selected, or if no type is selected at all.
                mapBoundary.polygon.setFillColor(0);
                mapBoundary.polygon.setStrokeColor(0x9500ff00);
                mapBoundary.polygon.setVisible(isBoundaryTypeSelected(mapBoundary.boundary.getBoundaryType()));
            }
        }
    }

    protected boolean isBoundaryTypeSelected(BoundaryType boundaryType) {
        // A boundary with no type is never selected; with an empty selection every non-null type
        // counts. Example: selection empty and type A gives true, selection {A} and type B gives
        // false.
        return boundaryType != null && getSelectedBoundaryTypesWithDefaults().contains(boundaryType);
    }

    protected boolean isBoundaryTypeRoughSelected() {
        // Checks only the explicit selection, so an empty selection is not treated as rough even
        // though it defaults to all types for display.
        for (BoundaryType boundaryType : getSelectedBoundaryTypes()) {
            if (boundaryType.getId() == BoundaryService.BOUNDARY_TYPE_ROUGH_ID) {
                return true;
            }
        }
        return false;
    }

    public void setMapHelper(MapHelper mHelper) {
        this.mapHelper = mHelper;
    }

    protected void loadSiteAndBoundaries(Site site, boolean showSite) {
        // Sites whose boundaries the helper has not loaded are skipped without any map change or
        // zoom.
        if (mapHelper.siteBoundariesPolygonsMap.containsKey(site.getId())) {
            mLoadSiteSubscription = Observable
                    .from(mapHelper.siteBoundariesPolygonsMap.get(site.getId()).mMapBoundaries)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<MapBoundary>() {
                        @Override
                        public void onCompleted() {
                            // Each show or hide pass ends by zooming again to the boundaries that
                            // are still visible.
                            zoomToSelectedSites();
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e(TAG, "loadSiteAndBoundaries() failed -" + e.getLocalizedMessage());
                        }

                        @Override
                        public void onNext(MapBoundary mapBoundary) {
                            if (showSite) {
                                loadMapBoundaryWithSelectedBoundaryType(mapBoundary);
                            } else {
                                mapBoundary.polygon.setVisible(false);

                            }
                        }
                    });
            mCompositeSubscription.add(mLoadSiteSubscription);
        }
    }

    protected void zoomToSelectedSites() {
        if (mapHelper != null) {
            // Cancels the previous zoom pass so that only the newest pass moves the camera.
            unSubscribe(mZoomSubscription);
            // Gathers the points of visible polygons that belong to selected sites and selected
            // types; both filters use the defaulted lists, so empty selections include everything.
            mZoomSubscription = Observable.from(mapHelper.siteBoundariesPolygonsMap.entrySet())
                    .filter(new Func1<Map.Entry<Long, MapSite>, Boolean>() {
                        @Override
                        public Boolean call(Map.Entry<Long, MapSite> pair) {
                            return getSelectedSitesWithDefaults().contains(pair.getValue().site);
                        }
                    })
                    .flatMapIterable(new Func1<Map.Entry<Long, MapSite>, Iterable<MapBoundary>>() {
                        @Override
                        public Iterable<MapBoundary> call(Map.Entry<Long, MapSite> siteBoundaryEntry) {
                            return siteBoundaryEntry.getValue().mMapBoundaries;
                        }
                    })
                    .filter(new Func1<MapBoundary, Boolean>() {
                        @Override
                        public Boolean call(MapBoundary mapBoundary) {
                            return getSelectedBoundaryTypesWithDefaults().contains(mapBoundary.boundary.getBoundaryType());
                        }
                    })
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<MapBoundary>() {
                        // Each call builds its own subscriber, so each pass starts with an empty
                        // point list.
                        List<LatLng> bounds = new ArrayList<>();

                        @Override
                        public void onCompleted() {
                            // If nothing is visible the camera is left unchanged; otherwise the
                            // map is fitted to all gathered points, with 100 passed as the third
                            // argument.
                            if (bounds.size() > 0) {
                                mapHelper.updatedMapToPoints(bounds, true, 100);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e(TAG, "zoom to selected sites failed -" + e.getLocalizedMessage());
                        }

                        @Override
                        public void onNext(MapBoundary mapBoundary) {
                            // Hidden polygons add no points, even when their site and type are
                            // selected, for example after hideBoundariesForSite.
                            if (mapBoundary.polygon.isVisible()) {
                                bounds.addAll(mapBoundary.polygon.getPoints());
                            }
                        }
                    });
            mCompositeSubscription.add(mZoomSubscription);
        }
    }

    private void hideBoundaryPolygonsForUnselectedSite() {
        // This pipeline is not added to the composite, so unSubscribe does not cancel it; it only
        // hides polygons of sites outside the defaulted selection and never shows any.
        Observable.from(mapHelper.siteBoundariesPolygonsMap.entrySet())
                .filter(new Func1<Map.Entry<Long, MapSite>, Boolean>() {
                    @Override
                    public Boolean call(Map.Entry<Long, MapSite> pair) {
                        return !getSelectedSitesWithDefaults().contains(pair.getValue().site);
                    }
                })
                .flatMapIterable(new Func1<Map.Entry<Long, MapSite>, Iterable<MapBoundary>>() {
                    @Override
                    public Iterable<MapBoundary> call(Map.Entry<Long, MapSite> longMapSiteEntry) {
                        return longMapSiteEntry.getValue().mMapBoundaries;
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MapBoundary>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(MapBoundary mapBoundary) {
                        mapBoundary.polygon.setVisible(false);
                    }
                });
    }
    //endregion

    //region generic subscription
    @Override
    public void subscribe() {
    }

    @Override
    public void unSubscribe() {
        // clear() unsubscribes and removes every tracked pipeline but, unlike unsubscribe(),
        // leaves the composite usable for later add calls.
        mCompositeSubscription.clear();
    }

    protected void unSubscribe(Subscription subscription) {
        // Accepts null so zoomToSelectedSites can call it before any zoom has run.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
    //endregion

    //region showReview
    @Override
    public Date getWorkOrderDate() {
        return mWorkOrderDate;
    }

    @Override
    public void setWorkOrderSummaryItems(Map<WorkOrder, AdvWorkOrderDetails> createWorkOrdersMap) {
        // Keeps the caller's map reference; no copy is made here.
        this.createWorkOrdersMap = createWorkOrdersMap;
    }

    @Override
    public Map<WorkOrder, AdvWorkOrderDetails> getWorkOrdersToCreate() {
        return createWorkOrdersMap;
    }

    @Override
    public Observable<Map<WorkOrder, AdvWorkOrderDetails>> getCreateWorkOrderList() {
        // The totals are reset when the observable is built and grow as each site's summary is
        // computed, so the area getters are meaningful only after it completes.
        totalArea = 0;
        totalNoSprayArea = 0;
        // Only the first selected boundary type is used, and the list must not be empty or get(0)
        // throws.
        BoundaryType boundaryType = getSelectedBoundaryTypes().get(0);
        // Uses the explicit, sorted site selection without defaults, so an empty selection
        // produces an empty map.
        return Observable.from(getSelectedSites())
                .switchMap(site -> {
                    // Builds one work order per site from the chosen type, operator and date; zip
                    // then pairs that order's boundary list with its no-spray list.
                    WorkOrder workOrder = mSaveUploadWorkOrdersTask.createWorkOrder(site, boundaryType, mSelectedVehicleOperator, mWorkOrderDate);
                    return Observable.zip(mBoundaryService.getBoundariesToSpray(workOrder), getNoSprayArea(workOrder),
                            (boundaries, noSprayArea) -> {
                                AdvWorkOrderDetails advWorkOrderDetails = new AdvWorkOrderDetails();
                                // SphericalUtil.computeArea returns square metres. Example:
                                // boundaries of 1,000 and 500 m² with one 200 m² obstacle give
                                // this site totalArea 1,500 and noSprayArea 200, and add the same
                                // to the running totals.
                                if (boundaries.size() > 0) {
                                    advWorkOrderDetails.numOfBoundaries = boundaries.size();
                                    advWorkOrderDetails.numOfObstacles = noSprayArea == null ? 0 : noSprayArea.size();
                                    // Obstacles are combined first, so the area is summed over the
                                    // combined shapes; numOfObstacles above still counts the raw
                                    // list.
                                    checkNoSprayAreaForOverlaps(noSprayArea)
                                            .stream()
                                            .forEach(m -> advWorkOrderDetails.noSprayArea += SphericalUtil.computeArea(m));
                                    totalNoSprayArea += advWorkOrderDetails.noSprayArea;
                                    boundaries.stream()
                                            .map(boundary -> mCustomGsonParser.getPointsFromJson(boundary.getPointDataJson()))
                                            .forEach(boundaryPoints -> {
                                                double boundaryArea = SphericalUtil.computeArea(boundaryPoints);
                                                advWorkOrderDetails.totalArea += boundaryArea;
                                                totalArea += boundaryArea;
                                            });
                                } else if (boundaryType.getId() == BoundaryService.BOUNDARY_TYPE_ROUGH_ID) {
                                    // rough type without boundaries to spray: count all of the site's boundaries
                                    advWorkOrderDetails.numOfBoundaries = site.getBoundaries().size();
                                }
                                // The filter that follows drops summaries with zero boundaries, so
                                // such sites get no work order; a rough type keeps its site by
                                // counting the site's own boundaries, with zero area.
                                return advWorkOrderDetails;
                            }).filter(a -> a.numOfBoundaries > 0)
                            .map(summary -> new Pair<>(workOrder, summary));
                }).toMap(e -> e.first, e -> e.second);
    }

    private Observable<List<List<LatLng>>> getNoSprayArea(WorkOrder workOrder) {
        // Rough work orders get an empty obstacle list, so their summary shows no obstacles and no
        // no-spray area.
        return mBoundaryService.isBoundaryTypeRough(workOrder) ? Observable.just(new ArrayList<>()) : mBoundaryService.getNoSprayArea(workOrder);
    }

    private List<List<LatLng>> checkNoSprayAreaForOverlaps(List<List<LatLng>> noSprayArea) {
        // Null input is returned as null.
        if (noSprayArea != null) {
            try {
                // Polygons that fail conversion come back as null and are dropped before
                // combining.
                List<Geometry> noSprayGeometries = noSprayArea
                        .stream()
                        .map(GeometryHelper::convertGooglePointsToJTSWithSignificantDigits)
                        .filter(g -> g != null).collect(Collectors.toList());
                if (noSprayGeometries != null && noSprayGeometries.size() > 0) {
                    // Combines the remaining shapes and turns the outline of each part back into a
                    // LatLng list, one list per part.
                    Geometry resultFeature = GeometryHelper.combineIntoOneGeometry(noSprayGeometries);
                    List<List<LatLng>> mergedNoSpray = new ArrayList<>();
                    for (int i = 0; i < resultFeature.getNumGeometries(); i++) {
                        mergedNoSpray.add(GeometryHelper.convertJTSPolygonToLatLng(resultFeature.getGeometryN(i).getBoundary()));
                    }
                    // If combining yields no parts, or any step throws, the original list is
                    // returned unchanged, so the summary can still sum its areas.
                    if (mergedNoSpray.size() > 0) {
                        return mergedNoSpray;
                    }
                }
            } catch (Exception ex) {
                Log.e(TAG, "No spray overlap check error- " + ex.getLocalizedMessage());
                return noSprayArea;
            }
        }
        return noSprayArea;
    }

    @Override
    public String getWorkOrderTotalArea() {
        // Zero area shows as an empty string; with a logged-in user the area is formatted by
        // FormatHelper for that user, and without one it is rounded to two decimals with a fixed
        // square-metre suffix.
        if (totalArea == 0) {
            return "";
        } else {
            return mUserService.getLoggedInUser() != null ? FormatHelper.getAreaDisplayText(mUserService.getLoggedInUser(), totalArea)
                    : RoundHelper.roundToTwoDecimals(totalArea) + " Sq. meters";
        }
    }

    @Override
    public String getWorkOrderNoSprayArea() {
        // Returns the net area, total minus no-spray, formatted for the user, or null when there
        // is no no-spray area or no logged-in user. Example: 1,500 total and 200 no-spray gives
        // the formatted 1,300.
        if (totalNoSprayArea > 0 && mUserService.getLoggedInUser() != null) {
            return FormatHelper.getAreaDisplayText(mUserService.getLoggedInUser(), (totalArea - totalNoSprayArea));
        }
        return null;
    }
    //endregion

    //region saveWorkOrdered:Single
    @Override
    public void setWorkOrderDate(Date workOrderDate) {
        this.mWorkOrderDate = workOrderDate;
    }

    @Override
    public User getLoggedInUser() {
        return mUserService.getLoggedInUser();
    }

    @Override
    public void navigateToWorkOrders() {
        mActivityView.navigateToWorkOrders();
    }

    @Override
    public Observable<WorkOrder> saveWorkOrderList() {
        // Saves the reviewed orders sorted by lowercase site name, together with whether the
        // operator is the current user and the current application log.
        return mSaveUploadWorkOrdersTask.saveWorkOrders(
                createWorkOrdersMap.keySet()
                        .stream()
                        .sorted(Comparator.comparing(o -> o.getSite().getName().toLowerCase()))
                        .collect(Collectors.toList())
                , getAssignedUserCurrent(), getApplicationLog());
    }

    @Override
    public boolean getAssignedUserCurrent() {
        // False unless both an operator and a logged-in user exist and their cloud ids are equal.
        boolean isAssignedUserCurrent = false;
        if (getSelectedVehicleOperator() != null && getLoggedInUser() != null) {
            isAssignedUserCurrent = getLoggedInUser().getCloudId().equals(getSelectedVehicleOperator().getCloudId());
        }
        return isAssignedUserCurrent;
    }
    //endregion

        //region saveWorkOrdered:Grouped
    @Override
    public Observable<WorkOrder> saveGroupedWorkOrder() {
        // Passes null when the defaulted selection is as large as the active-site list, which
        // includes the case of no selection; otherwise it passes the sorted explicit list.
        // Example: 12 active sites and none chosen gives null, while 12 active and 5 chosen gives
        // those 5.
        ArrayList selectedSites = getAllActiveSites().size() == getSelectedSitesWithDefaults().size() ? null
                : getSelectedSites();
        return mSaveUploadWorkOrdersTask.saveBulkWorkOrder(
                selectedSites,
                getSelectedBoundaryTypesWithDefaults(),
                mSelectedVehicleOperator, mWorkOrderDate, getAssignedUserCurrent(), getApplicationLog());
    }
//endregion

    //region applicationLog:
    @Override
    public void showApplicationLog() {
        mActivityView.showApplicationLog();
    }

    @Override
    public ApplicationLog getApplicationLog() {
        // Delegates to the application-log presenter, so each save carries whatever log that
        // presenter holds at the moment of saving.
        return mApplicationLogPresenter.getApplicationLog();
    }
    //endregion

    @Override
    public boolean getChkGroupWorkOrderToSingle() {
        // The flag lives in shared preferences, so the choice outlasts this presenter.
        return SharedPreferencesUtility.getGroupWorkOrderToSingle();
    }

    @Override
    public void setChkGroupWorkOrderToSingle(boolean checked) {
        SharedPreferencesUtility.setGroupWorkOrderToSingle(checked);
    }

}
