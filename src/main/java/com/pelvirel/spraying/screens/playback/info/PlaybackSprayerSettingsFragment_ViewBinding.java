/*
 * Wires the views of a playback sprayer settings screen into a fragment, using the Butter Knife
 * view-binding library. The constructor looks up each view by id in the source view tree and
 * stores it in a fragment field. Some views also get click listeners, and the boundary text field
 * gets a text watcher, each of which calls a fragment method. unbind() reverses this: it nulls the
 * fragment fields and detaches every listener. It may run only once per binding.
 */
package com.pelvirel.spraying.screens.playback.info;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvirel.R;
import com.pelvirel.widgets.LookAheadProgressView;

/**
 * Besides the fragment fields, it keeps its own reference to each view that has a listener, so
 * unbind() can detach that listener after the fragment field is cleared.
 */
public class PlaybackSprayerSettingsFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind() nulls it and uses it to detect a second unbind.
   */
  private PlaybackSprayerSettingsFragment target;

  private View includeObstaclesSwitch;

  private View btnAdjust;

  private View btnReset;

  private View txtAdjustBoundary;

  /**
   * The watcher is stored because removeTextChangedListener needs the exact instance that was
   * added.
   */
  private TextWatcher txtAdjustBoundaryTextWatcher;

  private View menuShowAdjustBoundary;

  private View coverageMapDetailsSwitch;

  private View setForward;

  private View btnBack;

  /**
   * Lookups run in a fixed order against source, and Butter Knife's required-view helpers throw if
   * an id is absent or the view has the wrong type. The description string appears only in that
   * error message.
   */
  @UiThread
  public PlaybackSprayerSettingsFragment_ViewBinding(PlaybackSprayerSettingsFragment target,
      View source) {
    this.target = target;

    View view;
    // The view is found and cast in one call here because this field needs no listener.
    target.mLookAheadProgressView = Utils.findRequiredViewAsType(source, R.id.layout_lookahead_progress, "field 'mLookAheadProgressView'", LookAheadProgressView.class);
    target.headingContainer = Utils.findRequiredView(source, R.id.headingContainer, "field 'headingContainer'");
    target.mLayoutAdjustBoundary = Utils.findRequiredView(source, R.id.layoutAdjustBoundary, "field 'mLayoutAdjustBoundary'");
    target.mLayoutPathInfo = Utils.findRequiredView(source, R.id.layout_path_info, "field 'mLayoutPathInfo'");
    // For views that are both a field and a click target, the view is found first, cast into the
    // field, kept locally, then given a listener.
    view = Utils.findRequiredView(source, R.id.includeObstaclesSwitch, "field 'mIncludeObstaclesSwitch' and method 'onIncludeObstaclesChangedSwitchClickListener'");
    target.mIncludeObstaclesSwitch = Utils.castView(view, R.id.includeObstaclesSwitch, "field 'mIncludeObstaclesSwitch'", SwitchCompat.class);
    includeObstaclesSwitch = view;
    // The debouncing listener drops a repeat click that arrives before the previous click's
    // dispatch has finished. This stops rapid taps from calling the fragment method twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The anonymous listeners capture the fragment through the constructor parameter. That is
        // why unbind() must clear them from the views.
        target.onIncludeObstaclesChangedSwitchClickListener();
      }
    });
    target.mSpinnerUnit = Utils.findRequiredViewAsType(source, R.id.spinnerUnit, "field 'mSpinnerUnit'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.btnAdjust, "field 'mBtnAdjustBoundary' and method 'onAdjustBoundaryClicked'");
    target.mBtnAdjustBoundary = Utils.castView(view, R.id.btnAdjust, "field 'mBtnAdjustBoundary'", Button.class);
    btnAdjust = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAdjustBoundaryClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnReset, "field 'mBtnReset' and method 'onResetBoundaryClicked'");
    target.mBtnReset = Utils.castView(view, R.id.btnReset, "field 'mBtnReset'", Button.class);
    btnReset = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onResetBoundaryClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.txtAdjustBoundary, "field 'mTxtAdjustBoundary' and method 'onBoundaryAdjustTextChangedListener'");
    target.mTxtAdjustBoundary = Utils.castView(view, R.id.txtAdjustBoundary, "field 'mTxtAdjustBoundary'", EditText.class);
    txtAdjustBoundary = view;
    // Only onTextChanged is forwarded to the fragment, with its text, start, before and count
    // arguments unchanged. The before and after hooks do nothing.
    txtAdjustBoundaryTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onBoundaryAdjustTextChangedListener(p0, p1, p2, p3);
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }
    };
    ((TextView) view).addTextChangedListener(txtAdjustBoundaryTextWatcher);
    target.mLayoutAdjustingProgress = Utils.findRequiredView(source, R.id.layoutAdjustingProgress, "field 'mLayoutAdjustingProgress'");
    target.mTxtBoundaryBuffer = Utils.findRequiredViewAsType(source, R.id.txtBoundaryBuffer, "field 'mTxtBoundaryBuffer'", TextView.class);
    view = Utils.findRequiredView(source, R.id.menuShowAdjustBoundary, "field 'menuShowAdjustBoundary' and method 'onMenuAdjustBoundaryClicked'");
    // This field is declared as a plain View, so no cast is needed.
    target.menuShowAdjustBoundary = view;
    menuShowAdjustBoundary = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuAdjustBoundaryClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.coverageMapDetailsSwitch, "field 'mCoverageMapDetailsSwitch' and method 'onCoverageChangedSwitchClickListener'");
    target.mCoverageMapDetailsSwitch = Utils.castView(view, R.id.coverageMapDetailsSwitch, "field 'mCoverageMapDetailsSwitch'", SwitchCompat.class);
    coverageMapDetailsSwitch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCoverageChangedSwitchClickListener();
      }
    });
    target.includeObstaclesSwitchView = Utils.findRequiredView(source, R.id.includeObstaclesSwitchView, "field 'includeObstaclesSwitchView'");
    // The forward and back buttons get listeners but no fragment field. They are stored only in
    // this binding.
    view = Utils.findRequiredView(source, R.id.btnSetForward, "method 'resetForward'");
    setForward = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.resetForward();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnBack, "method 'onBackBtnClicked'");
    btnBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackBtnClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PlaybackSprayerSettingsFragment target = this.target;
    // Reading target into a local and then nulling the field makes any later unbind() throw here
    // before it touches the views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fragment fields lets the fragment drop the views. The fragment must not use
    // these fields after unbind().
    target.mLookAheadProgressView = null;
    target.headingContainer = null;
    target.mLayoutAdjustBoundary = null;
    target.mLayoutPathInfo = null;
    target.mIncludeObstaclesSwitch = null;
    target.mSpinnerUnit = null;
    target.mBtnAdjustBoundary = null;
    target.mBtnReset = null;
    target.mTxtAdjustBoundary = null;
    target.mLayoutAdjustingProgress = null;
    target.mTxtBoundaryBuffer = null;
    target.menuShowAdjustBoundary = null;
    target.mCoverageMapDetailsSwitch = null;
    target.includeObstaclesSwitchView = null;

    // Each listener holds the fragment, so it is removed from its view before the local reference
    // is dropped.
    includeObstaclesSwitch.setOnClickListener(null);
    includeObstaclesSwitch = null;
    btnAdjust.setOnClickListener(null);
    btnAdjust = null;
    btnReset.setOnClickListener(null);
    btnReset = null;
    ((TextView) txtAdjustBoundary).removeTextChangedListener(txtAdjustBoundaryTextWatcher);
    txtAdjustBoundaryTextWatcher = null;
    txtAdjustBoundary = null;
    menuShowAdjustBoundary.setOnClickListener(null);
    menuShowAdjustBoundary = null;

    coverageMapDetailsSwitch.setOnClickListener(null);
    coverageMapDetailsSwitch = null;

    setForward.setOnClickListener(null);
    setForward = null;
    btnBack.setOnClickListener(null);
    btnBack = null;
  }
}
