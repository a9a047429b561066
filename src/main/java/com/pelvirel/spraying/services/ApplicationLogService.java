/*
 * Stores spray application logs in the local database and uploads them to the server, linking each
 * log to a work order. saveApplicationLogToLocal inserts or updates a log and records its id on
 * the work order. saveApplicationLogToRemote needs that local id, so a log must be saved locally
 * before it can be synced. createApiApplicationLog builds the upload model, including chemicals
 * parsed from stored JSON. deleteApplicationLog removes a log only when at most one work order
 * refers to it.
 */
package com.pelvirel.spraying.services;

import com.google.gson.reflect.TypeToken;
import com.pelvirel.data.api.ApiService;
import com.pelvirel.data.api.models.ApiApplicationLog;
import com.pelvirel.data.api.models.ApiResponse;
import com.pelvirel.greendao.ApplicationLog;
import com.pelvirel.greendao.ApplicationLogDao;
import com.pelvirel.greendao.WorkOrder;
import com.pelvirel.helpers.CustomGsonParser;
import com.pelvirel.helpers.TimeHelper;
import com.pelvirel.spraying.models.ChemicalInfo;

import java.util.ArrayList;
import java.util.List;

public class ApplicationLogService {
    protected ApplicationLogDao mApplicationLogDao;
    protected ApiService mApiService;

    public ApplicationLogService(ApplicationLogDao applicationLogDao, ApiService apiService) {
        mApplicationLogDao = applicationLogDao;
        mApiService = apiService;
    }

    /**
     * Returns the log's local id, or 0 when either argument is null. A log without an id is
     * treated as new: it gets the device creation date and is inserted, which assigns the id.
     * Otherwise update() writes the changes back.
     */
    public Long saveApplicationLogToLocal(ApplicationLog applicationLog, WorkOrder workOrder)
    {
        if(applicationLog != null && workOrder != null)
        {
            if(applicationLog.getId() == null)
            {
                applicationLog.setDeviceCreatedDate(TimeHelper.getUtcCurrentDate());
                mApplicationLogDao.insert(applicationLog);
            }
            else
                applicationLog.update();

            // This runs after the insert, so getId() already holds the new key; the work order is
            // only written to the database if it has an id itself.
            workOrder.setApplicationLogId(applicationLog.getId());
            if(workOrder.getId() != null)
                workOrder.update();

            return applicationLog.getId();
        }

        return 0L;
    }

    /**
     * Returns the server id, or null when the log is null, has no local id, or the API reports an
     * error. A log that already has a cloud id and is not flagged as modified is not uploaded
     * again; its existing cloud id is returned.
     */
    public Long saveApplicationLogToRemote(ApplicationLog applicationLog)
    {
        if(applicationLog != null && applicationLog.getId() != null)
        {
            if(applicationLog.getCloudId() == null || applicationLog.getModified())
            {
                ApiApplicationLog apiLog = createApiApplicationLog(applicationLog);

                // The current cloud id is passed along, and it is null on a first upload.
                ApiResponse apiResponse = mApiService.saveApplicationLog(apiLog, applicationLog.getCloudId());
                if(!apiResponse.error)
                {
                    if(applicationLog.getCloudId() == null)
                        applicationLog.setCloudId((Long) apiResponse.model);

                    // Clearing the flag and saving the log stops the next call from uploading it
                    // again.
                    applicationLog.setModified(false);
                    applicationLog.update();
                }
                else
                    return null;
            }

            return applicationLog.getCloudId();
        }

        return null;
    }

    protected ApiApplicationLog createApiApplicationLog(ApplicationLog applicationLog)
    {
        ApiApplicationLog apiLog = new ApiApplicationLog();
        apiLog.LicenseNumber = applicationLog.getLicenseNumber();
        apiLog.Temperature = applicationLog.getTemperature();
        apiLog.WindSpeed = applicationLog.getWindSpeed();
        apiLog.WindDirection = applicationLog.getWindDirection();
        apiLog.Humidity = applicationLog.getHumidity();
        apiLog.SkyCondition = applicationLog.getSkyCondition();
        apiLog.Purpose = applicationLog.getPurpose();
        apiLog.Notes = applicationLog.getNotes();
        apiLog.StartTime = TimeHelper.getTimestamp(applicationLog.getStartTime());

        CustomGsonParser parser = new CustomGsonParser();

        // A null chemicals string gives an empty list instead of null.
        apiLog.chemicalInfoList = applicationLog.getChemicalsJson() != null
                ? (List<ChemicalInfo>) parser.parseJsonList(applicationLog.getChemicalsJson(), new TypeToken<List>(){}.getType())
                : new ArrayList<ChemicalInfo>();

        return apiLog;
    }

    /**
     * The work order must not be null. A log shared by three work orders is kept, while a count of
     * 0 or 1 deletes it.
     */
    public void deleteApplicationLog(WorkOrder workOrder)
    {
        ApplicationLog applicationLog = workOrder.getApplicationLog();

        if(applicationLog != null)
        {
            int workOrderCount = applicationLog.getWorkOrders() == null ? 0 : applicationLog.getWorkOrders().size();
            if(workOrderCount <= 1)
                applicationLog.delete();
        }
    }
}
