// Stand-in for Google Play services maps' TileOverlayOptions: how to build a tile overlay.
package com.google.android.gms.maps.model;

/**
 * Keeps only the provider, unlike Google Maps' TileOverlayOptions.
 */
public final class TileOverlayOptions {
    TileProvider tileProvider;

    public TileOverlayOptions tileProvider(TileProvider tileProvider) {
        this.tileProvider = tileProvider;
        return this;
    }
}
