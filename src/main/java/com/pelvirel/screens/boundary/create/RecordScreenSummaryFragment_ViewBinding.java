/*
 * Connects the fragment's annotated fields and handlers to the views of its inflated layout. The
 * constructor looks up each view by id, casts it to the declared field type, assigns it to the
 * fragment and installs listeners that forward events to the matching fragment method, keeping the
 * listened-to views and the text watcher for later. unbind runs after the constructor and only
 * once: it clears the fragment's view fields, detaches every listener installed here, and drops
 * the stored references so neither object keeps the old view hierarchy alive.
 */
package com.pelvirel.screens.boundary.create;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvirel.R;

public class RecordScreenSummaryFragment_ViewBinding implements Unbinder {
    /**
     * Cleared in unbind; a null target marks the bindings as already released.
     */
    private RecordScreenSummaryFragment target;

    /**
     * Views that received listeners, kept so unbind can detach them.
     */
    private View radioOptionVehicleEdgeView;
    private View radioOptionImplementView;
    private View radioOptionVehicleCenterView;
    /**
     * The same watcher instance is needed to remove it later, since removal matches by instance.
     */
    private TextWatcher txtCustomOffsetTextWatcher;
    private View txtCustomOffsetView;
    private View btnApplyOffsetView;

    @UiThread
    public RecordScreenSummaryFragment_ViewBinding(final RecordScreenSummaryFragment target, View source) {
        this.target = target;

        View view;
        target.layoutCustomOffset = Utils.findRequiredView(source, R.id.layoutCustomOffset, "field 'layoutCustomOffset'");
        // findRequiredView fails with the given description when the id is absent from the layout,
        // so a renamed id surfaces here rather than as a null field later.
        view = Utils.findRequiredView(source, R.id.radioOptionVehicleEdge, "field 'mRadioOptionVehicleEdge' and method 'onOffsetOptionVehicleEdgeCheckChanged'");
        target.mRadioOptionVehicleEdge = Utils.castView(view, R.id.radioOptionVehicleEdge, "field 'mRadioOptionVehicleEdge'", RadioButton.class);
        radioOptionVehicleEdgeView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onOffsetOptionVehicleEdgeCheckChanged(buttonView, isChecked);
            }
        });
        view = Utils.findRequiredView(source, R.id.radioOptionImplement, "field 'mRadioOptionImplement' and method 'onOffsetOptionImplementCheckChanged'");
        target.mRadioOptionImplement = Utils.castView(view, R.id.radioOptionImplement, "field 'mRadioOptionImplement'", RadioButton.class);
        radioOptionImplementView = view;
        // Click listeners fire only on taps; the debouncing base class ignores repeated clicks
        // arriving in quick succession.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // castParam converts the clicked view to CompoundButton to match the handler's
                // parameter type.
                target.onOffsetOptionImplementCheckChanged(Utils.castParam(clickedView, "doClick", 0, "onOffsetOptionImplementCheckChanged", 0, CompoundButton.class));
            }
        });
        view = Utils.findRequiredView(source, R.id.radioOptionVehicleCenter, "field 'mRadioOptionVehicleCenter' and method 'onOffsetOptionImplementCheckChanged'");
        target.mRadioOptionVehicleCenter = Utils.castView(view, R.id.radioOptionVehicleCenter, "field 'mRadioOptionVehicleCenter'", RadioButton.class);
        radioOptionVehicleCenterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // Vehicle center shares the implement handler, so both options recompute the
                // outline the same way.
                target.onOffsetOptionImplementCheckChanged(Utils.castParam(clickedView, "doClick", 0, "onOffsetOptionImplementCheckChanged", 0, CompoundButton.class));
            }
        });
        view = Utils.findRequiredView(source, R.id.txtCustomOffset, "field 'txtCustomOffset' and method 'onCustomOffsetTextChanged'");
        target.txtCustomOffset = Utils.castView(view, R.id.txtCustomOffset, "field 'txtCustomOffset'", EditText.class);
        txtCustomOffsetView = view;
        txtCustomOffsetTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable text) {
                // Only the after-change callback is forwarded, matching the AFTER_TEXT_CHANGED
                // binding on the fragment method.
                target.onCustomOffsetTextChanged(text);
            }
        };
        ((TextView) view).addTextChangedListener(txtCustomOffsetTextWatcher);
        view = Utils.findRequiredView(source, R.id.btnApplyOffset, "field 'btnApplyOffset' and method 'onApplyCustomOffsetClicked'");
        target.btnApplyOffset = Utils.castView(view, R.id.btnApplyOffset, "field 'btnApplyOffset'", Button.class);
        btnApplyOffsetView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onApplyCustomOffsetClicked();
            }
        });
        // Views without handlers are only looked up and cast.
        target.mTxtInputName = Utils.findRequiredViewAsType(source, R.id.txtInputName, "field 'mTxtInputName'", TextInputLayout.class);
        target.mTxtConfigurationDescription = Utils.findRequiredViewAsType(source, R.id.txtConfigurationDescription, "field 'mTxtConfigurationDescription'", TextView.class);
        target.lblBoundaryType = Utils.findRequiredViewAsType(source, R.id.lblBoundaryType, "field 'lblBoundaryType'", TextView.class);
        target.mSpinnerBoundaryType = Utils.findRequiredViewAsType(source, R.id.spinnerBoundaryType, "field 'mSpinnerBoundaryType'", Spinner.class);
        target.mTxtWarningLimitedGps = Utils.findRequiredViewAsType(source, R.id.txtWarningLimitedGps, "field 'mTxtWarningLimitedGps'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RecordScreenSummaryFragment target = this.target;
        // A second unbind call throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, any fragment code reading these fields sees null.
        target.layoutCustomOffset = null;
        target.mRadioOptionVehicleEdge = null;
        target.mRadioOptionImplement = null;
        target.mRadioOptionVehicleCenter = null;
        target.txtCustomOffset = null;
        target.btnApplyOffset = null;
        target.mTxtInputName = null;
        target.mTxtConfigurationDescription = null;
        target.lblBoundaryType = null;
        target.mSpinnerBoundaryType = null;
        target.mTxtWarningLimitedGps = null;

        ((CompoundButton) radioOptionVehicleEdgeView).setOnCheckedChangeListener(null);
        radioOptionVehicleEdgeView = null;
        // Each listener is removed through the stored view before that reference is dropped.
        radioOptionImplementView.setOnClickListener(null);
        radioOptionImplementView = null;
        radioOptionVehicleCenterView.setOnClickListener(null);
        radioOptionVehicleCenterView = null;
        ((TextView) txtCustomOffsetView).removeTextChangedListener(txtCustomOffsetTextWatcher);
        txtCustomOffsetTextWatcher = null;
        txtCustomOffsetView = null;
        btnApplyOffsetView.setOnClickListener(null);
        btnApplyOffsetView = null;
    }
}
