// Stand-in for Google Play services maps' MapView: the view that shows a GoogleMap. It draws the
// map's content on a plain background (no map tiles), takes taps, long-press drags of draggable
// markers and pans, and calls back onMapReady once onCreate has run.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
    private final GoogleMap mMap;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> mPendingCallbacks = new ArrayList<>();
    private final GestureDetector mGestures;
    private boolean mCreated;
    private boolean mPanning;
    private Marker mDragged;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setClickable(true);
        mMap = new GoogleMap(context, this);
        mGestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                mMap.onTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                mDragged = mMap.startDrag(e.getX(), e.getY());
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mDragged != null) {
                    return true;
                }
                if (!mPanning) {
                    mPanning = true;
                    mMap.cameraMoveStarted(GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE);
                }
                mMap.pan(distanceX, distanceY);
                return true;
            }
        });
    }

    /**
     * The saved-state bundle is ignored here, so no camera or map state comes back after a
     * restart, unlike the Play services MapView, which restores its saved state from it.
     */
    public void onCreate(Bundle savedInstanceState) {
        mCreated = true;
        for (OnMapReadyCallback callback : mPendingCallbacks) {
            postMapReady(callback);
        }
        mPendingCallbacks.clear();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (mCreated) {
            postMapReady(callback);
        } else {
            mPendingCallbacks.add(callback);
        }
    }

    private void postMapReady(final OnMapReadyCallback callback) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(mMap);
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getWidth() > 0 && getHeight() > 0) {
            mMap.onLaidOut();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(background(mMap.getMapType()));
        mMap.getContent().draw(canvas, mMap.getProjection(), getContext());
    }

    private static int background(int mapType) {
        switch (mapType) {
            case GoogleMap.MAP_TYPE_SATELLITE:
            case GoogleMap.MAP_TYPE_HYBRID:
                return Color.rgb(0x3a, 0x52, 0x34);
            case GoogleMap.MAP_TYPE_NONE:
                return Color.rgb(0xf2, 0xf2, 0xf2);
            default:
                return Color.rgb(0xe8, 0xe4, 0xd8);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || !isClickable()) {
            return false;
        }
        mGestures.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && mDragged != null) {
            mMap.drag(mDragged, event.getX(), event.getY());
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP
                || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            if (mDragged != null) {
                mMap.endDrag(mDragged);
                mDragged = null;
            }
            mPanning = false;
        }
        return true;
    }
}
