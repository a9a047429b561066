/*
 * Saves a smart guide through PathService in the background step of a ProgressTask. The smart
 * guide is made of point JSON, details, a name, a site, a boundary, a configuration and a product
 * type, and the configuration is kept as a plain Object and forwarded as is.
 */
package com.pelvirel.tasks.v2;

import android.app.ProgressDialog;

import com.pelvirel.greendao.Boundary;
import com.pelvirel.greendao.Site;
import com.pelvirel.path.models.ProductType;
import com.pelvirel.path.models.SmartGuideDetails;
import com.pelvirel.path.services.PathService;
import com.pelvirel.path.services.PathServiceFactory;

public class SaveSmartGuideTask extends ProgressTask {

    private static final String TAG = "SaveSmartPathTask";
    private Site site;
    private String pointJson;
    private com.pelvirel.path.models.SmartGuideDetails details;
    /**
     * It is typed as Object, so the caller chooses what to pass; within this task only
     * saveSmartGuide reads it.
     */
    private Object configuration;
    private String pathNameToAdd;

    private ProductType mProductType;

    PathService pathService;

    Boundary boundary;

    public SaveSmartGuideTask(ProductType productType,Boundary boundary,Object configuration, String pointJson, SmartGuideDetails details, String pathNameToAdd, Site site, Callback callback, ProgressDialog currentProgress) {

        super(callback, currentProgress);

        pathService = PathServiceFactory.getInstance();

        this.boundary = boundary;
        this.configuration = configuration;
        this.pointJson = pointJson;
        this.details = details;
        this.pathNameToAdd = pathNameToAdd;
        this.site = site;

        mProductType = productType;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // The return of saveSmartGuide is not captured, and this task's result is always null, so
        // ProgressTask receives no success flag from it.
        pathService.saveSmartGuide(configuration,pointJson,details, pathNameToAdd, site, boundary,mProductType);
        return null;
    }
}
