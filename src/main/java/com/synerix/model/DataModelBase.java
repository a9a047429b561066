package com.synerix.model;

/**
 * Base class for all data models.
 *
 * A data model provides access to a single object containing the state of a particular
 * set of data.
 */
public abstract class DataModelBase<UpdateType extends Update> {

    private final UpdateSignal signal = new UpdateSignal();
    private UpdateType data;

    protected DataModelBase(final UpdateType initial) {
        // Subclasses pass an INITIAL value, so getData never returns null before the first update.
        data = initial;
    }

    /**
     * Stores the new state before notifying, so listeners reading getData see the new value.
     */
    public void update(final UpdateType newData) {
        data = newData;
        signal.updateListeners();
    }

    public final UpdateSignal getSignal() {
        return signal;
    }

    public final UpdateType getData() { return data; }
}
