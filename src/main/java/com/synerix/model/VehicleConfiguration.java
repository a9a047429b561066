/*
 * Carries one indexed vehicle configuration: nine lengths, widths and offsets for a tractor and
 * its implement, read through getters. The constructor fills every field, and updateDataModel
 * places the object in the holder's vehicleConfigurationModel.
 */
package com.synerix.model;

public class VehicleConfiguration extends IndexedUpdate {
    /**
     * No setters exist, so these fields keep their constructor values for the object's life even
     * though they are not final.
     */
    private double tractorLengthMeters;
    private double tractorWidthMeters;
    /**
     * This offset and the forward and right offsets below keep whatever sign the caller gives;
     * nothing here fixes a direction convention.
     */
    private double tractorMountPointOffsetMeters;
    private double implementLengthMeters;
    private double implementWidthMeters;
    private double implementMountPointToFrontMeters;
    private double implementEffectForwardOffsetMeters;
    private double implementEffectWidthMeters;
    private double implementEffectRightOffsetMeters;

    public double getTractorLengthMeters() {
        return tractorLengthMeters;
    }

    public double getTractorWidthMeters() {
        return tractorWidthMeters;
    }

    public double getTractorMountPointOffsetMeters() {
        return tractorMountPointOffsetMeters;
    }

    public double getImplementLengthMeters() {
        return implementLengthMeters;
    }

    public double getImplementWidthMeters() {
        return implementWidthMeters;
    }

    public double getImplementMountPointToFrontMeters() {
        return implementMountPointToFrontMeters;
    }

    public double getImplementEffectForwardOffsetMeters() {
        return implementEffectForwardOffsetMeters;
    }

    public double getImplementEffectWidthMeters() {
        return implementEffectWidthMeters;
    }

    public double getImplementEffectRightOffsetMeters() {
        return implementEffectRightOffsetMeters;
    }

    /**
     * All nine values are positional doubles with no checks, so swapping two arguments at a call
     * site still compiles and silently mixes up dimensions; keep call sites in this exact order.
     */
    public VehicleConfiguration(
        String index,
        double tractorLengthMeters,
        double tractorWidthMeters,
        double tractorMountPointOffsetMeters,
        double implementLengthMeters,
        double implementWidthMeters,
        double implementMountPointToFrontMeters,
        double implementEffectForwardOffsetMeters,
        double implementEffectWidthMeters,
        double implementEffectRightOffsetMeters
    ) {
        super(index);

        // Values are stored as given, so zero or negative dimensions pass through unchanged to
        // whatever reads them.
        this.tractorLengthMeters = tractorLengthMeters;
        this.tractorWidthMeters = tractorWidthMeters;
        this.tractorMountPointOffsetMeters = tractorMountPointOffsetMeters;
        this.implementLengthMeters = implementLengthMeters;
        this.implementWidthMeters = implementWidthMeters;
        this.implementMountPointToFrontMeters = implementMountPointToFrontMeters;
        this.implementEffectForwardOffsetMeters = implementEffectForwardOffsetMeters;
        this.implementEffectWidthMeters = implementEffectWidthMeters;
        this.implementEffectRightOffsetMeters = implementEffectRightOffsetMeters;
    }

    @Override
    public void updateDataModel(DataModelHolder handler) {
        handler.vehicleConfigurationModel.update(this);
    }
}
