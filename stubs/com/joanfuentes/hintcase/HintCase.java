// Stand-in for HintCase (com.joanfuentes.hintcase): shows a hint over a screen. show() lays a
// coloured overlay over the whole root view with a rectangular hole around the target view, and
// puts the hint block (a HintContentHolder's view) above or below the target, where there is more
// room. Touches on the overlay go no further; in the hole they reach a clickable target; a tap
// elsewhere outside the hint block closes the hint. hide() removes it; either way the closed
// listener is told.
package com.joanfuentes.hintcase;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.joanfuentes.hintcaseassets.contentholderanimators.FadeInContentHolderAnimator;
import com.joanfuentes.hintcaseassets.hintcontentholders.HintContentHolder;
import com.joanfuentes.hintcaseassets.shapeanimators.RevealRectangularShapeAnimator;

public class HintCase {
    private final ViewGroup mParent;
    private View mTarget;
    private RectangularShape mShape = new RectangularShape();
    private boolean mTargetClickable;
    private int mTargetMarginResId;
    private int mBackgroundColor = 0xCC000000;
    private RevealRectangularShapeAnimator mShowShapeAnimator;
    private RevealRectangularShapeAnimator mHideShapeAnimator;
    private HintContentHolder mHintBlock;
    private FadeInContentHolderAnimator mHintBlockAnimator;
    private OnClosedListener mOnClosedListener;
    private HintCaseView mView;

    public HintCase(View rootView) {
        if (!(rootView instanceof ViewGroup)) {
            throw new IllegalArgumentException("the root view must be a ViewGroup");
        }
        mParent = (ViewGroup) rootView;
    }

    public HintCase setTarget(View target, RectangularShape shape, boolean targetClickable,
                              int targetMarginResId) {
        mTarget = target;
        mShape = shape;
        mTargetClickable = targetClickable;
        mTargetMarginResId = targetMarginResId;
        return this;
    }

    public HintCase setBackgroundColor(int color) {
        mBackgroundColor = color;
        return this;
    }

    public HintCase setShapeAnimators(RevealRectangularShapeAnimator showAnimator,
                                      RevealRectangularShapeAnimator hideAnimator) {
        mShowShapeAnimator = showAnimator;
        mHideShapeAnimator = hideAnimator;
        return this;
    }

    public HintCase setHintBlock(HintContentHolder hintBlock, FadeInContentHolderAnimator animator) {
        mHintBlock = hintBlock;
        mHintBlockAnimator = animator;
        return this;
    }

    public HintCase setOnClosedListener(OnClosedListener listener) {
        mOnClosedListener = listener;
        return this;
    }

    /**
     * The overlay, once shown.
     */
    public View getView() {
        return mView;
    }

    public void show() {
        Context context = mParent.getContext();
        mView = new HintCaseView(context);
        Rect hole = targetRect(context);
        mShape.setTargetRect(hole);

        if (mHintBlock != null) {
            View block = mHintBlock.getView(context, this, mView);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int height = mParent.getHeight();
            if (hole.isEmpty() || height == 0) {
                params.gravity = Gravity.CENTER;
            } else if (hole.top > height - hole.bottom) {
                params.gravity = Gravity.BOTTOM;
                params.bottomMargin = height - hole.top;
            } else {
                params.gravity = Gravity.TOP;
                params.topMargin = hole.bottom;
            }
            mView.addView(block, params);
            mView.mBlock = block;
            if (mHintBlockAnimator != null) {
                mHintBlockAnimator.animate(block);
            }
        }
        mParent.addView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (mShowShapeAnimator != null) {
            mShowShapeAnimator.animate(mView, mShape);
        }
    }

    public void hide() {
        final HintCaseView view = mView;
        if (view == null || view.getParent() == null) {
            return;
        }
        if (mHideShapeAnimator != null) {
            mHideShapeAnimator.conceal(view, mShape, new Runnable() {
                @Override
                public void run() {
                    close(view);
                }
            });
        } else {
            close(view);
        }
    }

    private void close(HintCaseView view) {
        if (view.getParent() != null) {
            mParent.removeView(view);
            if (mOnClosedListener != null) {
                mOnClosedListener.onClosed();
            }
        }
    }

    /**
     * The target's bounds in the root view, widened by the margin; empty without a target.
     */
    private Rect targetRect(Context context) {
        Rect rect = new Rect();
        if (mTarget == null) {
            return rect;
        }
        int[] target = new int[2];
        int[] parent = new int[2];
        mTarget.getLocationInWindow(target);
        mParent.getLocationInWindow(parent);
        rect.set(target[0] - parent[0], target[1] - parent[1],
                target[0] - parent[0] + mTarget.getWidth(), target[1] - parent[1] + mTarget.getHeight());
        if (!rect.isEmpty() && mTargetMarginResId != 0) {
            int margin = context.getResources().getDimensionPixelSize(mTargetMarginResId);
            rect.inset(-margin, -margin);
        }
        return rect;
    }

    public interface OnClosedListener {
        void onClosed();
    }

    private final class HintCaseView extends FrameLayout {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        View mBlock;

        HintCaseView(Context context) {
            super(context);
            setWillNotDraw(false);
            mPaint.setColor(mBackgroundColor);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Path path = new Path();
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            RectF hole = mShape.currentRect();
            if (!hole.isEmpty()) {
                path.addRect(hole, Path.Direction.CW);
            }
            canvas.drawPath(path, mPaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (mTargetClickable && mShape.contains(event.getX(), event.getY())) {
                return false;
            }
            if (event.getActionMasked() == MotionEvent.ACTION_UP && !inBlock(event)) {
                hide();
            }
            return true;
        }

        private boolean inBlock(MotionEvent event) {
            return mBlock != null && event.getX() >= mBlock.getLeft() && event.getX() < mBlock.getRight()
                    && event.getY() >= mBlock.getTop() && event.getY() < mBlock.getBottom();
        }
    }
}
