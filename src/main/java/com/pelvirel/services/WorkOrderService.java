/*
 * Manages work orders on the device and keeps them in step with the cloud API. Orders are created
 * or edited locally through WorkOrderDao, then pushed up by uploadWorkOrder, which first saves the
 * linked application log remotely and then asks the API for a cloud id. Most queries are limited
 * to the logged-in user, so a signed-in user must exist before they run. syncNewDataToServer and
 * updateWorkOrdersForUploadedPaths drive the upload of pending orders and their replays. Cleanup
 * methods delete replays, their files and the order rows. The static sLastAccessedWorkOrder is
 * shared by every instance and is refreshed by most of the read and write paths.
 */
package com.pelvirel.services;

import android.util.Log;

import com.synerix.utils.ApplicationBus;
import com.pelvirel.data.api.ApiService;
import com.pelvirel.data.api.models.ApiCreateWorkOrder;
import com.pelvirel.data.api.models.ApiGetWorkOrder;
import com.pelvirel.data.api.models.ApiResponse;
import com.pelvirel.greendao.ApplicationLog;
import com.pelvirel.greendao.Boundary;
import com.pelvirel.greendao.BoundaryType;
import com.pelvirel.greendao.OrganizationUsers;
import com.pelvirel.greendao.Path;
import com.pelvirel.greendao.Replay;
import com.pelvirel.greendao.Site;
import com.pelvirel.greendao.User;
import com.pelvirel.greendao.WorkOrder;
import com.pelvirel.greendao.WorkOrderDao;
import com.pelvirel.helpers.RoundHelper;
import com.pelvirel.helpers.TimeHelper;
import com.pelvirel.path.models.ProductType;
import com.pelvirel.path.services.PathService;
import com.pelvirel.spraying.services.ApplicationLogService;

import de.greenrobot.dao.DaoException;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import rx.Completable;
import rx.Observable;

public class WorkOrderService {
    /**
     * Status codes are stored in the local Status column and sent unchanged to the API as
     * WorkOrderStatusID. Values read back from the API are stored the same way, so both sides must
     * use the same numbers.
     */
    public static final int NOT_STARTED_STATUS = 1;
    public static final int IN_PROGRESS_STATUS = 2;
    public static final int COMPLETED_STATUS = 3;

    private static final String TAG = "WorkOrderService";
    /**
     * The static field is shared across all instances and holds whichever order was last loaded,
     * inserted or updated through getWorkOrder, saveWorkOrderToDb, updateWorkOrder,
     * createNewWorkOrder or saveInProgressWorkOrder.
     */
    protected static WorkOrder sLastAccessedWorkOrder;
    protected ApiService mApiService;
    protected PathService mPathService;
    protected WorkOrderDao mWorkOrderDao;
    protected UserService mUserService;
    protected ReplayService mReplayService;
    protected ApplicationLogService mApplicationLogService;
    protected VehicleConfigurationService mVehicleService;
    protected BoundaryService mBoundaryService;

    public WorkOrderService(ApiService apiService,
                            PathService pathService,
                            VehicleConfigurationService vehicleConfigurationService,
                            BoundaryService boundaryService,
                            UserService userService,
                            ReplayService replayService,
                            ApplicationLogService applicationLogService) {

        mApiService = apiService;
        mPathService = pathService;
        mVehicleService = vehicleConfigurationService;
        mBoundaryService = boundaryService;
        // The DAO is taken from the application-wide session rather than injected, so that session
        // must already exist when this service is built.
        mWorkOrderDao = ApplicationBus.getDaoSession().getWorkOrderDao();
        mUserService = userService;
        mReplayService = replayService;
        mApplicationLogService = applicationLogService;
    }

    public static WorkOrder getLastAccessedWorkOrder() {
        return sLastAccessedWorkOrder;
    }

    public WorkOrder getWorkOrder(Long workOrderId) {
        if (workOrderId == null) {
            return null;
        }
        // The cache is overwritten even when load finds no row, in which case it becomes null.
        sLastAccessedWorkOrder = mWorkOrderDao.load(workOrderId);
        return sLastAccessedWorkOrder;
    }

    public WorkOrder getLocalWorkOrderByCloudId(long cloudId) {
        WorkOrder workOrder = null;
        try {
            // greenDAO's unique() returns null when no row matches, so a missing order comes back
            // as null. It throws DaoException when more than one row has this cloud id, and that
            // is rethrown here as IllegalArgumentException.
            workOrder = mWorkOrderDao.queryBuilder().where(WorkOrderDao.Properties.CloudId.eq(cloudId)).unique();
        } catch (DaoException ex) {
            throw new IllegalArgumentException("There is no local work order for cloud id : " + cloudId);
        }
        return workOrder;
    }

    public Long createNewWorkOrder(User user, Site site, Path path, Boundary area, int productType) {

        WorkOrder workOrder = new WorkOrder();

        // A work order needs either a path or, for the smart apply product, an optional boundary.
        // Any other product without a path is rejected with 0L rather than null, so callers can
        // tell this case apart from a failed save.
        if (path == null) {
            if (productType == ProductType.SMART_APPLY.getNumericValue()) {
                if (area != null) {
                    workOrder.setBoundaryId(area.getId());
                    workOrder.setCloudBoundaryId(area.getCloudId());
                }
            } else {
                Log.e(TAG, "Path is null and product type is not smart apply");
                return 0l;
            }
        } else {
            workOrder.setPathId(path.getId());
            workOrder.setCloudPathId(path.getCloudId());
        }

        workOrder.setProductId(productType);

        workOrder.setSiteId(site.getId());
        workOrder.setCloudSiteId(site.getCloudId());

        workOrder.setAssignedUserId(user.getId());
        workOrder.setCloudAssignedUserId(user.getCloudId());

        workOrder.setEnabled(true);
        workOrder.setCloudOrgId(user.getCloudOrgId());
        workOrder.setStatus(NOT_STARTED_STATUS);
        // The same UTC instant is used for created, due and modified dates, so a new order is due
        // at the moment it is made.
        Date currentTime = TimeHelper.getCalendarUTC().getTime();
        workOrder.setDeviceCreatedDate(currentTime);
        workOrder.setDueDate(currentTime);
        workOrder.setDeviceModifiedDate(currentTime);

        // The row is inserted before the API call so the order survives a network failure. If the
        // API returns an error, CloudId stays null, the local id is still returned, and
        // getWorkOrdersThatHaventBeenUploaded will pick the order up later for retry.
        boolean saveResult = saveWorkOrderToDb(workOrder);
        if (saveResult) {
            ApiCreateWorkOrder apiWorkOrder = createApiWorkOrderFrom(workOrder);
            ApiResponse<Long> response = mApiService.createWorkOrder(apiWorkOrder);

            if (!response.error) {
                workOrder.setCloudId(response.model);
                sLastAccessedWorkOrder = workOrder;
                mWorkOrderDao.update(workOrder);
            }

            return workOrder.getId();
        }
        // Null is returned only when the local insert reports failure.
        return null;
    }

    /**
     * Builds the create request from related entities. The site id comes from the loaded Site's
     * own cloud id, not from the stored CloudSiteId. A path takes precedence over a boundary, so
     * at most one of PathID and BoundaryID is set. ApplicationLogID is filled only when the log
     * already has a cloud id, which is why uploadWorkOrder saves the log remotely first.
     */
    protected ApiCreateWorkOrder createApiWorkOrderFrom(WorkOrder workOrder) {
        ApiCreateWorkOrder apiWorkOrder = new ApiCreateWorkOrder();
        apiWorkOrder.AssignedToUserID = workOrder.getCloudAssignedUserId();
        apiWorkOrder.DueDate = TimeHelper.getTimestamp(workOrder.getDueDate());
        apiWorkOrder.ProductID = workOrder.getProductId();
        apiWorkOrder.WorkOrderStatusID = workOrder.getStatus();
        if (workOrder.getSite() != null) {
            apiWorkOrder.SiteID = workOrder.getSite().getCloudId();
        }
        if (workOrder.getPathId() != null && workOrder.getPath() != null) {
            apiWorkOrder.PathID = workOrder.getPath().getCloudId();
        } else if (workOrder.getBoundaryId() != null && workOrder.getBoundary() != null) {
            apiWorkOrder.BoundaryID = workOrder.getBoundary().getCloudId();
        }

        apiWorkOrder.BoundaryTypeID = workOrder.getBoundaryTypeId();

        if (workOrder.getApplicationLog() != null) {
            apiWorkOrder.ApplicationLogID = workOrder.getApplicationLog().getCloudId();
        }

        return apiWorkOrder;
    }

    public boolean saveWorkOrderToDb(WorkOrder workOrder) {
        if (workOrder == null) {
            return false;
        }
        // The returned row id becomes the entity's primary key. The cache is updated before the id
        // check, so it holds the order even if the insert reported failure.
        long insertedRowId = mWorkOrderDao.insert(workOrder);
        sLastAccessedWorkOrder = workOrder;

        if (insertedRowId > -1) {
            workOrder.setId(insertedRowId);
            return true;
        }
        return false;
    }

    public WorkOrder completeWorkOrder(WorkOrder workOrder) {
        if(workOrder == null) {
            return null;
        }
        // The status change goes through updateWorkOrder, which also refreshes the device-modified
        // date and saves locally. Nothing is sent to the API here.
        workOrder.setStatus(COMPLETED_STATUS);
        workOrder = updateWorkOrder(workOrder);
        return workOrder;
    }

    public void saveInProgressWorkOrder(WorkOrder workOrder) {
        // Only save if it has not yet been saved.
        if (workOrder.getStatus() != IN_PROGRESS_STATUS) {
            if (workOrder.getStatus() == NOT_STARTED_STATUS) {
                workOrder.setStatus(IN_PROGRESS_STATUS);
                updateApplicationLog(workOrder);
            }
            sLastAccessedWorkOrder = workOrder;
            updateWorkOrder(workOrder);
        }
    }

    protected void updateApplicationLog(WorkOrder workOrder) {
        ApplicationLog log = workOrder.getApplicationLog();
        if (log == null) {
            return;
        }
        // The start time is set only on the first transition, so restarting an in-progress order
        // never moves it. log.update() needs the log to be attached to a DAO session.
        if (log.getStartTime() == null) {
            log.setStartTime(new Date());
            log.setModified(true);
            log.update();
        }
    }

    public WorkOrder updateWorkOrder(WorkOrder workOrder) {
        if (workOrder == null) {
            return null;
        }
        // Every local edit routed through here refreshes the modified date. Upload order depends
        // on that date, because getWorkOrdersThatHaventBeenUploaded sorts by it.
        workOrder.setDeviceModifiedDate(TimeHelper.getUtcCurrentDate());
        sLastAccessedWorkOrder = workOrder;
        mWorkOrderDao.update(workOrder);
        return workOrder;
    }

    /**
     * Pending uploads are rows with no cloud id that belong to the logged-in user, sorted
     * oldest-modified first so earlier edits are pushed first. getLoggedInUser() must not be null
     * when the query is built.
     */
    protected Query getWorkOrdersThatHaventBeenUploaded() {
        return mWorkOrderDao.queryBuilder()
                .where(WorkOrderDao.Properties.CloudId.isNull())
                .where(WorkOrderDao.Properties.AssignedUserId.eq(mUserService.getLoggedInUser().getId()))
                .orderAsc(WorkOrderDao.Properties.DeviceModifiedDate)
                .build();
    }

    public List<WorkOrder> getWorkOrdersThatNeedUploaded() {
        return getWorkOrdersThatHaventBeenUploaded().list();
    }

    /**
     * This has the same user filter and ordering as the pending query but keeps only rows that
     * already have a cloud id. Separate greenDAO where() calls are combined with AND.
     */
    protected Query getWorkOrdersThatHaveBeenUploaded() {
        QueryBuilder<WorkOrder> queryBuilder = mWorkOrderDao.queryBuilder();
        queryBuilder.where(WorkOrderDao.Properties.CloudId.isNotNull());
        queryBuilder.orderAsc(WorkOrderDao.Properties.DeviceModifiedDate);
        queryBuilder.where(WorkOrderDao.Properties.AssignedUserId.eq(mUserService.getLoggedInUser().getId()));
        return queryBuilder.build();
    }

    public List<WorkOrder> getLocalWorkOrdersThatExistInTheCloud() {
        return getWorkOrdersThatHaveBeenUploaded().list();
    }

    /**
     * Returns false for a null or empty list so callers can tell whether anything was written. All
     * rows are stamped with the current time and then updated in one transaction, so a failure
     * leaves none of them changed.
     */
    protected Boolean updateChangedWorkOrders(List<WorkOrder> changedWorkOrdersFromApi) {
        if (changedWorkOrdersFromApi == null || changedWorkOrdersFromApi.size() == 0) {
            return false;
        }

        for (WorkOrder workOrder : changedWorkOrdersFromApi) {
            workOrder.setDeviceModifiedDate(TimeHelper.getUtcCurrentDate());
        }
        mWorkOrderDao.updateInTx(changedWorkOrdersFromApi);
        return true;
    }

    protected Boolean insertNewWorkOrders(List<WorkOrder> workOrders) {
        if (workOrders == null || workOrders.isEmpty()) {
            return false;
        }

        for (WorkOrder workOrder : workOrders) {
            workOrder.setDeviceModifiedDate(TimeHelper.getUtcCurrentDate());
        }
        // Passing true tells greenDAO to write each generated primary key back into its entity.
        // After this call every inserted order has a local id usable by getWorkOrder.
        mWorkOrderDao.insertInTx(workOrders, true);
        return true;
    }

    public WorkOrder uploadWorkOrder(WorkOrder workOrder) {
        if (workOrder == null) {
            return null;
        }

        // The application log is pushed first so its cloud id exists before createApiWorkOrderFrom
        // copies it into ApplicationLogID. This call happens even when the order already has a
        // cloud id.
        ApplicationLog applicationLog = workOrder.getApplicationLog();
        mApplicationLogService.saveApplicationLogToRemote(applicationLog);

        // Both null and 0 count as not uploaded. An order that already has a cloud id is returned
        // unchanged with no create request. An API error returns null and leaves the local row
        // untouched, so the order stays pending.
        if (workOrder.getCloudId() == null || workOrder.getCloudId() == 0) {
            ApiCreateWorkOrder apiWorkOrder = createApiWorkOrderFrom(workOrder);
            ApiResponse<Long> response = mApiService.createWorkOrder(apiWorkOrder);
            if (response.error) {
                Log.e(TAG, response.errorMessage + "");
                return null;
            } else {
                workOrder.setCloudId(response.model);
                // Only an order that already has a local row is written back. A transient order
                // gets its cloud id in memory only.
                if (workOrder.getId() != null) {
                    workOrder.setApplicationLogCloudId(workOrder.getApplicationLog() != null ? workOrder.getApplicationLog().getCloudId() : null);
                    workOrder.update();
                }
            }
        }
        return workOrder;
    }

    /**
     * Converts an API response into a new, unsaved entity, so the caller must insert it. The local
     * assigned-user id is resolved by looking up the cloud user id, and only while someone is
     * logged in. SequenceNumber must be non-null because intValue() is called on it. Device dates
     * are set to now, while cloud dates are converted from the API timestamps.
     */
    public WorkOrder createWorkOrderFromApiWorkOrder(ApiGetWorkOrder apiWorkOrder) {
        // Set what we can from response.
        WorkOrder workOrder = new WorkOrder();
        workOrder.setEnabled(true);
        workOrder.setCloudId(apiWorkOrder.ID);
        workOrder.setCloudOrgId(apiWorkOrder.OrganizationID);
        workOrder.setCloudPathId(apiWorkOrder.PathID);
        workOrder.setCloudSiteId(apiWorkOrder.SiteID);
        workOrder.setCloudBoundaryId(apiWorkOrder.BoundaryID);
        workOrder.setCloudBoundaryTypeId(apiWorkOrder.BoundaryTypeID);
        if (mUserService.getLoggedInUser() != null) workOrder.setAssignedUserId(mUserService.getUserByCloudId(apiWorkOrder.AssignedToUserID).getId());
        workOrder.setStatus(apiWorkOrder.WorkOrderStatusID);
        workOrder.setCloudAssignedUserId(apiWorkOrder.AssignedToUserID);
        workOrder.setDetailJson(apiWorkOrder.DetailJson);
        workOrder.setProductId(apiWorkOrder.ProductID);
        workOrder.setNotes(apiWorkOrder.Notes);
        workOrder.setSequenceNumber(apiWorkOrder.SequenceNumber.intValue());
        workOrder.setDueDate(TimeHelper.getUTCDateFromTimestamp(apiWorkOrder.DueDate));
        workOrder.setCloudCreatedDate(TimeHelper.getUTCDateFromTimestamp(apiWorkOrder.CreatedDate));
        workOrder.setCloudModifiedDate(TimeHelper.getUTCDateFromTimestamp(apiWorkOrder.ModifiedDate));
        workOrder.setDeviceCreatedDate(TimeHelper.getUtcCurrentDate());
        workOrder.setDeviceModifiedDate(TimeHelper.getUtcCurrentDate());

        return workOrder;
    }

    protected boolean doesLocalWorkOrderExistByCloudId(Long id) {
        if (id == null) {
            return false;
        }
        // Disabled rows are ignored, so a disabled local copy reports false just as a missing one
        // does.
        long result = mWorkOrderDao.queryBuilder()
                .where(WorkOrderDao.Properties.Enabled.eq(true))
                .where(WorkOrderDao.Properties.CloudId.eq(id))
                .count();
        return result > 0;
    }


    public List<WorkOrder> getLocalWorkOrdersDueBeforeNow() {
        List<WorkOrder> workOrders = null;
        try {
            // Set date to beyond today.
            DateTime today = DateTime.now().withZone(DateTimeZone.UTC);
            Date nextTomorrow = today.plusDays(1).toDate();

            workOrders = mWorkOrderDao.queryBuilder()
                .where(WorkOrderDao.Properties.DueDate.le(nextTomorrow.getTime()))
                .where(WorkOrderDao.Properties.AssignedUserId.eq(mUserService.getLoggedInUser().getId()))
                .orderAsc(WorkOrderDao.Properties.DueDate)
                .list();
        } catch (DaoException ex) {
            Log.e(TAG, "There was a problem retrieving local work orders", ex);
            // On a query error the method returns null, not an empty list, so callers must check
            // for null.
            workOrders = null;
        }
        return workOrders;
    }

    /**
     * Both counts are limited to the logged-in user. Passing two conditions to a single where()
     * call, as the not-started count does, ANDs them the same way as chaining two where() calls.
     */
    protected long getWorkOrderInProgressCount() {
        QueryBuilder<WorkOrder> queryBuilder = mWorkOrderDao.queryBuilder();
        queryBuilder.where(WorkOrderDao.Properties.Status.eq(IN_PROGRESS_STATUS))
                .where(WorkOrderDao.Properties.AssignedUserId.eq(mUserService.getLoggedInUser().getId()));
        return queryBuilder.count();
    }

    protected long getWorkOrderNotStartedCount() {
        QueryBuilder<WorkOrder> queryBuilder = mWorkOrderDao.queryBuilder();
        queryBuilder.where(WorkOrderDao.Properties.Status.eq(NOT_STARTED_STATUS),
                WorkOrderDao.Properties.AssignedUserId.eq(mUserService.getLoggedInUser().getId()));
        return queryBuilder.count();
    }

    /*
   * This method will obtain the User's percentage complete of their current assigned work orders.
   * The percent complete will take into account each path distance and the result of its automatically
   * recorded replay distance. The final value is rounded to two decimals; any value of 100 or more
   * is reported as 100.
   */
    protected double getUsersCompleteWorkOrderPercentage() {
        double remainingMeters = 0;
        double completedMeters = 0;

        // Only orders that are not completed and are due within the next day count. Orders without
        // a path are skipped entirely, and a path type that is neither smart nor recorded adds
        // zero distance.
        List<WorkOrder> workOrderList = getLocalWorkOrdersDueBeforeNow();
        if (workOrderList != null && workOrderList.size() > 0) {
            //For each path, calculate path distance
            for (WorkOrder workOrder: workOrderList) {
                if(workOrder.getStatus() == COMPLETED_STATUS) {
                    continue;
                }
                Path path = workOrder.getPath();
                Replay replay = mReplayService.getWorkOrderReplay(workOrder);

                if(path == null) {
                    Log.w(TAG, "Null path encountered for work order" + workOrder.getId());
                    continue;
                }

                boolean isSmartGuideType = (path.getPathTypeId() == PathService.PATH_TYPE_SMART);
                boolean isManualGpsType = (path.getPathTypeId() == PathService.PATH_TYPE_RECORDED);

                double pathDistance = 0;
                if (isSmartGuideType) {
                    pathDistance = mPathService.getSmartGuideDetails(path).pathDistanceInMeters;
                } else if (isManualGpsType) {
                    pathDistance = mPathService.getRecordedPathDetails(path).pathDistanceInMeters;
                } else {
                    Log.e(TAG, "Invalid path type encountered for work order " + workOrder.getId());
                }

                // The path distance is added before the replay check, so an order with no replay
                // still raises the total but adds nothing completed.
                remainingMeters += pathDistance;

                if(replay == null){
                    Log.w(TAG, "Null replay encountered for work order" + workOrder.getId());
                    continue;
                }

                if(workOrder.getStatus() == IN_PROGRESS_STATUS) {
                    // Only in-progress orders add travelled distance, so a not-started order
                    // counts fully as remaining. For example, one 1000 m in-progress path with 250
                    // m travelled plus one 1000 m not-started path gives 250 / 2000 = 0.13 after
                    // rounding to two decimals.
                    completedMeters += mReplayService.getAutoSteerResultsFromReplay(replay).mActualDistanceTravelled;
                }
            }
        }
        if (remainingMeters == 0) {
            // With no open distance at all, including an empty list or a null result from the due
            // query, the method returns 1.0 instead of dividing by zero.
            return 1.0;
        }
        double percentComplete = completedMeters / remainingMeters;
        percentComplete = RoundHelper.roundToTwoDecimals(percentComplete);

        return percentComplete >= 100 ? 100 : percentComplete;
    }

    /**
     * Averages the replay completion of open orders due within the next day. Each not-completed
     * order counts toward the divisor, but only in-progress orders with a replay add to the sum.
     */
    protected double getUsersQuickWorkOrderPercentage() {
        double sumOfReplayPercentage = 0;
        int workOrderCount = 0;
        List<WorkOrder> workOrdersDueBeforeNow = getLocalWorkOrdersDueBeforeNow();
        if (workOrdersDueBeforeNow != null && workOrdersDueBeforeNow.size() > 0) {
            for (WorkOrder workOrder : workOrdersDueBeforeNow) {
                if(workOrder.getStatus() == COMPLETED_STATUS) {
                    continue;
                }
                workOrderCount++;
                if(workOrder.getStatus() == IN_PROGRESS_STATUS) {
                    Replay replay = mReplayService.getWorkOrderReplay(workOrder);
                    if (replay != null) {
                        double replayPercent = replay.getPercentComplete();
                        sumOfReplayPercentage += replayPercent;
                    }
                }
            }
        }

        // With no open orders the result is 100.0. For example, two open orders where one
        // in-progress replay reports 50 gives 50 / (2 * 100.0) = 0.25.
        double percentComplete = 100.0;
        if(workOrderCount > 0) {
            percentComplete = sumOfReplayPercentage / (workOrderCount * 100.0);
            percentComplete = RoundHelper.roundToTwoDecimals(percentComplete);
            percentComplete = percentComplete >= 100 ? 100 : percentComplete;
        }

        return percentComplete;
    }

    public Boolean updateWorkOrderStatus(long workOrderId, int status) {
        // The id passed in is a cloud id. It is used both to find the local row and as the id sent
        // to the status endpoint.
        WorkOrder workOrder = getLocalWorkOrderByCloudId(workOrderId);

        // A smart apply work order needs to have its application log in the cloud before it can
        // be completed. The work order can have no application log and still be completed.
        if (status == WorkOrderService.COMPLETED_STATUS && workOrder.getProductId() == ProductType.SMART_APPLY.getNumericValue()) {
            // For a smart apply order that is being completed, the application log is synced and
            // linked first. If that fails, nothing is sent and false is returned.
            boolean success = updateWorkOrderWithApplicationLog(workOrder);
            if(!success) return false;
        }

        ApiResponse<Long> response = mApiService.createWorkOrderStatus(workOrderId, status);
        if (!response.error) {
            Log.e(TAG, "getLocalWorkOrderByCloudId -" + workOrderId + ": " + workOrder);
            // The local status changes only after the API accepts it, so a failed call leaves the
            // device and the server agreeing on the old status.
            workOrder.setStatus(status);
            workOrder = updateWorkOrder(workOrder);
        }

        return !response.error;
    }

    /**
     * Returns a new unsaved entity built from the API, or null when the response is missing or
     * marked as an error.
     */
    public WorkOrder getWorkOrderFromCloud(Long workOrderId) {
        WorkOrder workOrder = null;
        ApiResponse<ApiGetWorkOrder> response = mApiService.getWorkOrderById(workOrderId);
        if (response != null && !response.error) {
            workOrder = createWorkOrderFromApiWorkOrder(response.model);
        } else {
            Log.w(TAG, "Unable to retrieve work order with id" + workOrderId);
            return null;
        }
        return workOrder;
    }

    /**
     * Overwrites the cloud-sourced fields of an existing order in memory only, so the caller must
     * persist it. Cloud id, organization, assigned user and device-created date are left
     * unchanged, so local links survive a refresh.
     */
    public WorkOrder updateWorkOrderWithApi(WorkOrder workOrder, ApiGetWorkOrder apiWO) {
        workOrder.setStatus(apiWO.WorkOrderStatusID);
        workOrder.setProductId(apiWO.ProductID);
        workOrder.setDetailJson(apiWO.DetailJson);
        workOrder.setSequenceNumber(apiWO.SequenceNumber.intValue());
        workOrder.setCloudPathId(apiWO.PathID);
        workOrder.setCloudBoundaryId(apiWO.BoundaryID);
        workOrder.setCloudBoundaryTypeId(apiWO.BoundaryTypeID);
        workOrder.setCloudSiteId(apiWO.SiteID);
        workOrder.setNotes(apiWO.Notes);
        workOrder.setDueDate(TimeHelper.getUTCDateFromTimestamp(apiWO.DueDate));
        workOrder.setCloudCreatedDate(TimeHelper.getUTCDateFromTimestamp(apiWO.CreatedDate));
        workOrder.setCloudModifiedDate(TimeHelper.getUTCDateFromTimestamp(apiWO.ModifiedDate));
        workOrder.setDeviceModifiedDate(TimeHelper.getCalendarUTC().getTime());
        return workOrder;
    }

    public void updateWorkOrdersForUploadedPaths(List<Path> allLocalPaths) {

        if(allLocalPaths != null) {
            for (Path path : allLocalPaths) {
                // Orders are matched by the path's local id, so they are found even before they
                // have a cloud path id.
                List<WorkOrder> workOrders = getWorkOrderForPath(path.getId());
                uploadWorkOrders(workOrders, path);
            }
        }
    }

    void uploadWorkOrders(List<WorkOrder> workOrders, Path path) {
        if (workOrders != null) {
            for (WorkOrder workOrder : workOrders) {
                // The path's cloud site and path ids are copied and saved before the upload, so
                // they are kept even if the create request fails.
                workOrder.setCloudSiteId(path.getCloudSiteId());
                workOrder.setCloudPathId(path.getCloudId());
                mWorkOrderDao.update(workOrder);

                uploadWorkOrder(workOrder);

                // A replay is synced only after the order has a cloud id, since the replay upload
                // is tied to that order.
                if (workOrder.getCloudId() != null) {
                    Replay replay = mReplayService.getWorkOrderReplay(workOrder);
                    mReplayService.updateReplay(workOrder, replay);
                }
            }
        }
    }

    List<WorkOrder> getWorkOrderForPath(Long pathId) {
        QueryBuilder<WorkOrder> workOrderQueryBuilder = mWorkOrderDao.queryBuilder();
        workOrderQueryBuilder.where(WorkOrderDao.Properties.PathId.eq(pathId));
        return workOrderQueryBuilder.list();
    }

    /**
     * Reports whether a related site, path or boundary still lacks a cloud id, meaning the order
     * cannot be uploaded yet. Any exception thrown while walking the relations is logged and
     * treated as false.
     */
    public boolean checkIfSyncSiteDetailsNeeded(WorkOrder workOrder) {
        if (workOrder == null) {
            return false;
        }
        try {
            // A cloud id of null or 0 both mean the related row has not been uploaded.
            if (workOrder.getSiteId() > 0
                    && workOrder.getSite() != null
                    && (workOrder.getSite().getCloudId() == null ||
                    workOrder.getSite().getCloudId() != null && workOrder.getSite().getCloudId() == 0)) {
                return true;
            }

            if (workOrder.getPathId() != null
                    && workOrder.getPath() != null
                    && (workOrder.getPath().getCloudId() == null ||
                    workOrder.getPath().getCloudId() != null && workOrder.getPath().getCloudId() == 0)) {
                return true;
            }

            // With a boundary type set, the order needs a sync if any boundary of the matching
            // cloud type has no cloud id. Boundaries come from the loaded site when there is one,
            // otherwise from BoundaryService by site, type and the user's org.
            if (workOrder.getBoundaryTypeId() != null && workOrder.getBoundaryType() != null) {
                List<Boundary> boundaries;
                if (workOrder.getSite() != null) {
                    boundaries = workOrder.getSite().getBoundaries();
                } else {
                    boundaries = mBoundaryService.getBoundariesByType(workOrder.getSiteId(),
                            workOrder.getBoundaryTypeId(),
                            workOrder.getUser().getOrgId());
                }

                for (Boundary boundary : boundaries) {
                    if (boundary.getBoundaryType() != null
                            && workOrder.getCloudBoundaryTypeId() != null
                            && boundary.getBoundaryType().getCloudId() == workOrder.getCloudBoundaryTypeId()
                            && boundary.getCloudId() == null) {
                        return true;
                    }
                }
            } else if (workOrder.getBoundaryId() != null && workOrder.getBoundary() != null) {
                // Without a boundary type, a single linked boundary is checked, where null or 0
                // again means not uploaded.
                return workOrder.getBoundary().getCloudId() == null || workOrder.getBoundary().getCloudId() == 0;
            }
        } catch (Exception ex) {
            Log.e(TAG, "checkIfSyncSiteDetailsNeeded() -" + ex);
        }
        return false;
    }

    /**
     * Builds an unsaved smart apply order that is not started. The local assigned-user id is set
     * only when the organization user is the logged-in user. An order assigned to someone else has
     * no AssignedUserId, so the logged-in-user queries in this class never return it.
     */
    public WorkOrder createWorkOrder(Site site, BoundaryType boundaryType, OrganizationUsers orgUser, Date dueDate) {
        WorkOrder workOrder = new WorkOrder();

        if (site != null) {
            workOrder.setSiteId(site.getId());
            workOrder.setSite(site);
            workOrder.setCloudSiteId(site.getCloudId());
        }
        if (boundaryType != null) {
            workOrder.setCloudBoundaryTypeId(boundaryType.getCloudId());
            workOrder.setBoundaryTypeId(boundaryType.getId());
            workOrder.setBoundaryType(boundaryType);
        }
        workOrder.setDueDate(dueDate);
        workOrder.setCloudAssignedUserId(orgUser.getCloudId());
        workOrder.setCloudOrgId(orgUser.getCloudOrgId());
        workOrder.setStatus(NOT_STARTED_STATUS);
        workOrder.setProductId(ProductType.SMART_APPLY.getNumericValue());
        workOrder.setEnabled(true);
        User user = mUserService.getLoggedInUser();
        workOrder.setUser(user);
        if (user.getCloudId().equals(orgUser.getCloudId())) {
            workOrder.setAssignedUserId(user.getId());
        }
        return workOrder;
    }

    public void updateBoundaryBuffer(WorkOrder workOrder, double distance, String units) {
        // Saves through the entity's own update(), so the order must already be attached to a DAO
        // session.
        workOrder.setBoundaryBuffer(distance);
        workOrder.setBoundaryBufferUnit(units);
        workOrder.update();
    }

    public WorkOrder createWorkOrderWithMultipleSites(List<Site> sites, BoundaryType boundaryType, OrganizationUsers orgUser, Date dueDate) {
        // Builds the order with no site attached, so only the boundary type, assignee and due date
        // come from the arguments.
        return createWorkOrder(null, boundaryType, orgUser, dueDate);
    }

    public String getWorkOrderDescription(WorkOrder workOrder) {
        // A specific boundary's name is preferred over the boundary type's description. An empty
        // string is returned when neither is linked.
        if (workOrder.getBoundaryId() != null) {
            return workOrder.getBoundary().getName();
        }
        if (workOrder.getBoundaryType() != null) {
            return workOrder.getBoundaryType().getDescription();
        }
        return "";
    }

    public void clearOlderAppData() {
        // Orders created on the device 180 or more days ago are purged. For each one, the replay
        // file is deleted, then the replay row, and then the order row.
        List<WorkOrder> workOrders = getWorkOrdersOlderThanDate(180);
        if (workOrders != null && workOrders.size() > 0) {
            int i = 0;
            for (WorkOrder workOrder : workOrders) {
                Replay replay = mReplayService.getWorkOrderReplay(workOrder);
                if (replay != null) {
                    File replayFile = mReplayService.getReplayFile(replay);
                    deleteFile(replayFile);
                    replay.delete();
                }
                workOrder.delete();
                i++;
            }

            Log.e(TAG, "Deleted " + i + " old work order data");
        }
    }

    /**
     * Moves the first stored order's created date back 180 days, which is exactly the cutoff that
     * clearOlderAppData uses.
     */
    private void callDummyToExpireWorkOrder() {
        List<WorkOrder> workOrders = mWorkOrderDao.queryBuilder().list();
        if (workOrders != null && workOrders.size() > 0) {
            WorkOrder workOrder = workOrders.get(0);
            Log.e(TAG, "WorkOrderExpired -" + workOrder.getId());
            DateTime oldDate = DateTime.now().withZone(DateTimeZone.UTC).minusDays(180);
            workOrder.setDeviceCreatedDate(oldDate.toDate());
            workOrder.update();
        }

    }

    public Observable deleteApiWorkOrder(WorkOrder deleteWorkOrder) {
        // The work runs only when the Observable is subscribed. An order with a cloud id is
        // deleted remotely first. An API error is emitted as an error, and the local copy is kept
        // in that case. An order never uploaded is deleted locally only. On success the deleted
        // order is emitted.
        return Observable.fromCallable(() -> {
            if (deleteWorkOrder.getCloudId() != null && deleteWorkOrder.getCloudId() > 0) {
                ApiResponse<Void> response = mApiService.deleteWorkOrder(deleteWorkOrder.getCloudId());
                if (response.error) {
                    throw new Exception("error");
                }

                deleteLocalWorkOrder(deleteWorkOrder);
            } else {
                deleteLocalWorkOrder(deleteWorkOrder);
            }
            return deleteWorkOrder;
        });
    }

    public void deleteLocalWorkOrder(WorkOrder deleteWorkOrder) {
        // Replays are looked up by the order's local id. Their files are removed before their
        // rows, so no file is left without a row pointing to it.
        List<Replay> replays = mReplayService.getAllReplaysForWorkOrder(deleteWorkOrder.getId());
        for (Replay replay : replays) {
            if (replay != null) {
                File localReplayFile = mReplayService.getReplayFile(replay);
                deleteFile(localReplayFile);
                replay.delete();
            }
        }
        deleteWorkOrder.delete();
    }

    public void deleteFile(File file) {
        if (file != null && file.exists()) {
            file.delete();
            // After the file is removed, its folder is removed too when that leaves the folder
            // empty.
            if (file.getParentFile().list().length == 0) {
                file.getParentFile().delete();
            }
        }
    }

    protected List<WorkOrder> getWorkOrdersOlderThanDate(int dayNumber) {
        // The cutoff is now in UTC minus dayNumber days. For example, with 180 days, any order
        // whose device-created date is on or before that instant is returned, whatever its user or
        // status.
        DateTime today = DateTime.now().withZone(DateTimeZone.UTC);
        Date date = today.minusDays(dayNumber).toDate();
        QueryBuilder<WorkOrder> queryBuilder = mWorkOrderDao.queryBuilder();
        queryBuilder.where(WorkOrderDao.Properties.DeviceCreatedDate.le(date));
        return queryBuilder.list();
    }

    public void syncNewDataToServer() {
        List<WorkOrder> workOrders = getWorkOrdersThatNeedUploaded();
        for (WorkOrder workOrder : workOrders) {
            try {
                // Orders whose site, path or boundary is not in the cloud yet are skipped. They
                // keep a null cloud id and are retried on the next call. Each order has its own
                // try block, so one failure does not stop the rest.
                if (!checkIfSyncSiteDetailsNeeded(workOrder)) {
                    uploadWorkOrder(workOrder);
                    if (workOrder.getCloudId() != null) {
                        Replay replay = mReplayService.getWorkOrderReplay(workOrder);
                        mReplayService.updateReplay(workOrder, replay);
                    }
                }
            } catch (Exception ex) {
                Log.e(TAG, "ERROR AUTO SYNC WORK ORDER");
            }
        }

        // The second pass pushes any replay with new data, including replays of orders uploaded
        // earlier, with each replay isolated in its own try block.
        List<Replay> replaysThatHasNewData = mReplayService.getReplaysThatHasNewData();
        Log.i(TAG, "AUTO SYNC REPLAY SIZE: " + replaysThatHasNewData.size());
        for (Replay replay : replaysThatHasNewData) {
            try {
                mReplayService.updateReplay(replay.getWorkOrder(), replay);
            } catch (Exception ex) {
                Log.e(TAG, "ERROR AUTO SYNC REPLAY -" + replay.getCloudWorkOrderId());
            }
        }
    }

    public Completable saveApplicationLog(ApplicationLog applicationLog, WorkOrder mWorkOrder) {
        // The action runs only when the Completable is subscribed. The start time is stamped once,
        // the log is saved locally, and then it is synced and linked to the order in the cloud.
        return Completable.fromAction(() -> {
            if (applicationLog.getStartTime() == null) {
                applicationLog.setStartTime(new Date());
                applicationLog.setModified(true);
            }
            mApplicationLogService.saveApplicationLogToLocal(applicationLog, mWorkOrder);
            updateWorkOrderWithApplicationLog(mWorkOrder);
        });
    }

    /**
     * Returns true when there is no log or the order already points at the log's cloud id. It
     * returns false when the remote save gives no id or the API rejects the update.
     */
    protected boolean updateWorkOrderWithApplicationLog(WorkOrder mWorkOrder) {
        ApplicationLog appLog = mWorkOrder.getApplicationLog();
        if (appLog != null) {
            Long appLogCloudId = mApplicationLogService.saveApplicationLogToRemote(appLog);
            if (appLogCloudId != null) {
                Long existingAppLogId = mWorkOrder.getApplicationLogCloudId();
                // The order is updated remotely only when the log's cloud id differs from the
                // stored one. For example, a stored 7 and a returned 7 skip the call and return
                // true. The local link is saved only after the API accepts it.
                if (!appLogCloudId.equals(existingAppLogId)) {
                    HashMap<String, Object> workOrderParams = new HashMap<>();
                    workOrderParams.put("ApplicationLogID", appLogCloudId);

                    ApiResponse<Void> response = mApiService.updateWorkOrder(
                            mWorkOrder.getCloudId(),
                            workOrderParams);
                    if (!response.error) {
                        mWorkOrder.setApplicationLogCloudId(appLogCloudId);
                        mWorkOrder.update();
                    }
                    return !response.error;
                }
            } else {
                return false;
            }
        }
        return true;
    }

}
