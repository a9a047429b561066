/*
 * Connects the fragment's annotated fields and click handlers to views found under a source view,
 * and later disconnects them. The constructor looks up each required view by id and stores it in
 * the matching fragment field. For the four clickable views it installs a debouncing listener that
 * calls the matching fragment method. unbind clears every field the constructor set and detaches
 * the four listeners, and it can run only once.
 */
package com.pelvirel.autosteer.screens.playback;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvirel.R;
import com.pelvirel.autosteer.widgets.cards.CorrectionStatusCard;
import com.pelvirel.autosteer.widgets.cards.GPSCard;
import com.pelvirel.autosteer.widgets.cards.InternetStatusCard;

/**
 * Holds the fragment so unbind can null its fields; set to null by the first unbind.
 */
public class VehicleInfoBottomSheetFragment_ViewBinding implements Unbinder {
  private VehicleInfoBottomSheetFragment target;

  /**
   * Kept only so unbind can remove the close button's listener; the next three fields do the same
   * for the header, the connect button and the return button.
   */
  private View view7f0a00a6;

  private View view7f0a00b2;

  private View view7f0a0454;

  private View view7f0a00cc;

  /**
   * Must run on the UI thread with a source view that contains every id; a missing id or a wrong
   * view type makes the lookup fail, and the quoted field or method name appears in the message.
   */
  @UiThread
  public VehicleInfoBottomSheetFragment_ViewBinding(final VehicleInfoBottomSheetFragment target,
      View source) {
    this.target = target;

    // One local is reused for each clickable view before that view is stored in its own field.
    View view;
    target.mLayoutBottomSheetGpsInfo = Utils.findRequiredView(source, R.id.layoutBottomSheetGpsInfo, "field 'mLayoutBottomSheetGpsInfo'");
    target.mLayoutBottomSheetVehicleInfo = Utils.findRequiredView(source, R.id.layoutBottomSheetVehicleInfo, "field 'mLayoutBottomSheetVehicleInfo'");
    target.mTxtSatelliteCount = Utils.findRequiredViewAsType(source, R.id.txt_number_satellites, "field 'mTxtSatelliteCount'", TextView.class);
    target.mTxtGpsMode = Utils.findRequiredViewAsType(source, R.id.txt_gps_mode, "field 'mTxtGpsMode'", TextView.class);
    target.mTxtInternetStatus = Utils.findRequiredViewAsType(source, R.id.txtInternetStatus, "field 'mTxtInternetStatus'", TextView.class);
    target.mTxtInternetStrength = Utils.findRequiredViewAsType(source, R.id.txtInternetStrength, "field 'mTxtInternetStrength'", TextView.class);
    target.mScrollViewVehicleInfo = Utils.findRequiredViewAsType(source, R.id.scrollViewVehicleInfo, "field 'mScrollViewVehicleInfo'", NestedScrollView.class);
    target.gpsCard = Utils.findRequiredViewAsType(source, R.id.gpsCard, "field 'gpsCard'", GPSCard.class);
    target.mInternetStatusCard = Utils.findRequiredViewAsType(source, R.id.internetStatusCard, "field 'mInternetStatusCard'", InternetStatusCard.class);
    target.mCorrectionStatusCard = Utils.findRequiredViewAsType(source, R.id.ntripStatusCard, "field 'mCorrectionStatusCard'", CorrectionStatusCard.class);
    target.mLayoutNoVehicleConnected = Utils.findRequiredView(source, R.id.layoutNoVehicleConnected, "field 'mLayoutNoVehicleConnected'");
    view = Utils.findRequiredView(source, R.id.imgActionClose, "method 'onCloseBtnClicked'");
    view7f0a00a6 = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap does not, for example,
    // pop the back stack twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseBtnClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutBottomSheetHeaderView, "method 'onBottomSheetHeaderViewClicked'");
    view7f0a00b2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBottomSheetHeaderViewClicked();
      }
    });
    // Each button is tied to the fragment method named in the quoted string, and that name is
    // reported if the view is missing.
    view = Utils.findRequiredView(source, R.id.btn_connect_vehicle, "method 'showDashboard'");
    view7f0a0454 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDashboard();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_return_to_dashboard, "method 'openVehicleSetup'");
    view7f0a00cc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openVehicleSetup();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VehicleInfoBottomSheetFragment target = this.target;
    // A second unbind throws IllegalStateException, because the first unbind cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind, fragment code that reads these view fields sees null.
    target.mLayoutBottomSheetGpsInfo = null;
    target.mLayoutBottomSheetVehicleInfo = null;
    target.mTxtSatelliteCount = null;
    target.mTxtGpsMode = null;
    target.mTxtInternetStatus = null;
    target.mTxtInternetStrength = null;
    target.mScrollViewVehicleInfo = null;
    target.gpsCard = null;
    target.mInternetStatusCard = null;
    target.mCorrectionStatusCard = null;
    target.mLayoutNoVehicleConnected = null;

    // Each stored view loses its listener before the reference is dropped, so clicks after unbind
    // reach no handler.
    view7f0a00a6.setOnClickListener(null);
    view7f0a00a6 = null;
    view7f0a00b2.setOnClickListener(null);
    view7f0a00b2 = null;
    view7f0a0454.setOnClickListener(null);
    view7f0a0454 = null;
    view7f0a00cc.setOnClickListener(null);
    view7f0a00cc = null;
  }
}
