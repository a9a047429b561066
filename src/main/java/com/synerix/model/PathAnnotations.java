/*
 * Groups a path's annotations under one identifier; dispatching it replaces any earlier set stored
 * in pathAnnotationsModel under that identifier.
 */
package com.synerix.model;

import com.google.common.collect.ImmutableList;

/**
 * Immutable data type for PathAnnotations.
 */
public class PathAnnotations extends IndexedUpdate {

    private final ImmutableList<PathAnnotation> annotations;

    public PathAnnotations(String identifier, ImmutableList<PathAnnotation> annotations){
        super(identifier);
        this.annotations = annotations;
    }

    @Override
    public void updateDataModel(DataModelHolder dataModel) {
        dataModel.pathAnnotationsModel.update(this);
    }
}
