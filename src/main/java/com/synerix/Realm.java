package com.synerix;

import com.synerix.model.DataModelHolder;

import synerix.smartcutsampleapp.Communicator;

/**
 * Static access model for the sample app.
 */
public final class Realm {

    /**
     * One shared set of models, written by the main-thread handler in Data and read by the rest of
     * the app.
     */
    public static final DataModelHolder models = new DataModelHolder();

    public static Communicator communicator;

    private Realm() {} // Private constructor.

}
