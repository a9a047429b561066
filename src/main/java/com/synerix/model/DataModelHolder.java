/*
 * Creates one model per kind of app data, each starting from its type's initial value; each Update
 * subclass shown names one of these fields in updateDataModel, so the holder fixes where each
 * update lands. Single-value models keep only the latest update, while indexed models keep one
 * entry per identifier.
 */
package com.synerix.model;

import com.google.common.base.Preconditions;

/**
 * Holder for all of the sample app's data models.
 */
public final class DataModelHolder {
    /**
     * Allows one identity change: the current identity must have type kStationTypeNone and the new
     * one must not, so a second update fails checkState with IllegalStateException and a
     * none-typed argument fails checkArgument with IllegalArgumentException.
     */
    public static final class LocalStationIdentityDataModel extends DataModelBase<LocalStationIdentityData> {
        /**
         * Private, so the holder's field is the only instance.
         */
        private LocalStationIdentityDataModel() {
            super(LocalStationIdentityData.VACANT);
        }

        @Override
        public void update(final LocalStationIdentityData newData) {
            Preconditions.checkState(getData().getData().getType() == StationIdentityData.StationType.kStationTypeNone);
            Preconditions.checkArgument(newData.getData().getType() != StationIdentityData.StationType.kStationTypeNone);
            super.update(newData);
        }
    }

    public final LocalStationIdentityDataModel localStationIdentityDataModel = new LocalStationIdentityDataModel();
    /**
     * The trailing braces create anonymous subclasses, which are needed because both base classes
     * are abstract.
     */
    public final IndexedDataModelBase<VehicleState> remoteVehicleStateModel = new IndexedDataModelBase<VehicleState>(){};
    public final DataModelBase<PathRecordingState> pathRecordingStateModel = new DataModelBase<PathRecordingState>(PathRecordingState.INITIAL){};
    public final DataModelBase<PathPlaybackState> pathPlaybackStateModel = new DataModelBase<PathPlaybackState>(PathPlaybackState.INITIAL){};
    public final DataModelBase<PathPlanState> pathPlanStateModel = new DataModelBase<PathPlanState>(PathPlanState.INITIAL){};
    public final DataModelBase<PathMergeState> pathMergeStateModel = new DataModelBase<PathMergeState>(PathMergeState.INITIAL){};
    public final IndexedDataModelBase<PlanRow> planRowsModel = new IndexedDataModelBase<PlanRow>(){};
    public final IndexedDataModelBase<PathResult> pathResultModel = new IndexedDataModelBase<PathResult>(){};
    public final IndexedDataModelBase<VehicleConfiguration> vehicleConfigurationModel = new IndexedDataModelBase<VehicleConfiguration>(){};
    public final IndexedDataModelBase<JobConfiguration> jobConfigurationModel = new IndexedDataModelBase<JobConfiguration>(){};
    public final IndexedDataModelBase<PathAnnotations> pathAnnotationsModel = new IndexedDataModelBase<PathAnnotations>(){};
    public final DataModelBase<BoundaryRegion> fieldBoundaryModel = new DataModelBase<BoundaryRegion>(BoundaryRegion.INITIAL){};
    public final DataModelBase<ClosestRowResult> closestRowModel = new DataModelBase<ClosestRowResult>(ClosestRowResult.INITIAL){};
}
