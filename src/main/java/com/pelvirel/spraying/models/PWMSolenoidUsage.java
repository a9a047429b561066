package com.pelvirel.spraying.models;

public class PWMSolenoidUsage {

    public double partialRateNeeded;
    public int entireRateControlSolenoidsNeeded;
    public boolean balancedLoad;
    public boolean isRateControlOn;

    /**
     * balancedLoad counts only toward isRateControlOn; it is not stored in the field.
     */
    public PWMSolenoidUsage(int entireRateControlSolenoidsNeeded, double partialRateNeeded,
                            boolean balancedLoad) {
        this.entireRateControlSolenoidsNeeded = entireRateControlSolenoidsNeeded;
        this.partialRateNeeded = partialRateNeeded;
        // Rate control is on if any whole solenoid, any partial rate, or a balanced load is
        // needed. For example, 0, 0.0 and false give off.
        isRateControlOn = entireRateControlSolenoidsNeeded > 0 || partialRateNeeded > 0 || balancedLoad;
    }
}
