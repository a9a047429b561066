/*
 * Renames a boundary and sets its type id directly on the caller's object, then hands the boundary
 * and its site to BoundaryService and returns that service's Observable unchanged. The change to
 * the object happens at call time, before any subscription.
 */
package com.pelvirel.tasks;

import com.pelvirel.greendao.Boundary;
import com.pelvirel.greendao.Site;
import com.pelvirel.services.BoundaryService;

import rx.Observable;

public class UpdateBoundaryTask {

    private BoundaryService mBoundaryService;

    public UpdateBoundaryTask(BoundaryService BoundaryService) {
        mBoundaryService = BoundaryService;
    }

    public Observable updateBoundary(Boundary boundary, Site site, String boundaryName, long boundaryTypeId) {
        boundary.setName(boundaryName);
        boundary.setBoundaryTypeId(boundaryTypeId);
        return mBoundaryService.updateBoundary(boundary, site);
    }
}
