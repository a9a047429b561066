/*
 * A LinearLayout that inflates labeled_text_view into itself and exposes a value and a label text
 * view. When built from XML, the LabeledTextView styleable attributes set the text, pixel size and
 * color of both views. Only setValue changes anything afterwards.
 */
package com.pelvirel.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvirel.R;

public class LabeledTextView extends LinearLayout {
    TextView value;
    TextView label;

    public LabeledTextView(Context context) {
        this(context, null);
    }

    public LabeledTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabeledTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is true, so the inflated children become children of this layout.
        inflater.inflate(R.layout.labeled_text_view, this, true);
        value = (TextView) findViewById(R.id.txt_value);
        label = (TextView) findViewById(R.id.txt_label);
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.LabeledTextView, 0, 0);

            value.setText(a.getString(3));
            // A missing dimension gives 0, which is applied as a size in pixels.
            value.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(4, 0));
            value.setTextColor(a.getColor(2, ContextCompat.getColor(context, R.color.white)));

            label.setText(a.getString(0));
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(1, 0));
            // The label uses the same color index, 2, as the value, so both share one color, white
            // when the attribute is absent.
            label.setTextColor(a.getColor(2, ContextCompat.getColor(context, R.color.white)));
            // The TypedArray is recycled only after every read above.
            a.recycle();
        }
    }

    public void setValue(String newValue) {
        this.value.setText(newValue);
    }
}
