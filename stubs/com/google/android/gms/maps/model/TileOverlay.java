// Stand-in for Google Play services maps' TileOverlay: a tile layer (such as a heat map) the app
// put on the map, kept with its tile provider.
package com.google.android.gms.maps.model;

public final class TileOverlay {
    final TileProvider tileProvider;

    TileOverlay(TileOverlayOptions options) {
        tileProvider = options.tileProvider;
    }
}
