// Stand-in for HintCase assets' RevealRectangularShapeAnimator: opens the overlay's rectangular
// hole from the target's centre outwards (and closes it the other way).
package com.joanfuentes.hintcaseassets.shapeanimators;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;

import com.joanfuentes.hintcase.RectangularShape;

public class RevealRectangularShapeAnimator {
    private static final long DURATION_MILLIS = 300;

    public void animate(View overlay, RectangularShape shape) {
        run(overlay, shape, 0f, 1f, null);
    }

    public void conceal(View overlay, RectangularShape shape, Runnable onEnd) {
        run(overlay, shape, 1f, 0f, onEnd);
    }

    private void run(final View overlay, final RectangularShape shape, float from, float to,
                     final Runnable onEnd) {
        shape.setRevealFraction(from);
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(DURATION_MILLIS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                shape.setRevealFraction((Float) animation.getAnimatedValue());
                overlay.invalidate();
            }
        });
        if (onEnd != null) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    onEnd.run();
                }
            });
        }
        animator.start();
    }
}
