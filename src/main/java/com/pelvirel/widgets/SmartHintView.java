package com.pelvirel.widgets;

import android.content.Context;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.joanfuentes.hintcase.HintCase;
import com.joanfuentes.hintcase.RectangularShape;
import com.joanfuentes.hintcaseassets.contentholderanimators.FadeInContentHolderAnimator;
import com.joanfuentes.hintcaseassets.shapeanimators.RevealRectangularShapeAnimator;
import com.pelvirel.R;

import java.util.HashMap;

/**
 * Shows one overlay hint at a time. With a hints view group it can also step through that group's
 * children in order, showing each one that has a message in the map.
 */
public class SmartHintView {

    private OnNextHintSequenceDisplayListener onNextHintSequenceDisplayListener;

    private HintCase mCurrentHintCase;
    private View mCurrentHintTargetView;

    /**
     * Maps a target view to the string resource shown for it. Only read in sequence mode, where it
     * must be non-null.
     */
    private HashMap<View, Integer> mHintMessagesMap;
    private ViewGroup mHintsViewGroup;

    private Context mContext;

    private boolean mIsHintShown;
    /**
     * True only when a hints view group was given; without one, the next button is left without a
     * listener and no sequence can run.
     */
    private boolean mShowHintSequence;
    private boolean mIsHintTargetClickable;

    /**
     * Click listener for Hint's tooltip button.
     * It is set to the Hint depending on whether it is supposed to show hint sequence or not.
     * In case it is supposed to show Hint sequence, OnNextButtonHintClickListener is chosen.
     * Otherwise it is null.
     */
    private View.OnClickListener OnNextButtonHintClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            displayNextAvailableHint();
        }
    };

    /**
     * Click listener for Hint's dismissal button.
     */
    private View.OnClickListener OnCancelHintButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismissHint();
        }
    };

    public SmartHintView(Context context) {
        // Single-hint mode: no group and no message map, so only createHint() followed by
        // showHint() does anything.
        this(context, null, null);
    }

    public SmartHintView(Context context, ViewGroup hintsViewGroup, HashMap<View, Integer> hintMessagesMap) {
        this.mContext            = context;
        this.mHintsViewGroup     = hintsViewGroup;
        this.mHintMessagesMap    = hintMessagesMap;
        this.mShowHintSequence   = mHintsViewGroup != null;
        this.mIsHintTargetClickable = false;
    }

    public void showHint() {
        // Does nothing until createHint() or a sequence step has built a hint.
        if (mCurrentHintCase != null) {
            mCurrentHintCase.show();
            mIsHintShown = true;
        }
    }

    public void setHintTargetClickable(boolean hintTargetClickable) {
        mIsHintTargetClickable = hintTargetClickable;
    }

    /**
     * Method to be called to start Hint sequence
     */
    public void startHintSequence() {
        // Clearing the current target makes the search start from the first child of the group
        // again.
        mCurrentHintTargetView = null;
        displayNextAvailableHint();
    }

    /**
     * Method that creates a tutorial Hint
     *
     * @param targetView    is the target of the Hint
     * @param stringResId   is the message string resource id
     * @param gravity       sets the position of the title and subtitle on Hint's block.
     * @return The current instance of SmartHintView.
     */
    public SmartHintView createHint(View targetView, @StringRes int stringResId, int gravity) {
        // Hides any visible hint first, so at most one overlay is shown.
        dismissHint();
        // Get the hint case
        mCurrentHintCase = getHintCause(targetView, mContext.getString(stringResId), gravity);
        return this;
    }

    public boolean dismissHint() {
        // Only reports true when a hint was actually visible; callers use the result to tell
        // whether a back action was consumed.
        if (mCurrentHintCase != null && mCurrentHintCase.getView() != null && mIsHintShown) {
            mCurrentHintCase.hide();
            return true;
        }
        return false;
    }

    public boolean isHintShown() {
        // mIsHintShown is reset by the hint's closed listener, so this turns false once the
        // overlay has closed.
        return mCurrentHintCase != null && mIsHintShown;
    }

    /**
     * Method that returns a HintCase
     *
     * @param targetView    is the target of the Hint
     * @param message       is the message displayed in the Hint
     * @return a HintCase representing a tutorial
     */
    private HintCase getHintCause(View targetView, String message, int gravity) {
        // Create tooltip HintView
        HintHolderView hintHolderView = new HintHolderView.Builder(mContext)
                .setContentText(message)
                .setContentViewGravity(gravity == -1 ? Gravity.CENTER : gravity)
                .setNextButtonClickListener(mShowHintSequence ? OnNextButtonHintClickListener : null)
                .setCancelButtonClickListener(OnCancelHintButtonClickListener)
                .build();

        // Get a new instance of HintCase
        HintCase hintCase = new HintCase(targetView.getRootView());
        // Recorded here so the next sequence step resumes after this view.
        mCurrentHintTargetView = targetView;
        hintCase
            // Set the hint target view, its shape, clickability and margin
            .setTarget(targetView, new RectangularShape(), mIsHintTargetClickable,
                    R.dimen.hint_overlay_target_margin)
            // Set the background color
            .setBackgroundColor(0xDD000000)
            // Enable the reveal and concealing animations for the target
            .setShapeAnimators(new RevealRectangularShapeAnimator(), null)
            // Set the view to display inside the hint case
            .setHintBlock(hintHolderView, new FadeInContentHolderAnimator());

        // Keeps mIsHintShown in step when the hint closes by any route, not only through
        // dismissHint().
        hintCase.setOnClosedListener(new HintCase.OnClosedListener() {
            @Override
            public void onClosed() {
                mIsHintShown = false;
            }
        });

        return hintCase;
    }

    /**
     * Method that returns next View with Hint within a ViewGroup
     *
     * @param parent view group to traverse
     * @return a View with Hint
     */
    private View findNextViewWithHint(ViewGroup parent) {
        View viewWithHint = null;
        int startIndex = 0;

        if (mCurrentHintTargetView != null) {
            // The direct child of this parent that is or contains the current target is found. In
            // a nested FrameLayout that does not contain it this is -1, and the search restarts at
            // index 0 of that frame.
            View child = mCurrentHintTargetView;
            while (child.getParent() instanceof View && child.getParent() != parent) {
                child = (View) child.getParent();
            }
            int currentChildIndex = parent.indexOfChild(child);

            // return null if current view is not inside passed mHintsViewGroup
            if (currentChildIndex == -1 && parent == mHintsViewGroup) {
                // In the top-level group, a target that is no longer inside it ends the sequence
                // rather than restarting it.
                return null;
            }

            // A frame containing the target is searched again to continue after the target.
            startIndex = child == mCurrentHintTargetView
                    ? currentChildIndex + 1 : Math.max(currentChildIndex, 0);
        }

        for (int i = startIndex; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);

            // In case of FrameLayout, need to traverse its children
            if (view instanceof FrameLayout) {
                // A match inside a frame is returned at once, before later siblings are scanned.
                viewWithHint = findNextViewWithHint((FrameLayout) view);
                if (viewWithHint != null) {
                    return viewWithHint;
                }
            } else if (view.isShown() && mHintMessagesMap.containsKey(view)) {
                return view;
            }
        }

        return viewWithHint;
    }

    /**
     * Method that displays next available Hint in the layout.
     */
    private void displayNextAvailableHint() {
        dismissHint();

        if (mShowHintSequence) {
            // Reaching here with no group is impossible, because mShowHintSequence is only true
            // when the group is non-null.
            View viewWithHint = findNextViewWithHint(mHintsViewGroup);

            if (viewWithHint != null) {
                mCurrentHintCase = getHintCause(viewWithHint,
                        mContext.getResources().getString(mHintMessagesMap.get(viewWithHint)),
                        Gravity.NO_GRAVITY);
                showHint();
            } else {
                // When no further hint is found, the listener is told that this sequence is over.
                if (onNextHintSequenceDisplayListener != null) {
                    onNextHintSequenceDisplayListener.onNextHintSequenceDisplay();
                }
            }
        }

    }

    public void setOnNextHintDisplayListener(OnNextHintSequenceDisplayListener onNextHintSequenceDisplayListener) {
        this.onNextHintSequenceDisplayListener = onNextHintSequenceDisplayListener;
    }

    public interface OnNextHintSequenceDisplayListener {
        void onNextHintSequenceDisplay();
    }
}
