/*
 * Saves a recorded path in the background step of a ProgressTask. The recording state, name, site,
 * distance, path file, product type and vehicle configuration go straight to
 * PathService.saveRecordedPath. References to all of these are captured in the constructor, and
 * the boolean the service returns becomes the task result handed back to ProgressTask.
 */
package com.pelvirel.tasks.v2;

import android.app.ProgressDialog;

import com.pelvirel.greendao.OrganizationVehicleConfiguration;
import com.pelvirel.greendao.Site;
import com.pelvirel.path.models.ProductType;
import com.pelvirel.path.models.RecordingState;
import com.pelvirel.path.services.PathService;
import com.pelvirel.path.services.PathServiceFactory;
import com.pelvirel.services.KitService;
import com.pelvirel.services.KitServiceFactory;

public class SavePathTask extends ProgressTask {

    private static final String TAG = "SavePathTask";
    private Site site;
    private RecordingState state;
    private String pathNameToAdd;
    private String pathFile;
    private double distance;
    private KitService kitService;
    private PathService pathService;
    private OrganizationVehicleConfiguration mOrganizationVehicleConfiguration;
    private ProductType mProductType;

    public SavePathTask(ProductType productType,RecordingState state, String pathNameToAdd, Site site,double distance,String pathFile, Callback callback, ProgressDialog currentProgress, OrganizationVehicleConfiguration organizationVehicleConfiguration) {

        // The callback and dialog go to ProgressTask, which handles them; the remaining fields are
        // only read in doInBackground.
        super(callback, currentProgress);

        this.state = state;
        this.pathNameToAdd = pathNameToAdd;
        this.site = site;
        this.distance = distance;
        this.pathFile = pathFile;

        kitService = KitServiceFactory.getInstance();
        // The service instances are fetched from their factories once, when the task is
        // constructed, not on each run.
        pathService = PathServiceFactory.getInstance();
        mProductType = productType;
        mOrganizationVehicleConfiguration = organizationVehicleConfiguration;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return pathService.saveRecordedPath(mOrganizationVehicleConfiguration,state, pathNameToAdd, site, distance,pathFile,mProductType);
    }
}
