/*
 * Binds the views of a BasePlaybackActivity layout into the activity's fields and connects nine
 * clickable views to its handler methods, then reverses all of it in unbind. The constructor looks
 * up each view by resource id through ButterKnife's Utils, stores it in the matching activity
 * field and, for each clickable view, also keeps a private reference so its listener can be
 * removed later. Every click goes through a DebouncingOnClickListener, which debounces repeated
 * clicks before calling the activity. unbind is meant to run once after construction; a second
 * call throws because the target reference has already been cleared.
 */
package com.pelvirel.autosteer.screens.playback;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvirel.R;
import com.pelvirel.widgets.PlaybackMenuView;

public class BasePlaybackActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared first thing in unbind, so a null value is the marker that
   * the bindings were already released.
   */
  private BasePlaybackActivity target;

  /**
   * These nine views are held only so unbind can detach their click listeners; several of them
   * (play, notes, finish, hint, map type, forward) are never stored in an individual activity
   * field.
   */
  private View stopBtn;
  private View steeringBtn;
  private View gpsStatusBtn;
  private View playBtn;
  private View notesBtn;
  private View finishBtn;
  private View hintBtn;
  private View mapTypeBtn;
  private View forwardBtn;

  /**
   * Uses the window's decor view as the search root, so every id below must exist somewhere in the
   * window; the layout has to be set on the activity before this runs or the first lookup throws.
   */
  @UiThread
  public BasePlaybackActivity_ViewBinding(BasePlaybackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BasePlaybackActivity_ViewBinding(final BasePlaybackActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is absent or the view is not of the given class,
    // and the quoted description names the field in the error message.
    target.workOrderSummaryWrapperLayout = Utils.findRequiredViewAsType(source, R.id.layout_summary_wrapper, "field 'workOrderSummaryWrapperLayout'", ViewGroup.class);
    target.workOrderSummary = Utils.findRequiredViewAsType(source, R.id.layout_summary, "field 'workOrderSummary'", ViewGroup.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.durationTxt = Utils.findRequiredViewAsType(source, R.id.txt_work_order_time, "field 'durationTxt'", TextView.class);
    // btnStop is declared as a plain View, so the found view is assigned without a cast and the
    // same object also receives the listener.
    view = Utils.findRequiredView(source, R.id.btn_work_order_stop, "field 'btnStop' and method 'stopPlayback'");
    //noinspection Convert2Lambda
    target.btnStop = view;
    stopBtn = view;
    // The listener calls the final constructor parameter rather than this.target, so it keeps
    // working regardless of the field; unbind removes the listener to stop calls after release.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.stopPlayback();
      }
    });
    target.rowsToggle = Utils.findRequiredView(source, R.id.btn_work_order_rows, "field 'rowsToggle'");
    target.cleanupToggle = Utils.findRequiredView(source, R.id.btn_work_order_cleanuprows, "field 'cleanupToggle'");
    target.debugInfo = Utils.findRequiredViewAsType(source, R.id.txt_debug_info, "field 'debugInfo'", TextView.class);
    target.steeringStatus = Utils.findRequiredViewAsType(source, R.id.txt_steering_status, "field 'steeringStatus'", TextView.class);
    target.txtCrossTrackDistance = Utils.findRequiredViewAsType(source, R.id.txt_crosstrack_distance, "field 'txtCrossTrackDistance'", TextView.class);
    target.debugContainer = Utils.findRequiredViewAsType(source, R.id.layout_debug_info, "field 'debugContainer'", ViewGroup.class);
    target.mSpeedTextView = Utils.findRequiredViewAsType(source, R.id.txt_vehicle_speed, "field 'mSpeedTextView'", TextView.class);
    target.recapInfoBox = Utils.findRequiredViewAsType(source, R.id.layout_recap_info, "field 'recapInfoBox'", ViewGroup.class);
    target.mPathStatusContainer = Utils.findRequiredView(source, R.id.pathStatusContainer, "field 'mPathStatusContainer'");
    target.playbackSpeed = Utils.findRequiredViewAsType(source, R.id.speed, "field 'playbackSpeed'", TextView.class);
    target.playbackProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'playbackProgress'", TextView.class);
    target.playbackDuration = Utils.findRequiredViewAsType(source, R.id.duration, "field 'playbackDuration'", TextView.class);
    target.playbackPausedProgress = Utils.findRequiredViewAsType(source, R.id.txt_completion_percentage, "field 'playbackPausedProgress'", TextView.class);
    target.playbackPausedDuration = Utils.findRequiredViewAsType(source, R.id.txt_elapsed_time, "field 'playbackPausedDuration'", TextView.class);
    target.heading = Utils.findRequiredViewAsType(source, R.id.txt_heading, "field 'heading'", TextView.class);
    target.txtPathName = Utils.findRequiredViewAsType(source, R.id.txt_work_order_path, "field 'txtPathName'", TextView.class);
    target.txtDistance = Utils.findRequiredViewAsType(source, R.id.txt_distance, "field 'txtDistance'", TextView.class);
    target.txtMeanError = Utils.findRequiredViewAsType(source, R.id.txt_mean_error, "field 'txtMeanError'", TextView.class);
    target.txtRmsError = Utils.findRequiredViewAsType(source, R.id.txt_rms_error, "field 'txtRmsError'", TextView.class);
    target.txtSpeed = Utils.findRequiredViewAsType(source, R.id.txt_speed, "field 'txtSpeed'", TextView.class);
    target.txtStatistics = Utils.findRequiredViewAsType(source, R.id.txt_statistics, "field 'txtStatistics'", TextView.class);
    // The untyped view is looked up first so it can be kept for listener removal, then castView
    // checks it is an ImageButton before it goes into the typed field.
    view = Utils.findRequiredView(source, R.id.btn_work_order_steering, "field 'steeringToggle' and method 'openSteeringCalibration'");
    //noinspection Convert2Lambda
    target.steeringToggle = Utils.castView(view, R.id.btn_work_order_steering, "field 'steeringToggle'", ImageButton.class);
    steeringBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openSteeringCalibration();
      }
    });
    target.mImgRemoteAccess = Utils.findRequiredViewAsType(source, R.id.imgRemoteAccess, "field 'mImgRemoteAccess'", ImageView.class);
    target.mPlaybackMenuView = Utils.findRequiredViewAsType(source, R.id.mPlaybackMenuView, "field 'mPlaybackMenuView'", PlaybackMenuView.class);
    target.mNoteInfoChevron = Utils.findRequiredView(source, R.id.imgNoteChevron, "field 'mNoteInfoChevron'");
    target.mPathInfoChevron = Utils.findRequiredView(source, R.id.imgPathInfoChevron, "field 'mPathInfoChevron'");
    // Same pattern as the steering button: one lookup serves both the typed ImageView field and
    // the click listener that opens the vehicle info bottom sheet.
    view = Utils.findRequiredView(source, R.id.imgGpsStatus, "field 'mImgGpsStatus' and method 'showVehicleInfoBottomSheet'");
    //noinspection Convert2Lambda
    target.mImgGpsStatus = Utils.castView(view, R.id.imgGpsStatus, "field 'mImgGpsStatus'", ImageView.class);
    gpsStatusBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showVehicleInfoBottomSheet();
      }
    });
    target.mBottomNavigationMenuPlayback = Utils.findRequiredViewAsType(source, R.id.bottomNavigationMenuPlayback, "field 'mBottomNavigationMenuPlayback'", BottomNavigationView.class);
    target.layoutHeadingContainer = Utils.findRequiredView(source, R.id.headingContainer, "field 'layoutHeadingContainer'");
    // From here the description names only a method, because these views are bound to click
    // handlers and have no single field of their own on the activity.
    view = Utils.findRequiredView(source, R.id.btn_play_work_order, "method 'onPlayClicked'");
    //noinspection Convert2Lambda
    playBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_work_order_notes, "method 'notesPressed'");
    //noinspection Convert2Lambda
    notesBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.notesPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_work_order_finish, "method 'finishWorkOrder'");
    //noinspection Convert2Lambda
    finishBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.finishWorkOrder();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnPlaybackHint, "method 'onToolbarHintIconClicked'");
    //noinspection Convert2Lambda
    hintBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onToolbarHintIconClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.mapType, "method 'changeMapType'");
    //noinspection Convert2Lambda
    mapTypeBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeMapType();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSetForward, "method 'onSetForwardClicked'");
    //noinspection Convert2Lambda
    forwardBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSetForwardClicked();
      }
    });
    // The list looks up the finish, play and notes ids a second time, so it holds the same view
    // objects that received listeners above, in the order finish, play, notes.
    target.workOrderMenuButtons = Utils.listOf(
        Utils.findRequiredView(source, R.id.btn_work_order_finish, "field 'workOrderMenuButtons'"),
        Utils.findRequiredView(source, R.id.btn_play_work_order, "field 'workOrderMenuButtons'"),
        Utils.findRequiredView(source, R.id.btn_work_order_notes, "field 'workOrderMenuButtons'"));
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local before this.target is nulled so the field clearing below still has the
    // activity to write to.
    BasePlaybackActivity target = this.target;
    // Calling unbind twice lands here, since the first call leaves this.target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is reset, so activity code that reads these views
    // after unbind gets null rather than a view from the released layout.
    target.workOrderSummaryWrapperLayout = null;
    target.workOrderSummary = null;
    target.toolbar = null;
    target.durationTxt = null;
    target.btnStop = null;
    target.rowsToggle = null;
    target.cleanupToggle = null;
    target.debugInfo = null;
    target.steeringStatus = null;
    target.txtCrossTrackDistance = null;
    target.debugContainer = null;
    target.mSpeedTextView = null;
    target.recapInfoBox = null;
    target.mPathStatusContainer = null;
    target.playbackSpeed = null;
    target.playbackProgress = null;
    target.playbackDuration = null;
    target.playbackPausedProgress = null;
    target.playbackPausedDuration = null;
    target.heading = null;
    target.txtPathName = null;
    target.txtDistance = null;
    target.txtMeanError = null;
    target.txtRmsError = null;
    target.txtSpeed = null;
    target.txtStatistics = null;
    target.steeringToggle = null;
    target.mImgRemoteAccess = null;
    target.mPlaybackMenuView = null;
    target.mNoteInfoChevron = null;
    target.mPathInfoChevron = null;
    target.mImgGpsStatus = null;
    target.mBottomNavigationMenuPlayback = null;
    target.layoutHeadingContainer = null;
    target.workOrderMenuButtons = null;

    // Detaching each listener drops the anonymous DebouncingOnClickListener, which captured the
    // activity, from the view; the private reference is then cleared so this object holds no views
    // either.
    stopBtn.setOnClickListener(null);
    stopBtn = null;
    steeringBtn.setOnClickListener(null);
    steeringBtn = null;
    gpsStatusBtn.setOnClickListener(null);
    gpsStatusBtn = null;
    playBtn.setOnClickListener(null);
    playBtn = null;
    notesBtn.setOnClickListener(null);
    notesBtn = null;
    finishBtn.setOnClickListener(null);
    finishBtn = null;
    hintBtn.setOnClickListener(null);
    hintBtn = null;
    mapTypeBtn.setOnClickListener(null);
    mapTypeBtn = null;
    forwardBtn.setOnClickListener(null);
    forwardBtn = null;
  }
}
