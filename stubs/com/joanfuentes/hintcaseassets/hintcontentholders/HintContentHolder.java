// Stand-in for HintCase assets' HintContentHolder: makes the view of a hint's block (its text and
// buttons).
package com.joanfuentes.hintcaseassets.hintcontentholders;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.joanfuentes.hintcase.HintCase;

public abstract class HintContentHolder {
    public abstract View getView(Context context, HintCase hintCase, ViewGroup parent);
}
