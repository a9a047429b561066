/*
 * Indexed, immutable snapshot of a vehicle pose and its body forward velocity, which
 * updateDataModel stores in the holder's remoteVehicleStateModel.
 */
package com.synerix.model;

public final class VehicleState extends IndexedUpdate {
    private final PositionAndHeading2D pose;
    private final double bodyForwardVelocity;

    /**
     * Velocity is stored as given, with no unit conversion or sign check.
     */
    public VehicleState(String index, PositionAndHeading2D pose, double bodyForwardVelocity) {
        super(index);
        this.pose = pose;
        this.bodyForwardVelocity = bodyForwardVelocity;
    }

    public PositionAndHeading2D getPose() {
        return pose;
    }

    public double getBodyForwardVelocity() {
        return bodyForwardVelocity;
    }

    @Override
    public void updateDataModel(DataModelHolder handler) {
        handler.remoteVehicleStateModel.update(this);
    }
}
