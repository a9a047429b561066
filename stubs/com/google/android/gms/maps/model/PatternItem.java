// Stand-in for Google Play services maps' PatternItem: one piece (dash or gap, in pixels) of a
// stroke pattern.
package com.google.android.gms.maps.model;

public class PatternItem {
    final float length;
    final boolean gap;

    PatternItem(float length, boolean gap) {
        this.length = length;
        this.gap = gap;
    }
}
