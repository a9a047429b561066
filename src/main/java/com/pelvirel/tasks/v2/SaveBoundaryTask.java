/*
 * Builds a boundary from an algorithm file path and its state JSON, then saves it, in the
 * background step of a ProgressTask. The site supplies both its local id and its cloud id. The
 * task result is whatever saveBoundary returns, and the dialog and callback are handled by
 * ProgressTask.
 */
package com.pelvirel.tasks.v2;

import android.app.ProgressDialog;

import com.pelvirel.greendao.Boundary;
import com.pelvirel.greendao.Site;
import com.pelvirel.services.BoundaryService;

public class SaveBoundaryTask extends ProgressTask {

    private BoundaryService mBoundaryService;
    private String pathToAlgFile;
    private String boundaryStateJSON;
    private String mBoundaryName;
    private String mBoundarySource;
    private Site mSite;
    private Long boundaryTypeLocalId;

    public SaveBoundaryTask(Site site, BoundaryService mBoundaryService,Long boundaryType,
                          String pathToAlgFile, String boundaryStateJSON,
                          String mBoundaryName,String mBoundarySource,ProgressDialog progressDialog, Callback callback) {

        super(callback, progressDialog);

        this.mSite = site;
        this.mBoundaryService = mBoundaryService;
        this.pathToAlgFile = pathToAlgFile;
        this.boundaryStateJSON = boundaryStateJSON;
        this.mBoundaryName = mBoundaryName;
        this.boundaryTypeLocalId = boundaryType;
        this.mBoundarySource = mBoundarySource;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // mSite must be non-null, since both ids are read from it. The name, type local id and
        // source pass through unchanged, and the sixth argument is always an empty string.
        Boundary boundary = mBoundaryService.createNewBoundaryFrom(pathToAlgFile, boundaryStateJSON, mSite.getId(), (mBoundaryName),"",mSite.getCloudId(),boundaryTypeLocalId,mBoundarySource);
        Boolean success = mBoundaryService.saveBoundary(boundary);
        return success;
    }
}
