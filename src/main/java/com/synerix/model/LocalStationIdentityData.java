/*
 * Wraps the local station identity so it can be dispatched as an update; applying it goes through
 * the holder's check that allows one change away from kStationTypeNone.
 */
package com.synerix.model;

public final class LocalStationIdentityData extends Update {
    public static final LocalStationIdentityData VACANT = new LocalStationIdentityData(StationIdentityData.VACANT);

    private final StationIdentityData data;

    public LocalStationIdentityData(final StationIdentityData data) {
        this.data = data;
    }

    public StationIdentityData getData() {
        return data;
    }

    @Override
    public void updateDataModel(final DataModelHolder dataModel) {
        dataModel.localStationIdentityDataModel.update(this);
    }
}
