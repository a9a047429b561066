/*
 * Keeps updates in a TreeMap keyed by identifier, so a newer update with the same identifier
 * replaces the older one and iteration follows key order.
 */
package com.synerix.model;

import com.google.common.collect.Maps;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

public abstract class IndexedDataModelBase<DataClass extends IndexedUpdate> {

    private final UpdateSignal signal = new UpdateSignal();
    private final TreeMap<String, DataClass> data = Maps.newTreeMap();

    public void update(final DataClass newData) {
        // A null identifier makes TreeMap.put throw NullPointerException under natural ordering.
        data.put(newData.getIdentifier(), newData);
        signal.updateListeners();
    }

    public final UpdateSignal getSignal() {
        return signal;
    }

    public final Map<String, DataClass> getDataMap() {
        return Collections.unmodifiableMap(data);
    }

    public final DataClass getData(final String identifier) {
        return data.get(identifier);
    }

    /**
     * Removal changes the map without calling updateListeners.
     */
    public final void removeData(final String identifier) {
        data.remove(identifier);
    }

    public final void removeAll(){
        data.clear();
    }
}
