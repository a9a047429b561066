/*
 * A horizontal scroll header for a row of StepperTab steps. setStepperTabLayout inflates a layout
 * into the scroll view and takes its first child as the step container. Until then, getStepsCount
 * returns 0 and setCurrentStep does nothing. setCurrentStep enables the tabs up to the given
 * index, disables those after it, and scrolls the current tab into view.
 */
package com.pelvirel.widgets;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.pelvirel.R;

@SuppressLint("NewApi")
public class NewPathHeader extends HorizontalScrollView {

    ViewGroup mStepContainerLayout;
    int mCurrentStep = 0;
    public int getCurrentStep() {
        return mCurrentStep;
    }

    /**
     * Only StepperTab children count, so other children in the container are not included.
     */
    public int getStepsCount() {
        int count  = 0 ;
        if (mStepContainerLayout == null)
            return count;
        for (int i = 0; i < mStepContainerLayout.getChildCount(); i++) {
            if (mStepContainerLayout.getChildAt(i) instanceof StepperTab)
                count++;
        }
        return count;
    }

    public NewPathHeader(Context context) {
        this(context, null);
    }

    public NewPathHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @TargetApi(21)
    public NewPathHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Content narrower than the header is stretched to fill its width.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
    }

    public void setCurrentStep(int step) {
        if (mStepContainerLayout != null)
            for (int i = 0; i < mStepContainerLayout.getChildCount(); i++) {
                View view = mStepContainerLayout.getChildAt(i);

                if (view instanceof StepperTab) {
                    // step is compared with the child index among all children, so non-tab
                    // children shift the numbering.
                    boolean isCurrentTab = (i == step);
                    view.setEnabled(i <= step);
                    if (isCurrentTab) {
                        // This keeps a padding_normal gap before the current tab. For example, a
                        // tab at left 300 px with a 16 px padding scrolls to 284.
                        this.smoothScrollTo(view.getLeft() - (int) getContext().getResources().getDimension(R.dimen.padding_normal), 0);
                    }
                }
            }
    }

    public void setStepperTabLayout(int resourceId) {
        LayoutInflater.from(getContext()).inflate(resourceId, this, true);
        // A HorizontalScrollView holds at most one child, so the container is child 0. Calling
        // this again would try to add a second child.
        if (getChildCount() > 0)
            mStepContainerLayout = (ViewGroup) getChildAt(0);
    }

}
