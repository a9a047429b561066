package com.pelvirel.listeners;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class SmartGuideGestureListener extends GestureDetector.SimpleOnGestureListener {
    @Override
    public boolean onDown(MotionEvent e) {
        // don't return false here or else none of the other
        // gestures will work
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Returning false leaves the fling unhandled so other handlers can react to it.
        return false;
    }

}
