/*
 * Connects CreateWorkOrderAdvancedFragment to its inflated layout. The constructor looks up each
 * required view, stores it in the fragment's fields and attaches debouncing click listeners that
 * forward to the fragment's handler methods. Clickable views are also kept here so unbind can
 * detach their listeners. unbind clears every field the constructor set and may run only once per
 * binding; a second call throws.
 */
package com.pelvirel.spraying.screens.workorderv2;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvirel.R;

public class CreateWorkOrderAdvancedFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value marks the binding as already cleared.
     */
    private CreateWorkOrderAdvancedFragment target;

    /**
     * These four views are held only so unbind can remove their click listeners; views without a
     * handler are not stored here.
     */
    private View viewLayoutApplicationLog;
    private View viewTxtOperatorDate;
    private View viewLayoutSelectSites;
    private View viewLayoutSelectOperator;

    @UiThread
    public CreateWorkOrderAdvancedFragment_ViewBinding(final CreateWorkOrderAdvancedFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType fails at bind time if the id is missing from the layout or the
        // view has another type, naming the quoted field in the error.
        target.mTxtAllSitesSelected = Utils.findRequiredViewAsType(source, R.id.txtSitesSelected, "field 'mTxtAllSitesSelected'", TextView.class);
        target.mRecyclerViewSelectedSites = Utils.findRequiredViewAsType(source, R.id.recyclerViewSelectedSites, "field 'mRecyclerViewSelectedSites'", RecyclerView.class);
        target.mTxtSelectedOperatorName = Utils.findRequiredViewAsType(source, R.id.txtSelectedOperatorName, "field 'mTxtSelectedOperatorName'", TextView.class);
        // This view both fills a field and takes a click handler, so it is found once, cast for
        // the field and kept for unbind.
        view = Utils.findRequiredView(source, R.id.txtOperatorDate, "field 'mTxtOperatorDate' and method 'onOperatorDatePickerClicked'");
        target.mTxtOperatorDate = Utils.castView(view, R.id.txtOperatorDate, "field 'mTxtOperatorDate'", TextView.class);
        viewTxtOperatorDate = view;
        // DebouncingOnClickListener ignores clicks arriving in quick succession, so a fast double
        // tap opens the picker once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onOperatorDatePickerClicked();
            }
        });
        target.mRecyclerViewBoundaryTypes = Utils.findRequiredViewAsType(source, R.id.recyclerViewBoundaryTypes, "field 'mRecyclerViewBoundaryTypes'", RecyclerView.class);
        target.mTxtApplicatorName = Utils.findRequiredViewAsType(source, R.id.txtApplicatorName, "field 'mTxtApplicatorName'", TextView.class);
        view = Utils.findRequiredView(source, R.id.layoutApplicationLog, "field 'mLayoutApplicationLog' and method 'onApplicationLogClicked'");
        // The field is declared as a plain View, so no cast is needed.
        target.mLayoutApplicationLog = view;
        viewLayoutApplicationLog = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onApplicationLogClicked();
            }
        });
        // The sites and operator rows have click handlers but no fields, so they are referenced
        // only from this class.
        view = Utils.findRequiredView(source, R.id.layoutSelectSites, "method 'onImgSelectSitesClickedListener'");
        viewLayoutSelectSites = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onImgSelectSitesClickedListener();
            }
        });
        view = Utils.findRequiredView(source, R.id.layoutSelectOperator, "method 'onImgSelectOperatorClickedListener'");
        viewLayoutSelectOperator = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onImgSelectOperatorClickedListener();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CreateWorkOrderAdvancedFragment target = this.target;
        // Guards against a second unbind, which would otherwise reach the already nulled view
        // fields below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping the fragment's references to the views lets the view tree be released while the
        // fragment object lives on.
        target.mTxtAllSitesSelected = null;
        target.mRecyclerViewSelectedSites = null;
        target.mTxtSelectedOperatorName = null;
        target.mTxtOperatorDate = null;
        target.mRecyclerViewBoundaryTypes = null;
        target.mTxtApplicatorName = null;
        target.mLayoutApplicationLog = null;

        // Removing each listener breaks the link from the view back to the fragment before the
        // stored reference is dropped.
        viewTxtOperatorDate.setOnClickListener(null);
        viewTxtOperatorDate = null;
        viewLayoutApplicationLog.setOnClickListener(null);
        viewLayoutApplicationLog = null;
        viewLayoutSelectSites.setOnClickListener(null);
        viewLayoutSelectSites = null;
        viewLayoutSelectOperator.setOnClickListener(null);
        viewLayoutSelectOperator = null;
    }
}
