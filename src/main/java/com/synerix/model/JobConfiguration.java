/*
 * Job settings stored in jobConfigurationModel under their identifier, replacing any earlier
 * configuration with the same identifier.
 */
package com.synerix.model;

/**
 * Data model for a client-side job configuration.
 */
public class JobConfiguration extends IndexedUpdate {

    /**
     * Set once in the constructor.
     */
    private double rowOverlapMeters;

    public JobConfiguration(String identifier, double rowOverlapMeters){
        super(identifier);
        this.rowOverlapMeters = rowOverlapMeters;
    }

    @Override
    public void updateDataModel(DataModelHolder dataModel) {
        dataModel.jobConfigurationModel.update(this);
    }
}
