/*
 * Connects NonAutoSteerFragment's annotated fields to the views in its inflated layout and routes
 * clicks on the record, finish, GPS-status and settings views to the matching fragment methods.
 * The constructor does all lookups at once, and unbind releases the views and listeners; the two
 * are used once each, in that order.
 */
package com.pelvirel.nonautosteer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvirel.R;

public class NonAutoSteerFragment_ViewBinding implements Unbinder {
    private NonAutoSteerFragment target;

    /**
     * The four clickable views are kept so unbind can detach their listeners.
     */
    private View view2131296359;
    private View view2131296346;
    private View view2131296561;
    private View view2131296367;

    @UiThread
    public NonAutoSteerFragment_ViewBinding(final NonAutoSteerFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with an exception if the id is missing from the layout, and
        // castView fails if the view has another type, so layout mismatches surface at bind time.
        view = Utils.findRequiredView(source, R.id.btnRecord, "field 'mBtnRecord' and method 'onStartButtonClicked'");
        target.mBtnRecord = Utils.castView(view, R.id.btnRecord, "field 'mBtnRecord'", ImageButton.class);
        view2131296359 = view;
        // DebouncingOnClickListener drops repeat clicks that arrive before the first one has been
        // handled, so a double tap starts or stops recording only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onStartButtonClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnFinish, "field 'mBtnFinish' and method 'onFinishButtonClicked'");
        target.mBtnFinish = Utils.castView(view, R.id.btnFinish, "field 'mBtnFinish'", ImageButton.class);
        view2131296346 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onFinishButtonClicked();
            }
        });
        target.mTxtDuration = Utils.findRequiredViewAsType(source, R.id.txtDuration, "field 'mTxtDuration'", TextView.class);
        target.mTxtPercentageCompleted = Utils.findRequiredViewAsType(source, R.id.mTxtPercentageCompleted, "field 'mTxtPercentageCompleted'", TextView.class);
        view = Utils.findRequiredView(source, R.id.imgGpsStatus, "field 'mImgGpsStatus' and method 'showWifiInfo'");
        target.mImgGpsStatus = Utils.castView(view, R.id.imgGpsStatus, "field 'mImgGpsStatus'", ImageView.class);
        view2131296561 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.showWifiInfo();
            }
        });
        // Bound as a plain View because the fragment needs only its layout params, for
        // BottomSheetBehavior.from.
        target.mBottomSheetView = Utils.findRequiredView(source, R.id.bottom_sheet, "field 'mBottomSheetView'");
        view = Utils.findRequiredView(source, R.id.btnSettingsLayout, "field 'mBtnSettingsView' and method 'onSettingsBtnClicked'");
        // Kept as a plain View with no cast, so any view type under this id is accepted.
        target.mBtnSettingsView = view;
        view2131296367 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onSettingsBtnClicked();
            }
        });
        target.mTxtBluetoothStatus = Utils.findRequiredViewAsType(source, R.id.txtBluetoothStatus, "field 'mTxtBluetoothStatus'", TextView.class);
        target.mTxtGpsMode = Utils.findRequiredViewAsType(source, R.id.txtGpsMode, "field 'mTxtGpsMode'", TextView.class);
        target.mTxtSatelliteCount = Utils.findRequiredViewAsType(source, R.id.txtSatelliteCount, "field 'mTxtSatelliteCount'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NonAutoSteerFragment target = this.target;
        // A second unbind throws instead of clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields stops the fragment from holding views from a layout that has been
        // destroyed.
        target.mBtnRecord = null;
        target.mBtnFinish = null;
        target.mTxtDuration = null;
        target.mTxtPercentageCompleted = null;
        target.mImgGpsStatus = null;
        target.mBottomSheetView = null;
        target.mBtnSettingsView = null;
        target.mTxtBluetoothStatus = null;
        target.mTxtGpsMode = null;
        target.mTxtSatelliteCount = null;

        // Removing the listeners drops each view's reference back to the fragment before the
        // stored views are released.
        view2131296359.setOnClickListener(null);
        view2131296359 = null;
        view2131296346.setOnClickListener(null);
        view2131296346 = null;
        view2131296561.setOnClickListener(null);
        view2131296561 = null;
        view2131296367.setOnClickListener(null);
        view2131296367 = null;
    }
}
