/*
 * Connects SmartGuidePlaybackActivity to three views of its layout. The constructor lets the
 * superclass bind the base playback views first, then looks up each required view under the given
 * root, keeps it in a field and attaches a listener that only forwards the event to the activity.
 * The fields exist so unbind can detach those listeners again; after unbind the activity gets no
 * more callbacks from these views.
 */
package com.pelvirel.autosteer.screens.playback.smartguide;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CompoundButton;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvirel.R;
import com.pelvirel.autosteer.screens.playback.BasePlaybackActivity_ViewBinding;

/**
 * Binds what SmartGuidePlaybackActivity adds to the playback screen: the buttons that switch the
 * map between the AB rows and the cleanup rows, and the include-obstacles toggle. The views and
 * handlers of BasePlaybackActivity are bound by the superclass first.
 */
public class SmartGuidePlaybackActivity_ViewBinding extends BasePlaybackActivity_ViewBinding {
  private SmartGuidePlaybackActivity target;

  private View rowsBtn;
  private View cleanupBtn;
  private View includeObstaclesToggle;

  @UiThread
  public SmartGuidePlaybackActivity_ViewBinding(SmartGuidePlaybackActivity target) {
    // The window's decor view is the root, so views anywhere in the activity's layout are found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SmartGuidePlaybackActivity_ViewBinding(final SmartGuidePlaybackActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks the id; the text names the method that needed
    // the view.
    view = Utils.findRequiredView(source, R.id.button_rows, "method 'showABRows'");
    rowsBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showABRows();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_cleanup, "method 'showCleanupRows'");
    cleanupBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showCleanupRows();
      }
    });
    view = Utils.findRequiredView(source, R.id.toggle_include_obstacles, "method 'onIncludeObstaclesSwitchListener'");
    // The cast below requires this view to be a CompoundButton, such as a Switch; any other widget
    // type throws ClassCastException.
    includeObstaclesToggle = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onIncludeObstaclesSwitchListener(p0, p1);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws, because target is already null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    rowsBtn.setOnClickListener(null);
    rowsBtn = null;
    cleanupBtn.setOnClickListener(null);
    cleanupBtn = null;
    ((CompoundButton) includeObstaclesToggle).setOnCheckedChangeListener(null);
    includeObstaclesToggle = null;

    // The superclass is unbound last, after this class has released its own views.
    super.unbind();
  }
}
