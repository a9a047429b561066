/*
 * Wires a LookAheadProgressView to its views. The constructor finds the progress bar and both
 * buttons by id, stores them in the view's fields, and gives each button a
 * DebouncingOnClickListener. Those listeners call increaseLookAhead or decreaseLookAhead. The
 * one-argument constructor searches the view itself. unbind reverses all of this and throws if
 * called twice.
 */
package com.pelvirel.widgets;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvirel.R;

public class LookAheadProgressView_ViewBinding implements Unbinder {
    private LookAheadProgressView target;
    /**
     * The button views are kept here so unbind can remove their listeners after the target's
     * fields are cleared.
     */
    private View moreLookAheadClickView;
    private View lessLookAheadClickView;

    @UiThread
    public LookAheadProgressView_ViewBinding(LookAheadProgressView target) {
        // The view is both the target and the root searched for ids, which suits a view that
        // inflates its layout into itself.
        this(target, target);
    }

    @UiThread
    public LookAheadProgressView_ViewBinding(final LookAheadProgressView target, View source) {
        this.target = target;

        View view;
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_pass_overlap, "field 'mProgressBar'", ProgressBar.class);
        // A missing id makes findRequiredView fail, with the message naming the field and the
        // method that rely on it.
        view = Utils.findRequiredView(source, R.id.btn_more_lookahead, "field 'txtMoreLookAhead' and method 'increaseLookAhead'");
        target.txtMoreLookAhead = view;

        moreLookAheadClickView = view;
        // A click on the more button calls increaseLookAhead on the target.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.increaseLookAhead();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_less_lookahead, "field 'txtLessLookAhead' and method 'decreaseLookAhead'");
        target.txtLessLookAhead = view;

        lessLookAheadClickView = view;
        // A click on the less button calls decreaseLookAhead on the target.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.decreaseLookAhead();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        LookAheadProgressView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first is what makes a second unbind throw.
        this.target = null;

        target.mProgressBar = null;
        target.txtMoreLookAhead = null;
        target.txtLessLookAhead = null;
        // Removing the listeners stops the buttons from holding a reference to the target.
        moreLookAheadClickView.setOnClickListener(null);
        moreLookAheadClickView = null;
        lessLookAheadClickView.setOnClickListener(null);
        lessLookAheadClickView = null;
    }
}
