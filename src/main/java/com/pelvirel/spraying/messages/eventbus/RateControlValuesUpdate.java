package com.pelvirel.spraying.messages.eventbus;

/**
 * Immutable-by-convention snapshot of rate control figures, all set once by the constructor and
 * read through public fields. The two maximum-flow values are package-private, so outside this
 * package they show only through toString.
 */
public class RateControlValuesUpdate {

    public double requiredFlow;
    public double workingPressure;
    /**
     * Package-private, unlike the other values, so code outside this package cannot read them
     * directly.
     */
    double maxSolenoidFlow, maxFlowAllNozzles;
    public double totalGallonsApplied;
    public double totalGallonsBypassed;
    public double currentApplicationRate;

    /**
     * The pressure argument is stored as workingPressure; arguments are assigned in order with no
     * range or sign checks.
     */
    public RateControlValuesUpdate(double requiredFlow,
                                   double pressure,
                                   double maxSolenoidFlow,
                                   double maxFlowAllNozzles,
                                   double totalGallonsApplied,
                                   double totalGallonsBypassed,
                                   double currentApplicationRate) {
        this.requiredFlow = requiredFlow;
        this.workingPressure = pressure;
        this.maxSolenoidFlow = maxSolenoidFlow;
        this.maxFlowAllNozzles = maxFlowAllNozzles;
        this.totalGallonsApplied = totalGallonsApplied;
        this.totalGallonsBypassed = totalGallonsBypassed;
        this.currentApplicationRate = currentApplicationRate;
    }

    /**
     * Joins the values into one comma-separated line, such as Required flow: 2.5, Working
     * pressure: 40.0 and so on.
     */
    @Override
    public String toString() {
        return "Required flow: " + requiredFlow + ", " +
                "Working pressure: " + workingPressure + ", " +
                "MaxSolenoidFlow: " + maxSolenoidFlow + ", " +
                "MaxFlowAllNozzles: " + maxFlowAllNozzles + ", " +
                "Total gallons applied: " + totalGallonsApplied + ", " +
                "Total gallons bypassed: " + totalGallonsBypassed;
    }
}
