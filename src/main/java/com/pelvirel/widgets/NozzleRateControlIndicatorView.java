/*
 * Draws the rate-control variant of a nozzle tile: a shorter FlexboxLayout child with its own
 * background drawable. An orange warning layer and a centered white label are stacked inside it.
 * setNozzle stores the nozzle and renderStatus maps its ON state onto the activated flag. The
 * label text and the warning visibility are set separately by callers. Because setEnabled always
 * clears selection, setDisabled enables the view first and then applies the selected flag.
 */
package com.pelvirel.widgets;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.pelvirel.R;
import com.pelvirel.spraying.models.Nozzle;

public class NozzleRateControlIndicatorView extends FrameLayout {
    public Nozzle mNozzle;
    private View mNozzleWarningView;
    private TextView mNozzleTextView;
    private boolean mIsDisabled;

    public NozzleRateControlIndicatorView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public NozzleRateControlIndicatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public NozzleRateControlIndicatorView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The defStyle argument goes only to the superclass; init receives 0 here as in the other
        // constructors.
        init(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // set dimensions
        FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(68, 50);
        params.setMargins(10, 10, 10, 8);

        // set background
        setBackgroundResource(R.drawable.ratenozzle_status_indicator);
        setLayoutParams(params);

        // add warning overlay
        FrameLayout.LayoutParams overlayParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // It is inserted ahead of the label so the text stays on top. It uses the same rate
        // drawable tinted orange and stays GONE until a warning is requested.
        mNozzleWarningView = new View(context);
        mNozzleWarningView.setLayoutParams(overlayParams);
        mNozzleWarningView.setBackgroundResource(R.drawable.ratenozzle_status_indicator);
        mNozzleWarningView.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.orange));
        mNozzleWarningView.setVisibility(GONE);
        addView(mNozzleWarningView);

        // set text
        mNozzleTextView = new TextView(context);
        mNozzleTextView.setLayoutParams(overlayParams);
        mNozzleTextView.setTextColor(Color.WHITE);
        final float scale = context.getResources().getDisplayMetrics().density;
        // The sp size passed scales with density, e.g. 7 times 1.5 gives 10.5 on a density 1.5
        // screen.
        mNozzleTextView.setTextSize(7f * scale);
        mNozzleTextView.setGravity(Gravity.CENTER);
        addView(mNozzleTextView);
    }

    /**
     * The sequence is required: calling setSelected before setEnabled would be undone, because
     * setEnabled resets the selected flag to false.
     */
    public void setDisabled(boolean disabled) {
        mIsDisabled = disabled;
        setEnabled(true);
        setSelected(disabled);
    }

    public void setNozzle(Nozzle nozzle) {
        this.mNozzle = nozzle;
        renderStatus();
    }

    /**
     * A null nozzle leaves the activated state unchanged. Callers re-run this when the attached
     * nozzle switches on or off.
     */
    public void renderStatus() {
        if (this.mNozzle != null)
            this.setActivated(this.mNozzle.getState() == Nozzle.NozzleState.ON);
    }

    public Nozzle getNozzle() {
        return mNozzle;
    }

    public void setNozzleText(String text) {
        mNozzleTextView.setText(text);
    }

    public void showNozzleWarning(boolean showWarning) {
        mNozzleWarningView.setVisibility(showWarning ? VISIBLE : GONE);
    }

    /**
     * Clearing selection precedes the superclass call, so any enable or disable leaves the view
     * unselected.
     */
    @Override
    public void setEnabled(boolean enabled) {
        setSelected(false);
        super.setEnabled(enabled);
    }
}
