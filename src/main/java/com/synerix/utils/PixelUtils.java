/*
 * Converts density-independent sizes to pixels using the display density read at app startup. It
 * also fits a source rectangle inside a frame while keeping the source's aspect ratio.
 */
package com.synerix.utils;

import android.graphics.Rect;

public final class PixelUtils {
    /**
     * Stays at 1.0 until onAppCreate runs, so earlier conversions are unscaled.
     */
    private static double sDensity = 1.0;

    public static int dpToPix(int dpi) {
        // Example: density 1.5 and 15 dp give 22.5, which rounds to 23.
        return (int)Math.round(sDensity*dpi);
    }

    public static Rect computeDestinationRect(Rect srcSize, Rect frameSize) {
        float srcAspect = (float) srcSize.width()/(float) srcSize.height();
        float frameAspect = (float) frameSize.width()/(float) frameSize.height();
        Rect dstSize = new Rect();
        // Example: fitting 1000x500 into an 800x600 frame, the source is wider, so the width
        // becomes 800, the height 400 and the top offset 100. The result spans 0,100 to 800,500.
        if (srcAspect >= frameAspect) {
            dstSize.right = frameSize.width();
            dstSize.bottom = (int) (frameSize.width()/srcAspect);
            dstSize.offsetTo(0, (frameSize.height()-dstSize.bottom)/2);
        } else {
            dstSize.bottom = frameSize.height();
            dstSize.right = (int) (frameSize.height()*srcAspect);
            dstSize.offsetTo((frameSize.width()-dstSize.right)/2, 0);
        }
        return dstSize;
    }

    public static void setDensity(double density) {
        sDensity = density;
    }

    public static void onAppCreate(ApplicationBus.OnCreateEvent event) {
        setDensity(event.app.getResources().getDisplayMetrics().density);
    }
}
