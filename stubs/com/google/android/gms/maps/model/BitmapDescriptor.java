// Stand-in for Google Play services maps' BitmapDescriptor: the image of a marker, kept as a
// bitmap, a drawable resource or a default marker hue.
package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapDescriptor {
    private final Bitmap mBitmap;
    private final int mResourceId;
    private final float mHue;

    BitmapDescriptor(Bitmap bitmap, int resourceId, float hue) {
        mBitmap = bitmap;
        mResourceId = resourceId;
        mHue = hue;
    }

    /**
     * The image to draw, or null for a default marker (drawn in its hue). A resource that is not a
     * bitmap also gives null.
     */
    public Bitmap getBitmap(Context context) {
        if (mBitmap != null) {
            return mBitmap;
        }
        if (mResourceId != 0) {
            return BitmapFactory.decodeResource(context.getResources(), mResourceId);
        }
        return null;
    }

    public float getHue() {
        return mHue;
    }
}
