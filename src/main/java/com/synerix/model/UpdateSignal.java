package com.synerix.model;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

//
// Use an instance of UpdateSignal as a signal for when state information represented in the data
// model has changed.
//
public final class UpdateSignal {
    /**
     * Not synchronized, so adding, removing and notifying are all expected to happen on a single
     * thread.
     */
    private final List<Update.Listener> listeners = Lists.newArrayList();

    //
    // Add a listener to the list of observers notified when the state information represented in
    // the data model may have changed.
    //
    public void addListener(Update.Listener listener) {
        // Duplicates are allowed; a listener added twice is notified twice per update.
        listeners.add(listener);
    }

    //
    // Remove a listener from the list of observers notified when the state information represented
    // in the data model may have changed.
    //
    public void removeListener(Update.Listener listener) {
        // Removes only one occurrence, namely the first listener that compares equal.
        listeners.remove(listener);
    }

    //
    // Signal that a data model update may have occurred.
    //
    void updateListeners() {
        // Make a copy of the listeners collection to handle the case that one of the callbacks
        // calls back into this object to add or remove a listener.
        final List<Update.Listener> listeners = new ArrayList<Update.Listener>(this.listeners);
        for (Update.Listener listener : listeners) {
            listener.onUpdateOccurred();
        }
    }
}
