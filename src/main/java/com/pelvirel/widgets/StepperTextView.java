/*
 * Stepper label whose text color and compound-drawable tint follow its state: primary or disabled
 * color from setEnabled, blue from setActivated, and bold type from setSelected. Tints apply to
 * the drawables captured once in init.
 */
package com.pelvirel.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.pelvirel.R;

public class StepperTextView extends AppCompatTextView {
    /**
     * Compound drawables present when init ran; drawables set later are not in this array and are
     * not tinted.
     */
    private Drawable[] mDrawables;
    private Context context;
    int[] attrsArray = new int[] {
            android.R.attr.enabled
    };

    public StepperTextView(Context context) {
        super(context);
        init(context, null);
    }

    public StepperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public StepperTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        mDrawables = this.getCompoundDrawables();
        if (attrs == null) {
            return;
        }

        TypedArray ta = context.obtainStyledAttributes(attrs, attrsArray);
        // One attribute is requested, so a non-null array has length 1; if XML omits
        // android:enabled, the default true still applies the enabled colors.
        if (ta != null && ta.length() > 0) {
            setEnabled(ta.getBoolean(0, true));
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        setTextColor(ContextCompat.getColor(getContext(), enabled ? R.color.textColorPrimary : R.color.textColorDisabled));
        // mDrawables is null until init captures it, so this guard covers any call that arrives
        // before that.
        if (mDrawables != null) {
            for (Drawable drawable : mDrawables) {
                if (drawable != null) {
                    drawable.setTint(ContextCompat.getColor(getContext(), enabled ? R.color.textColorPrimary : R.color.textColorDisabled));
                }
            }
        }
        super.setEnabled(enabled);
    }

    @Override
    public void setActivated(boolean activated) {
        super.setActivated(activated);
        // Activated wins over enabled: blue if activated, else primary or disabled by the current
        // enabled state.
        setTextColor(ContextCompat.getColor(context, activated ? R.color.blue : (isEnabled() ? R.color.textColorPrimary : R.color.textColorDisabled)));
        if (mDrawables != null) {
            for (Drawable drawable : mDrawables) {
                if (drawable != null) {
                    drawable.setTint(ContextCompat.getColor(context, activated ? R.color.blue : (isEnabled() ? R.color.textColorPrimary : R.color.textColorDisabled)));
                }
            }
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
    }

    public void setEnableAndActivate(boolean enabled) {
        // setEnabled runs first so that, for false, setActivated(false) reads isEnabled() as false
        // and picks the disabled color; for true, blue ends up shown.
        setEnabled(enabled);
        setActivated(enabled);
    }
}
