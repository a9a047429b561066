/*
 * Contract for deciding whether a nozzle is inside a polygon and reporting whether any tested
 * point was outside.
 */
package com.pelvirel.spraying.coverage.boundary;

import com.google.android.gms.maps.model.LatLng;
import com.pelvirel.spraying.models.Nozzle;

import java.util.List;

@SuppressWarnings("DefaultFileTemplate")
public interface INozzleInsideBoundaryCheck {

    boolean isNozzleInsideBoundary(Nozzle currentNozzle, List<LatLng> polygon);

    boolean getHasVisited();
}
