/*
 * Finds the recording screen's views in the given root and assigns fifteen of them to the
 * activity's fields. Clicks on five views go to the activity's stop, settings, GPS info, record
 * and change-map-type methods. The views that get a listener are also kept in this binding's own
 * fields, because the change-map-type view is never stored on the activity and unbind must reach
 * every listener. The constructor needs the activity's layout already set; unbind nulls the
 * activity's fields first, then detaches the listeners.
 */
package com.pelvirel.screens.recordwithgps;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvirel.R;

/**
 * Binds the recording controls, the GPS information sheet and the toolbar to the activity, with
 * the click handlers of record, stop, settings, GPS status and map type; unbind may run only once.
 */
public class RecordWithExternalGpsActivity_ViewBinding implements Unbinder {
  private RecordWithExternalGpsActivity target;

  /**
   * Views given a click listener, held only so unbind can detach it.
   */
  private View stopView;

  private View btnSettingsLayoutView;

  private View imgGpsStatusView;

  private View recordView;

  private View changeMapTypeView;

  @UiThread
  public RecordWithExternalGpsActivity_ViewBinding(RecordWithExternalGpsActivity target) {
    // Uses the window's decor view as the search root, which covers all the content set on the
    // activity.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecordWithExternalGpsActivity_ViewBinding(final RecordWithExternalGpsActivity target, View source) {
    this.target = target;

    View view;
    // The stop view is looked up once and used twice: cast to ImageButton for endButton and given
    // the stopRecording listener. castView throws if the layout holds another widget type under
    // that id.
    view = Utils.findRequiredView(source, R.id.stop, "field 'endButton' and method 'stopRecording'");
    target.endButton = Utils.castView(view, R.id.stop, "field 'endButton'", ImageButton.class);
    stopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.stopRecording();
      }
    });
    target.mTxtSatelliteCount = Utils.findRequiredViewAsType(source, R.id.txtSatelliteCount, "field 'mTxtSatelliteCount'", TextView.class);
    // The bottom sheet and record menu are kept as plain views, so any widget type under those ids
    // is accepted.
    target.mBottomSheetView = Utils.findRequiredView(source, R.id.bottom_sheet, "field 'mBottomSheetView'");
    target.mRecordMenuView = Utils.findRequiredView(source, R.id.recordMenuView, "field 'mRecordMenuView'");
    view = Utils.findRequiredView(source, R.id.btnSettingsLayout, "field 'mBtnSettingsView' and method 'onSettingsBtnClicked'");
    target.mBtnSettingsView = view;
    btnSettingsLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingsBtnClicked();
      }
    });
    target.mTxtBluetoothStatus = Utils.findRequiredViewAsType(source, R.id.txtBluetoothStatus, "field 'mTxtBluetoothStatus'", TextView.class);
    target.mTxtGpsMode = Utils.findRequiredViewAsType(source, R.id.txtGpsMode, "field 'mTxtGpsMode'", TextView.class);
    target.mTxtCorrection = Utils.findRequiredViewAsType(source, R.id.txtCorrection, "field 'mTxtCorrection'", TextView.class);
    view = Utils.findRequiredView(source, R.id.imgGpsStatus, "field 'mImgGpsStatus' and method 'showGpsInfo'");
    target.mImgGpsStatus = Utils.castView(view, R.id.imgGpsStatus, "field 'mImgGpsStatus'", ImageView.class);
    imgGpsStatusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showGpsInfo();
      }
    });
    target.mDurationTextView = Utils.findRequiredViewAsType(source, R.id.duration, "field 'mDurationTextView'", TextView.class);
    target.mSpeedTextView = Utils.findRequiredViewAsType(source, R.id.speed, "field 'mSpeedTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.record, "field 'mStartButton' and method 'startRecording'");
    target.mStartButton = Utils.castView(view, R.id.record, "field 'mStartButton'", ImageButton.class);
    recordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startRecording();
      }
    });
    // The view with id progress is bound as the distance text mDistance, so it must be a TextView
    // in the layout despite its id.
    target.mDistance = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mDistance'", TextView.class);
    target.txtHeading = Utils.findRequiredViewAsType(source, R.id.txt_heading, "field 'txtHeading'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The map type view has no field on the activity; changeMapTypeView is the only reference to
    // it.
    view = Utils.findRequiredView(source, R.id.changeMapType, "method 'changeMapType'");
    changeMapTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeMapType();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordWithExternalGpsActivity target = this.target;
    // target is nulled before any other work, so a second call throws here instead of a
    // NullPointerException on the view fields nulled below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.endButton = null;
    target.mTxtSatelliteCount = null;
    target.mBottomSheetView = null;
    target.mRecordMenuView = null;
    target.mBtnSettingsView = null;
    target.mTxtBluetoothStatus = null;
    target.mTxtGpsMode = null;
    target.mTxtCorrection = null;
    target.mImgGpsStatus = null;
    target.mDurationTextView = null;
    target.mSpeedTextView = null;
    target.mStartButton = null;
    target.mDistance = null;
    target.txtHeading = null;
    target.toolbar = null;

    // Each listener captures the activity; setting it to null ends that reference from the views.
    stopView.setOnClickListener(null);
    stopView = null;
    btnSettingsLayoutView.setOnClickListener(null);
    btnSettingsLayoutView = null;
    imgGpsStatusView.setOnClickListener(null);
    imgGpsStatusView = null;
    recordView.setOnClickListener(null);
    recordView = null;
    changeMapTypeView.setOnClickListener(null);
    changeMapTypeView = null;
  }
}
