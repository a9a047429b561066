// Stand-in for HintCase's RectangularShape: the rectangular hole the hint overlay leaves over its
// target; while revealed it grows from the target's centre to its full size.
package com.joanfuentes.hintcase;

import android.graphics.Rect;
import android.graphics.RectF;

public class RectangularShape {
    private final Rect mTarget = new Rect();
    private float mRevealFraction = 1f;

    void setTargetRect(Rect target) {
        mTarget.set(target);
    }

    /**
     * 0 shows no hole, 1 the whole target.
     */
    public void setRevealFraction(float fraction) {
        mRevealFraction = Math.max(0f, Math.min(1f, fraction));
    }

    RectF currentRect() {
        float halfWidth = mTarget.width() * mRevealFraction / 2f;
        float halfHeight = mTarget.height() * mRevealFraction / 2f;
        return new RectF(mTarget.exactCenterX() - halfWidth, mTarget.exactCenterY() - halfHeight,
                mTarget.exactCenterX() + halfWidth, mTarget.exactCenterY() + halfHeight);
    }

    boolean contains(float x, float y) {
        return mTarget.contains((int) x, (int) y);
    }
}
