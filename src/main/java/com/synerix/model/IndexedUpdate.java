package com.synerix.model;

/**
 * Update that carries a fixed identifier, used as its key in indexed models.
 */
public abstract class IndexedUpdate extends Update {

    private final String identifier;

    protected IndexedUpdate(final String identifier) {
        this.identifier = identifier;
    }

    public final String getIdentifier() {
        return identifier;
    }
}
