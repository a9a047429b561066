/*
 * A TextInputLayout that reads its trimmed text as a string or a number. After
 * enableErrorWithWatcher registers the layout as a watcher on its EditText, a shown error is
 * cleared as soon as the field holds non-blank text. The numeric getters parse the trimmed value
 * and return 0 or null when parsing fails.
 */
package com.pelvirel.widgets;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

public class CustomInputLayout extends TextInputLayout implements TextWatcher {

    public CustomInputLayout(Context context) {
        super(context);
    }

    public CustomInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    public CustomInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The error is cleared only when trimmed text remains, so typing spaces keeps it.
        if (this.getError() != null && !isEmpty())
            this.setError(null);
    }

    public boolean isEmpty() {
        // Whitespace-only input counts as empty because getValue trims it.
        return getValue().length() == 0;
    }

    public String getValue() {
        // Requires the layout to hold an EditText.
        return getEditText().getText().toString().trim();
    }

    public void enableErrorWithWatcher() {
        setErrorEnabled(true);
        // The layout watches its own EditText, so afterTextChanged above runs on every edit.
        getEditText().addTextChangedListener(this);
    }

    public void setText(String value) {
        getEditText().setText(value);
    }

    /**
     * "12" gives 12, while "1.5" or "" fails Integer parsing and gives 0.
     */
    public int getIntOrDefault() {
        try {
            return Integer.valueOf(getValue());
        } catch (NumberFormatException nfe) {
            return 0;
        }
    }

    public double getDoubleOrDefault() {
        try {
            return Double.valueOf(getValue());
        } catch (NumberFormatException nfe) {
            return 0;
        }
    }

    /**
     * Unlike getIntOrDefault, this returns null for text that fails to parse, so callers can tell
     * it apart from a real 0.
     */
    public Integer getInteger() {
        try {
            return Integer.valueOf(getValue());
        } catch (NumberFormatException nfe) {
            return null;
        }
    }

    public Double getDouble() {
        try {
            return Double.valueOf(getValue());
        } catch (NumberFormatException nfe) {
            return null;
        }
    }
}
