/*
 * Inflates a step-tab layout (number, title, divider) into this LinearLayout and applies the
 * title, number, enabled state and divider visibility from XML attributes. The later setters all
 * reach the inflated children through findViewById, so they depend on that inflation having run in
 * the constructor.
 */
package com.pelvirel.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvirel.R;

public class StepperTab extends LinearLayout {
    public StepperTab(Context context) {
        this(context, null);
    }

    public StepperTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StepperTab(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, 0, 0);
    }

    public StepperTab(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Must come before the attribute block, which writes to the inflated children.
        LayoutInflater.from(context).inflate(R.layout.stepper_tabitem_layout, this, true);
        // With no attributes, as from the one-argument constructor, the children keep whatever the
        // inflated layout gives them.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StepperTab, defStyleAttr, 0);

            // Attribute indices within R.styleable.StepperTab
            if (a.hasValue(3))
                ((TextView)findViewById(R.id.txtStepTitle)).setText(a.getString(3));

            if (a.hasValue(2))
                ((TextView)findViewById(R.id.txtStepNumber)).setText(a.getString(2));

            // setEnabled runs only when the attribute is present; otherwise the layout's own
            // number background stays.
            if (a.hasValue(1))
                setEnabled(a.getBoolean(1, false));

            if (a.hasValue(0))
                findViewById(R.id.stepDivider).setVisibility(a.getBoolean(0, false) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Blue circle behind the number when enabled, gray when not; the title gets the same
        // enabled flag.
        findViewById(R.id.txtStepNumber).setBackgroundResource(enabled ? R.drawable.circle_blue : R.drawable.circle_gray);
        findViewById(R.id.txtStepTitle).setEnabled(enabled);
    }

    public void setStepIndex(int index) {
        TextView txtView = findViewById(R.id.txtStepNumber);
        // Shown as plain decimal text, e.g. 3 becomes "3".
        txtView.setText("" + index);
    }

    public void showStepIndex(boolean show) {
        TextView txtView = findViewById(R.id.txtStepNumber);
        txtView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
