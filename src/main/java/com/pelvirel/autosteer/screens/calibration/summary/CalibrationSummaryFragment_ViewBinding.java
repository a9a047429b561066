/*
 * Connects a CalibrationSummaryFragment to its inflated layout. The constructor looks up each view
 * by id and stores it in the matching fragment field. It also attaches debouncing click listeners
 * that forward the two turn-wheel buttons to the fragment's click methods. A lookup fails with an
 * exception naming the field when a view is missing or has the wrong type, so the layout must
 * contain every id. unbind undoes all of this once, nulling the fields and detaching both
 * listeners; a second call throws.
 */
package com.pelvirel.autosteer.screens.calibration.summary;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvirel.R;

public class CalibrationSummaryFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null marks the bindings as already released.
   */
  private CalibrationSummaryFragment target;

  /**
   * The left button's view, kept so unbind can remove its listener.
   */
  private View view2131296372;

  /**
   * The right button's view, kept for the same reason.
   */
  private View view2131296373;

  @UiThread
  public CalibrationSummaryFragment_ViewBinding(final CalibrationSummaryFragment target,
      View source) {
    this.target = target;

    View view;
    // The quoted field description appears in the error raised when the id is absent or the view
    // is not a TextView.
    target.txtBoardPosition = Utils.findRequiredViewAsType(source, R.id.txt_board_position, "field 'txtBoardPosition'", TextView.class);
    target.txtRollOffset = Utils.findRequiredViewAsType(source, R.id.txt_roll_offset, "field 'txtRollOffset'", TextView.class);
    target.txtPitchOffset = Utils.findRequiredViewAsType(source, R.id.txt_pitch_offset, "field 'txtPitchOffset'", TextView.class);
    target.txtValveGain = Utils.findRequiredViewAsType(source, R.id.txt_valve_gain, "field 'txtValveGain'", TextView.class);
    target.txtGyroX = Utils.findRequiredViewAsType(source, R.id.txt_gyro_x, "field 'txtGyroX'", TextView.class);
    target.txtGyroY = Utils.findRequiredViewAsType(source, R.id.txt_gyro_y, "field 'txtGyroY'", TextView.class);
    target.txtGyroZ = Utils.findRequiredViewAsType(source, R.id.txt_gyro_z, "field 'txtGyroZ'", TextView.class);
    target.txtDeadbandLeft = Utils.findRequiredViewAsType(source, R.id.txt_deadband_left, "field 'txtDeadbandLeft'", TextView.class);
    target.txtDeadbandRight = Utils.findRequiredViewAsType(source, R.id.txt_deadband_right, "field 'txtDeadbandRight'", TextView.class);
    target.txtAntennaAxisDistance = Utils.findRequiredViewAsType(source, R.id.txt_antenna_axis_distance, "field 'txtAntennaAxisDistance'", TextView.class);
    target.txtAntennaOffset = Utils.findRequiredViewAsType(source, R.id.txt_antenna_offset, "field 'txtAntennaOffset'", TextView.class);
    target.txtAntennaHeight = Utils.findRequiredViewAsType(source, R.id.txt_antenna_height, "field 'txtAntennaHeight'", TextView.class);
    target.txtSteeringType = Utils.findRequiredViewAsType(source, R.id.txt_steering_type, "field 'txtSteeringType'", TextView.class);
    target.txtWheelbase = Utils.findRequiredViewAsType(source, R.id.txt_wheel_base, "field 'txtWheelbase'", TextView.class);
    target.mTxtWheelPosition = Utils.findRequiredViewAsType(source, R.id.txtWheelPosition, "field 'mTxtWheelPosition'", TextView.class);
    // Looked up untyped first so the same View can hold the click listener and be stored for
    // unbind; castView then checks that it is a Button.
    view = Utils.findRequiredView(source, R.id.btnTurnWheelLeft, "field 'mBtnTurnWheelLeft' and method 'onButtonTurnWheelLeftClicked'");
    target.mBtnTurnWheelLeft = Utils.castView(view, R.id.btnTurnWheelLeft, "field 'mBtnTurnWheelLeft'", Button.class);
    view2131296372 = view;
    // The debouncing listener suppresses rapid repeat clicks before calling doClick, which
    // forwards to the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonTurnWheelLeftClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnTurnWheelRight, "field 'mBtnTurnWheelRight' and method 'onButtonTurnWheelRightClicked'");
    target.mBtnTurnWheelRight = Utils.castView(view, R.id.btnTurnWheelRight, "field 'mBtnTurnWheelRight'", Button.class);
    view2131296373 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonTurnWheelRightClicked();
      }
    });
    target.mTxtAlignRollOffset = Utils.findRequiredViewAsType(source, R.id.txtAlignRollOffset, "field 'mTxtAlignRollOffset'", TextView.class);
    target.mTxtRollAngle = Utils.findRequiredViewAsType(source, R.id.txtRollAngle, "field 'mTxtRollAngle'", TextView.class);
    target.mTxtPitchAngle = Utils.findRequiredViewAsType(source, R.id.txtPitchAngle, "field 'mTxtPitchAngle'", TextView.class);
    target.mTxtEncoderRawData = Utils.findRequiredViewAsType(source, R.id.txtEncoderRawData, "field 'mTxtEncoderRawData'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local and the field cleared first, so a second unbind call hits the null check
    // and throws IllegalStateException.
    CalibrationSummaryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the view references lets the fragment outlive its view hierarchy without keeping it
    // in memory.
    target.txtBoardPosition = null;
    target.txtRollOffset = null;
    target.txtPitchOffset = null;
    target.txtValveGain = null;
    target.txtGyroX = null;
    target.txtGyroY = null;
    target.txtGyroZ = null;
    target.txtDeadbandLeft = null;
    target.txtDeadbandRight = null;
    target.txtAntennaAxisDistance = null;
    target.txtAntennaOffset = null;
    target.txtAntennaHeight = null;
    target.txtSteeringType = null;
    target.txtWheelbase = null;
    target.mTxtWheelPosition = null;
    target.mBtnTurnWheelLeft = null;
    target.mBtnTurnWheelRight = null;
    target.mTxtAlignRollOffset = null;
    target.mTxtRollAngle = null;
    target.mTxtPitchAngle = null;
    target.mTxtEncoderRawData = null;

    // Detaching the listeners removes the references from the buttons back to the fragment.
    view2131296372.setOnClickListener(null);
    view2131296372 = null;
    view2131296373.setOnClickListener(null);
    view2131296373 = null;
  }
}
