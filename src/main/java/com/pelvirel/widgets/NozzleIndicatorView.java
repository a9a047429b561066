/*
 * Draws a square status tile for one nozzle, sized for a FlexboxLayout parent. Inside a
 * FrameLayout it stacks a hidden orange warning layer under a centered white label. Callers attach
 * a Nozzle with setNozzle, and renderStatus turns its ON state into the view's activated flag.
 * setNozzleText drives the label and showNozzleWarning drives the warning layer. setEnabled and
 * setDisabled both rewrite the selected flag, so the order of those calls decides the final state.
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

public class NozzleIndicatorView extends FrameLayout {
    public Nozzle mNozzle;
    private View mNozzleWarningView;
    private TextView mNozzleTextView;
    private boolean mIsDisabled;

    public NozzleIndicatorView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public NozzleIndicatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public NozzleIndicatorView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The defStyle argument reaches only the superclass; init is called with 0 in every
        // constructor.
        init(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // set dimensions
        FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(68, 68);
        params.setMargins(10, 0, 10, 8);

        // set background
        setBackgroundResource(R.drawable.nozzle_status_indicator);
        setLayoutParams(params);

        // add warning overlay
        FrameLayout.LayoutParams overlayParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // This layer is added before the label, so it draws beneath the text. It reuses the tile
        // drawable tinted orange and starts hidden until showNozzleWarning(true).
        mNozzleWarningView = new View(context);
        mNozzleWarningView.setLayoutParams(overlayParams);
        mNozzleWarningView.setBackgroundResource(R.drawable.nozzle_status_indicator);
        mNozzleWarningView.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.orange));
        mNozzleWarningView.setVisibility(GONE);
        addView(mNozzleWarningView);

        // set text
        mNozzleTextView = new TextView(context);
        mNozzleTextView.setLayoutParams(overlayParams);
        mNozzleTextView.setTextColor(Color.WHITE);
        final float scale = context.getResources().getDisplayMetrics().density;
        // setTextSize(float) takes sp, and the value passed here is 7 times the screen density,
        // for example 14 on a density 2.0 screen.
        mNozzleTextView.setTextSize(7f * scale);
        mNozzleTextView.setGravity(Gravity.CENTER);
        addView(mNozzleTextView);
    }

    /**
     * Order matters here. setEnabled clears the selected flag, so selection must be set after it:
     * setDisabled(true) ends enabled and selected, and setDisabled(false) ends enabled and
     * unselected.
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
     * While no nozzle is set, the activated flag keeps whatever value it had. Call this again
     * after the same nozzle's state changes so the tile reflects it.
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
     * Every enable or disable first drops the selected flag, which is why setDisabled sets
     * selection afterwards.
     */
    @Override
    public void setEnabled(boolean enabled) {
        setSelected(false);
        super.setEnabled(enabled);
    }
}
