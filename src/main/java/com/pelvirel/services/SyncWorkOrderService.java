package com.pelvirel.services;

import android.os.Bundle;
import android.util.Log;

import com.pelvirel.data.api.ApiService;
import com.pelvirel.data.api.models.ApiGetWorkOrder;
import com.pelvirel.data.api.models.ApiResponse;
import com.pelvirel.greendao.Boundary;
import com.pelvirel.greendao.BoundaryType;
import com.pelvirel.greendao.Obstacle;
import com.pelvirel.greendao.Path;
import com.pelvirel.greendao.Replay;
import com.pelvirel.greendao.Site;
import com.pelvirel.greendao.WorkOrder;
import com.pelvirel.path.models.ProductType;
import com.pelvirel.path.services.PathService;
import com.pelvirel.utilities.StringUtilities;

import java.io.File;
import java.util.List;

/**
 * This object provides functionality to handle incoming work order GCM messages as well as syncing work orders with the
 * cloud. GCM work order messages provide the MsgID (Add, Update, Delete) and work order ID. This service handles all
 * three message types.
 */
public class SyncWorkOrderService {
    protected ApiService mApiService;
    protected SiteService mSiteService;
    protected PathService mPathService;
    protected VehicleConfigurationService mVehicleService;
    protected WorkOrderService mWorkOrderService;
    protected BoundaryService mBoundaryService;
    protected ALGFileVerificationService mAlgFileService;
    protected KitService mKitService;
    protected ReplayService mReplayService;


    private static final String TAG = "SyncWorkOrder";

    public SyncWorkOrderService(ApiService apiService, SiteService siteService, PathService pathService,
                                VehicleConfigurationService vehicleService, WorkOrderService woService,
                                BoundaryService bndService, ALGFileVerificationService algFileService, KitService kitService, ReplayService replayService) {
        mApiService = apiService;
        mSiteService = siteService;
        mPathService = pathService;
        mVehicleService = vehicleService;
        mWorkOrderService = woService;
        mBoundaryService = bndService;
        mAlgFileService = algFileService;
        mKitService = kitService;
        mReplayService = replayService;
    }

    /**
     * This method handles incoming work order GCM messages.
     * @param data
     */
    public void handleWorkOrderSync(Bundle data) {
        try {
            Log.i(TAG, "Handling WO sync message");

            // Message IDs are 1 for add, 2 for update and 3 for delete. A missing key makes
            // parseInt or parseLong receive null, which throws NumberFormatException, so such
            // messages end up in the first catch below and are only logged.
            int msgId = Integer.parseInt(data.getString("MsgId"));
            long workOrderCloudId = Long.parseLong(data.getString("WorkOrderId"));
            WorkOrder localWorkOrder = mWorkOrderService.getLocalWorkOrderByCloudId(workOrderCloudId);

            switch (msgId) {
                case 1:
                    if (localWorkOrder == null) {
                        handleWorkOrderAddMessage(workOrderCloudId);
                    } else {
                        Log.w(TAG, "Work order already existed locally. Ignoring add message");
                    }

                    break;
                case 2:
                    if (localWorkOrder == null) {
                        // An update for a work order unknown on the device is turned into an add,
                        // so a missed add message does not lose the work order.
                        Log.i(TAG, "Work order did not exist locally. Ignoring update, adding instead");
                        handleWorkOrderAddMessage(workOrderCloudId);
                    } else {
                        handleWorkOrderUpdateMessage(workOrderCloudId, localWorkOrder);
                    }

                    break;
                case 3:
                    if (localWorkOrder != null) {
                        Log.i(TAG, "Work order exists locally, deleting work order id: " + workOrderCloudId);
                        handleWorkOrderDeleteMessage(localWorkOrder);
                    } else {
                        Log.w(TAG, "Ignoring delete message. Local work order does not exist: " + workOrderCloudId);
                    }

                    break;
                default:
                    Log.w(TAG, "Invalid Message ID passed: " + msgId);
                    Log.w(TAG, "Work order ID associated: " + workOrderCloudId);
                    break;
            }
        } catch (NumberFormatException e) {
            Log.w(TAG, "There was a problem while parsing message ID or work order id", e);
        } catch (Exception e) {
            Log.e(TAG, "There was a problem while processing the sync work order GCM message", e);
        }
    }

    /**
     * This method will add the new work order to the local DB if it does not already exist. If it dependencies do not
     * exist, then the work order will not be added at this time
     *
     * @param workOrderCloudId
     */
    protected boolean handleWorkOrderAddMessage(long workOrderCloudId) {
        WorkOrder workOrder = mWorkOrderService.getWorkOrderFromCloud(workOrderCloudId);

        if (workOrder == null) {
            Log.w(TAG, "Work order did not exist. Ignoring work order add request for id: " +  workOrderCloudId);
        } else {
            return verifyAndSaveNewWorkOrder(workOrder);
        }

        return false;
    }

    /**
     * TODO: WHY DON'T WE ADD WOS EVEN IF THEY ARE MISSING DEPENDENCIES?
     *
     * This method will attempt to save the new WO to local DB. If dependencies are not met, then we will sync with the cloud
     * and check again. If all dependencies are still not met then we will give up and not add the work order.
     * @param workOrder
     */
    protected boolean verifyAndSaveNewWorkOrder(WorkOrder workOrder) {
        if (dependenciesForWorkOrderExist(workOrder)) {
            mWorkOrderService.saveWorkOrderToDb(workOrder);
        } else {
            // Only a missing path or boundary makes the check fail. Syncing sites once and
            // checking again gives a single retry before giving up.
            mSiteService.syncSites();

            if (dependenciesForWorkOrderExist(workOrder)) {
                mWorkOrderService.saveWorkOrderToDb(workOrder);
            } else {
                Log.w(TAG, "Unable to resolve dependencies for Work Order " + workOrder.getCloudId());
                return true;
            }
        }
        return false;
    }


    /**
     * This method checks to make sure the dependencies for a work order exist locally. This includes the Path ID or
     * the Site ID with a given work order. After checking if the dependencies exist or not it will return the boolean
     * result.
     *
     * @param workOrder
     * @return true if dependencies exist or false otherwise
     */
    protected boolean dependenciesForWorkOrderExist(WorkOrder workOrder) {
        /* A work order without a cloud path ID is only accepted for Smart Apply. If not, stop processing */
        if (workOrder.getCloudPathId() == null && workOrder.getProductId() != ProductType.SMART_APPLY.getNumericValue()) {
            return false;
        }

        // A positive cloud path ID takes precedence over a boundary ID. A path ID of zero or less
        // counts as absent and falls through to the boundary check. A Smart Apply order with a
        // null path ID also reaches this point, because the check above lets it through.
        if (workOrder.getCloudPathId() != null && workOrder.getCloudPathId() > 0) {
            /* There is a cloud path ID specified. Try to get the equivalent local ID. If there is no local
                path with the cloud ID then it does not exist locally and we can stop processing. */
            Path path = mPathService.getPathFromCloudId(workOrder.getCloudPathId());
            if (path == null) {
                return false;
            } else {
                /* Else the path exists locally and we can set the local path ID to the work order and the
                   local site ID to the work order */
                workOrder.setPathId(path.getId());
                workOrder.setSiteId(path.getSiteId());
            }
        } else if (workOrder.getCloudBoundaryId() != null && workOrder.getCloudBoundaryId() > 0) {
            /* There is a cloud boundary ID specified. Try to get the equivalent local ID. If there is no local
                boundary with the cloud ID then it does not exist locally and we can stop processing. */
            Boundary boundary = mBoundaryService.getBoundaryFromCloudId(workOrder.getCloudBoundaryId());
            if (boundary == null) {
                return false;
            } else {
                /* Else the boundary exists locally and we can set the local boundary ID to the work order and the
                   local site ID to the work order */
                workOrder.setBoundaryId(boundary.getId());
                workOrder.setSiteId(boundary.getSiteId());
            }
        } else {
            /* There is no cloud Path/Boundary ID associated with the work order, so resolve the site only */
            Long siteId = mSiteService.getLocalIdFromCloudId(workOrder.getCloudSiteId());

            // An unresolved or zero site ID is not a failure. The site ID is left unset and the
            // method still returns true.
            if (siteId != null && siteId != 0) {
                workOrder.setSiteId(siteId);
            }
        }

        /* Determine boundary type ID if cloud ID is valid */
        if (workOrder.getCloudBoundaryTypeId() != null && workOrder.getCloudBoundaryTypeId() > 0) {
            // The boundary type is optional. If the cloud ID is not found locally, the boundary
            // type ID stays as it was and the work order is still accepted.
            BoundaryType boundaryType = mBoundaryService.getBoundaryTypeFromCloudId(workOrder.getCloudBoundaryTypeId());

            if (boundaryType != null) {
                workOrder.setBoundaryTypeId(boundaryType.getId());
            }
        }

        // Reaching this point means the path or boundary, when one was given, was found locally
        // and its local IDs were copied onto the work order.
        return true;
    }

    /**
     * Handles updating a work order via a GCM message request. Gets the work order from the cloud and updates it in the
     * local DB.
     *
     * @param workOrderCloudId
     * @param localWorkOrder
     */
    protected boolean handleWorkOrderUpdateMessage(long workOrderCloudId, WorkOrder localWorkOrder) {
        WorkOrder workOrder = mWorkOrderService.getWorkOrderFromCloud(workOrderCloudId);

        if (workOrder == null) {
            Log.w(TAG, "Work order did not exist. Ignoring work order add request for id: " +  workOrderCloudId);
        } else {
            // The local row ID is copied onto the cloud copy so the update overwrites the existing
            // record instead of inserting a new one.
            workOrder.setId(localWorkOrder.getId());
            return verifyAndUpdateWorkOrder(workOrder);
        }

        return false;
    }

    /**
     * This method will verify the work order dependencies exist, then updates the work order. It will update the work order
     * regardless of WO status.
     *
     * @param workOrder
     */
    protected boolean verifyAndUpdateWorkOrder(WorkOrder workOrder) {
        if (dependenciesForWorkOrderExist(workOrder)) {
            mWorkOrderService.updateWorkOrder(workOrder);
            return true;
        } else {
            // Same single-retry rule as for new work orders: one site sync, then one more
            // dependency check.
            mSiteService.syncSites();

            if (dependenciesForWorkOrderExist(workOrder)) {
                mWorkOrderService.updateWorkOrder(workOrder);
                return true;
            } else {
                Log.w(TAG, "Unable to resolve dependencies for Work Order " + workOrder.getCloudId());
                return false;
            }
        }
    }

    /**
     * Returns true if the work order status has started. Other wise returns false if status is pending
     */
    protected boolean hasWorkOrderStarted(WorkOrder workOrder) {
        // Only status 1 (pending) counts as not started. Every other status value is treated as
        // started.
        return workOrder.getStatus() != WorkOrderService.NOT_STARTED_STATUS;
    }

    /**
     * This method deletes a work order via a GCM message request, along with its replays.
     *
     * @param workOrder
     */
    protected boolean handleWorkOrderDeleteMessage(WorkOrder workOrder) {
        if (workOrder == null) {
            return false;
        }

        verifyAndDeleteWorkOrder(workOrder);
        return true;
    }


    /**
     * This method will delete the given work order and any replays associated with it.
     *
     * @param workOrder
     */
    protected void verifyAndDeleteWorkOrder(WorkOrder workOrder) {
        
        // Replays are deleted before the work order itself, so none remain pointing at a deleted
        // work order.
        List<Replay> replaysForWorkOrder = mReplayService.getAllReplaysForWorkOrder(workOrder.getId());
        
        // Ensure any replays for the work order are also deleted
        if(replaysForWorkOrder != null) {
            for(Replay r : replaysForWorkOrder) {
                Log.i(TAG, "Delete replay for work order with ID: " + workOrder.getCloudId());
                r.delete();
            }
        }
        
        Log.i(TAG, "Delete work order with ID: " + workOrder.getCloudId());
        workOrder.delete();
    }

    /**
     * This method will sync all work orders within the given date range with the server.
     *
     * @param workOrderMaxDate the end date of the range (most recent)
     * @param workOrderMinDate the start date of the range (oldest)
     * @return true if the sync completed, false otherwise
     */
    public boolean syncWorkOrders(String workOrderMaxDate, String workOrderMinDate) {
        try {
            // First, sync all sites
            if (!mSiteService.syncSites()) {
                return false;
            }
            
            // Also, ensure all alg files exist
            verifyALGFiles();

            // Next, get new work orders and map them to local records
            ApiResponse apiResponse = mApiService.getWorkOrdersByDateRange(workOrderMinDate, workOrderMaxDate);

            // Handle errors
            if(apiResponse == null) {
                Log.e(TAG, "There was a problem syncing work orders: no response");
                return false;
            }
            if(apiResponse.error) {
                Log.e(TAG, "There was a problem syncing work orders: " + apiResponse.errorMessage);
                return false;
            }

            // Sync List of work orders
            List<WorkOrder> localWorkOrders = mWorkOrderService.getLocalWorkOrdersThatExistInTheCloud();
            List<WorkOrder> workOrdersToBeUploaded;
            WorkOrder foundLocalWorkOrder;

            if (apiResponse != null) {
                // The model is assumed to be a list of ApiGetWorkOrder. Any other type throws
                // ClassCastException, which is caught below so the sync returns false.
                for (ApiGetWorkOrder workOrder : (List<ApiGetWorkOrder>)apiResponse.model) {
                    foundLocalWorkOrder = findLocalWorkOrder(localWorkOrders, workOrder);

                    // If the work order does not exist locally, then create new
                    if (foundLocalWorkOrder == null) {
                        foundLocalWorkOrder = mWorkOrderService.createWorkOrderFromApiWorkOrder(workOrder);
                        verifyAndSaveNewWorkOrder(foundLocalWorkOrder);
                    } else {
                        // Remove from the list of local WO's that exist in the cloud
                        // Anything left in this list at the end will need to be deleted
                        localWorkOrders.remove(foundLocalWorkOrder);

                        // Started work orders are never overwritten with cloud data during a bulk
                        // sync. A GCM update message, by contrast, updates regardless of status.
                        if(this.hasWorkOrderStarted(foundLocalWorkOrder)) {
                            continue;
                        }

                        foundLocalWorkOrder = mWorkOrderService.updateWorkOrderWithApi(foundLocalWorkOrder, workOrder);
                        verifyAndUpdateWorkOrder(foundLocalWorkOrder);
                    }
                }
            }

            // Work orders that need to be uploaded to the web app
            workOrdersToBeUploaded = mWorkOrderService.getWorkOrdersThatNeedUploaded();

            // Delete any local records that were not included in the current list
            deleteRemainingWorkOrders(localWorkOrders);

            // Upload work orders that were not included in this sync operation
            uploadNewWorkOrders(workOrdersToBeUploaded);

            return true;
        } catch (Exception e) {
            Log.w(TAG, "There was an exception syncing work orders: ", e);
            return false;
        }
    }

    /**
     * Uploads the list of locally created work orders that exist
     * @param newWorkOrders
     */
    protected void uploadNewWorkOrders(List<WorkOrder> newWorkOrders) {
        // If there are local work orders that have not been uploaded yet, upload them
        WorkOrder workOrder;

        if (newWorkOrders != null) {
            Log.e(TAG, "uploadNewWorkOrders: uploading new work orders");
            for(int i = 0; i < newWorkOrders.size(); i++) {
                workOrder = newWorkOrders.get(i);
                mWorkOrderService.uploadWorkOrder(workOrder);

                // A replay is updated only when the upload produced a cloud ID for the work order.
                if(workOrder.getCloudId() != null) {
                    Replay replay = mReplayService.getWorkOrderReplay(workOrder);
                    mReplayService.updateReplay(workOrder, replay);

                }
            }
        }
    }

    /**
     * Deletes the work order from the local cache
     * @param remainingWorkOrders
     */
    protected void deleteRemainingWorkOrders(List<WorkOrder> remainingWorkOrders) {
        for (WorkOrder workOrder : remainingWorkOrders) {
            // When there is no work order service, the remaining work orders are left in place.
            if (mWorkOrderService != null) {
                mWorkOrderService.deleteLocalWorkOrder(workOrder);
            }
        }
    }

    /**
     * This method will search for the local work order that is tied to the given
     * work order
     * @param localWorkOrders
     * @param workOrder
     * @return the matching local work order, or null if none matches
     */
    protected WorkOrder findLocalWorkOrder(List<WorkOrder> localWorkOrders, ApiGetWorkOrder workOrder) {
        for (WorkOrder localWo : localWorkOrders) {
            // Matching is by cloud ID only, and the first match wins. Local work orders without a
            // cloud ID never match.
            if (localWo.getCloudId() != null && localWo.getCloudId().equals(workOrder.ID)) {
                return localWo;
            }
        }

        return null;
    }

    /**
     * This method manually verifies the ALG files associated with this site (on a site/path/boundary child level)
     * and retries the download of any file that is invalid or missing
     */
    protected void verifyALGFiles() {
        // Get all enabled Paths
        Log.i(TAG, "Verifying ALG Files");
        // Null is passed through to getEnabledPaths unchanged.
        List<Path> validPaths = mPathService.getEnabledPaths(null);
        File algFile;

        if (validPaths != null && validPaths.size() != 0) {
            // Verify each valid path
            for(Path p : validPaths) {
                // Entries with no file path or no download ID have nothing to verify and are
                // skipped.
                if(StringUtilities.isNullOrEmpty(p.getPathFile()) || p.getFiledDownloadId() == null) {

                    Log.i(TAG, "Skipping ALG verification check, local path had no associated file: " + p.getId());
                } else {
                    algFile = new File(p.getPathFile());
                    boolean isFileDownloadValid = mAlgFileService.verifyALGFileWasDownloaded(p.getPathFile(), p.getFiledDownloadId());
                    boolean fileExistsOnDevice = algFile.exists();

                    // A retry is triggered when the download record is invalid or the file is
                    // missing from the device, even if the other check passes.
                    if (!isFileDownloadValid || !fileExistsOnDevice) {
                        Log.i(TAG, "Invalid ALG file found for Path: " + p.getCloudId());

                        // Need to clear the filed download id for this item incase a duplicate request already exists in the download list
                        // If the filename still exists then a duplicate will not be created. If the filename does not exist, then a
                        // duplicate file download request can be created. Even though the file will have a different name.
                        if(!fileExistsOnDevice) {
                            p.setFiledDownloadId(null);
                        }

                        // Retry downloading the file
                        mPathService.retryPathALGFileDownload(p);
                    }
                }
            }
        }

        // Ensure ALG files exist for the boundaries and obstacles of all active sites
        for(Site s : mSiteService.getAllActiveSites()) {
            // Boundaries are checked only for active sites, and only if the boundary is enabled.
            for(Boundary b : s.getBoundaries()) {
                if(b.getEnabled()) {
                    if(StringUtilities.isNullOrEmpty(b.getPathFile()) || b.getFiledDownloadId() == null) {
                        Log.i(TAG, "Skipping ALG verification check, local path had no associated file: " + b.getId());
                    } else {
                        algFile = new File(b.getPathFile());
                        boolean isFileDownloadValid = mAlgFileService.verifyALGFileWasDownloaded(b.getPathFile(), b.getFiledDownloadId());
                        boolean fileExistsOnDevice = algFile.exists();

                        if(!isFileDownloadValid || !fileExistsOnDevice) {
                            Log.i(TAG, "Invalid ALG file found for Boundary: " + b.getCloudId());

                            // Need to clear the filed download id for this item incase a duplicate request already exists in the download list
                            // If the filename still exists then a duplicate will not be created. If the filename does not exist, then a
                            // duplicate file download request can be created. Even though the file will have a different name.
                            if(!fileExistsOnDevice) {
                                b.setFiledDownloadId(null);
                            }

                            // Retry downloading the file
                            mBoundaryService.retryBoundaryALGFileDownload(b);
                        }

                        // Obstacles are checked only for boundaries that themselves have a file
                        // path and a download ID.
                        for(Obstacle obstacle : b.getObstacles()) {
                            if(obstacle.getEnabled()) {
                                if(StringUtilities.isNullOrEmpty(obstacle.getPathFile()) || obstacle.getFiledDownloadId() == null) {
                                    // An obstacle without a file path or download ID is skipped
                                    // without logging.
                                    continue;
                                }

                                isFileDownloadValid = mAlgFileService.verifyALGFileWasDownloaded(obstacle.getPathFile(), obstacle.getFiledDownloadId());
                                fileExistsOnDevice = new File(obstacle.getPathFile()).exists();

                                if(!isFileDownloadValid || !fileExistsOnDevice) {
                                    // Need to clear the filed download id for this item incase a duplicate request already exists in the download list
                                    // If the filename still exists then a duplicate will not be created. If the filename does not exist, then a
                                    // duplicate file download request can be created. Even though the file will have a different name.
                                    if(!fileExistsOnDevice) {
                                        obstacle.setFiledDownloadId(null);
                                    }

                                    // Retry downloading the file
                                    mBoundaryService.mObstacleService.retryObstacleALGFileDownload(obstacle);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
